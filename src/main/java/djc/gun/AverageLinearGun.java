/*
 * Projects the target straight along its last heading, at its averaged speed, and keeps the point
 * on the field.
 */
package djc.gun;

import djc.AbstractDynaBot;
import djc.util.Enemy;
import djc.util.MyUtils;

import java.awt.geom.Point2D;

/**
 * The linear gun, leading the target by its speed averaged over the last two scans.
 */
public class AverageLinearGun
    extends LinearGun
{

  // ------------------------------------------------------------------------
  public Point2D.Double predictPosition(Enemy e, double futureTime)
  {
    // Ticks from the last sighting to the moment asked for, times speed: at time 100, seen at 98,
    // futureTime 10 and average 6 give 12 × 6 = 72 px.
    double dist = ( (futureTime + myrobot.getTime()) - e.lastTimePosition) * e.avgLinVelocity;
    Point2D.Double retval = MyUtils.project(e.location, e.heading, dist);
    AbstractDynaBot.theBattleManager.translateInsideField(retval, 1.0);
    return retval;
  }

  // ------------------------------------------------------------------------
  public AverageLinearGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "AVERAGELINEARGUN";
    gunID = 4;
  }

}
