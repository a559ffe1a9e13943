package djc.movement;

import djc.AbstractDynaBot;
import djc.BattlefieldManager;
import djc.EnemyManager;
import djc.util.Enemy;

import java.awt.geom.Point2D;

/**
 * Coriantumr's risk plus a damage balance per enemy and, in melee, a term around the arena center.
 */
public class EvolutionMovement
    extends CoriantumrMovement
{

  protected double findRisk(Point2D.Double point)
  {
    double risk = 0.0;

    for (Enemy e : myrobot.theEnemyManager.enemyList.values()) {
      double thisrisk = (e.energy + 50) / point.distanceSq(e.location);

      // Stay away from the bots that hurt us more than we hurt them.
      double[][] damageToMe = EnemyManager.enemyDamageToMe.get(e.name);
      double[][] damageFromMe = EnemyManager.enemyDamageTo.get(e.name);

      // Both damage maps need an entry for every enemy in enemyList.
      double damageDiff = damageToMe[3][5] -
                          damageFromMe[3][5];

      // Average per round
      damageDiff = damageDiff / (myrobot.getRoundNum() + 1);

      // An enemy that did more damage than it took raises the risk near it. The opposite lowers
      // it, and the value can go below zero.
      thisrisk = thisrisk + (damageDiff / point.distanceSq(e.location));

      // Others between 'point' and enemy?
      int closer = 0;
      for (Enemy e2 : myrobot.theEnemyManager.enemyList.values()) {
        if (e.location.distance(e2.location) * 0.9 > e.location.distance(point)) {
          closer++;
        }
      }

      // Higher risk unless others are closer to this enemy, except when it
      // recently hit me or is the current enemy.
      if (closer <= 1
          || (e.lastHitMe > myrobot.getTime() - 200)
          || (e == myrobot.theEnemyManager.currentEnemy)) {
        thisrisk *= (2 + 2 * Math.abs(Math.cos(angle(myrobot.location, point) - angle(e.location, myrobot.location))));
      }

      risk += thisrisk;
    }

    if (myrobot.getOthers() > 1) {
      // From previous destination.
      risk += Math.random() / last.distanceSq(point);

      // Avoid the arena center in melee.
      risk += (myrobot.getOthers() * Math.random()) / BattlefieldManager.arenaCenter.distanceSq(point);
    }

    risk += (Math.random() / 5) / myrobot.location.distanceSq(point);

    return risk;
  }

  // ------------------------------------------------------------------------
  public EvolutionMovement(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "EVOLUTION";
    movementID = 5;
  }

}
