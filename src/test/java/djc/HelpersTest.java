package djc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import djc.util.MyUtils;

import java.awt.geom.Point2D;

import org.junit.Test;

public class HelpersTest {

	// goTo turns first, left as well as right, and drives once the turn is done.
	@Test
	public void goToTurnsLeftBeforeDriving() {
		TestBot bot = TestBot.start(1);
		bot.turnRemaining = -90;
		bot.goTo(300, 300);
		assertEquals(-Math.PI / 2, bot.turnedRight, 1e-9);
		assertTrue(Double.isNaN(bot.ahead));
		bot.turnRemaining = 0;
		bot.goTo(300, 300);
		assertEquals(100, bot.ahead, 1e-9);
	}

	@Test
	public void fieldHelpers() {
		TestBot bot = TestBot.start(1);
		BattlefieldManager bm = AbstractDynaBot.theBattleManager;
		bot.x = 700;
		bot.y = 100;
		assertEquals(Math.hypot(100, 100), bot.distanceFromCorner(), 1e-9);

		Point2D.Double point = new Point2D.Double(790, -5);
		bm.translateInsideField(point, 20);
		assertEquals(new Point2D.Double(780, 20), point);
		assertFalse(bm.isPointInTheInField(new Point2D.Double(30, 300)));
		assertTrue(bm.isPointInTheInField(new Point2D.Double(40, 300)));

		// Heading south 60 px from the wall, the orbit turns clockwise until 115 px ahead is inside.
		Point2D.Double nearWall = new Point2D.Double(400, 60);
		double angle = bm.wallSmoothing(nearWall, Math.PI, 1);
		assertTrue(angle > Math.PI);
		assertTrue(bm.isPointInTheInField(MyUtils.project(nearWall, angle, 115)));
		assertFalse(bm.isPointInTheInField(MyUtils.project(nearWall, angle - 0.05, 115)));
	}
}
