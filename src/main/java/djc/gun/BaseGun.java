/*
 * Head-on gun and base class for the other guns. Each scan of the current enemy turns the gun
 * toward calcGunTurnRadians and picks a power with computeFirePower. doFireGun then fires once the
 * gun is aligned and cool. Subclasses replace calcGunTurnRadians to aim elsewhere, and gunFitness
 * blends real and virtual hit rates that the enemy manager keeps under gunID.
 */
package djc.gun;

import djc.AbstractDynaBot;
import djc.BattlefieldManager;
import djc.EnemyManager;
import djc.util.Enemy;
import djc.util.MyUtils;

import java.awt.Graphics2D;
import java.util.Random;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

public class BaseGun {
    /**
     * Static, so every gun shares it; each constructor overwrites it with the robot it is given.
     */
    public static AbstractDynaBot myrobot = null;
    public static final double FIREANGLE_THRESHHOLD_DEGREES = 3.0;
    public String name;
    public int gunID;

    public double gunFitness() {
        return gunFitnessCurrentTarget();
    }

    protected double gunFitnessCurrentTarget() {
        int iShotsFired = AbstractDynaBot.theEnemyManager.getShotsFired(gunID);
        double hitRate = AbstractDynaBot.theEnemyManager.getHitRate(gunID);
        double vHitRateRolling = AbstractDynaBot.theEnemyManager.getVirtualHitRateRolling(gunID);
        double vHitRate = AbstractDynaBot.theEnemyManager.getVirtualHitRate(gunID);

        // Too few real shots: use the virtual hit rates only.
        if (iShotsFired < 8) {
            return (vHitRateRolling + vHitRate) / 2;
        }

        // Example: 10 real shots with hitRate 0.2, rolling virtual rate 0.3 and virtual rate 0.1
        // give (0.4 + 0.3 + 0.1) / 4 = 0.2; the real rate counts double.
        return (2 * hitRate + vHitRateRolling + vHitRate) / 4;
    }

    // ------------------------------------------------------------------------
    public void doWork() {
    }

    // ------------------------------------------------------------------------
    public void onScannedRobot(ScannedRobotEvent e) {

        boolean bSwingGun = false;
        // With no current enemy, no scan leads to a gun turn or a shot.
        if (AbstractDynaBot.theEnemyManager.currentEnemy == null) {
            bSwingGun = false;

        } else {
            if (e.getName().equals(AbstractDynaBot.theEnemyManager.currentEnemy.name)) {
                bSwingGun = true;
            }
        }

        if (bSwingGun == true) {
            doScannedCurrentEnemy(e);
        }

    }

    // ------------------------------------------------------------------------
    public double calcGunTurnRadians(Enemy e) {
        // Head-on: aim straight at the enemy's last absolute bearing.
        return e.absBearing;
    }

    // ------------------------------------------------------------------------
    public void doScannedCurrentEnemy(ScannedRobotEvent e) {
        // Looked up by the scanned name, which onScannedRobot has already matched to the current
        // enemy.
        Enemy enemy = EnemyManager.enemyList.get(e.getName());

        // Compute the amount we need to rotate
        double gunTurnRadians = Utils.normalRelativeAngle(calcGunTurnRadians(enemy) - myrobot.getGunHeadingRadians());

        // Perform the turn
        myrobot.setTurnGunRightRadians(gunTurnRadians);

        // Compute appropriate firepower
        double firePower = computeFirePower(e.getDistance(), AbstractDynaBot.theEnemyManager.currentEnemy);
        // The turn was only requested, so doFireGun's remaining-turn check sees this new turn: a
        // shot goes out only when the new aim is already within tolerance.
        doFireGun(firePower);
    }

    // ------------------------------------------------------------------------
    protected void doFireGun(double shotPower) {
        // Powers below 0.1 mean no shot. This covers the 0.0 from computeFirePower and any random
        // duel or low-energy power that comes out under 0.1.
        if (shotPower < 0.1) {
            return;
        }

        // Shoot if gun is pointing close enough to the target and is cool.
        if (Math.abs(myrobot.getGunTurnRemainingRadians()) < getFireAngleTolerance() && myrobot.getGunHeat() == 0) {
            myrobot.doFireGun(shotPower);
        }
    }

