/*
 * Moves to random points picked around the robot, choosing both the point and whether to drive
 * forward or backward. When the scheduled time arrives, doWork picks a new destination from the
 * current enemy's distance and bearing. On every tick it steers toward that point, taking
 * whichever drive direction needs less turning. The static fields carry the destination, the next
 * pick time and the drive direction between calls, and reset zeroes them.
 */
package djc.movement;

import djc.AbstractDynaBot;
import djc.util.MyUtils;

import robocode.util.Utils;

public class SandboxMiniMovement extends BaseMovement
{
    static double direction;
    static double nextTurn;
    static double nextX;
    static double nextY;
    
    public void reset()
    {
        direction = 0;
        nextTurn = 0;
        nextY = 0;
        nextX = 0;
    }
    
    public void doWork()
    {
        if(AbstractDynaBot.theEnemyManager.currentEnemy == null) return;
        
        if(myrobot.getTime() >= nextTurn)
        {
            // The next pick comes sooner when the enemy is close: at distance 330 it is 20 ticks
            // away, at 660 it is 40.
            nextTurn = myrobot.getTime() + (AbstractDynaBot.theEnemyManager.currentEnemy.lastDistance / 16.5);
            
            double distFactor = Math.random();
            // The offset from the enemy bearing depends on range: 400 gives pi/2 (perpendicular),
            // 200 gives 3pi/4 (leaning away) and 600 gives pi/4 (leaning toward). The random sign
            // then picks the side.
            double angleAwayFromTarget = -(AbstractDynaBot.theEnemyManager.currentEnemy.lastDistance - 400.0) / 200.0;
            angleAwayFromTarget *= (Math.PI / 4);
            angleAwayFromTarget += Math.PI/2;
            angleAwayFromTarget *= (Math.rint(Math.random()) * 2) - 1;
            
            nextX = myrobot.getX() + (Math.sin(AbstractDynaBot.theEnemyManager.currentEnemy.absBearing + angleAwayFromTarget) * AbstractDynaBot.theEnemyManager.currentEnemy.lastDistance * 0.88 * distFactor);
            nextY = myrobot.getY() + (Math.cos(AbstractDynaBot.theEnemyManager.currentEnemy.absBearing + angleAwayFromTarget) * AbstractDynaBot.theEnemyManager.currentEnemy.lastDistance * 0.88 * distFactor);
            // Each coordinate becomes twice the maxMin result minus itself, so it is unchanged
            // whenever maxMin returns the coordinate itself.
            nextX = (2*MyUtils.maxMin(myrobot.getBattleFieldWidth() - 50.0, 50.0, nextX) - nextX);
            nextY = (2*MyUtils.maxMin(myrobot.getBattleFieldHeight() - 50.0, 50.0, nextY) - nextY);
        }
        
        // direction 0 drives forward and 1 drives backward; adding pi when backing up points the
        // robot's rear at the destination.
        double reqOffset = Utils.normalRelativeAngle((MyUtils.absBearing(myrobot.getX(), myrobot.getY(), nextX, nextY) + direction*Math.PI) - myrobot.getHeadingRadians());
        // A turn of more than a quarter circle is replaced by the opposite turn plus a flip of
        // drive direction, so the robot never turns more than pi/2.
        if(Math.abs(reqOffset) > Math.PI / 2)
        {
            reqOffset += Math.PI;
            
            if(direction == 1)
                direction = 0;
            else
                direction = 1;
        }
        
        myrobot.setTurnRightRadians(Utils.normalRelativeAngle(reqOffset));
        
        double distToGo = MyUtils.getRange(myrobot.getX(), myrobot.getY(), nextX, nextY);
        
        // (-2*direction + 1) maps direction 0 to +1 and direction 1 to -1.
        myrobot.setAhead((-2*direction + 1) * (distToGo));
        
        // getTurnRemaining is in degrees, so the robot holds still while more than 65 degrees of
        // turn are left.
        if(Math.abs(myrobot.getTurnRemaining()) > 65)
            myrobot.setAhead(0);
        
        // Within 5 units of the point it stops moving and turning instead of circling the
        // destination.
        if(Math.abs(distToGo) < 5)
        {
            myrobot.setAhead(0);
            myrobot.setTurnRightRadians(0);
        }
    }
    
    public SandboxMiniMovement(AbstractDynaBot themyrobot)
    {
        super(themyrobot);
        name = "SANDBOXMINI";
        movementID = 3;
    }
}
