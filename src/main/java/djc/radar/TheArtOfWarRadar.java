/*
 * Sweeping melee radar that reverses direction after seeing as many distinct names as there are
 * other robots. onScannedRobot appends new names to a concatenated string and counts them. Once
 * the count reaches getOthers, it restarts the set with the current name and flips direction.
 * doWork starts a new 360-degree turn only after the previous turn has finished.
 */
package djc.radar;

import djc.AbstractDynaBot;

import robocode.ScannedRobotEvent;

public class TheArtOfWarRadar extends BaseRadar
{
    int direction;
    String scannedBots;
    int scanCount;

    public void reset()
    {
        scannedBots = null;
        scanCount = 0;
    }

    public void doWork()
    {
        if(myrobot.getRadarTurnRemaining() == 0)
        {
            myrobot.setTurnRadarRight(360.0 * direction);
        }
    }

    public void onScannedRobot(ScannedRobotEvent event)
    {
        String scannedName = event.getName();

        if(scannedBots == null)
        {
            scannedBots = scannedName;
            scanCount++;
        }
        else
        {
            // indexOf is a substring test, so a name contained in an already stored name counts as
            // seen.
            if(scannedBots.indexOf(scannedName) == -1)
            {
                scanCount++;
                scannedBots += scannedName;
            }

            if(scanCount >= myrobot.getOthers())
            {
                scannedBots = scannedName;
                scanCount = 1;

                direction *= -1;
                // This positive 22.5-degree turn replaces the current one; when it ends, doWork
                // starts a full turn in the flipped direction.
                myrobot.setTurnRadarRight(22.5);
            }
        }
    }
    
    private final void init()
    {
        direction = 1;
        scannedBots = null;
        scanCount = 0;
    }

    public TheArtOfWarRadar(AbstractDynaBot themyrobot)
    {
        super(themyrobot);
        init();
        name = "THEARTOFWAR_RADAR";
    }
}
