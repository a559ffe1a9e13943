package djc;

import djc.util.AdvancedBullet;
import djc.util.Enemy;
import djc.util.EnemyWave;
import djc.util.MyUtils;
import djc.util.VirtualBullet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import robocode.Bullet;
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
 * Holds field geometry, tracks our real and virtual bullets, and moves both wave lists forward
 * once per tick.
 */
public class BattlefieldManager {

	/**
	 * This is static so the static wave updaters can reach the robot; the constructor sets it.
	 */
	public static AbstractDynaBot myrobot = null;
	public static double battleFieldWidth = 0;
	public static double battleFieldHeight = 0;
	/**
	 * The 600x800 values are defaults until the constructor replaces them with the real field
	 * size.
	 */
	public static Rectangle2D.Double fieldRect = new Rectangle2D.Double(0,0,600,800);
	public static Rectangle2D.Double inFieldRect = new Rectangle2D.Double(0,0,600,800);
	public static Rectangle2D.Double vbFieldRect = new Rectangle2D.Double(0,0,600,800);


	/**
	 * The field insets below are multiples of this: 36 for the movement rectangle and 54 for the
	 * corner points.
	 */
	public static final double BOT_WIDTH = 18;

	public static Polygon[] cornerAreas; 
	public static Point2D.Double[] cornerAreaCenters;

	public static Point2D.Double arenaCenter = new Point2D.Double(600/2,800/2);
	
	/**
	 * Indexed by gunID, so only ids 0 to 7 can be drawn.
	 */
	private static Color[] vGunColor = {
		Color.red, Color.green, Color.yellow, Color.blue, Color.orange,
		Color.cyan, Color.magenta, Color.pink
	};
	
	public ArrayList activeBulletsFired;
	public ArrayList virtualBulletsFired;
	public ArrayList enemyBulletsFired;

	public boolean isPointInTheInField(Point2D.Double p) {
		return inFieldRect.contains(p);
	}

	
	public void reset() {
		activeBulletsFired = new ArrayList();
		enemyBulletsFired = new ArrayList();
		virtualBulletsFired = new ArrayList();
		// The origin gives the first doWork a non-null previous point, so lastLocation is (0,0) on
		// the first tick.
		myrobot.location = new Point2D.Double(0,0);
	}

	public void doWork() {
		//Once each tick:
		
		//Update Location
		myrobot.lastLocation = new Point2D.Double(myrobot.location.getX(), myrobot.location.getY());
		myrobot.location = new Point2D.Double(myrobot.getX(), myrobot.getY());

		//Update Waves
		Enumeration en = EnemyManager.enemyList.elements(); 
		while (en.hasMoreElements())
		{
			Enemy e = (Enemy)en.nextElement();
			e.enemyWaves = updateEnemyWaves(e.enemyWaves, myrobot.getTime(), myrobot.location);
		}
		
		// Our waves are tested against each enemy's last stored location.
		myrobot.theGunManager.myWaves = BattlefieldManager.updateWaves(myrobot.theGunManager.myWaves, myrobot.getTime(), EnemyManager.enemyList, myrobot);

		//Update Virtual Bullets
		updateVirualBullets();
		
		//Execute happens outside the workers.
	}
	
	public void onScannedRobot (ScannedRobotEvent e) {
	}
	
	public void onHitByBullet (HitByBulletEvent e) {
	}

	public void onBulletHit (BulletHitEvent e) {
		//We hit something, clean up our biiz
		Bullet b = e.getBullet();
		removeActiveBulletsFired(b);
	}

	public void onBulletHitBullet (BulletHitBulletEvent e) {
		Bullet b = e.getBullet();
		removeActiveBulletsFired(b);
		//remove the wave
		Point2D.Double impactLocation = new Point2D.Double(b.getX(), b.getY());
		// The wave taken is the one of the hit bullet's owner whose front is nearest the impact
		// point, ahead of it or behind; an owner never scanned has no waves.
		EnemyWave ew = null;
		double closestGap = Double.POSITIVE_INFINITY;
		Enemy shooter = EnemyManager.enemyList.get(e.getHitBullet().getName());
		for (int x = 0; shooter != null && x < shooter.enemyWaves.size(); x++)
		{
			EnemyWave wave = (EnemyWave)shooter.enemyWaves.get(x);
			double gap = Math.abs(impactLocation.distance(wave.fireLocation) - wave.distanceTraveled);
			if (gap < closestGap)
			{
				ew = wave;
				closestGap = gap;
			}
		}
		if (ew != null)
		{
			Enemy enemy = EnemyManager.enemyList.get(ew.enemyName);
			enemy.enemyWaves.remove(ew);
		}
	}

