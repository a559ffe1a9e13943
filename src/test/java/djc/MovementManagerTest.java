package djc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import djc.util.Enemy;
import djc.util.EnemyWave;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;

public class MovementManagerTest {

	static void setDuelRecord(int movementID, double ticks, double damage) {
		MovementManager.totalTicksUsed[movementID][2] = ticks;
		MovementManager.totalDamageTaken[movementID][2] = damage;
	}

	// The lowest damage per tick drives the round; the sitting duck only if all the others take
	// more than its priority.
	@Test
	public void choosesTheFittestMovementEachRound() {
		MovementManager.totalTicksUsed = new double[7][4];
		MovementManager.totalDamageTaken = new double[7][4];
		assertTrue(TestBot.start(1).printed().contains("Movement: SANDBOXMINI"));

		setDuelRecord(3, 100, 50);
		setDuelRecord(4, 100, 20);
		setDuelRecord(5, 100, 40);
		setDuelRecord(6, 100, 30);
		assertTrue(TestBot.start(1).printed().contains("Movement: CORIANTUMR"));

		for (int id = 3; id <= 6; id++) {
			setDuelRecord(id, 100, 500 + id);
		}
		assertTrue(TestBot.start(1).printed().contains("Movement: SANDBOXMINI"));
	}

	// Each tick and each hit on us is charged to the current movement, in this stage and in all.
	@Test
	public void chargesTicksAndDamageToTheCurrentMovement() {
		TestBot bot = TestBot.start(1);
		MovementManager mm = AbstractDynaBot.theMoveManager;
		int id = mm.currentMovement.movementID;
		double ticks = MovementManager.totalTicksUsed[id][2];
		double allTicks = MovementManager.totalTicksUsed[id][3];
		double damage = MovementManager.totalDamageTaken[id][3];
		mm.doWork();
		bot.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 400, 300, 3, "charge.T", "DynaBot", false, 1)));
		assertEquals(ticks + 1, MovementManager.totalTicksUsed[id][2], 1e-9);
		assertEquals(allTicks + 1, MovementManager.totalTicksUsed[id][3], 1e-9);
		assertEquals(damage + 16, MovementManager.totalDamageTaken[id][3], 1e-9);
	}

	// Our lateral direction and the bearing from the enemy to us go to the front of the surf lists,
	// for the current enemy only once there is one.
	@Test
	public void keepsTheSurfLists() {
		TestBot bot = TestBot.start(2);
		MovementManager mm = AbstractDynaBot.theMoveManager;
		bot.velocity = 8;
		bot.scan("surf.T", 50, Math.PI / 2, 300, 0, 0);
		assertEquals(-1, mm.surfDirections.get(0));
		assertEquals(Math.PI * 3 / 2, (Double) mm.surfAbsBearings.get(0), 1e-9);
		AbstractDynaBot.theEnemyManager.doWork();
		bot.scan("surf.U", 50, 0, 500, 0, 0);
		assertEquals(1, mm.surfDirections.size());
		bot.scan("surf.T", 50, -Math.PI / 2, 300, 0, 0);
		assertEquals(1, mm.surfDirections.get(0));
		assertEquals(Math.PI / 2, (Double) mm.surfAbsBearings.get(0), 1e-9);
	}

	// Job 5: an energy drop of 3 is a shot, and its wave is advanced. A wave is dropped when one of
	// our bullets hits its bullet at its front, while a later wave of the same robot is still short
	// of that point and another robot's wave passes near it; the later wave reaches us and is
	// counted where it found us.
	@Test
	public void enemyShotsBecomeWavesThatCountWhereTheyFoundUs() {
		TestBot bot = TestBot.start(1);
		bot.scan("other.T", 50, Math.PI / 2, 300, 0, 0);
		for (bot.time = 1; bot.time <= 3; bot.time++) {
			bot.scan("shot.T", 50, 0, 300, 0, 0);
		}
		bot.scan("other.T", 49.9, Math.PI / 2, 300, 0, 0);
		bot.scan("shot.T", 47, 0, 300, 0, 0);
		Enemy e = EnemyManager.enemyList.get("shot.T");
		assertEquals(1, e.enemyWaves.size());
		bot.time = 15;
		bot.scan("shot.T", 44, 0, 300, 0, 0);
		assertEquals(2, e.enemyWaves.size());

		// On tick 20 the first shot's bullet, 187 out, meets ours; the waves were advanced on tick 19.
		bot.time = 19;
		AbstractDynaBot.theBattleManager.doWork();
		bot.time = 20;
		bot.onBulletHitBullet(new BulletHitBulletEvent(new Bullet(0, 400, 413, 1, "DynaBot", null, false, 7),
				new Bullet(Math.PI, 400, 413, 3, "shot.T", null, false, 8)));
		assertEquals(1, e.enemyWaves.size());
		assertEquals(14, ((EnemyWave) e.enemyWaves.get(0)).fireTime);
		assertEquals(1, EnemyManager.enemyList.get("other.T").enemyWaves.size());

		for (bot.time = 20; bot.time <= 41; bot.time++) {
			AbstractDynaBot.theBattleManager.doWork();
		}
		double[][] visits = MovementManager.enemyGuessFactorVisitCounts.get("shot.T");
		assertEquals(1, visits[1][23], 1e-9);
	}
}
