/*
 * Aims at an enemy by turning its last absolute bearing by a learned per-enemy factor. The factor
 * comes from EnemyManager's static maps. The gun then projects that angle out to the enemy's last
 * distance, pulls the point inside the field and aims at it.
 */
package djc.gun;

import djc.AbstractDynaBot;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

import java.awt.geom.Point2D;

public class AngularGun extends BaseGun
{
  private double meanAimFactorLeft;
  private double meanAimFactorMiddle;
  private double meanAimFactorRight;


  public double calcGunTurnRadians(Enemy e)
  {

    // The target is assumed to stay at its last distance; only the angle is adjusted.
    double guessedDistance = e.lastDistance;
    double meanAimFactor = EnemyManager.meanAimFactorMiddle.get(e.name);
    double meanOffsetFactor = EnemyManager.meanAimFactor.get(e.name);
    // The middle factor applies while deltaBearing lies within ±0.3; beyond that the left or right
    // factor replaces it, e.g. deltaBearing 0.4 picks the right factor.
    if (e.deltaBearing < -0.3) {
      meanAimFactor = EnemyManager.meanAimFactorLeft.get(e.name);
    } else if (e.deltaBearing > 0.3) {
      meanAimFactor = EnemyManager.meanAimFactorRight.get(e.name);
    }
    double guessedHeading = MyUtils.absoluteBearing(myrobot.location, e.location);
    // Bearing changes of 0.05 or less add the fixed per-enemy offset instead of scaling
    // deltaBearing.
    if (Math.abs(e.deltaBearing) > 0.05) {
      guessedHeading += e.deltaBearing * meanAimFactor;
    } else {
      guessedHeading += meanOffsetFactor;
    }
    Point2D.Double impactLocation = MyUtils.project(myrobot.location, guessedHeading, guessedDistance);
    // Clamping the point into the field and re-taking its bearing keeps the aim off points beyond
    // a wall.
    AbstractDynaBot.theBattleManager.translateInsideField(impactLocation, 1.0);
    guessedHeading = MyUtils.absoluteBearing(myrobot.location, impactLocation);
    return guessedHeading;
  }

  // ------------------------------------------------------------------------
  public AngularGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "ANGULARGUN";
    gunID = 5;
  }

}
