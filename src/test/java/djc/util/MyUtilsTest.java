/*
 * Checks MyUtils against worked numbers: bullet damage and its inverse, kill power clamped to
 * 0.1..3, the power-3 escape angle and the bin helpers.
 */
package djc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MyUtilsTest {

	@Test
	public void bulletDamageAndThePowerThatKills() {
		assertEquals(2, MyUtils.getBulletDamage(0.5), 1e-9);
		assertEquals(4, MyUtils.getBulletDamage(1), 1e-9);
		// Above power 1 damage adds 2(p-1): 4*3 + 2*2 = 16.
		assertEquals(16, MyUtils.getBulletDamage(3), 1e-9);
		for (double power : new double[] { 0.1, 0.5, 1, 2, 3 }) {
			assertEquals(power, MyUtils.getPowerToKill(MyUtils.getBulletDamage(power)), 1e-9);
		}
		// Within Robocode's powers: at least 0.1 (fire), at most 3
		assertEquals(0.1, MyUtils.getPowerToKill(0.01), 1e-9);
		assertEquals(3, MyUtils.getPowerToKill(100), 1e-9);
	}

	@Test
	public void escapeAngleAndTheTableBins() {
		// A power-3 bullet moves 20 - 3*3 = 11, so asin(8/11).
		assertEquals(Math.asin(8 / 11.0), MyUtils.maxEscapeAngle(MyUtils.getShotVelocity(3)), 1e-9);
		assertEquals(0, MyUtils.getDistanceBin(0));
		assertEquals(1, MyUtils.getDistanceBin(250));
		assertEquals(4, MyUtils.getDistanceBin(5000));
		// Larger arguments give lower stages.
		assertEquals(2, MyUtils.getGameStage(1));
		assertEquals(1, MyUtils.getGameStage(4));
		assertEquals(0, MyUtils.getGameStage(9));
	}
}