	public void onBulletMissed (BulletMissedEvent e) {
		//We hit a border, clean up our biiz
		Bullet b = e.getBullet();
		removeActiveBulletsFired(b);
	}
	
	/**
	 * The engine hands events a copy of the bullet, so the match is by Bullet.equals; a bullet not
	 * in the list is ignored.
	 */
	protected void removeActiveBulletsFired(Bullet b) {
		AdvancedBullet ab = getAdvancedBulletFromBullet(b);
		if (ab != null)
		{
			activeBulletsFired.remove(ab);
		}

	}
	
	public void onDeath (DeathEvent e) {
	}

	public void onHitRobot (HitRobotEvent e) {
	}

	public void onPaint(java.awt.Graphics2D g) {
		for (int i = 0; i < virtualBulletsFired.size(); i++) {
			VirtualBullet vb = (VirtualBullet)virtualBulletsFired.get(i);
			// Only gunID 6 bullets are drawn.
			if (vb.gunID == 6) 
			{
				g.setColor(vGunColor[vb.gunID]);
				g.drawOval((int) vb.currentLocation.getX() - 3, (int) vb.currentLocation.getY() - 3, 6, 6);
				g.drawString("" + vb.gunID, (int) vb.currentLocation.getX(),  (int) vb.currentLocation.getY() - 10);
				int prevX = (int) vb.prevLocation.getX();
				int prevY = (int) vb.prevLocation.getY();
				g.drawLine((int) vb.currentLocation.getX(), (int) vb.currentLocation.getY(), prevX, prevY);
			}
		}
	}

	public void onRobotDeath (RobotDeathEvent e) {
	}

	public void onWin (WinEvent e) {
	}


	/*
	 * Advances the enemy waves each tick and drops the ones that have passed us
	 */
	public static ArrayList updateEnemyWaves(ArrayList waveList, double currentTime, Point2D.Double targetPos)
	{
		ArrayList toRemove = new ArrayList();

		for (int x = 0; x < waveList.size(); x++)
		{
			EnemyWave ew = (EnemyWave)waveList.get(x);
			// Elapsed ticks times speed. Example: fired at tick 100, now tick 110, velocity 14
			// gives 140.
			ew.distanceTraveled = (currentTime - ew.fireTime) * ew.bulletVelocity;
			// True only on the tick the front will cross the target's distance: traveled < d <=
			// traveled + velocity.
			if (ew.distanceTraveled < targetPos.distance(ew.fireLocation) && (ew.distanceTraveled + ew.bulletVelocity) >= targetPos.distance(ew.fireLocation))
			{
				//The wave reaches this ship now. Update the move manager to tell it how they hit
				myrobot.theMoveManager.enemyWaveHitMe(ew.enemyName, ew);
			}
			// A wave is kept until it is 50 past the target, then dropped.
			if (ew.distanceTraveled > (targetPos.distance(ew.fireLocation) + 50))
			{
				//we can't do anything with the wave now (i.e. its' been hit or missed)
				toRemove.add(ew);
			}
		}

		//Remove the eligible waves.
		for (int x = 0; x < toRemove.size(); x++)
		{
			EnemyWave ew = (EnemyWave)toRemove.get(x);
			waveList.remove(ew);
		}

		// The same list is changed in place and also returned.
		return waveList;
	}
	/*
	 * Advances our own waves each tick and drops the ones that have passed every enemy
	 */
	public static ArrayList updateWaves(ArrayList waveList, double currentTime, Hashtable enemyList, AbstractDynaBot self)
	{
		ArrayList toRemove = new ArrayList();

		for (int x = 0; x < waveList.size(); x++)
		{
			EnemyWave ew = (EnemyWave)waveList.get(x);
			ew.distanceTraveled = (currentTime - ew.fireTime) * ew.bulletVelocity;
			Enumeration en = enemyList.elements();
			// A wave is dropped only when it is over 50 past every enemy; with no enemies every
			// wave is dropped.
			boolean bRemoveWave = true;
			while (en.hasMoreElements()) {
				Enemy e = (Enemy)en.nextElement();
				Point2D.Double targetPos = e.location;

				if (ew.distanceTraveled < (targetPos.distance(ew.fireLocation) + 50))
				{
					bRemoveWave = false;
				}
				if (ew.distanceTraveled < targetPos.distance(ew.fireLocation) && (ew.distanceTraveled + ew.bulletVelocity) >= targetPos.distance(ew.fireLocation))
				{
					//This enemy is hit by the bullet. Update the enemy manager to reflect they were HIT by our bullet
					myrobot.theEnemyManager.waveHitEnemy(e.name, ew);
				}
			}
			if (bRemoveWave == true)
			{
				//we can't do anything with the wave now (i.e. its' been hit or missed)
				toRemove.add(ew);
			}
		}

		//Remove the eligible waves.
		for (int x = 0; x < toRemove.size(); x++)
		{
			EnemyWave ew = (EnemyWave)toRemove.get(x);
			waveList.remove(ew);
		}

		return waveList;
	}
	
