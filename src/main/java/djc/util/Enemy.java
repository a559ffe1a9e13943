/*
 * Tracks one opponent. updateFromScannedRobotEvent derives velocities, bearing and position from
 * each scan, detects shots from energy drops, and prepends a lateral-velocity symbol to a pattern
 * kept per name in EnemyManager. enemyFired may add an EnemyWave built from the move manager's
 * surf lists, and always forwards the shot to the enemy manager. myrobot is static and shared by
 * every Enemy.
 */
package djc.util;

import djc.AbstractDynaBot;
import djc.EnemyManager;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class Enemy
{
    public static AbstractDynaBot myrobot = null;
    public Point2D.Double location;
    public Point2D.Double lastLocation;
    public ArrayList enemyWaves;
    
    public String name;
    public double energy;
    public double lastTimePosition;
    public double lastTimeEnergy;
    public double lastDistance;
    public double heading;
    public double absBearing;
    public double deltaBearing;
    public double angVelocity;
    public double linVelocity;
    public double prevAngVelocity;
    public double prevLinVelocity;
    public double avgAngVelocity;
    public double avgLinVelocity;

    public boolean isAlive;

    public double lastHitMe;
    
    public void reset()
    {
        energy = 100.0;
        lastTimePosition = 0.0;
        lastTimeEnergy = 0.0;
        heading = 0.0;
        lastDistance = 0.0;
        angVelocity = 0.0;
        linVelocity = 0.0;
        prevAngVelocity = 0.0;
        prevLinVelocity = 0.0;
        avgAngVelocity = 0.0;
        avgLinVelocity = 0.0;
        isAlive = true;

        // Off-field starting points stand for "no position yet".
        location = new Point2D.Double(-1000,-1000);
        lastLocation = new Point2D.Double(-1000,-1000);

        enemyWaves = new ArrayList();
    }
    
    public void updateFromScannedRobotEvent(ScannedRobotEvent event)
    {
        double newEnergy = event.getEnergy();
        double newLinVel = event.getVelocity();
        double newHeading = event.getHeadingRadians();
        double currentTime = myrobot.getTime();
        // Ticks since the previous scan; angVelocity spreads the heading change over this gap,
        // e.g. 0.2 rad over 2 ticks gives 0.1.
        double dT = (currentTime - lastTimePosition);
        double dHeading = Utils.normalRelativeAngle(newHeading - heading);
        double newAbsBearing = event.getBearingRadians() + myrobot.getHeadingRadians();

        avgLinVelocity = (linVelocity + newLinVel) / 2;

        prevLinVelocity = linVelocity;
        linVelocity = newLinVel;
        heading = newHeading;

        prevAngVelocity = angVelocity;
        angVelocity = dHeading / dT;
        avgAngVelocity =  (prevAngVelocity + angVelocity) / (2.0);

        // record enemy last time
        lastTimePosition = currentTime;
        lastTimeEnergy = currentTime;

        // An energy drop between 0.09 and 3.01 is treated as a shot of that power. location has
        // not yet been updated here, so the shot origin is the previously known position.
        double bulletPower = energy - newEnergy;
        if (bulletPower < 3.01 && bulletPower > 0.09)
            enemyFired(bulletPower, name, location);

        absBearing = newAbsBearing;
        lastDistance = event.getDistance();

        if(location != null)
            lastLocation = new Point2D.Double(location.getX(), location.getY());
        location = MyUtils.project(myrobot.location, absBearing, lastDistance);
        // deltaBearing is the change in the enemy's bearing from myrobot.lastLocation between its
        // previous and new positions.
        if(lastLocation != null)
            deltaBearing = Utils.normalRelativeAngle(MyUtils.absoluteBearing(myrobot.lastLocation, location) - MyUtils.absoluteBearing(myrobot.lastLocation, lastLocation));

        // record enemy last energy for fire detection
        energy = newEnergy;

        StringBuffer pattern;
        String enemyName = event.getName();
        if (!EnemyManager.funkyChickenPatterns.containsKey(enemyName))
        {
            pattern = new StringBuffer("");
        }
        else
        {
            pattern = EnemyManager.funkyChickenPatterns.get(enemyName);
        }
        // The symbol is the rounded lateral velocity, e.g. velocity 8 moving perpendicular gives
        // 8. It is inserted at index 0, so the newest symbol comes first.
        pattern.insert(0, (char) Math.round(Math.sin(newHeading - newAbsBearing) * newLinVel));
        EnemyManager.funkyChickenPatterns.put(enemyName, pattern);
    }

    protected void enemyFired(double shotPower, String enemyName, Point2D.Double enemyShotFromLoc)
    {
        // Index 2 of surfDirections and surfAbsBearings is read, so both lists need at least three
        // entries before a wave is made.
        if (AbstractDynaBot.theMoveManager.surfDirections.size() > 2)
        {
            EnemyWave ew = new EnemyWave(true);
            ew.fireTime = myrobot.getTime() - 1; // the wave was fired on the previous tick
            ew.bulletVelocity = MyUtils.getShotVelocity(shotPower);
            // Starts one tick of travel out, matching the fire time set one tick back.
            ew.distanceTraveled = ew.bulletVelocity;

            ew.shotPower = shotPower;
            ew.direction = ((Integer) AbstractDynaBot.theMoveManager.surfDirections.get(2)).intValue();
            ew.directAngle = ((Double) AbstractDynaBot.theMoveManager.surfAbsBearings.get(2)).doubleValue();
            ew.fireLocation = new Point2D.Double(enemyShotFromLoc.getX(), enemyShotFromLoc.getY());
            ew.fireTargetLocation = new Point2D.Double(myrobot.location.getX(), myrobot.location.getY());
            ew.enemyName = name;

            enemyWaves.add(ew);
        }

        // The manager is notified whether or not a wave was recorded.
        AbstractDynaBot.theEnemyManager.enemyFired(shotPower, enemyName, enemyShotFromLoc);
    }
    
    private final void init()
    {
        lastHitMe = 0.0;
    }
    
    public Enemy(AbstractDynaBot theMyRobot, String myName)
    {
        init();
        myrobot = theMyRobot;
        name = myName;
        isAlive = true;

        enemyWaves = new ArrayList();
    }
}
