package djc.gun;

import djc.AbstractDynaBot;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

public class FunkyChickenGun
    extends BaseGun
{

  /**
   * Pattern matching: index 0 holds the newest entry. Each char, cast to a byte, is a lateral
   * offset that is turned back into a bearing change.
   */
  public double calcGunTurnRadians(Enemy e)
  {
    // Pattern matching: find the longest earlier match of the most recent
    // movement and replay what followed it to predict the bearing.

    double absbearing = e.absBearing;

    int index = 0; // will hold the position of the best match

    // The search begins at the most recent data
    StringBuffer pattern = EnemyManager.funkyChickenPatterns.get(e.name);
    int searchlength = Math.min(30, pattern.length() - 1);

    // The search length shrinks from 30 (or the pattern's length less one) until the newest prefix
    // shows up again at position 1 or later; the empty prefix always does, once two chars are held.
    while ( (index = pattern.toString().indexOf(pattern.substring(0, searchlength--), 1)) < 0) {
    }

    // calculate the time it will take the bullet to travel to the enemy
    double dist = e.lastDistance;
    double power = computeFirePower(dist, e);
    double shotVel = MyUtils.getShotVelocity(power);
    double timeOfInterception = dist / shotVel;

    // replay the entries that followed the match (index - 1 toward 0), as many as the bullet
    // needs ticks to reach the enemy
    searchlength = index - (int) (timeOfInterception);
    index--;

    do {
      // asin(offset / dist) converts a lateral offset at the current distance into an angle.
      absbearing += Math.asin( (byte) pattern.charAt(index--) / dist);
    } while (index >= Math.max(0, searchlength));

    return absbearing;
  }

  // ------------------------------------------------------------------------
  public FunkyChickenGun(AbstractDynaBot themyrobot)
  {
    super(themyrobot);
    name = "FUNKYCHICKENGUN";
    gunID = 3;
  }

}
