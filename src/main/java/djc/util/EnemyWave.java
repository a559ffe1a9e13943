/*
 * Models one enemy shot for guess-factor indexing. getFactorIndex turns a target position into an
 * integer from its angle off the wave's reference angle. That angle is divided by the maximum
 * escape angle for the bullet speed, then multiplied by the wave's direction. One overload reads
 * the single directAngle; the other looks up a per-enemy angle in directAngles.
 */
package djc.util;

import java.awt.geom.Point2D;
import java.util.Hashtable;

import robocode.util.Utils;

public class EnemyWave
{
    public Point2D.Double fireLocation;
    public Point2D.Double fireTargetLocation;
    public long fireTime;
    public double bulletVelocity;
    public double directAngle;
    public double distanceTraveled;
    
    public double shotPower;
    public Hashtable directAngles;
    public Hashtable lastDistances;
    public Hashtable curVelocity;
    public Hashtable prevVelocity;
    public int direction;
    public boolean singleAngle;
    public String enemyName;
    
    public int getFactorIndex(Point2D.Double targetLocation, String enemyName)
    {
        // enemyName must be a key in directAngles; otherwise the cast yields null and unboxing
        // throws.
        double myDirectAngle = ((Double) directAngles.get(enemyName)).doubleValue();
        double offsetAngle = (MyUtils.absoluteBearing(fireLocation, targetLocation) - myDirectAngle);
        // Example: an offset of half the maximum escape angle with direction 1 gives factor 0.5,
        // so 0.5*23+23 = 34.5, and the int cast truncates it to 34.
        double factor = Utils.normalRelativeAngle(offsetAngle)
            / MyUtils.maxEscapeAngle(bulletVelocity) * direction;
    
        return (int) MyUtils.limit(0,
            (factor * 23.0) + 23.0,
            46.0);
    }
    
    public int getFactorIndex(Point2D.Double targetLocation)
    {
        double myDirectAngle = directAngle;
        double offsetAngle = (MyUtils.absoluteBearing(fireLocation, targetLocation) - myDirectAngle);
        // Multiplying by direction mirrors the factor, so equal movement relative to direction
        // maps to the same side.
        double factor = Utils.normalRelativeAngle(offsetAngle)
            / MyUtils.maxEscapeAngle(bulletVelocity) * direction;
    
        return (int) MyUtils.limit(0,
            (factor * 23.0) + 23.0,
            46.0);
    }
    
    private final void init()
    {
        directAngles = new Hashtable();
        lastDistances = new Hashtable();
        curVelocity = new Hashtable();
        prevVelocity = new Hashtable();
    }
    
    public EnemyWave(boolean isSingleAngle)
    {
        init();
        singleAngle = isSingleAngle;
    }
}
