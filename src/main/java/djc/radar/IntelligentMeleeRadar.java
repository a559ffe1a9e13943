/*
 * Melee radar that, once every living opponent is known, points each sweep toward the least
 * recently scanned enemy. onScannedRobot picks the next target and sets the sweep direction.
 * doWork clears the per-tick list of names and turns the radar. In wobble mode, doWork reverses a
 * 45-degree sweep each tick until some enemy's last scan is older than the current tick. Until the
 * number of known enemies equals getOthers, scans are only recorded and the radar keeps turning
 * the same way.
 */
package djc.radar;

import djc.AbstractDynaBot;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class IntelligentMeleeRadar extends BaseRadar
{
    int direction;
    String scanTargetName;
    /**
     * Comma-terminated names scanned during the current tick, e.g. "a,b,", passed to
     * findLeastRecentlyScannedEnemy.
     */
    String scannedTargetsThisTick;
    double scanAmountRadians;
    boolean shouldWobble;
    
    public void reset()
    {
        scanTargetName = null;
        scannedTargetsThisTick = "";
    }
    
    public void doWork()
    {
        // Emptied at the start of each tick, so onScannedRobot only sees names from the current
        // tick.
        scannedTargetsThisTick = "";
        
        myrobot.setTurnRadarRightRadians(scanAmountRadians * direction);
        
        if(shouldWobble)
        {
            // Alternates the sweep each tick so the radar rocks back and forth.
            direction *= -1;
            Enemy e = AbstractDynaBot.theEnemyManager.findLeastRecentlyScannedEnemy("");
            // Wobble ends once an enemy's last position time is before now. The second flip
            // cancels the first, so the radar keeps this tick's direction with an unbounded sweep.
            if(e != null && e.lastTimePosition < myrobot.getTime())
            {
                shouldWobble = false;
                
                scanAmountRadians = Double.POSITIVE_INFINITY;
                
                direction *= -1;
            }
        }
    }
    
    public void onScannedRobot(ScannedRobotEvent event)
    {
        String scannedName = event.getName();
        boolean bDecideDirectionChange = false;
        
        // Targets are chosen only when the enemy list holds exactly as many entries as robots
        // still alive.
        if(EnemyManager.enemyList.size() == myrobot.getOthers())
        {
            Enemy leastRecentlyScanned;
            if(scanTargetName == null)
            {
                leastRecentlyScanned = AbstractDynaBot.theEnemyManager.findLeastRecentlyScannedEnemy(scannedTargetsThisTick);
                
                // With no lookup result, the first name in this tick's list (the text before the
                // first comma) becomes the target.
                if(leastRecentlyScanned == null)
                {
                    String firstScannedName = scannedTargetsThisTick.substring(0, scannedTargetsThisTick.indexOf(","));
                    
                    scannedTargetsThisTick += scannedName + ',';
                    
                    leastRecentlyScanned = EnemyManager.enemyList.get(firstScannedName);
                }
                
                scanTargetName = leastRecentlyScanned.name;
                
                bDecideDirectionChange = true;
            }
            else
            {
                leastRecentlyScanned = EnemyManager.enemyList.get(scanTargetName);
            }
            
            // A new direction is chosen when the current target is seen, or right after a target
            // has just been picked.
            if(scannedName.equals(scanTargetName) || bDecideDirectionChange) // Intelligently decide direction
            {
                leastRecentlyScanned = AbstractDynaBot.theEnemyManager.findLeastRecentlyScannedEnemy(scannedTargetsThisTick);
                scannedTargetsThisTick += scannedName + ',';
                
                // No candidate means wobble mode, using a 45-degree sweep that doWork reverses
                // each tick.
                if(leastRecentlyScanned == null)
                {
                    scanAmountRadians = Math.toRadians(45);
                    shouldWobble = true;
                    return;
                }
                
                double absBearingToNextTarget = Utils.normalAbsoluteAngle(MyUtils.absoluteBearing(myrobot.location, leastRecentlyScanned.location));
                
                double newAngleOffset = Utils.normalRelativeAngle(absBearingToNextTarget - myrobot.getRadarHeadingRadians());
                
                // A positive shortest offset from the radar heading means turning right, a
                // negative one means turning left.
                direction = newAngleOffset > 0 ? 1 : -1;
                
                scanAmountRadians = Double.POSITIVE_INFINITY;
                
                // setTurnRadarRight takes degrees, but with an infinite amount only the sign
                // matters.
                myrobot.setTurnRadarRight(scanAmountRadians * direction);
        
                scanTargetName = leastRecentlyScanned.name;
            }
            else
            {
                scannedTargetsThisTick += scannedName + ',';
            }
        }
        else
        {
            // Until all enemies are known, each name is recorded and any wobble is cancelled.
            scannedTargetsThisTick += scannedName + ',';
            shouldWobble = false;
        }
    }
        
    private final void init()
    {
        direction = 1;
        scanTargetName = null;
        scannedTargetsThisTick = "";
        scanAmountRadians = Double.POSITIVE_INFINITY;
        shouldWobble = false;
    }
    
    public IntelligentMeleeRadar(AbstractDynaBot themyrobot)
    {
        super(themyrobot);
        init();
        name = "INTELLIGENT_MELEE_RADAR";
    }
}
