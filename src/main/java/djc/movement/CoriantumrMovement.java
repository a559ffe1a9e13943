/*
 * Minimum-risk movement: doWork samples points on a circle around the robot, keeps the one
 * findRisk rates lowest and drives toward it. When reversing is shorter, it drives backwards
 * instead of turning more than a quarter turn. next holds the chosen destination, and last holds
 * the robot's position when next last changed. Both persist between ticks until reset clears them.
 */
package djc.movement;

import djc.AbstractDynaBot;
import djc.BattlefieldManager;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

import java.awt.geom.Point2D;

import robocode.util.Utils;

public class CoriantumrMovement
    extends BaseMovement
{

  Point2D.Double next;
  Point2D.Double last;

  // ------------------------------------------------------------------------
  public void reset()
  {
    // Null makes the next doWork re-seed both points from the current location.
    next = last = null;
  }

  // ------------------------------------------------------------------------
  // do movement
  public void doWork()
  {
    if (myrobot.theEnemyManager.currentEnemy == null) {
      return;
    }

    if (next == null) {
      next = last = myrobot.location;
    }

    // A new destination is sought on arrival within 15 px, or on every tick in melee.
    if (next.distance(myrobot.location) < 15.0 || myrobot.getOthers() > 1) { // already been there

      boolean changed = false;

      double angle = 0.0;
      double moveDist = myrobot.location.distance(myrobot.theEnemyManager.currentEnemy.location);

      // Example: with the current enemy 400 px away, a duel gives a radius in [0, 200); in melee
      // the distance is capped at 500 and then halved, giving 200.
      if (myrobot.getOthers() == 1) {
        moveDist *= Math.random();
      } else {
        moveDist = Math.min(500, moveDist);
      }

      moveDist = moveDist * 0.5;

      // Pick the least risky point on a circle around us
      do {
        Point2D.Double candidate;
        // Angles step by 0.1 from 0 to 6.2, giving 63 candidates. A candidate must be inside the
        // field and score lower than the current next, which is re-scored with fresh random terms
        // on each test.
        if (BattlefieldManager.inFieldRect.contains(candidate = MyUtils.project(myrobot.location, angle, moveDist))
            && findRisk(candidate) < findRisk(next)) {
          changed = true;
          next = candidate;
        }
        angle += 0.1;
      } while (angle < 2 * Math.PI);

      if (changed) {
        last = myrobot.location;
      }

    }
    // Get turn direction and turn; drive backwards if that is shorter
    double turnAngle = Utils.normalRelativeAngle(angle(next, myrobot.location) - myrobot.getHeadingRadians());
    // atan(tan(x)) folds the turn into (-π/2, π/2); when folding changed it, the robot faces away,
    // and the move below is negated to drive backwards.
    double foldedTurnAngle = Math.atan(Math.tan(turnAngle));

    // Move
    myrobot.setTurnRightRadians(foldedTurnAngle);

    double movePixels = myrobot.getTurnRemainingRadians();
    // While more than 1 rad of turn remains, the robot turns in place; otherwise it drives the
    // full distance to next.
    if (Math.abs(movePixels) > 1.0) {
      movePixels = 0;
    } else {
      movePixels = next.distance(myrobot.location);
      movePixels *= (foldedTurnAngle == turnAngle ? 1 : -1);
    }

    myrobot.setAhead(movePixels);
  }

  // ------------------------------------------------------------------------
  protected double findRisk(Point2D.Double point)
  {
    double risk = 0.0;

    // Check each possible source of death.
    for (Enemy e : EnemyManager.enemyList.values()) {
      // Base risk grows with enemy energy and falls with squared distance, e.g. energy 50 at 100
      // px gives 100 / 10000 = 0.01.
      double thisrisk = (e.energy + 50) / point.distanceSq(e.location);

      // Others between 'point' and enemy?
      int closer = 0;
      for (Enemy e2 : myrobot.theEnemyManager.enemyList.values()) {
        // Counts enemies lying farther from e than the point does, with a 0.9 margin; e itself is
        // never counted because its distance to itself is 0.
        if (e.location.distance(e2.location) * 0.9 > e.location.distance(point)) {
          closer++;
        }
      }

      // Higher risk unless others are closer to this enemy, except when it
      // recently hit me or is the current enemy.
      if (closer <= 1
          || (e.lastHitMe > myrobot.getTime() - 200)
          || (e == myrobot.theEnemyManager.currentEnemy)) {
        // The multiplier runs from 2 to 4: it is largest when the move to the point runs along the
        // line to this enemy and 2 when it runs across it.
        thisrisk *= (2 + 2 * Math.abs(Math.cos(angle(myrobot.location, point) - angle(e.location, myrobot.location))));
      }

      risk += thisrisk;
    }
    if (myrobot.getOthers() > 1) {
      // From previous destination.
      risk += Math.random() / last.distanceSq(point);
    }

    // Random jitter that is largest for points near the robot.
    risk += (Math.random() / 5) / myrobot.location.distanceSq(point);

    return risk;
  }

  // ------------------------------------------------------------------------
  protected double angle(Point2D.Double point2, Point2D.Double point1)
  {
    // 0 = up, clockwise
    return Math.atan2(point2.getX() - point1.getX(), point2.getY() - point1.getY());
  }

  // ------------------------------------------------------------------------
  public CoriantumrMovement(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "CORIANTUMR";
    movementID = 4;
  }

}
