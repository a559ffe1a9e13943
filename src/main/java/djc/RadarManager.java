/*
 * Each tick doWork picks a radar from the robots left and runs it; scan and death events then go
 * to that same radar, so doWork must run once before the first event reaches currentRadar.
 */
package djc;

import djc.radar.BaseRadar;
import djc.radar.IntelligentMeleeRadar;
import djc.radar.LockRadar;
import djc.radar.TheArtOfWarRadar;

import java.awt.Graphics2D;

import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

/**
 * Picks the radar for each tick: the lock in a duel, the intelligent melee radar once every
 * opponent is known, and the sweeping radar until then.
 */
public class RadarManager {

	public static AbstractDynaBot myrobot = null;

	/**
	 * The three radars live for the whole battle; pickRadar only chooses among them.
	 */
	protected LockRadar lockRadar;
	protected IntelligentMeleeRadar meleeRadar;
	protected TheArtOfWarRadar artOfWarRadar;
	protected BaseRadar currentRadar;

	/**
	 * All three are reset, since the pick can change on any tick.
	 */
	public void reset() {
		lockRadar.reset();
		meleeRadar.reset();
		artOfWarRadar.reset();
	}

	protected BaseRadar pickRadar() {
		if (myrobot.getOthers() == 1) {
			return lockRadar;
		}
		// With 4 opponents left, 4 entries in enemyList give the melee radar and 3 give the
		// sweeping one.
		if (EnemyManager.enemyList.size() == myrobot.getOthers()) {
			return meleeRadar;
		}
		return artOfWarRadar;
	}

	public void doWork() {
		currentRadar = pickRadar();
		currentRadar.doWork();
	}

	public void onScannedRobot (ScannedRobotEvent e) {
		currentRadar.onScannedRobot(e);
	}

	public void onRobotDeath (RobotDeathEvent e) {
		currentRadar.onRobotDeath(e);
	}

	public void onHitRobot (HitRobotEvent e) {
	}

	public void onHitWall (HitWallEvent e) {
	}

	public void onPaint(Graphics2D g) {
	}

	public void onWin (WinEvent e) {
	}

	public RadarManager (AbstractDynaBot robot) {
		myrobot = robot;
		lockRadar = new LockRadar(robot);
		meleeRadar = new IntelligentMeleeRadar(robot);
		artOfWarRadar = new TheArtOfWarRadar(robot);
	}
}
