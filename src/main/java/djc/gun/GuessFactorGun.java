package djc.gun;

import djc.AbstractDynaBot;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

/**
 * Aims at the guess factor where our waves have found the enemy most often, from the tables that
 * EnemyManager.waveHitEnemy fills. An enemy never learned has its peak at bin 23, head-on.
 */
public class GuessFactorGun
    extends BaseGun
{

  // ------------------------------------------------------------------------
  public double calcGunTurnRadians(Enemy e)
  {
    double[][][][][] gf = (double[][][][][]) EnemyManager.guessFactors.get(e.name);
    // waveHitEnemy fills only velocity index 0.
    double[] bins = gf[MyUtils.getGameStage(myrobot.getOthers())][MyUtils.getDistanceBin(e.lastDistance)][0][0];

    int bestIndex = 0;
    for (int i = 0; i < 47; i++) {
      if (bins[i] > bins[bestIndex]) {
        bestIndex = i;
      }
    }

    double shotVelocity = MyUtils.getShotVelocity(computeFirePower(e.lastDistance, e));
    // +1 while the enemy moves clockwise around us, as for our waves
    int direction = MyUtils.sign(e.linVelocity * Math.sin(e.heading - e.absBearing));
    return e.absBearing + direction * (bestIndex - 23) / 23.0 * MyUtils.maxEscapeAngle(shotVelocity);
  }

  // ------------------------------------------------------------------------
  public GuessFactorGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "GUESSFACTORGUN";
    gunID = 6;
  }

}
