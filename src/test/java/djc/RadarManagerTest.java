package djc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RadarManagerTest {

	// The lock in a duel; in melee the sweep until every opponent is known, then the melee radar.
	@Test
	public void choosesTheRadarForTheTick() {
		assertEquals("LOCKRADAR", TestBot.start(1).theRadarManager.pickRadar().name);

		TestBot bot = TestBot.start(3);
		RadarManager rm = AbstractDynaBot.theRadarManager;
		bot.scan("radar.A", 50, 0, 300, 0, 0);
		bot.scan("radar.B", 50, 1, 300, 0, 0);
		assertEquals("THEARTOFWAR_RADAR", rm.pickRadar().name);
		bot.time = 2;
		bot.scan("radar.C", 50, -2, 300, 0, 0);
		assertEquals("INTELLIGENT_MELEE_RADAR", rm.pickRadar().name);

		// Once its scan target (B, the least recently scanned) is seen again, under an equal name
		// that is another String object, the melee radar turns toward the next least recently
		// scanned, C, to its left.
		bot.time = 3;
		rm.doWork();
		bot.scan("radar.A", 50, 0, 300, 0, 0);
		assertEquals(Double.POSITIVE_INFINITY, bot.radarTurnedRight, 0);
		bot.time = 4;
		rm.doWork();
		bot.scan(new String("radar.B"), 50, 1, 300, 0, 0);
		assertEquals(Double.NEGATIVE_INFINITY, bot.radarTurnedRight, 0);
	}
}
