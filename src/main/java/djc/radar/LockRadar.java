/*
 * Holds the radar on the current enemy while it was scanned within the last two ticks; otherwise
 * it spins without limit. doWork increments the counter and onScannedRobot zeroes it.
 */
package djc.radar;

import djc.AbstractDynaBot;
import djc.util.MyUtils;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class LockRadar extends BaseRadar
{
    private int timeSinceLastScan;
    
    public void reset()
    {
    }
    
    public void doWork()
    {
        timeSinceLastScan++;
        double radarOffset = Double.POSITIVE_INFINITY;
        if(timeSinceLastScan < 3 && AbstractDynaBot.theEnemyManager.currentEnemy != null)
        {
            radarOffset = Utils.normalRelativeAngle(myrobot.getRadarHeadingRadians() - AbstractDynaBot.theEnemyManager.currentEnemy.absBearing);
            // Overshoots by 22.5 degrees in the turn's direction so the beam sweeps across the
            // enemy. For example, 0.1 rad becomes about 0.49 rad.
            radarOffset += MyUtils.sign(radarOffset) * Math.toRadians(22.5);
        }
        
        myrobot.setTurnRadarLeftRadians(radarOffset);
    }
    
    public void onScannedRobot(ScannedRobotEvent e)
    {
        timeSinceLastScan = 0;
    }
    
    private final void init()
    {
        // Starting above 3 makes the radar spin until the first scan.
        timeSinceLastScan = 10;
    }
    
    public LockRadar(AbstractDynaBot themyrobot)
    {
        super(themyrobot);
        init();
        name = "LOCKRADAR";
    }
}
