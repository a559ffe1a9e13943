/*
 * Keeps one record per enemy robot seen by the scanner, chooses which enemy to aim at, and fills
 * per-enemy statistics tables that the gun code and the duel logic read back. Robot events (scans,
 * hits, misses, deaths) come in through the on* methods. These write counts into static Hashtables
 * keyed by enemy name, and the rate getters read the same tables, falling back from narrow
 * segments to broad ones when data is thin. addNewEnemy must have seeded an enemy's tables before
 * any scoring or lookup for that name. Most arrays are changed in place and then put back under
 * the same key. doWork is the per-tick step that re-picks the target and ages the guess-factor
 * table for the current enemy every 150 ticks.
 */
package djc;

import djc.util.AdvancedBullet;
import djc.util.Enemy;
import djc.util.EnemyWave;
import djc.util.MyUtils;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Hashtable;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class EnemyManager {
	/**
	 * Static, so every method, and any other class that uses EnemyManager.myrobot, reads the robot
	 * set by the most recent constructor call.
	 */
	public static AbstractDynaBot myrobot = null;
	
    /**
     * Replaced by a new empty table in each constructor call. The other static tables below are
     * created once and keep their entries.
     */
    public static Hashtable<String, Enemy> enemyList;
    /**
     * Most tables below hold arrays with indexes [stage][distance][gun]. In each update method
     * here, stage index 3 and distance index 5 are written alongside the specific indexes, so they
     * act as totals over all stages and all distances.
     */
    public static Hashtable<String, StringBuffer> funkyChickenPatterns = new Hashtable<String, StringBuffer>();
    public static Hashtable moebiusPatterns = new Hashtable();
    /**
     * Per-enemy double[4][6][5][5][47]: stage, distance segment, two velocity slots, then 47
     * guess-factor bins with bin 23 in the centre.
     */
    public static Hashtable guessFactors = new Hashtable();
    public static Hashtable surfStats = new Hashtable();
    public static Hashtable enemyTargettedHits = new Hashtable();
    public static Hashtable enemyShotsFiredAt = new Hashtable();
    public static Hashtable<String, double[][]> enemyDamageTo = new Hashtable<String, double[][]>();
    public static Hashtable<String, double[][]> enemyDamageToMe = new Hashtable<String, double[][]>();    
    public static Hashtable enemyDuelShotsAtMeSF = new Hashtable();    
    public static Hashtable enemyDuelHitsSF = new Hashtable();
    public static Hashtable enemyDuelEnergyGainedSF = new Hashtable();
    public static Hashtable enemyDuelEnergyLostSF = new Hashtable();
    public static Hashtable myDuelEnergyLostSF = new Hashtable();
    public static Hashtable myDuelEnergyGainedSF = new Hashtable();
    public static Hashtable myDuelShotsSF = new Hashtable();
    public static Hashtable myDuelHitsSF = new Hashtable();
    public static Hashtable enemyAccidentalHits = new Hashtable();
    /**
     * Per-enemy Integer count of our misses in a row. onBulletMissed switches guns when the count
     * reaches 5.
     */
    public static Hashtable consecutiveMisses = new Hashtable();
	public static Hashtable enemyVirtualHits = new Hashtable();
	public static Hashtable enemyVirtualShots = new Hashtable();
	public static Hashtable enemyVirtualHitRateRoll = new Hashtable();
	/**
	 * Rolling means of the ratio between aim offset and the enemy's bearing change, kept
	 * separately for enemies moving left, right or neither. meanAimFactor itself holds the plain
	 * offset in radians.
	 */
	public static Hashtable<String, Double> meanAimFactorLeft = new Hashtable<String, Double>();
	public static Hashtable<String, Double> meanAimFactorMiddle = new Hashtable<String, Double>();
	public static Hashtable<String, Double> meanAimFactorRight = new Hashtable<String, Double>();
	public static Hashtable<String, Double> meanAimFactor = new Hashtable<String, Double>();
	/**
	 * Enemy chosen by doWork. It is null until the first pick and again after any robot dies.
	 */
	public Enemy currentEnemy;
	
	
	
    /**
     * Called at the start of a round. It clears each enemy's per-round state and seeds the miss
     * counter at 100, so the first miss of the round lifts it to 101 and makes onBulletMissed
     * switch guns right away.
     */
    public void reset() {
        Enumeration en = enemyList.elements();
        while (en.hasMoreElements()) {
            Enemy e = (Enemy)en.nextElement();
            e.reset();
            Integer cm = new Integer(100);
            consecutiveMisses.put(e.name, cm);
            // getRoundNum counts from 0, so the first two rounds keep their full weights. After
            // that, each reset multiplies every bin by 0.75.
            if (myrobot.getRoundNum() > 1) {
                // Depreciate gun stats at start of round to reduce weight of past rounds
                ageGuessFactors(e.name, 0.75);             
            }
        }
    }

    /**
     * Multiplies all 4*6*5*5*47 cells by ageRate, so older samples count less than the ones added
     * after it. For example, a bin of 2.0 aged at 0.9 becomes 1.8. The enemy must already have a
     * table from addNewEnemy or waveHitEnemy.
     */
    protected void ageGuessFactors(String enemyName, double ageRate) {
        double[][][][][] gf = (double[][][][][]) guessFactors.get(enemyName);
        for (int i=0;i<4;i++) {
            for (int j=0;j<6;j++) {
                for (int k=0;k<5;k++) {
                    for (int m=0;m<5;m++) {
                        for (int n=0;n<47;n++) {
                            gf[i][j][k][m][n] *= ageRate;
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-tick step. It re-picks the target, then has the gun manager choose its fittest gun each
     * time the target changes to a non-null enemy. Passing -1 leaves every gun eligible.
     */
    public void doWork() {
        Enemy newEnemy = pickCurrentEnemy();
        
        // Did we switch enemy focus?
        Enemy oldEnemy = currentEnemy;
        currentEnemy = newEnemy;
        if (currentEnemy != oldEnemy && currentEnemy != null) {
            // Pick the best gun for the new target
            AbstractDynaBot.theGunManager.switchToFitestExcludingID(-1);
        }
        // The time is cast to int before the modulo, so this fires on ticks 150, 300 and so on.
        // Tick 0 is skipped by the second test.
        if (currentEnemy != null && ((int)myrobot.getTime() % 150 == 0) && myrobot.getTime() > 0) {
            ageGuessFactors(currentEnemy.name, 0.9);
            myrobot.out.println("Aging guessfactors complete");
        }
    }
    
    /**
     * Priority order: an enemy with near-zero energy, then the closest enemy when nothing is
     * targeted yet, then the current target. The target switches only if the closest enemy is
     * under 90% of the current one's distance. For example, with the current target at 400, a
     * closest enemy at 350 (below 360) wins, but one at 370 does not.
     */
    protected Enemy pickCurrentEnemy() {        
        // Default = first find closest
        Enemy closestEnemy = findClosestEnemy();
                
        // One Shot Kill Enemies Are Our First Priority
        Enemy oneShotKillEnemy = findOneShotKillEnemy();        
        if (oneShotKillEnemy != null) {
            return oneShotKillEnemy;
        }
        
        if (currentEnemy == null) {
            return closestEnemy;
        }

        if (currentEnemy == closestEnemy) {
            return currentEnemy;
        }
        
        double dGunBearing = myrobot.getGunHeading();
        double dEnemyBearing = Math.toDegrees(closestEnemy.absBearing);
        myrobot.out.println("CurEnemy: " + currentEnemy.name + " but found " + closestEnemy.name + " at " + dEnemyBearing + " Gun: " + dGunBearing);
        // The 10% margin keeps the target from flipping between two enemies at almost the same
        // range.
        if (closestEnemy.lastDistance < 0.9 * (currentEnemy.lastDistance)) {
            // Next target much closer
            return closestEnemy;         
        } else {
            return currentEnemy;
        }                                                       
    }
    
    // Log which enemy shot where and how powerful the shot was.
    public void enemyFired(double shotPower, String enemyName, Point2D.Double enemyShotFromLoc) {
		// The battle manager gets every shot. Distance-binned duel stats are kept only when
		// exactly one opponent remains.
		AbstractDynaBot.theBattleManager.enemyFired(shotPower, enemyName, enemyShotFromLoc);

        // Store relevant duel stats
        if (myrobot.getOthers() == 1) {
            double dist = myrobot.location.distance(enemyShotFromLoc);
            
            // Bins are 50 units wide and capped at 1000, giving indexes 0 to 20 in the 22-slot
            // arrays. For example, a distance of 437 gives bin 8, and 1300 gives bin 20.
            int distBin = (int)(Math.min(dist,1000) / 50);
            int enemyShotsAtMeSF[] = (int[])AbstractDynaBot.theEnemyManager.enemyDuelShotsAtMeSF.get(enemyName);
            double enemyEnergyLostSF[] = (double[])AbstractDynaBot.theEnemyManager.enemyDuelEnergyLostSF.get(enemyName);
            
            enemyShotsAtMeSF[distBin]++;
            enemyEnergyLostSF[distBin] += shotPower;

            AbstractDynaBot.theEnemyManager.enemyDuelShotsAtMeSF.put(enemyName, enemyShotsAtMeSF);
            AbstractDynaBot.theEnemyManager.enemyDuelEnergyLostSF.put(enemyName, enemyEnergyLostSF);            
        } 
    }

    
    
    // Closest living enemy, or null if none is known
    protected Enemy findClosestEnemy()
    {
        // Linear scan over all known enemies. Dead entries are skipped because onRobotDeath keeps
        // them in the list. On equal distances, the enemy met first in the Hashtable's order is
        // kept.
        Enumeration en = enemyList.elements();
        Enemy e = null;
        Enemy retval = null;
        double closestDist = Double.POSITIVE_INFINITY;

        while (en.hasMoreElements())
        {
            e = (Enemy)en.nextElement();
            if (e.isAlive && e.lastDistance < closestDist)
            {
            	retval = e;
            	
            	closestDist = e.lastDistance;
            }
        }

        return retval;
    }

    /**
     * Returns the first living enemy whose energy is below 0.01, in Hashtable order, or null if
     * there is none. Any hit from us would kill such an enemy.
     */
    protected Enemy findOneShotKillEnemy()
    {
        Enumeration en = enemyList.elements();
        Enemy e = null;

        while (en.hasMoreElements())
        {
            e = (Enemy)en.nextElement();
	        if (e.isAlive && e.energy < 0.01)
	        {
	            return e;
	        }
        }
        return null;
    }            

    // Skips enemies whose name followed by ',' appears in excludeName
    public Enemy findLeastRecentlyScannedEnemy(String excludeName)
    {
        // excludeName is searched as a substring, so each excluded name must end with a comma. For
        // example, "A,B," skips A and B. The search starts from the current time, so an enemy
        // scanned this tick is never picked, and null comes back when every living enemy is
        // excluded or was just scanned.
        Enumeration en = enemyList.elements();
        Enemy e = null;
        Enemy retval = null;
        double oldestScanTime = myrobot.getTime();

        while (en.hasMoreElements())
        {
            e = (Enemy)en.nextElement();
            if (e.isAlive && excludeName.indexOf(e.name+',') == -1)
            {
	            if (e.lastTimePosition < oldestScanTime)
	            {
	            	retval = e;
	            	oldestScanTime = e.lastTimePosition;
	            }
            }
        }
        return retval;
    }    
    
    /**
     * A name seen for the first time gets a new Enemy, and its stat tables are seeded. The Enemy
     * is put into the list only after it has been updated from the event.
     */
    public void onScannedRobot(ScannedRobotEvent e) {
        String enemyName = e.getName();

        Enemy scannedEnemy = enemyList.get(enemyName);

        if (scannedEnemy == null)
        {
        	scannedEnemy = new Enemy(myrobot, enemyName);
            addNewEnemy(enemyName);
        }

        scannedEnemy.updateFromScannedRobotEvent(e); 
        enemyList.put(enemyName, scannedEnemy);
    }

    /**
     * Seeds every per-enemy table, but only when enemyTargettedHits has no entry for the name.
     * Stats therefore survive a new Enemy object being created for a name that was seen before.
     */
    protected void addNewEnemy(String enemyName) {
        // Reset stats to zero if first encounter
        if (!AbstractDynaBot.theEnemyManager.enemyTargettedHits.containsKey(enemyName)) {
            int[][][] tsh = new int[4][6][7];
            int[][][] tsf = new int[4][6][7];
            int[][][] tvh = new int[4][6][7];
            int[][][] tvs = new int[4][6][7];
            double[][][] tvhr = new double[4][6][7];
            int[][] ath = new int[4][7];
            double dt[][]=new double[4][6];
            double dh[][]=new double[4][6];
            // Zero-filled by Java. Only the centre bin is seeded below, so an untrained segment
            // points straight at the enemy.
            double[][][][][] gf = new double[4][6][5][5][47];
            
            AbstractDynaBot.theEnemyManager.enemyTargettedHits.put(enemyName, tsh);
            AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.put(enemyName, tsf);
            AbstractDynaBot.theEnemyManager.enemyVirtualHits.put(enemyName, tvh);
            AbstractDynaBot.theEnemyManager.enemyVirtualShots.put(enemyName, tvs);            
            AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.put(enemyName, tvhr);
            AbstractDynaBot.theEnemyManager.enemyDamageToMe.put(enemyName, dh);
            AbstractDynaBot.theEnemyManager.enemyDamageTo.put(enemyName, dt);
            AbstractDynaBot.theEnemyManager.enemyAccidentalHits.put(enemyName, ath);

            for (int i=0;i<4;i++) {
                for (int j=0;j<6;j++) {
                    for (int k=0;k<5;k++) {
                        for (int m=0;m<5;m++) {
                            // Bin 23 is the middle of 47 bins (0..46), the zero guess factor.
                            gf[i][j][k][m][23] = 0.5;
                        }
                    }
                }
            }            
            
            AbstractDynaBot.theEnemyManager.guessFactors.put(enemyName, gf);
            
            // 1000/50+2 = 22 slots, enough for distance bins 0 to 20 with one to spare.
            int esf[] = new int[1000/50+2];
            int hsf[] = new int[1000/50+2];
            double egsf[] = new double[1000/50+2];
            double elsf[] = new double[1000/50+2];
            int msf[] = new int[1000/50+2];
            int mhsf[] = new int[1000/50+2];
            double megsf[] = new double[1000/50+2];
            double melsf[] = new double[1000/50+2];
            
            AbstractDynaBot.theEnemyManager.enemyDuelShotsAtMeSF.put(enemyName, esf);    
            AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.put(enemyName, hsf);
            AbstractDynaBot.theEnemyManager.enemyDuelEnergyGainedSF.put(enemyName, egsf);
            AbstractDynaBot.theEnemyManager.enemyDuelEnergyLostSF.put(enemyName, elsf);
            AbstractDynaBot.theEnemyManager.myDuelEnergyLostSF.put(enemyName, melsf);
            AbstractDynaBot.theEnemyManager.myDuelEnergyGainedSF.put(enemyName, megsf);
            AbstractDynaBot.theEnemyManager.myDuelShotsSF.put(enemyName, msf);
            AbstractDynaBot.theEnemyManager.myDuelHitsSF.put(enemyName, mhsf);                        

            // Seeded with zero so that waveHitEnemy can unbox these values without a null check.
            AbstractDynaBot.theEnemyManager.meanAimFactor.put(enemyName, new Double(0));
            AbstractDynaBot.theEnemyManager.meanAimFactorLeft.put(enemyName, new Double(0));
            AbstractDynaBot.theEnemyManager.meanAimFactorMiddle.put(enemyName, new Double(0));
            AbstractDynaBot.theEnemyManager.meanAimFactorRight.put(enemyName, new Double(0));
        }
    }

    /**
     * A hit from an enemy we have never scanned is dropped, because it has no stat tables. Damage
     * taken goes into the combined-stage row [3] only, under the enemy's distance segment and
     * under the all-range column 5.
     */
    public void onHitByBullet(HitByBulletEvent e) {
        double energyGained    = MyUtils.getShotEnergyGain(e.getPower());
        double damageCaused    = MyUtils.getBulletDamage(e.getPower());
        String enemyName = e.getName();
        
        Enemy enemy = enemyList.get(enemyName);
        
        if (enemy == null) {
            /**
             * Kind of weird ... we just got fired at by someone we don't know of
             * Ignore it
             */
            return;
        }
        
        // Capped so that the duel bin below stays at 20 or less.
        double lastDist = Math.min(enemy.lastDistance, 1000);

        // Remember the time and record damage taken
        enemy.lastHitMe=myrobot.getTime();
        double dh[][] = AbstractDynaBot.theEnemyManager.enemyDamageToMe.get(enemyName);
        int segmentBin = MyUtils.getDistanceBin(enemy.lastDistance);
        dh[3][segmentBin] += damageCaused;
        dh[3][5] += damageCaused;
        AbstractDynaBot.theEnemyManager.enemyDamageToMe.put(enemyName, dh);
        
        // Update Duel Result Stats;
        int distBin = (int)(lastDist / 50);
        // Fresh placeholder arrays. They are replaced by the stored ones when duel tables exist,
        // and otherwise discarded.
        int hsf[] = new int[1000/50+2];
        double egsf[] = new double[1000/50+2];
        double melsf[] = new double[1000/50+2];
        
		// Watch out for out of order message-driven issue where
		// onHitByBullet occurs before onScannedRobot
        if (AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.containsKey(enemyName)) {
            hsf = (int[])AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.get(enemyName);        
            hsf[distBin]++;
            egsf = (double[])AbstractDynaBot.theEnemyManager.enemyDuelEnergyGainedSF.get(enemyName);
            egsf[distBin] += energyGained;
            melsf = (double[])AbstractDynaBot.theEnemyManager.myDuelEnergyLostSF.get(enemyName);
            melsf[distBin] += damageCaused; 
            AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.put(enemyName, hsf);
            AbstractDynaBot.theEnemyManager.enemyDuelEnergyGainedSF.put(enemyName, egsf);    
            AbstractDynaBot.theEnemyManager.myDuelEnergyLostSF.put(enemyName, melsf);
        }

        
    }

    public void onBulletHit(BulletHitEvent e)
    {
        // Hits are scored only while some target is set. A hit on the robot the bullet was aimed
        // at is scored normally, and a hit on any other robot goes to scoreAccidentalHit.
        if (currentEnemy != null) {
            Bullet b = e.getBullet();
            AdvancedBullet ab = AbstractDynaBot.theBattleManager.getAdvancedBulletFromBullet(b);
            
            if (ab != null) {
                if (e.getName().equals(ab.enemyName)) {
                    // VERY IMPORTANT to get EXACT enemy name for guess factors etc                
                    String hitEnemy = e.getName();
                    // A hit on the intended target clears its miss streak, so gun switching starts
                    // counting again from zero.
                    Integer cm = new Integer(0);
                    AbstractDynaBot.theEnemyManager.consecutiveMisses.put(hitEnemy, cm);
                    
                    scoreHit(ab);
                    
                } else {
                    myrobot.out.println("Accidental hit...");
                    scoreAccidentalHit(ab, e);
                }
            } else {
                myrobot.out.println("Could not find bullet in onBulletHit");
            }
        }
    }

    public void onBulletHitBullet(BulletHitBulletEvent e) {
        // Currently no scoring taking place based on getting a bullet hit another bullet
        // Probably could try and analyse circumstances that make this event more likely
        // and then use that to adjust priority 
    }
    
    /**
     * Counts misses in a row per intended target. The fifth miss in a row makes the gun manager
     * pick its fittest gun other than the one that fired, and the count restarts at 0. For
     * example, a stored 4 becomes 5, which triggers the switch, and 0 is stored.
     */
    public void onBulletMissed(BulletMissedEvent e) {
        // Try and find the bullet that missed
        AdvancedBullet ab = AbstractDynaBot.theBattleManager.getAdvancedBulletFromBullet(e.getBullet());            
        
        if (ab != null) {   
            int c;
            
            // After reset the stored value is 100, so the first miss of a round always triggers
            // the switch.
            if (AbstractDynaBot.theEnemyManager.consecutiveMisses.containsKey(ab.enemyName)) {
                c = ((Integer)AbstractDynaBot.theEnemyManager.consecutiveMisses.get(ab.enemyName)).intValue();
                c++;
            } else {
                // A target with no counter yet: this is its first miss.
                c = 1;
            }

            if (c >= 5) {
                AbstractDynaBot.theGunManager.switchToFitestExcludingID(ab.gunID);
                c=0;
            }                               

            Integer cm = new Integer(c);
            AbstractDynaBot.theEnemyManager.consecutiveMisses.put(ab.enemyName, cm);
        } else {
            myrobot.out.println("Could not find bullet in onBulletMissed");
        }
    }

    public void onDeath(DeathEvent e) {
        // Stats are printed on our death, and also on a win in onWin.
        printStats();
    }    
    public void onHitRobot(HitRobotEvent e) {
    }

    public void onPaint(Graphics2D g) {

    }

    /**
     * The dead robot's stat tables are kept, so its name can still be looked up.
     */
    public void onRobotDeath(RobotDeathEvent event) {
        String deadRobot = event.getName();
        
        Enemy e = enemyList.get(deadRobot);
        // A robot never scanned has no entry. A known one is kept and only marked dead, so lookups
        // by name still find its stats.
        if (e != null) {
            e.isAlive = false;

            AbstractDynaBot.theEnemyManager.enemyList.put(deadRobot, e);
        }
        
        // Cleared for any death, not only the target's. The next doWork then picks from the
        // enemies still alive.
        currentEnemy = null; // As soon as one dies, we force re-pick of target
    }
    
    public void onWin(WinEvent e) {
        printStats();
    }

    /**
     * Prints only when fewer than 5 enemies are known. For each enemy it prints the
     * combined-stage, all-range hits over shots for all 7 gun slots that have real or virtual
     * shots, then that enemy's duel totals.
     */
    public void printStats() {
        /** Only print stats when there are few enemies */
        if (AbstractDynaBot.theEnemyManager.enemyList.size() < 5) {
            Enumeration en = enemyList.elements();
            
            while (en.hasMoreElements()) {
                Enemy e = (Enemy)en.nextElement();
                // Stage 3 and distance 5 below are the all-stage and all-range totals.
                int k = 3; // Combined game stage
            
                // Print gun targetting stats
                int i = 5;
                for (int j=0;j<7;j++) {
                    int[][][] timesHit = (int[][][])AbstractDynaBot.theEnemyManager.enemyTargettedHits.get(e.name);
                    int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.get(e.name);
                    int[][][] vHits = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHits.get(e.name);
                    int[][][] vShots = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualShots.get(e.name);
                    if (timesFiredAt[k][i][j] != 0 || vShots[k][i][j] != 0) {
                        myrobot.out.println("Enemy: " + e.name + " [" + k + "][" + i + "][" + j + "] = " + timesHit[k][i][j] + " / " + timesFiredAt[k][i][j] + " gun: " + AbstractDynaBot.theGunManager.gunList[j].name + " VG: " + vHits[k][i][j] + " / " + vShots[k][i][j]);
                    }
                }
                int hisShots[] = (int[])AbstractDynaBot.theEnemyManager.enemyDuelShotsAtMeSF.get(e.name);
                int hisHits[] = (int[])AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.get(e.name);
                int totalHits = 0;
                int totalShots = 0;
                // 22 is the length of the duel arrays, so every bin is summed.
                for (int j=0;j<22;j++) {
                    totalHits += hisHits[j];
                    totalShots += hisShots[j];
                }
                
                myrobot.out.println(e.name + " Totals: " + totalHits + " / " + totalShots);                                        
            }
        }
    }

    /**
     * The current enemy's overall hit rate against us, from the duel tables. With no target or no
     * recorded shots it returns 0.1. For example, 6 hits from 30 shots gives 0.2.
     */
    public double getDuelOpponentHitRate() {
        double hitRate = 0.1;
        
        if (currentEnemy == null) {
            return hitRate;
        }
        
        int hisShots[] = (int[])AbstractDynaBot.theEnemyManager.enemyDuelShotsAtMeSF.get(currentEnemy.name);
        int hisHits[] = (int[])AbstractDynaBot.theEnemyManager.enemyDuelHitsSF.get(currentEnemy.name);
        int totalHits = 0;
        int totalShots = 0;
        
        for (int j=0;j<22;j++) {
            totalHits += hisHits[j];
            totalShots += hisShots[j];
        }
        
        if (totalShots > 0) {
            hitRate = (double)totalHits / (double)totalShots;
        }
        return hitRate;
    }
    
    // Update gun hit stats for current enemy based on distance
    public void doFireGun(double shotPower) {
        // Counts one shot for the current gun against the current target in four cells: stage and
        // segment, stage and all-range, combined stage and segment, and combined stage and
        // all-range. Energy spent is also logged per duel bin when only one opponent is left.
        if (currentEnemy != null) {
            double dist = currentEnemy.lastDistance;
            
            int gameStage = MyUtils.getGameStage(myrobot.getOthers());
            int segmentBin = MyUtils.getDistanceBin(dist);
            int theGunID = AbstractDynaBot.theGunManager.currentGun().gunID;
            
            int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.get(currentEnemy.name);
            /** Add to segment specific stats */
            timesFiredAt[gameStage][segmentBin][theGunID] ++;
            timesFiredAt[gameStage][5][theGunID] ++;
            
            /** Add to all-range stats (backup for less known stats) */
            timesFiredAt[3][segmentBin][theGunID] ++;
            timesFiredAt[3][5][theGunID] ++;
            AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.put(currentEnemy.name, timesFiredAt);
            
            if (myrobot.getOthers() == 1) {
                int distBin = (int)(Math.min(dist,1000) / 50);
                int mshotsf[] = (int[])AbstractDynaBot.theEnemyManager.myDuelShotsSF.get(currentEnemy.name);
                double melsf[] = (double[])AbstractDynaBot.theEnemyManager.myDuelEnergyLostSF.get(currentEnemy.name);
                
                mshotsf[distBin]++;
                melsf[distBin] += shotPower;
                AbstractDynaBot.theEnemyManager.myDuelShotsSF.put(currentEnemy.name, mshotsf);
                AbstractDynaBot.theEnemyManager.myDuelEnergyLostSF.put(currentEnemy.name, melsf);                               
            }            
        }
    }    
    
    /* Update gun hit stats for hit enemy based on distance */
    public void scoreHit(AdvancedBullet ab) {
        // Mirrors doFireGun for a hit. It uses the gun that fired the bullet, and the distance bin
        // comes from the enemy's latest distance at the time the hit is reported. Damage dealt
        // goes only into the combined-stage row of enemyDamageTo.
        Enemy hitEnemy = enemyList.get(ab.enemyName);
        double dist = hitEnemy.lastDistance;
        int segmentBin = MyUtils.getDistanceBin(dist);
        int theGunID = ab.gunID;

        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        
        int[][][] timesHit = (int[][][])AbstractDynaBot.theEnemyManager.enemyTargettedHits.get(ab.enemyName);
        timesHit[gameStage][segmentBin][theGunID]++;
        timesHit[gameStage][5][theGunID] ++;
        timesHit[3][segmentBin][theGunID]++;
        timesHit[3][5][theGunID] ++;
        AbstractDynaBot.theEnemyManager.enemyTargettedHits.put(ab.enemyName, timesHit);
        
        double energyGained = MyUtils.getShotEnergyGain(ab.b.getPower());
        double damageCaused = MyUtils.getBulletDamage(ab.b.getPower());
        
        double damage[][] = AbstractDynaBot.theEnemyManager.enemyDamageTo.get(hitEnemy.name);
        damage[3][segmentBin] += damageCaused;
        damage[3][5] += damageCaused;
        enemyDamageTo.put(hitEnemy.name, damage);
        
        // Update Duel Result Stats
        if (myrobot.getOthers() == 1) {
            // Same 50-unit bins as the other duel tables. The enemy's energy loss and our energy
            // gain go into the same slot as our hit count.
            int distBin = (int)(Math.min(hitEnemy.lastDistance,1000) / 50);
            double elsf[] = (double[])enemyDuelEnergyLostSF.get(hitEnemy.name);
            int mhsf[] = (int[])myDuelHitsSF.get(hitEnemy.name);
            double megsf[] = (double[])myDuelEnergyGainedSF.get(hitEnemy.name);            
            
            mhsf[distBin]++;
            elsf[distBin] += damageCaused;
            megsf[distBin] += energyGained;
            
            enemyDuelEnergyLostSF.put(hitEnemy.name, elsf);
            myDuelHitsSF.put(hitEnemy.name, mhsf);
            myDuelEnergyGainedSF.put(hitEnemy.name, megsf);
        }                
    }    

    public void scoreAccidentalHit(AdvancedBullet ab, BulletHitEvent e) {
        Enemy hitEnemy = enemyList.get(e.getName());
        Enemy targettedEnemy = enemyList.get(ab.enemyName);
        double dist = currentEnemy.lastDistance;
        int segmentBin = MyUtils.getDistanceBin(dist);
        int theGunID = ab.gunID;

        int gameStage = MyUtils.getGameStage(myrobot.getOthers());        
    }

    /**
     * Every virtual bullet wave counts as one shot for all 7 gun slots. Each slot's hits are then
     * added one by one through recordVirtualHit.
     */
    public void fireVirtualShots(String enemyName, double dist) {
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        
        int virtualShots[][][] = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualShots.get(enemyName);
        
        for (int i=0;i<7;i++) {
            virtualShots[gameStage][segmentBin][i] ++;
            virtualShots[3][segmentBin][i] ++;
            virtualShots[gameStage][5][i] ++;
            virtualShots[3][5][i] ++;
        }        
        AbstractDynaBot.theEnemyManager.enemyVirtualShots.put(enemyName, virtualShots);
    }

    /**
     * Adds a hit to the same four cells that fireVirtualShots counts, and feeds 1 into the rolling
     * rate of each cell. The hit count must not be raised without a matching shot from
     * fireVirtualShots, or the ratio can go above 1.
     */
    public void recordVirtualHit(String enemyName, double dist, int gunID) {
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        
        int virtualHits[][][] = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHits.get(enemyName);
        double virtualHitRate[][][] = (double[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.get(enemyName);
                
        virtualHits[gameStage][segmentBin][gunID]++;
        virtualHits[3][segmentBin][gunID]++;
        virtualHits[gameStage][5][gunID] ++;
        virtualHits[3][5][gunID] ++;
        virtualHitRate[gameStage][segmentBin][gunID] = MyUtils.rollingAvg(virtualHitRate[gameStage][segmentBin][gunID], 1, 75, 25);
        virtualHitRate[3][segmentBin][gunID] = MyUtils.rollingAvg(virtualHitRate[3][segmentBin][gunID], 1, 75, 25);
        virtualHitRate[gameStage][5][gunID] = MyUtils.rollingAvg(virtualHitRate[gameStage][5][gunID], 1, 75, 25);
        virtualHitRate[3][5][gunID] = MyUtils.rollingAvg(virtualHitRate[3][5][gunID], 1, 75, 25);
        
        AbstractDynaBot.theEnemyManager.enemyVirtualHits.put(enemyName, virtualHits);
        AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.put(enemyName, virtualHitRate);
    }

    /**
     * A miss changes only the rolling rate, by feeding in 0. The shot itself was already counted
     * in fireVirtualShots.
     */
    public void recordVirtualMiss(String enemyName, double dist, int gunID) {
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        
        // Update the rolling virtual hit rate for a miss
        double virtualHitRate[][][] = (double[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.get(enemyName);
                
        virtualHitRate[gameStage][segmentBin][gunID] = MyUtils.rollingAvg(virtualHitRate[gameStage][segmentBin][gunID], 0, 75, 25);
        virtualHitRate[3][segmentBin][gunID] = MyUtils.rollingAvg(virtualHitRate[3][segmentBin][gunID], 0, 75, 25);
        virtualHitRate[gameStage][5][gunID] = MyUtils.rollingAvg(virtualHitRate[gameStage][5][gunID], 0, 75, 25);
        virtualHitRate[3][5][gunID] = MyUtils.rollingAvg(virtualHitRate[3][5][gunID], 0, 75, 25);
        AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.put(enemyName, virtualHitRate);        
    }    

    /**
     * Returns 0 when no target is set.
     */
    public double getVirtualHitRate(int theGunID) {
        if (currentEnemy == null) { return 0; }
        return getVirtualHitRate(currentEnemy.name, theGunID);
    }
    
    /**
     * Uses the most specific cell that has at least 8 virtual shots, trying stage and segment,
     * then stage and all-range, then combined stage and segment, then combined stage and
     * all-range. For example, with 5 shots in the first cell and 3 hits from 12 in the second, the
     * result is 0.25.
     */
    public double getVirtualHitRate(String enemyName, int theGunID) {
        Enemy e = enemyList.get(enemyName);
        double dist = e.lastDistance;
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualShots.get(enemyName);
        int[][][] timesHit = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHits.get(enemyName);
        
        if (timesFiredAt[gameStage][segmentBin][theGunID] >= 8) {
            return timesHit[gameStage][segmentBin][theGunID] / (double)timesFiredAt[gameStage][segmentBin][theGunID];
        } else if (timesFiredAt[gameStage][5][theGunID] >= 8) {
            return timesHit[gameStage][5][theGunID] / (double)timesFiredAt[gameStage][5][theGunID];
        } else if (timesFiredAt[3][segmentBin][theGunID] >= 8) {
            return timesHit[3][segmentBin][theGunID] / (double)timesFiredAt[3][segmentBin][theGunID];
        } else if (timesFiredAt[3][5][theGunID] >= 8) {
            return timesHit[3][5][theGunID] / (double)timesFiredAt[3][5][theGunID];
        }
        
        // Slightly below 1, so a gun with no data still rates as very high.
        return 0.99999;
    }

    public double getVirtualHitRateRolling(int theGunID) {
        if (currentEnemy == null) { return 0; }
	    return getVirtualHitRateRolling(currentEnemy.name, theGunID);
    }

    /**
     * Uses the same order and the same 8-shot test as getVirtualHitRate, but returns the rolling
     * rate rather than hits divided by shots. With no data it returns 0.999.
     */
    public double getVirtualHitRateRolling(String enemyName, int theGunID) {
        Enemy e = enemyList.get(enemyName);
        double dist = e.lastDistance;
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyVirtualShots.get(enemyName);
        double[][][] rollingHitRate = (double[][][])AbstractDynaBot.theEnemyManager.enemyVirtualHitRateRoll.get(enemyName);
        
        if (timesFiredAt[gameStage][segmentBin][theGunID] >= 8) {
            return rollingHitRate[gameStage][segmentBin][theGunID];
        } else if (timesFiredAt[gameStage][5][theGunID] >= 8) {
            return rollingHitRate[gameStage][5][theGunID];
        } else if (timesFiredAt[3][segmentBin][theGunID] >= 8) {
            return rollingHitRate[3][segmentBin][theGunID];
        } else if (timesFiredAt[3][5][theGunID] >= 8) {
            return rollingHitRate[3][5][theGunID];
        }
        
        return 0.999;
    }
    
    /**
     * Returns 0 when no target is set. Otherwise it gives the real-bullet hit rate for the gun
     * against the current target.
     */
    public double getHitRate(int theGunID) {
        if (currentEnemy == null) { return 0; }
        
        return getHitRate(currentEnemy.name, theGunID);
    }

    /**
     * Same four-step fallback and 8-shot threshold as the virtual version, but with real shots and
     * hits. An untested gun scores 0.75.
     */
    public double getHitRate(String enemyName, int theGunID) {
        Enemy e = enemyList.get(enemyName);
        double dist = e.lastDistance;
        int segmentBin = MyUtils.getDistanceBin(dist);
        int gameStage = MyUtils.getGameStage(myrobot.getOthers());
        
        int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.get(enemyName);
        int[][][] timesHit = (int[][][])AbstractDynaBot.theEnemyManager.enemyTargettedHits.get(enemyName);
        
        if (timesFiredAt[gameStage][segmentBin][theGunID] >= 8) {
            return timesHit[gameStage][segmentBin][theGunID] / (double)timesFiredAt[gameStage][segmentBin][theGunID];
        } else if (timesFiredAt[gameStage][5][theGunID] >= 8) {
            return timesHit[gameStage][5][theGunID] / (double)timesFiredAt[gameStage][5][theGunID];
        } else if (timesFiredAt[3][segmentBin][theGunID] >= 8) {
            return timesHit[3][segmentBin][theGunID] / (double)timesFiredAt[3][segmentBin][theGunID];
        } else if (timesFiredAt[3][5][theGunID] >= 8) {
            return timesHit[3][5][theGunID] / (double)timesFiredAt[3][5][theGunID];
        }
        
        return 0.75;
    }    
    
    public int getShotsFired(int theGunID) {
        if (currentEnemy == null) { return 0; }
        return getShotsFired(currentEnemy.name, theGunID);
    }
	
	/**
	 * Its fallback order differs from the rate getters: combined stage and segment is tried before
	 * stage and all-range. The last cell is returned even when it holds fewer than 8 shots, so the
	 * result can be 0.
	 */
	public int getShotsFired(String enemyName, int theGunID) {
	    Enemy e = enemyList.get(enemyName);
	    double dist = e.lastDistance;
	    int segmentBin = MyUtils.getDistanceBin(dist);
	    int gameStage = MyUtils.getGameStage(myrobot.getOthers());
	    
	    int[][][] timesFiredAt = (int[][][])AbstractDynaBot.theEnemyManager.enemyShotsFiredAt.get(enemyName);
	    if (timesFiredAt[gameStage][segmentBin][theGunID] >= 8) {
	        return timesFiredAt[gameStage][segmentBin][theGunID];
	    } else if (timesFiredAt[3][segmentBin][theGunID] >= 8) {
	        return timesFiredAt[3][segmentBin][theGunID];
	    } else if (timesFiredAt[gameStage][5][theGunID] >= 8) {
	        return timesFiredAt[gameStage][5][theGunID];
	    } 
	    return timesFiredAt[3][5][theGunID];        
	}

    /**
     * When a wave we fired reaches the enemy, record the guess factor the
     * enemy was at, and update the rolling aim offsets for this enemy.
     */
	public void waveHitEnemy(String enemyName, EnemyWave ew) {
	    // Reads the distance, bearing and velocities that the wave stored for this enemy, adds a
	    // smoothed bump to four guess-factor segments, then updates the rolling aim-offset means.
	    // The meanAimFactor tables must already hold this name, as addNewEnemy ensures.
	    Enemy e = enemyList.get(enemyName);	    
	    double[][][][][] gf;
	    
	    if (AbstractDynaBot.theEnemyManager.guessFactors.containsKey(enemyName)) {
	        gf = (double[][][][][])AbstractDynaBot.theEnemyManager.guessFactors.get(enemyName);
	    } else {
			// An enemy with no table gets an all-zero one here, without the centre seed that
			// addNewEnemy gives.
			gf = new double[4][6][5][5][47];
			AbstractDynaBot.theEnemyManager.guessFactors.put(enemyName, gf);
	    }
	        
	    // A wave that never recorded this enemy gives nothing to learn from.
	    if (!ew.lastDistances.containsKey(enemyName)) {
	        return;
	    }

	    double lastDist = ((Double)ew.lastDistances.get(enemyName)).doubleValue();
	    
	    double prevVelocity = ((Double)ew.prevVelocity.get(enemyName)).doubleValue();
	    double curVelocity = ((Double)ew.curVelocity.get(enemyName)).doubleValue();
	    double oriBearing = ((Double)ew.directAngles.get(enemyName)).doubleValue();
	    
	    int gameStage = MyUtils.getGameStage(myrobot.getOthers());
	    int distSeg = MyUtils.getDistanceBin(lastDist);
	    // Both velocity indexes stay 0, so every update lands in velocity slot [0][0].
	    int curVelIndex = 0;
	    int prevVelIndex = 0;
	    int gfIndex = ew.getFactorIndex(e.location, enemyName);
	    
	    for (int i=0;i<47;i++) {
	        // The kernel 1/(1+d²) adds 1 at the hit bin, 0.5 one bin away, 0.2 two bins away and
	        // 0.1 three bins away. Nearby factors therefore gain weight too.
	        gf[gameStage][distSeg][curVelIndex][prevVelIndex][i] += 1 / (1 + Math.pow(gfIndex - i, 2));
	        gf[3][distSeg][curVelIndex][prevVelIndex][i] += 1 / (1 + Math.pow(gfIndex - i, 2));
	        gf[gameStage][5][curVelIndex][prevVelIndex][i] += 1 / (1 + Math.pow(gfIndex - i, 2));
	        gf[3][5][curVelIndex][prevVelIndex][i] += 1 / (1 + Math.pow(gfIndex - i, 2));
	   }
	   AbstractDynaBot.theEnemyManager.guessFactors.put(enemyName, gf);

	    /**
	     * Record the offset of our hit on our enemies and, rather than
	     * centralising our targetting on enemy X and Y only, keep a rolling
	     * mean offset for when the enemy is moving left, right or neither.
	     */
	    double bulletPower = ew.shotPower;
	    double meanOffsetFactor = AbstractDynaBot.theEnemyManager.meanAimFactor.get(enemyName).doubleValue();
	    double meanAFL = AbstractDynaBot.theEnemyManager.meanAimFactorLeft.get(enemyName).doubleValue();
	    double meanAFM = AbstractDynaBot.theEnemyManager.meanAimFactorMiddle.get(enemyName).doubleValue();
	    double meanAFR = AbstractDynaBot.theEnemyManager.meanAimFactorRight.get(enemyName).doubleValue();
	    double impactBearing = MyUtils.absoluteBearing(ew.fireLocation, e.location);
	    // Wrapped to between -π and π, so a crossing through north does not show up as an offset
	    // near 2π.
	    double bearingDiff = Utils.normalRelativeAngle(impactBearing - oriBearing);

	    /** Rolling mean of the offset between impact bearing and direct bearing */
	    meanOffsetFactor = MyUtils.rollingAvg(meanOffsetFactor, bearingDiff, 20, bulletPower);
	    
	    // Offsets of 0.05 rad or less leave the side means unchanged, and so does a bearing change
	    // of 0.05 or less, which AngularGun never scales and which would blow up the factor.
	    // Lateral motion is split at ±0.3 of deltaBearing into left, right and middle.
	    if (Math.abs(bearingDiff) > 0.05 && Math.abs(e.deltaBearing) > 0.05) {
	        // Example: an offset of 0.2 rad with a deltaBearing of 0.4 gives a factor of 0.5.
	        // Since 0.4 is above 0.3, the value goes into the right-moving mean.
	        double factor = bearingDiff / e.deltaBearing;
	        
	        if (e.deltaBearing < -0.3) {
	            meanAFL = MyUtils.rollingAvg(meanAFL, factor, 75,bulletPower);
	        } else if (e.deltaBearing > 0.3) {
	            meanAFR = MyUtils.rollingAvg(meanAFR, factor, 75,bulletPower);
	        } else {
	            meanAFM = MyUtils.rollingAvg(meanAFM, factor, 75,bulletPower);
	        }
	    }
	    
	    AbstractDynaBot.theEnemyManager.meanAimFactor.put(enemyName, new Double(meanOffsetFactor));	    
	    AbstractDynaBot.theEnemyManager.meanAimFactorLeft.put(enemyName, new Double(meanAFL));
	    AbstractDynaBot.theEnemyManager.meanAimFactorMiddle.put(enemyName, new Double(meanAFM));
	    AbstractDynaBot.theEnemyManager.meanAimFactorRight.put(enemyName, new Double(meanAFR));
	}

	/**
	 * Sets the static robot and empties the known-enemy list. Stat tables from earlier instances
	 * stay.
	 */
	public EnemyManager(AbstractDynaBot themyrobot) {
		myrobot = themyrobot;
		enemyList = new Hashtable();
	}
}
