/*
 * Runs the robot's main loop and routes its events to five managers. run creates the managers in
 * static fields, lets the gun and radar turn independently of the body, and resets each manager.
 * It then calls every manager's doWork on each pass before execute ends the turn. An exception
 * from one manager is printed and swallowed, so the other managers and the turn still run. Each
 * Robocode callback passes its event on to the managers in a fixed order. doFireGun records each
 * bullet actually fired, and goTo and distanceFromCorner are movement helpers.
 */
package djc;

import djc.util.AdvancedBullet;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class AbstractDynaBot extends AdvancedRobot {
	
	/**
	 * Static, so manager code can reach each other through this class; run replaces all five each
	 * time it starts.
	 */
	public static BattlefieldManager theBattleManager = null;
	public static EnemyManager theEnemyManager = null;
	public static GunManager theGunManager = null;
	public static MovementManager theMoveManager = null;
	public static RadarManager theRadarManager = null;
	
	/**
	 * BattlefieldManager.doWork writes both on each tick: lastLocation copies the old location,
	 * then location takes the current coordinates.
	 */
	public Point2D.Double location;
	public Point2D.Double lastLocation;
	/**
	 * Sign applied to the distance in goTo, 1 for forward and -1 for backward; onWin flips it.
	 */
	private int goToDirection;

	public void run()
	{
		//Create the manager objects
		theBattleManager = new BattlefieldManager(this);		
		theEnemyManager = new EnemyManager(this); 
		theGunManager = new GunManager(this);
		theMoveManager = new MovementManager(this);
		theRadarManager = new RadarManager(this);

		// Without these, turning the body would also turn the gun and radar, and turning the gun
		// would turn the radar.
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setAdjustRadarForRobotTurn(true);

	    // BattlefieldManager.reset sets location to (0,0), so the first tick's lastLocation is the
	    // origin.
	    theBattleManager.reset();
		theEnemyManager.reset();
		theGunManager.reset(); 
		theMoveManager.reset();
		theRadarManager.reset();

		while (true) {
			//Always do these tasks. If we need to run a check to do something special
			//only sometimes, that could be done in another method that is only called under 
			//certain conditions
			
			try { theBattleManager.doWork(); }
			catch (Exception ex) { out.println("BM ERROR: "+ex.toString()); }
			
			try { theEnemyManager.doWork();  }
			catch (Exception ex) { out.println("EM ERROR: "+ex.toString()); }
			
			try { theGunManager.doWork(); }
			catch (Exception ex) { out.println("GM ERROR: "+ex.toString()); }
			
			try { theMoveManager.doWork(); }
			catch (Exception ex) { out.println("MM ERROR: "+ex.toString()); }
			
			try { theRadarManager.doWork(); }
			catch (Exception ex) { out.println("RM ERROR: "+ex.toString()); }
			
			// Applies every set* call queued by the managers during this pass and waits for the
			// next tick.
			execute();
		}
	}

	public void onScannedRobot (ScannedRobotEvent e)
	{
		theEnemyManager.onScannedRobot(e);
		theRadarManager.onScannedRobot(e);
		theBattleManager.onScannedRobot(e);
		theGunManager.onScannedRobot(e);
		theMoveManager.onScannedRobot(e);
	}
	
	public void onHitByBullet (HitByBulletEvent e) {
		theEnemyManager.onHitByBullet(e);
		theGunManager.onHitByBullet(e);
		theMoveManager.onHitByBullet(e);
		theBattleManager.onHitByBullet(e);
	}

	public void onBulletHit (BulletHitEvent e) {
		theEnemyManager.onBulletHit(e);
		theGunManager.onBulletHit(e);
		theBattleManager.onBulletHit(e);
	}

	public void onBulletHitBullet (BulletHitBulletEvent e) {
		theEnemyManager.onBulletHitBullet(e);
		theGunManager.onBulletHitBullet(e);
		theMoveManager.onBulletHitBullet(e);
		theBattleManager.onBulletHitBullet(e);
	}

	public void onBulletMissed (BulletMissedEvent e) {
		theEnemyManager.onBulletMissed(e);
		theGunManager.onBulletMissed(e);
		theBattleManager.onBulletMissed(e);
	}
	
	public void onDeath (DeathEvent e) {
		theBattleManager.onDeath(e);
		theEnemyManager.onDeath(e);
		theGunManager.onDeath(e);
		theMoveManager.onDeath(e);
	}

	public void onHitRobot (HitRobotEvent e) {
		theBattleManager.onHitRobot(e);
		theEnemyManager.onHitRobot(e);
		theGunManager.onHitRobot(e);
		theMoveManager.onHitRobot(e);
		theRadarManager.onHitRobot(e);
	}

	public void onHitWall (HitWallEvent e) {
		theMoveManager.onHitWall(e);
		theRadarManager.onHitWall(e);
	}

	public void onPaint(java.awt.Graphics2D g) {
		theBattleManager.onPaint(g);
		theEnemyManager.onPaint(g);
		theGunManager.onPaint(g);
		theMoveManager.onPaint(g);
		theRadarManager.onPaint(g);
	}

	public void onRobotDeath (RobotDeathEvent e) {
		theBattleManager.onRobotDeath(e);
		theEnemyManager.onRobotDeath(e);
		theGunManager.onRobotDeath(e);
		theMoveManager.onRobotDeath(e);
		theRadarManager.onRobotDeath(e);
	}

	public void onWin (WinEvent e) {
		// Reverses the goTo drive direction after each win.
		goToDirection *= -1;
		theBattleManager.onWin(e);
		theEnemyManager.onWin(e);
		theGunManager.onWin(e);
		theMoveManager.onWin(e);
		theRadarManager.onWin(e);
	}

	// Supporting functions called internally or as a result of other actions.

	public Bullet doFireGun(double shotPower) {
		// fireBullet returns null when the gun cannot fire, and then nothing is recorded or passed
		// on.
		Bullet b = super.fireBullet(shotPower);
		if (b != null) {
			// Without a current enemy, the record keeps the name "NONE" and distance -1.
			AdvancedBullet ab = new AdvancedBullet(b, "NONE", theGunManager.currentGun().gunID, -1);
			if (theEnemyManager.currentEnemy != null) {
				ab.enemyName = theEnemyManager.currentEnemy.name;  
				ab.firedAtDistance = theEnemyManager.currentEnemy.lastDistance;
			} else {
				out.println("curentEnemy is null");
			}

			theGunManager.doFireGun(shotPower);
			// The battle manager matches later hit and miss events to this entry by Bullet.equals.
			theBattleManager.doFireGun(shotPower, ab);  //add Bullet to collection
			theEnemyManager.doFireGun(shotPower);
		}
		return b;
	}
	
	//convenience method for driving to a point on non-enemy objects (i.e. walls)
	public void goTo(double destinationX, double destinationY) {
		destinationX = destinationX - getX();
		destinationY = destinationY - getY();

		// atan2 takes x first to match Robocode's heading, which is 0 at north and clockwise. For
		// example, a point 100 east gives atan2(100,0)=π/2, so at heading 0 the robot turns right
		// π/2.
		double angle = Utils.normalRelativeAngle(Math.atan2(destinationX, destinationY) - getHeadingRadians());

		setTurnRightRadians(angle);
		double aheadAmt = Math.hypot(destinationX, destinationY);
		
		//Have to make sure we are done turning before we move, otherwise we move in a strange direction without turning first.
		if (Math.abs(getTurnRemaining()) < 1) {
			setAhead(aheadAmt * goToDirection);
		}
	}
	
	/**
	 * Returns the distance to the nearest of the four corners. The middle arguments are rearranged
	 * but still give the distances to (width,0) and (0,height). For example, at (100,50) the
	 * result is 111.8, the distance to (0,0).
	 */
	public double distanceFromCorner() {
		return Math.min(
				Math.min(
						Point2D.distance(getX(), getY(), 0, 0),
						Point2D.distance(getBattleFieldWidth(), getY(), getX(), 0)),
				Math.min(
						Point2D.distance(getX(), getBattleFieldHeight(), 0, getY()),
						Point2D.distance(getBattleFieldWidth(), getBattleFieldHeight(), getX(), getY())));
	}
	
	// Sets the field defaults; called from the constructor.
	private final void initFields() {
		goToDirection = 1;
	}

	/**
	 * Sets goToDirection to 1 before run first calls goTo.
	 */
	public AbstractDynaBot () {
		initFields();
	}
}