    // ------------------------------------------------------------------------
    public double computeFirePower(double targetDist, Enemy e) {
        // The active gun's hit rate against this enemy drives the power choices below.
        double hitRate = AbstractDynaBot.theEnemyManager.getHitRate(e.name, AbstractDynaBot.theGunManager.currentGunIndex);

        // Nearly out of energy: don't fire at a living enemy.
        if (myrobot.getEnergy() < 0.5 && e.energy > 0.0) {
            return 0.0;
        }
        // A nearly dead enemy gets the minimum shot. This is also reached with our energy under
        // 0.5 when the enemy's energy is 0, since the check above then passes.
        if (e.energy < 0.1) {
            return 0.1;
        }

        // Up close and personal.
        if (targetDist < 50.0) {
            // Within 50 px, use getPowerToKill for the enemy's energy, capped at half our energy;
            // e.g. energy 40 allows at most 20.
            return Math.min(myrobot.getEnergy() / 2, MyUtils.getPowerToKill(e.energy));
        }

        // Decent hit rate: shoot enough power to kill.
        if (hitRate > 0.20 && myrobot.getEnergy() > 20.0) {
            return MyUtils.getPowerToKill(e.energy);
        } else

        if (myrobot.getEnergy() > 30.0) {
            // In duel. Adjust power by hit rate.
            if (myrobot.getOthers() == 1) {
                double duelHitRate = AbstractDynaBot.theEnemyManager.getDuelOpponentHitRate();
                if (hitRate < duelHitRate) {
                    return 3.0;
                }

                if (hitRate > 0.16) {
                    return 3.0;
                } else {
                    // A random power in [0, 2); values under 0.1 are not fired.
                    return (Math.random() * 2);
                }

            } else {
                if (hitRate < 0.10 && myrobot.getEnergy() > 20.0) {
                    return 0.5;
                }

                if (hitRate < 0.10 && myrobot.getEnergy() <= 20.0) {
                    return 0.1;
                }

                if (myrobot.getEnergy() <= 15.0) {
                    Random rdm = new Random();
                    if (myrobot.getEnergy() > (rdm).nextDouble()) {
                        return 0.1;
                    } else {
                        return 0.001;
                    }
                }

                // Distance tiers: under 200 gives 3.0, under 500 gives 2.5 and under 800 gives
                // 2.0, so 650 px gives 2.0.
                if (targetDist < 200) {
                    return 3.0;
                }

                if (targetDist < 500) {
                    return 2.5;
                }

                if (targetDist < 800) {
                    return 2.0;
                }

                // Far away: fire only weakly.
                return 0.1;

            }
        } else {
            // Low energy: random power of at most 1.0.
            Random rdm = new Random();
            // Example: energy 25 and a draw of 0.02 give 0.5; a draw near 1 is capped at 1.0.
            return Math.min(1.0, myrobot.getEnergy() * rdm.nextDouble());
        }
    }

    // ------------------------------------------------------------------------
    // The allowed angle between gun heading and target before firing.
    protected double getFireAngleTolerance() {
        // With more than one opponent, the tolerance shrinks with distance to the current enemy as
        // atan2(2 * BOT_WIDTH, lastDistance); in a duel it is a fixed 3 degrees, about 0.052 rad.
        if (myrobot.getOthers() > 1) {
            // Aim within a robot width (36) of the target.
            return Math.atan2(BattlefieldManager.BOT_WIDTH * 2, AbstractDynaBot.theEnemyManager.currentEnemy.lastDistance);

        } else {

            return Math.toRadians(FIREANGLE_THRESHHOLD_DEGREES);
        }
    }

    // ------------------------------------------------------------------------
    public void onPaint(Graphics2D g) {
    }

    // ------------------------------------------------------------------------
    public BaseGun(AbstractDynaBot themyrobot) {
        myrobot = themyrobot;
        name = "HEADONGUN";
        // gunID indexes the statistics read in gunFitnessCurrentTarget; subclasses reassign it
        // after this call.
        gunID = 0;
    }

}
