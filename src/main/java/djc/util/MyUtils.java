package djc.util;

import java.awt.geom.Point2D;

/**
 * Geometry, bullet physics and table-index helpers shared by every manager. Angles are Robocode
 * bearings: 0 is north and they run clockwise.
 */
public class MyUtils
{
    // The point at that distance along the bearing.
    public static Point2D.Double project(Point2D.Double from, double angle, double distance)
    {
        return new Point2D.Double(from.x + Math.sin(angle) * distance, from.y + Math.cos(angle) * distance);
    }

    public static double absoluteBearing(Point2D.Double from, Point2D.Double to)
    {
        return absBearing(from.x, from.y, to.x, to.y);
    }

    public static double absBearing(double x1, double y1, double x2, double y2)
    {
        return Math.atan2(x2 - x1, y2 - y1);
    }

    public static double getRange(double x1, double y1, double x2, double y2)
    {
        return Point2D.distance(x1, y1, x2, y2);
    }

    public static double getShotVelocity(double power)
    {
        return 20 - 3 * power;
    }

    public static double getBulletDamage(double power)
    {
        double damage = 4 * power;
        if (power > 1) {
            damage += 2 * (power - 1);
        }
        return damage;
    }

    public static double getShotEnergyGain(double power)
    {
        return 3 * power;
    }

    // The inverse of getBulletDamage, held within Robocode's powers 0.1 to 3.
    public static double getPowerToKill(double energy)
    {
        double power = (energy > 4) ? (energy + 2) / 6 : energy / 4;
        return limit(0.1, power, 3);
    }

    public static double maxEscapeAngle(double bulletVelocity)
    {
        return Math.asin(8 / bulletVelocity);
    }

    public static double limit(double min, double value, double max)
    {
        return Math.max(min, Math.min(value, max));
    }

    public static double maxMin(double max, double min, double value)
    {
        return limit(min, value, max);
    }

    public static int sign(double x)
    {
        return x < 0 ? -1 : 1;
    }

    // Distance bands of 200 px: 0 to 4. Index 5 of the per-distance tables is all distances.
    public static int getDistanceBin(double distance)
    {
        return (int) limit(0, distance / 200, 4);
    }

    // 0 with five or more opponents, 1 with two to four, 2 in a duel. Index 3 is all stages.
    public static int getGameStage(int others)
    {
        if (others >= 5) {
            return 0;
        }
        return others > 1 ? 1 : 2;
    }

    public static double rollingAvg(double value, double newEntry, double depth, double weight)
    {
        return (value * depth + newEntry * weight) / (depth + weight);
    }
}