	//return the first wave that is surfable - that is between SELF distanceTraveled + BulletVel, and < Target Distance to ENEMY
	public EnemyWave getClosestSurfableWave(ArrayList theWaveList, Point2D.Double targetPos) {
		// 50000 is a starting value above any field distance; null means no wave qualified.
		double closestDistance = 50000;
		EnemyWave surfWave = null;
		for (int x = 0; x < theWaveList.size(); x++)
		{
			EnemyWave ew = (EnemyWave)theWaveList.get(x);
			// how far away is to wave from its target. Once the wave has hit us, the difference becomes negative, once it
			// is LESS THAN bullet velocity it has already passed behind us.
			//OR difference becomes greater than our current distance from the wave
			double distance = targetPos.distance(ew.fireLocation) - ew.distanceTraveled;
			// The gap must exceed one tick's travel, so a wave arriving this tick is not chosen.
			if (distance > ew.bulletVelocity && distance < closestDistance)
			{
				surfWave = ew;
				closestDistance = distance;
			}
		}

		return surfWave;
	}

	//in this case, there are many enemies, so we have to iterate through the collection and ask each for their waves.	
	public EnemyWave getClosestSurfableWave(Point2D.Double targetPos) {
		double closestDistance = 50000;
		EnemyWave surfWave = null;

		if (targetPos == null) { return null; }

		Enumeration en = EnemyManager.enemyList.elements();
		while (en.hasMoreElements()) {
			Enemy e = (Enemy)en.nextElement();
			
			for (int x = 0; x < e.enemyWaves.size(); x++)
			{
				EnemyWave ew = (EnemyWave)e.enemyWaves.get(x);
				
				// how far away is to wave from its target. Once the wave has hit us, the difference becomes negative, once it
				// is LESS THAN bullet velocity it has already passed behind us.
				//OR difference becomes greater than our current distance from the wave
				double distance = targetPos.distance(ew.fireLocation) - ew.distanceTraveled;
				if (distance > ew.bulletVelocity && distance < closestDistance)
				{
					surfWave = ew;
					closestDistance = distance;
				}
			}

		}
		return surfWave;
	}
	/*
	 * This method is used when we are repeating the surfWave; we find the next surfable wave NOT the one we already found
	 */
	public EnemyWave getNextClosestSurfableWave(Point2D.Double targetPos, EnemyWave excludeWave) {
		double closestDistance = 50000;
		EnemyWave surfWave = null;

		if (targetPos == null) { return null; }

		Enumeration en = EnemyManager.enemyList.elements();
		while (en.hasMoreElements()) {
			Enemy e = (Enemy)en.nextElement();
			
			for (int x = 0; x < e.enemyWaves.size(); x++)
			{
				EnemyWave ew = (EnemyWave)e.enemyWaves.get(x);
				
				// The excluded wave is matched by reference.
				if (ew != excludeWave)
				{
					// how far away is to wave from its target. Once the wave has hit us, the difference becomes negative, once it
					// is LESS THAN bullet velocity it has already passed behind us.
					//OR difference becomes greater than our current distance from the wave
					double distance = targetPos.distance(ew.fireLocation) - ew.distanceTraveled;
					if (distance > ew.bulletVelocity && distance < closestDistance)
					{
						surfWave = ew;
						closestDistance = distance;
					}
				}
			}

		}
		return surfWave;
	}

	public void enemyFired(double shotPower, String enemyName, Point2D.Double enemyShotFromLoc) {
		myrobot.theMoveManager.enemyFired(shotPower, enemyName, enemyShotFromLoc);
	}

	public void doFireGun(double shotPower, AdvancedBullet ab) {
		activeBulletsFired.add(ab);
	}
	
