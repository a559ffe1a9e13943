package djc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import djc.gun.BaseGun;
import djc.util.AdvancedBullet;
import djc.util.Enemy;
import djc.util.EnemyWave;
import djc.util.VirtualBullet;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import robocode.Bullet;
import robocode.BulletMissedEvent;

public class GunManagerTest {

	// A duel target scanned twice, 300 north of us, moving east
	static TestBot duelAgainst(String name) {
		TestBot bot = TestBot.start(1);
		bot.scan(name, 50, 0, 300, Math.PI / 2, 8);
		bot.time++;
		bot.scan(name, 50, 0, 300, Math.PI / 2, 8);
		AbstractDynaBot.theEnemyManager.doWork();
		return bot;
	}

	// Every gun aims at the target (the pattern gun too, with two entries in its pattern), one
	// virtual bullet per gun and one wave go out, and every gun is counted a virtual shot.
	@Test
	public void aRealShotFiresEveryGunVirtuallyAndLaunchesAWave() {
		TestBot bot = duelAgainst("fire.T");
		AbstractDynaBot.theGunManager.doFireGun(2);

		assertEquals(7, AbstractDynaBot.theBattleManager.virtualBulletsFired.size());
		for (int i = 0; i < 7; i++) {
			VirtualBullet vb = (VirtualBullet) AbstractDynaBot.theBattleManager.virtualBulletsFired.get(i);
			assertEquals(i, vb.gunID);
			assertEquals(1, ((int[][][]) EnemyManager.enemyVirtualShots.get("fire.T"))[3][5][i]);
		}
		EnemyWave wave = (EnemyWave) AbstractDynaBot.theGunManager.myWaves.get(0);
		assertEquals(1, wave.direction);
		assertEquals(0, (Double) wave.directAngles.get("fire.T"), 1e-9);
		assertFalse(bot.printed(), bot.printed().contains("ERROR"));
	}

	// The fitness averages the count ratio with the rolling rate; the fittest gun is chosen, and
	// another after five straight misses, the first included, of bullets the engine hands back as
	// copies.
	@Test
	public void choosesTheFittestGunAndSwitchesAfterFiveMisses() {
		TestBot bot = duelAgainst("fitness.T");
		EnemyManager em = AbstractDynaBot.theEnemyManager;
		GunManager gm = AbstractDynaBot.theGunManager;
		for (int i = 0; i < 10; i++) {
			em.fireVirtualShots("fitness.T", 300);
		}
		for (int i = 0; i < 3; i++) {
			em.recordVirtualHit("fitness.T", 300, 2);
		}
		assertEquals(0.3, em.getVirtualHitRate(2), 1e-9);
		assertEquals((0.3 + em.getVirtualHitRateRolling(2)) / 2, gm.gunList[2].gunFitness(), 1e-9);
		gm.switchToFitestExcludingID(-1);
		assertEquals(2, gm.currentGun().gunID);

		for (int miss = 1; miss <= 5; miss++) {
			assertEquals(2, gm.currentGun().gunID);
			AbstractDynaBot.theBattleManager.doFireGun(3, new AdvancedBullet(new Bullet(0, 400, 300, 3, "DynaBot", null, true, miss), "fitness.T", 2, 300));
			bot.onBulletMissed(new BulletMissedEvent(new Bullet(0, 400, 600, 3, "DynaBot", null, false, miss)));
		}
		assertTrue(gm.currentGun().gunID != 2);
		assertTrue(bot.printed(), bot.printed().contains("Gun: CIRCULARGUN"));
	}

	// The heading change is new minus old, wrapped: turning clockwise across north is a small
	// positive turn, and the circular gun leads the target along that arc.
	@Test
	public void theCircularGunFollowsAClockwiseTurn() {
		TestBot bot = TestBot.start(1);
		bot.scan("turn.T", 50, 0, 300, 6.2, 8);
		bot.time++;
		bot.scan("turn.T", 50, 0, 300, 0.05, 8);
		Enemy e = EnemyManager.enemyList.get("turn.T");
		assertEquals(2 * Math.PI - 6.2 + 0.05, e.angVelocity, 1e-9);
		Point2D.Double p = ((djc.gun.LinearGun) AbstractDynaBot.theGunManager.gunList[2]).predictPosition(e, 10);
		Point2D.Double straight = ((djc.gun.LinearGun) AbstractDynaBot.theGunManager.gunList[1]).predictPosition(e, 10);
		assertTrue(p.x > straight.x);
	}

