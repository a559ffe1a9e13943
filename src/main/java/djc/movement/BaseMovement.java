/*
 * Base movement that stands still, and the shared interface every movement overrides. doWork
 * drives the robot, the onX handlers take forwarded events and reset clears internal state.
 * movementFitness scores the movement from damage-per-tick tables in MovementManager, indexed by
 * movementID and game stage.
 */
package djc.movement;

import djc.AbstractDynaBot;
import djc.MovementManager;
import djc.util.MyUtils;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.BulletHitBulletEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

public class BaseMovement
{
  /**
   * Per-instance robot reference that subclasses use for position, heading and move commands.
   */
  AbstractDynaBot myrobot;
  public String name;
  public int movementID;

  // ------------------------------------------------------------------------
  public double movementFitness()
  {
    // The game stage comes from the number of opponents left and selects the column of each
    // MovementManager table.
    int i = MyUtils.getGameStage(myrobot.getOthers());

    // With no ticks logged at this stage, fall back to stage 3's damage per tick, or to the
    // priority modifier alone when stage 3 is empty too. Either way, the division by zero ticks is
    // avoided.
    if ( (MovementManager.totalTicksUsed[movementID][i] == 0.0)) {
      if (MovementManager.totalTicksUsed[movementID][3] == 0.0) {
        // Just return default priority modifier
        return MovementManager.priorityModifier[movementID][i];
      } else {
        // Use the average from stage 3
        return ( (MovementManager.totalDamageTaken[movementID][3] / MovementManager.totalTicksUsed[movementID][3]) +
                 MovementManager.priorityModifier[movementID][i]);
      }
    }

    // Example: 30 damage over 600 ticks gives 0.05 plus the stage's priority modifier.
    return ( (MovementManager.totalDamageTaken[movementID][i] / MovementManager.totalTicksUsed[movementID][i]) +
             MovementManager.priorityModifier[movementID][i]);
  }

  // ------------------------------------------------------------------------
  public void reset()
  {
    // for movements that require resetting internal data after deactivation
  }

  // ------------------------------------------------------------------------
  public void doWork()
  {
    // do movement
  }

  // ------------------------------------------------------------------------
  // the following onX functions receive the robot's events
  public void onScannedRobot(ScannedRobotEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onHitByBullet(HitByBulletEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onBulletHitBullet(BulletHitBulletEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onDeath(DeathEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onHitRobot(HitRobotEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onHitWall(HitWallEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onPaint(Graphics2D g)
  {
  }

  // ------------------------------------------------------------------------
  public void onRobotDeath(RobotDeathEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void onWin(WinEvent e)
  {
  }

  // ------------------------------------------------------------------------
  public void enemyFired(double shotPower, String enemyName, Point2D.Double enemyShotFromLoc)
  {
  }

  // -----------------------------------------------------------------------
  public BaseMovement(AbstractDynaBot themyrobot)
  {
    myrobot = themyrobot;
    name = "SITTINGDUCK";
    // movementID selects this movement's row in each MovementManager table; subclasses reassign it
    // after this call.
    movementID = 0;
  }

}