	public AdvancedBullet getAdvancedBulletFromBullet(Bullet b) {
		for (int i = 0; i < activeBulletsFired.size(); i++) {
			AdvancedBullet ab = (AdvancedBullet)activeBulletsFired.get(i);
			if (ab.b.equals(b)) {
				return ab;
			}
		}
		return null;
	}
	
	protected void updateVirualBullets() {
		ArrayList vbToRemove = new ArrayList();

		for (int i = 0; i < virtualBulletsFired.size(); i++) {
			VirtualBullet vb = (VirtualBullet)virtualBulletsFired.get(i);

			// Game time is cast to int for advanceBullet.
			vb.advanceBullet((int)myrobot.getTime()); 
			if (vb.hitTarget(myrobot)) {
				myrobot.theEnemyManager.recordVirtualHit(vb.enemyName, vb.firedAtDistance, vb.gunID);
				vbToRemove.add(vb); //cleanup this bullet - it is done
			}
			// Leaving vbFieldRect, 36 px larger than the field on each side, counts as a virtual miss.
			if (!vbFieldRect.contains(vb.currentLocation)) {
				myrobot.theEnemyManager.recordVirtualMiss(vb.enemyName, vb.firedAtDistance, vb.gunID);
				vbToRemove.add(vb); //cleanup this bullet - it is done
			}
		}
		for (int i = 0; i < vbToRemove.size(); i++) {
			VirtualBullet vb = (VirtualBullet)vbToRemove.get(i);
			virtualBulletsFired.remove(vb);
		}
	}
	
	/**
	 * wallSmoothing: Makes sure orbiting does not send us into a wall; starting at the preferred angle, 
	 * attempt to keep orbiting until we are not going to come too close to a wall, moving inward 0.05 radians at a time.
	 * 
	 * Returns the angle to the new center of orbit.
	 */
	//TODO: Generalize the 115 - either make it a static or a parameter.
	public double wallSmoothing(Point2D.Double botLocation, double angle, int orientation) {
		// Turns the angle in 0.05 rad steps (about 2.9 degrees) until the point 115 ahead lies in
		// inFieldRect. orientation must be nonzero or the loop never ends, and its sign picks the
		// direction.
		while (!inFieldRect.contains(MyUtils.project(botLocation, angle, 115))) {
			angle += orientation*0.05;
		}
		return angle;
	}

	/**
	 * Constrains the location inside the field, keeping the given margin from the walls
	 */
	public void translateInsideField(Point2D.Double point, double margin) {
		// Clamps each axis to [margin, size - margin]. Example: width 800, margin 20, x=790
		// becomes 780.
		point.setLocation(Math.max(margin, Math.min(battleFieldWidth - margin, point.getX())),
			Math.max(margin, Math.min(battleFieldHeight - margin, point.getY())));
	}

	// Sets the field defaults; called from the constructor.
	private final void initFields() {
		activeBulletsFired = new ArrayList();
		virtualBulletsFired = new ArrayList();
		enemyBulletsFired = new ArrayList();
	}

