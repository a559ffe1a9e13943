package djc;

import djc.gun.AngularGun;
import djc.gun.AverageLinearGun;
import djc.gun.BaseGun;
import djc.gun.CircularGun;
import djc.gun.FunkyChickenGun;
import djc.gun.GuessFactorGun;
import djc.gun.LinearGun;
import djc.util.Enemy;
import djc.util.EnemyWave;
import djc.util.MyUtils;
import djc.util.VirtualBullet;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Enumeration;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

/**
 * Holds the seven guns, aims and fires with the current one, and for every real shot fires one
 * virtual bullet per gun and launches one of our own waves.
 */
public class GunManager {

	public static AbstractDynaBot myrobot = null;

	/**
	 * Indexed by gunID, 0 to 6, as the per-gun tables in EnemyManager are.
	 */
	public BaseGun[] gunList;
	public int currentGunIndex;
	/**
	 * Our own waves, one per real shot; BattlefieldManager advances them.
	 */
	public ArrayList myWaves;

	public void reset() {
		myWaves = new ArrayList();
		currentGunIndex = 0;
	}

	public BaseGun currentGun() {
		return gunList[currentGunIndex];
	}

	// The gun with the highest fitness, other than gunID, becomes current.
	public void switchToFitestExcludingID(int gunID) {
		double bestFitness = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < gunList.length; i++) {
			double fitness = gunList[i].gunFitness();
			if (gunList[i].gunID != gunID && fitness > bestFitness) {
				bestFitness = fitness;
				currentGunIndex = i;
			}
		}
		myrobot.out.println("Gun: " + currentGun().name);
	}

	public void doWork() {
		currentGun().doWork();
	}

	/**
	 * Called once a real bullet has left: one virtual bullet per gun at the current enemy, and a
	 * wave that remembers where every living enemy stood.
	 */
	public void doFireGun(double shotPower) {
		Enemy target = AbstractDynaBot.theEnemyManager.currentEnemy;
		if (target == null) {
			return;
		}
		// One copy of our location serves every virtual bullet and the wave: none of them moves it.
		Point2D.Double firedFrom = new Point2D.Double(myrobot.location.getX(), myrobot.location.getY());
		for (int i = 0; i < gunList.length; i++) {
			double angle = gunList[i].calcGunTurnRadians(target);
			AbstractDynaBot.theBattleManager.virtualBulletsFired.add(new VirtualBullet(target.name, gunList[i].gunID, target.lastDistance,
					firedFrom, shotPower, angle, (int)myrobot.getTime()));
		}
		AbstractDynaBot.theEnemyManager.fireVirtualShots(target.name, target.lastDistance);

		EnemyWave ew = new EnemyWave(false);
		ew.fireLocation = firedFrom;
		ew.fireTime = myrobot.getTime();
		ew.bulletVelocity = MyUtils.getShotVelocity(shotPower);
		ew.shotPower = shotPower;
		// +1 while the target moves clockwise around us
		ew.direction = MyUtils.sign(target.linVelocity * Math.sin(target.heading - target.absBearing));
		Enumeration en = EnemyManager.enemyList.elements();
		while (en.hasMoreElements()) {
			Enemy e = (Enemy)en.nextElement();
			if (e.isAlive) {
				ew.directAngles.put(e.name, new Double(MyUtils.absoluteBearing(myrobot.location, e.location)));
				ew.lastDistances.put(e.name, new Double(e.lastDistance));
				ew.curVelocity.put(e.name, new Double(e.linVelocity));
				ew.prevVelocity.put(e.name, new Double(e.prevLinVelocity));
			}
		}
		myWaves.add(ew);
	}

	public void onScannedRobot (ScannedRobotEvent e) {
		currentGun().onScannedRobot(e);
	}

	public void onPaint(Graphics2D g) {
		currentGun().onPaint(g);
	}

	public void onHitByBullet (HitByBulletEvent e) {
	}

	public void onBulletHit (BulletHitEvent e) {
	}

	public void onBulletHitBullet (BulletHitBulletEvent e) {
	}

	public void onBulletMissed (BulletMissedEvent e) {
	}

	public void onDeath (DeathEvent e) {
	}

	public void onHitRobot (HitRobotEvent e) {
	}

	public void onRobotDeath (RobotDeathEvent e) {
	}

	public void onWin (WinEvent e) {
	}

	public GunManager (AbstractDynaBot robot) {
		myrobot = robot;
		gunList = new BaseGun[] {
			new BaseGun(robot), new LinearGun(robot), new CircularGun(robot), new FunkyChickenGun(robot),
			new AverageLinearGun(robot), new AngularGun(robot), new GuessFactorGun(robot)
		};
	}
}