	// A virtual bullet that hits a target by the wall, on the tick it crosses the wall, is a hit
	// and no miss.
	@Test
	public void aVirtualHitByTheWallIsNoMiss() {
		TestBot bot = TestBot.start(1);
		bot.scan("wall.T", 50, Math.PI / 2, 382, 0, 0);
		bot.time++;
		bot.scan("wall.T", 50, Math.PI / 2, 382, 0, 0);
		AbstractDynaBot.theGunManager.doFireGun(3);
		BattlefieldManager bm = AbstractDynaBot.theBattleManager;
		bm.virtualBulletsFired.clear();
		bm.virtualBulletsFired.add(new VirtualBullet("wall.T", 1, 382, new Point2D.Double(795, 300), 3, Math.PI / 2, (int) bot.time));
		bm.doWork();
		assertEquals(1, ((int[][][]) EnemyManager.enemyVirtualHits.get("wall.T"))[3][5][1]);
		assertEquals(0.25, ((double[][][]) EnemyManager.enemyVirtualHitRateRoll.get("wall.T"))[3][5][1], 1e-9);
		assertTrue(bm.virtualBulletsFired.isEmpty());
	}

	// Our wave passes the target 40 px clockwise of where it stood: the guess-factor gun, head-on
	// before, now leads it, and the mean aim offset has moved; with no bearing change there is no
	// factor to learn for AngularGun.
	@Test
	public void wavesTeachTheGuessFactorGun() {
		TestBot bot = TestBot.start(1);
		bot.time = 9;
		bot.scan("learn.T", 50, 0, 200, Math.PI / 2, 8);
		bot.time = 10;
		bot.scan("learn.T", 50, 0, 200, Math.PI / 2, 8);
		AbstractDynaBot.theEnemyManager.doWork();
		AbstractDynaBot.theGunManager.doFireGun(3);
		BaseGun gfGun = AbstractDynaBot.theGunManager.gunList[6];
		Enemy e = EnemyManager.enemyList.get("learn.T");
		assertEquals(e.absBearing, gfGun.calcGunTurnRadians(e), 1e-9);

		// It stands still there for two scans, so its bearing change is nil.
		bot.time = 26;
		bot.scan("learn.T", 50, Math.atan2(40, 200), Math.hypot(40, 200), Math.PI / 2, 8);
		bot.time = 27;
		bot.scan("learn.T", 50, Math.atan2(40, 200), Math.hypot(40, 200), Math.PI / 2, 8);
		bot.time = 28;
		AbstractDynaBot.theBattleManager.doWork();
		assertEquals(e.absBearing + 5 / 23.0 * Math.asin(8 / 11.0), gfGun.calcGunTurnRadians(e), 1e-9);
		assertTrue(EnemyManager.meanAimFactor.get("learn.T") > 0);
		assertEquals(0, EnemyManager.meanAimFactorMiddle.get("learn.T"), 1e-9);
	}

	// Job 9: the guess-factor gun's virtual bullets are drawn, the other guns' are not.
	@Test
	public void paintsTheGuessFactorGunsVirtualBullets() {
		TestBot.start(1);
		BattlefieldManager bm = AbstractDynaBot.theBattleManager;
		assertEquals(0, paintedPixels(bm, 5));
		assertTrue(paintedPixels(bm, 6) > 0);
	}

	static int paintedPixels(BattlefieldManager bm, int gunID) {
		bm.virtualBulletsFired.clear();
		bm.virtualBulletsFired.add(new VirtualBullet("paint.T", gunID, 300, new Point2D.Double(200, 200), 2, 1, 5));
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		bm.onPaint(image.createGraphics());
		int painted = 0;
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 400; y++) {
				painted += image.getRGB(x, y) != 0xff000000 ? 1 : 0;
			}
		}
		return painted;
	}
}
