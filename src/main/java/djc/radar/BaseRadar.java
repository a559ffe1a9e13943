/*
 * Default radar that turns a full circle on every call and ignores scan and death events.
 * Subclasses override doWork, reset and the hooks; myrobot is static, so each new radar replaces
 * it for all.
 */
package djc.radar;

import djc.AbstractDynaBot;

import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

public class BaseRadar
{
    public static AbstractDynaBot myrobot = null;
    public String name;
    
    public void reset() {}
    
    public void doWork()
    {
        myrobot.setTurnRadarRightRadians(2 * Math.PI);
    }
    
    public void onScannedRobot(ScannedRobotEvent e) {}
    public void onRobotDeath(RobotDeathEvent e) {}
    
    public BaseRadar(AbstractDynaBot themyrobot)
    {
        myrobot = themyrobot;
        name = "BASERADAR";
    }
}
