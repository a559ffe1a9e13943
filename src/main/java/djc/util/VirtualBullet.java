/*
 * Tracks a simulated shot on a straight path to score a gun without firing. The constructor stores
 * the shot and places the bullet. advanceBullet computes the positions at a given tick and the
 * tick before, from firedFrom, speed and angle. hitTarget tests the segment between those two
 * positions against a square around the enemy's last location.
 */
package djc.util;

import djc.AbstractDynaBot;
import djc.BattlefieldManager;
import djc.EnemyManager;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class VirtualBullet
{
    public String enemyName;
    public int gunID;
    public double firedAtDistance;
    public double shotVelocity;
    protected double shotPower;
    public double shotAngle;
    public Point2D.Double firedFrom;
    public Point2D.Double currentLocation;
    public Point2D.Double prevLocation;
    public int firedTime;
    
    public void advanceBullet(int curTime)
    {
        // Uses sin for x and cos for y, so angle 0 points up the y axis. For example, speed 11 at
        // angle 0, three ticks after firedTime, gives previous y +22 and current y +33.
        double x = firedFrom.getX() + (curTime - firedTime - 1) * shotVelocity * Math.sin(shotAngle);
        double y = firedFrom.getY() + (curTime - firedTime - 1) * shotVelocity * Math.cos(shotAngle);
        
        prevLocation = new Point2D.Double(x,y);
        
        x = firedFrom.getX() + (curTime - firedTime) * shotVelocity * Math.sin(shotAngle);
        y = firedFrom.getY() + (curTime - firedTime) * shotVelocity * Math.cos(shotAngle);
        
        currentLocation = new Point2D.Double(x,y);
    }
    
    public boolean hitTarget(AbstractDynaBot myrobot)
    {
        Enemy e = EnemyManager.enemyList.get(enemyName);
        // The square has side 2*BOT_WIDTH and is centred on lastLocation, the enemy position
        // before its latest scan. enemyName must be present in enemyList.
        Rectangle2D.Double c = new Rectangle2D.Double(e.lastLocation.getX() - BattlefieldManager.BOT_WIDTH, e.lastLocation.getY() - BattlefieldManager.BOT_WIDTH, BattlefieldManager.BOT_WIDTH * 2, BattlefieldManager.BOT_WIDTH * 2);
        
        Line2D.Double bulletPath = new Line2D.Double(currentLocation.getX(), currentLocation.getY(), prevLocation.getX(), prevLocation.getY());
        // The segment test catches a bullet that crossed the square between ticks; containment
        // covers a current position inside it.
        boolean retval = c.intersectsLine(bulletPath) || c.contains(currentLocation);
        
        // Logs when only the containment test matched.
        if(!c.intersectsLine(bulletPath) && c.contains(currentLocation)) myrobot.out.println("Intersection failed, but contains worked..");
        
        return retval;
    }
    
    private final void init()
    {
        enemyName = "";
        gunID = 0;
        firedAtDistance = 0.0;
        shotVelocity = 0.0;
        shotPower = 0.0;
        shotAngle = 0.0;
    }
    
    public VirtualBullet(String theEnemyName, int theGunID, double theRange, Point2D.Double theFiredFrom, double theShotPower, double theShotAngle, int theFireTime)
    {
        init();
        enemyName = theEnemyName;
        gunID = theGunID;
        firedAtDistance = theRange;
        shotPower = theShotPower;
        shotAngle = theShotAngle;
        
        firedFrom = theFiredFrom;
        
        currentLocation = firedFrom;
        prevLocation = firedFrom;
        
        shotVelocity = MyUtils.getShotVelocity(shotPower);
        
        // Firing time is set one tick earlier, so advancing to it puts currentLocation at
        // firedFrom and prevLocation one step behind.
        firedTime = theFireTime - 1;
        
        advanceBullet(firedTime);
    }
}
