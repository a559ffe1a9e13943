package djc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import robocode.RobotDeathEvent;

public class EnemyManagerTest {

	// A one-shot kill first, else the closest, kept unless another is over 10% closer; a death
	// forces a re-pick, an unknown robot's too.
	@Test
	public void choosesItsTarget() {
		TestBot bot = TestBot.start(3);
		EnemyManager em = AbstractDynaBot.theEnemyManager;
		bot.scan("target.A", 50, 0, 400, 0, 0);
		em.doWork();
		assertEquals("target.A", em.currentEnemy.name);

		bot.scan("target.B", 50, Math.PI / 2, 370, 0, 0);
		em.doWork();
		assertEquals("target.A", em.currentEnemy.name);
		bot.scan("target.B", 50, Math.PI / 2, 350, 0, 0);
		em.doWork();
		assertEquals("target.B", em.currentEnemy.name);

		bot.scan("target.C", 0.005, Math.PI, 500, 0, 0);
		em.doWork();
		assertEquals("target.C", em.currentEnemy.name);

		bot.onRobotDeath(new RobotDeathEvent("target.C"));
		em.doWork();
		assertEquals("target.B", em.currentEnemy.name);

		// In a melee others may kill a robot that we never scanned.
		bot.onRobotDeath(new RobotDeathEvent("target.NeverScanned"));
		em.doWork();
		assertEquals("target.B", em.currentEnemy.name);
		assertFalse(bot.printed(), bot.printed().contains("ERROR"));
	}
}
