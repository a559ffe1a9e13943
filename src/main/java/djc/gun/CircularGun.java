/*
 * Predicts an enemy's position on a circular arc from its linear and angular velocity. The
 * iterative aiming inherited from LinearGun uses this prediction. A near-zero turn rate falls back
 * to the straight-line model.
 */
package djc.gun;

import djc.AbstractDynaBot;
import djc.util.Enemy;

import java.awt.geom.Point2D;

public class CircularGun
    extends LinearGun
{

  // ------------------------------------------------------------------------
  public Point2D.Double predictPosition(Enemy e, double futureTime)
  {
    if (Math.abs(e.angVelocity) < 0.0001) {
      return super.predictPosition(e, futureTime);

    } else {
      // Ticks from the last observed position to the bullet's arrival time.
      double tDiff = (futureTime + myrobot.getTime()) - e.lastTimePosition;

      double ang_vel = e.angVelocity;
      double angle = tDiff * ang_vel;

      // Signed turn radius: e.g. speed 8 and turn rate 0.1 give 80, and the sign follows the turn
      // direction.
      double rad = e.linVelocity / ang_vel;

      double xFuture = rad * Math.cos(e.heading + angle);
      double yFuture = rad * Math.sin(e.heading + angle);

      // Offset from the current location along the circle of rotation
      xFuture = e.location.x + (rad * Math.cos(e.heading) - xFuture);

      // The sine term is negated, so for a small angle the motion runs along (sin heading, cos
      // heading), matching LinearGun's compass-heading model.
      yFuture = e.location.y - (rad * Math.sin(e.heading) - yFuture);

      Point2D.Double retval = new Point2D.Double(xFuture, yFuture);

      AbstractDynaBot.theBattleManager.translateInsideField(retval, 1.0);

      return retval;
    }
  }

  // ------------------------------------------------------------------------
  public CircularGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "CIRCULARGUN";
    gunID = 2;
  }

}
