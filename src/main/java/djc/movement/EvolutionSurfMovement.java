/*
 * Adds wave-surfing danger to EvolutionMovement's risk. Before each move, doWork finds up to two
 * nearest surfable enemy waves. findRisk then scores each candidate point by how often that
 * enemy's guess factor for the point was visited, weighted by shot power and how close the wave
 * front is. Visit counts live in MovementManager's static per-enemy map and are created here on
 * first use.
 */
package djc.movement;

import djc.AbstractDynaBot;
import djc.MovementManager;
import djc.util.EnemyWave;
import djc.util.MyUtils;

import java.awt.geom.Point2D;

public class EvolutionSurfMovement extends EvolutionMovement
{
    EnemyWave[] nearestWaves;


    // ------------------------------------------------------------------------
    // do movement
    public void doWork()
    {
        // Must run before super.doWork, whose destination search calls findRisk with these waves.
        getNearestTwoWaves();
        super.doWork();
    }


    protected double findRisk(Point2D.Double point)
    {
        double risk = 0.0;

        for (int i=0; i<2; i++) {

            if (nearestWaves[i] != null) {

                // Remaining gap between the robot and the wave front.
                double myCurDistToWave = nearestWaves[i].fireLocation.distance(myrobot.location) - nearestWaves[i].distanceTraveled;

                double[][] visitCounts;

                if (MovementManager.enemyGuessFactorVisitCounts.containsKey(nearestWaves[i].enemyName)) {
                    visitCounts = MovementManager.enemyGuessFactorVisitCounts.get(nearestWaves[i].enemyName);
                } else {
                    // Created when an enemy is first seen and stored in the map, so later updates
                    // land in the same array.
                    visitCounts = new double[6][47]; // distance segment, guess factor index
                    MovementManager.enemyGuessFactorVisitCounts.put(nearestWaves[i].enemyName, visitCounts);
                }

                double fireDist = nearestWaves[i].fireLocation.distance(nearestWaves[i].fireTargetLocation);
                int distSeg = MyUtils.getDistanceBin(fireDist);

                int gfIndex = nearestWaves[i].getFactorIndex(point);

                double maxVisitCount = 0.0;
                for (int j=0; j<47; j++) {
                    if (maxVisitCount < visitCounts[distSeg][j]) {
                        maxVisitCount = visitCounts[distSeg][j];
                    }
                }

                // Example: shot power 3, a count of 5 against a maximum of 10 and a wave 100 px
                // away add 3 * 0.5 / 10000 = 0.00015.
                double nearestVisitCount = visitCounts[distSeg][gfIndex];

                // A distance segment with all counts at zero adds no wave risk, which also avoids
                // dividing by zero.
                if (maxVisitCount != 0) {
                    risk = risk +
                           // The current threat, as a fraction of the highest threat for this wave
                           nearestWaves[i].shotPower * (nearestVisitCount / maxVisitCount) /
                           (myCurDistToWave * myCurDistToWave);

                }

            }

        }

        double nonSurfRisk = super.findRisk(point);

        risk = risk + nonSurfRisk;

        return risk;
    }


    protected void getNearestTwoWaves()
    {
        // The second slot is cleared first, so a wave from an earlier tick is not kept when fewer
        // than two waves are found.
        nearestWaves[1] = null;

        nearestWaves[0] = myrobot.theBattleManager.getClosestSurfableWave(myrobot.location);
        if (nearestWaves[0] != null) {
            nearestWaves[1] = myrobot.theBattleManager.getNextClosestSurfableWave(myrobot.location, nearestWaves[0]);
        }
    }


    // ------------------------------------------------------------------------
    public EvolutionSurfMovement(AbstractDynaBot themyrobot)
    {
        super(themyrobot);
        name = "EVOLUTIONSURF";
        movementID = 6;
        // Two slots: the nearest wave and the next nearest.
        nearestWaves = new EnemyWave[2];
    }

}