	public BattlefieldManager (AbstractDynaBot robot) {
		initFields();
		myrobot = robot;
		// The field size is read from the robot, so the constructor needs the robot passed in from
		// run.
		battleFieldWidth = myrobot.getBattleFieldWidth();
		battleFieldHeight = myrobot.getBattleFieldHeight();
		fieldRect = new Rectangle2D.Double(0f,0f,battleFieldWidth,battleFieldHeight);
		//This is the in-field rect for the bot to move in. It is inset by twice BOT_WIDTH
		inFieldRect = new Rectangle2D.Double(BOT_WIDTH*2,BOT_WIDTH*2,battleFieldWidth-(BOT_WIDTH*4), battleFieldHeight-(BOT_WIDTH*4));
		
		//This field rect is used for drawing virtual bullets, and is larger by twice BOT_WIDTH on all sides
		vbFieldRect = new Rectangle2D.Double(-(BOT_WIDTH*2),-(BOT_WIDTH*2),battleFieldWidth+(BOT_WIDTH*4), battleFieldHeight+(BOT_WIDTH*4));
		
		arenaCenter = new Point2D.Double(battleFieldWidth/2,battleFieldHeight/2);
		
		//each corner triangle has legs of a third of the arena's width and height
		int triangleH = (int)battleFieldHeight/3;
		int triangleW = (int)battleFieldWidth/3;

		Rectangle2D.Double[] tmp = new Rectangle2D.Double[4];
		tmp[3] =  new Rectangle2D.Double(BOT_WIDTH*3, BOT_WIDTH*3, battleFieldWidth/6, battleFieldHeight/6);
		tmp[2] =  new Rectangle2D.Double(((battleFieldWidth*2)/3)-BOT_WIDTH*3, BOT_WIDTH*3, battleFieldWidth/6, battleFieldHeight/6);
		tmp[1] =  new Rectangle2D.Double(((battleFieldWidth*2)/3)-BOT_WIDTH*3, ((battleFieldHeight*2)/3)-BOT_WIDTH*3, battleFieldWidth/6, battleFieldHeight/6);
		tmp[0] =  new Rectangle2D.Double(BOT_WIDTH*3, ((battleFieldHeight*2)/3)-BOT_WIDTH*3, battleFieldWidth/6, battleFieldHeight/6);
		
		cornerAreaCenters = new Point2D.Double[4];
		// Indices run 3 = near origin, 2 = (W,0) side, 1 = far corner, 0 = (0,H) side, each point
		// inset 54 from both walls.
		cornerAreaCenters[3] = new Point2D.Double(BOT_WIDTH*3, BOT_WIDTH*3);
		cornerAreaCenters[2] = new Point2D.Double(battleFieldWidth-BOT_WIDTH*3, BOT_WIDTH*3);
		cornerAreaCenters[1] = new Point2D.Double(battleFieldWidth-BOT_WIDTH*3, battleFieldHeight-BOT_WIDTH*3);
		cornerAreaCenters[0] = new Point2D.Double(BOT_WIDTH*3, battleFieldHeight-BOT_WIDTH*3);
		
		cornerAreas = new Polygon[4];
		// Each triangle has its right angle at the inset corner point, with legs pointing into the
		// field.
		cornerAreas[3] = new Polygon();
		cornerAreas[3].addPoint((int)cornerAreaCenters[3].getX(),(int)cornerAreaCenters[3].getY());
		cornerAreas[3].addPoint((int)cornerAreaCenters[3].getX()+triangleW,(int)cornerAreaCenters[3].getY());
		cornerAreas[3].addPoint((int)cornerAreaCenters[3].getX(),(int)cornerAreaCenters[3].getY()+triangleH);
		cornerAreas[2] = new Polygon();
		cornerAreas[2].addPoint((int)cornerAreaCenters[2].getX(),(int)cornerAreaCenters[2].getY());
		cornerAreas[2].addPoint((int)cornerAreaCenters[2].getX()-triangleW,(int)cornerAreaCenters[2].getY());
		cornerAreas[2].addPoint((int)cornerAreaCenters[2].getX(),(int)cornerAreaCenters[2].getY()+triangleH);
		cornerAreas[1] = new Polygon();
		cornerAreas[1].addPoint((int)cornerAreaCenters[1].getX(),(int)cornerAreaCenters[1].getY());
		cornerAreas[1].addPoint((int)cornerAreaCenters[1].getX()-triangleW,(int)cornerAreaCenters[1].getY());
		cornerAreas[1].addPoint((int)cornerAreaCenters[1].getX(),(int)cornerAreaCenters[1].getY()-triangleH);
		cornerAreas[0] = new Polygon();
		cornerAreas[0].addPoint((int)cornerAreaCenters[0].getX(),(int)cornerAreaCenters[0].getY());
		cornerAreas[0].addPoint((int)cornerAreaCenters[0].getX()+triangleW,(int)cornerAreaCenters[0].getY());
		cornerAreas[0].addPoint((int)cornerAreaCenters[0].getX(),(int)cornerAreaCenters[0].getY()-triangleH);

		// The centers move inward by a twelfth of each dimension only after the triangles use the
		// unshifted points. Example: 800x600 moves (54,54) to about (120.7,104).
		cornerAreaCenters[3] = new Point2D.Double(cornerAreaCenters[3].getX()+(battleFieldWidth/12), cornerAreaCenters[3].getY()+(battleFieldHeight/12));
		cornerAreaCenters[2] = new Point2D.Double(cornerAreaCenters[2].getX()-(battleFieldWidth/12), cornerAreaCenters[2].getY()+(battleFieldHeight/12));
		cornerAreaCenters[0] = new Point2D.Double(cornerAreaCenters[0].getX()+(battleFieldWidth/12), cornerAreaCenters[0].getY()-(battleFieldHeight/12));
		cornerAreaCenters[1] = new Point2D.Double(cornerAreaCenters[1].getX()-(battleFieldWidth/12), cornerAreaCenters[1].getY()-(battleFieldHeight/12));
		
	}
}
