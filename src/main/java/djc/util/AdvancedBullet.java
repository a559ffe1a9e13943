/*
 * Pairs a real fired Bullet with the target's name, the gun ID and the firing distance, all set in
 * the constructor.
 */
package djc.util;

import robocode.Bullet;

public class AdvancedBullet
{
    public Bullet b;
    public String enemyName;
    public int gunID;
    public double firedAtDistance;
    
    private final void init()
    {
        enemyName = "";
        gunID = 0;
        firedAtDistance = 0.0;
    }
    
    public AdvancedBullet(Bullet theBullet, String theEnemyName, int theGunID, double theRange)
    {
        init();
        b = theBullet;
        enemyName = theEnemyName;
        gunID = theGunID;
        firedAtDistance = theRange;
    }
}
