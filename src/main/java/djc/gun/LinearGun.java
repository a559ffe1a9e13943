package djc.gun;

import djc.AbstractDynaBot;
import djc.util.Enemy;
import djc.util.MyUtils;

import java.awt.geom.Point2D;

/**
 * Leads the target by assuming it keeps its heading and speed.
 */
public class LinearGun
    extends BaseGun
{

  // ------------------------------------------------------------------------
  public double calcGunTurnRadians(Enemy e)
  {

    // Calculate firepower based on distance
    double shotPower = computeFirePower(e.lastDistance, e);

    // The flight time is distance / velocity. For example, 400 px at 14 px per tick takes about
    // 28.6 ticks.
    double shotVelocity = MyUtils.getShotVelocity(shotPower);

    // estimated distance from enemy to taget when bullet hits
    double estDist = e.lastDistance;

    // estimated time when the bullet would reach target
    double estFlightTime = estDist / shotVelocity;

    // predicted target
    Point2D.Double endPoint = new Point2D.Double(e.location.getX(), e.location.getY());

    // Allowed error margin
    // Use a smaller margin to get better precision
    // at the expense of extra CPU cycles
    double errorMargin = 4;

    // Loop the prediction for optimal one
    for (int i = 0; i < 10; i++) {
      // Try to foresee future location
      endPoint = predictPosition(e, estFlightTime);

      // Find the estimated distance
      if (Math.abs(estDist - myrobot.location.distance(endPoint)) < errorMargin) {
        // Stop when optimum distance reached
        break;
      } else {
        // Set up new guess parameters
        estDist = myrobot.location.distance(endPoint);
        // The estimate is refined on the new distance, for at most 10 passes, and stops once it
        // changes by less than 4 px. If it never settles, the last prediction is still used.
        estFlightTime = estDist / shotVelocity;
      }
    }

    return MyUtils.absoluteBearing(myrobot.location, endPoint);
  }

  // ------------------------------------------------------------------------
  public Point2D.Double predictPosition(Enemy e, double futureTime)
  {
    // Distance covered from the last sample to impact. futureTime is relative to now, while
    // lastTimePosition is an absolute tick.
    double dist = ( (futureTime + myrobot.getTime()) - e.lastTimePosition) * e.linVelocity;

    // Predict with a straight line motion model
    double x = dist * Math.sin(e.heading);
    // x uses sin and y uses cos because headings run clockwise from north.
    double y = dist * Math.cos(e.heading);
    Point2D.Double retval = new Point2D.Double(e.location.x + x, e.location.y + y);
    // The prediction is kept inside the field with a 1 px margin.
    AbstractDynaBot.theBattleManager.translateInsideField(retval, 1.0);
    return retval;
  }

  // ------------------------------------------------------------------------
  public LinearGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "LINEARGUN";
    gunID = 1;
  }

}
