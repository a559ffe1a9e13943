package djc;

import djc.movement.BaseMovement;
import djc.movement.CoriantumrMovement;
import djc.movement.EvolutionMovement;
import djc.movement.EvolutionSurfMovement;
import djc.movement.SandboxMiniMovement;
import djc.util.EnemyWave;
import djc.util.MyUtils;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;

import robocode.BulletHitBulletEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

/**
 * Drives the fittest movement each round, charges it the ticks it runs and the damage we take,
 * and records where the enemy waves find us.
 */
public class MovementManager {

	public static AbstractDynaBot myrobot = null;

	/**
	 * Indexed [movementID][game stage], 3 being all stages. Static, so they carry over from round
	 * to round.
	 */
	public static double[][] totalTicksUsed = new double[7][4];
	public static double[][] totalDamageTaken = new double[7][4];
	public static double[][] priorityModifier = new double[7][4];
	/**
	 * Per enemy name: [distance bin][47 guess factor bins], counting where its waves reached us.
	 */
	public static Hashtable<String, double[][]> enemyGuessFactorVisitCounts = new Hashtable<String, double[][]>();

	static {
		// The sitting duck never moves: it is chosen only if every other movement takes more
		// damage per tick than this.
		for (int i = 0; i < 4; i++) {
			priorityModifier[0][i] = 100;
		}
	}

	/**
	 * Newest first, one entry per scan: our lateral direction (Integer) and the bearing from the
	 * enemy to us (Double).
	 */
	public ArrayList surfDirections;
	public ArrayList surfAbsBearings;

	protected BaseMovement[] movementList;
	protected BaseMovement currentMovement;

	public void reset() {
		surfDirections = new ArrayList();
		surfAbsBearings = new ArrayList();

		double bestFitness = Double.POSITIVE_INFINITY;
		for (int i = 0; i < movementList.length; i++) {
			movementList[i].reset();
			double fitness = movementList[i].movementFitness();
			if (fitness < bestFitness) {
				bestFitness = fitness;
				currentMovement = movementList[i];
			}
		}
		myrobot.out.println("Movement: " + currentMovement.name);
	}

	// Charges the amount to the current movement's row, in this stage and in all stages.
	protected void charge(double[][] table, double amount) {
		table[currentMovement.movementID][MyUtils.getGameStage(myrobot.getOthers())] += amount;
		table[currentMovement.movementID][3] += amount;
	}

	public void doWork() {
		currentMovement.doWork();
		charge(totalTicksUsed, 1);
	}

	public void onHitByBullet (HitByBulletEvent e) {
		charge(totalDamageTaken, MyUtils.getBulletDamage(e.getPower()));
		currentMovement.onHitByBullet(e);
	}

	/**
	 * Scans of the current enemy, or of any robot while there is none, add our lateral direction
	 * and the bearing from the scanned robot to us at the front of the surf lists.
	 */
	public void onScannedRobot (ScannedRobotEvent e) {
		if (AbstractDynaBot.theEnemyManager.currentEnemy == null || e.getName().equals(AbstractDynaBot.theEnemyManager.currentEnemy.name)) {
			double absBearing = e.getBearingRadians() + myrobot.getHeadingRadians();
			surfDirections.add(0, new Integer(MyUtils.sign(myrobot.getVelocity() * Math.sin(myrobot.getHeadingRadians() - absBearing))));
			surfAbsBearings.add(0, new Double(absBearing + Math.PI));
		}
		currentMovement.onScannedRobot(e);
	}

	public void enemyFired(double shotPower, String enemyName, Point2D.Double enemyShotFromLoc) {
		currentMovement.enemyFired(shotPower, enemyName, enemyShotFromLoc);
	}

	// An enemy wave reaches us: count the guess factor we were at, in the row of its fire distance.
	public void enemyWaveHitMe(String enemyName, EnemyWave ew) {
		double[][] visitCounts = enemyGuessFactorVisitCounts.get(enemyName);
		if (visitCounts == null) {
			visitCounts = new double[6][47]; // distance segment, guess factor index
			enemyGuessFactorVisitCounts.put(enemyName, visitCounts);
		}
		visitCounts[MyUtils.getDistanceBin(ew.fireLocation.distance(ew.fireTargetLocation))][ew.getFactorIndex(myrobot.location)]++;
	}

	public void onBulletHitBullet (BulletHitBulletEvent e) {
		currentMovement.onBulletHitBullet(e);
	}

	public void onDeath (DeathEvent e) {
		currentMovement.onDeath(e);
	}

	public void onHitRobot (HitRobotEvent e) {
		currentMovement.onHitRobot(e);
	}

	public void onHitWall (HitWallEvent e) {
		currentMovement.onHitWall(e);
	}

	public void onPaint(Graphics2D g) {
		currentMovement.onPaint(g);
	}

	public void onRobotDeath (RobotDeathEvent e) {
		currentMovement.onRobotDeath(e);
	}

	public void onWin (WinEvent e) {
		currentMovement.onWin(e);
	}

	// Movement IDs 1 and 2 have no class.
	public MovementManager (AbstractDynaBot robot) {
		myrobot = robot;
		movementList = new BaseMovement[] {
			new BaseMovement(robot), new SandboxMiniMovement(robot), new CoriantumrMovement(robot),
			new EvolutionMovement(robot), new EvolutionSurfMovement(robot)
		};
	}
}
