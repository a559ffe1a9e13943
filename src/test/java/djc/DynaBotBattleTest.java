package djc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Whole battles in the real Robocode engine, which loads DynaBot from its robots folder and runs it
 * as in a game. A duel against a sitting duck and a melee against four sample robots are fought
 * once; the tests read DynaBot's results, its printed output and its positions.
 */
public class DynaBotBattleTest {

	static final String MELEE_OPPONENTS = "sample.SpinBot,sample.Walls,sample.Crazy,sample.Fire";
	static Battle duel;
	static Battle melee;

	static class Battle extends BattleAdaptor {
		StringBuilder output = new StringBuilder();
		Set<String> positions = new HashSet<String>();
		BattleResults result;
		String winner;

		public void onTurnEnded(TurnEndedEvent event) {
			for (IRobotSnapshot robot : event.getTurnSnapshot().getRobots()) {
				if (robot.getName().startsWith("djc.DynaBot")) {
					output.append(robot.getOutputStreamSnapshot());
					positions.add((int) robot.getX() + "," + (int) robot.getY());
				}
			}
		}

		public void onBattleCompleted(BattleCompletedEvent event) {
			winner = event.getSortedResults()[0].getTeamLeaderName();
			for (BattleResults r : event.getSortedResults()) {
				if (r.getTeamLeaderName().startsWith("djc.DynaBot")) {
					result = r;
				}
			}
		}

		void save(String file) {
			try {
				Files.writeString(Path.of(file), output);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		int count(String regex) {
			int n = 0;
			for (Matcher m = Pattern.compile(regex).matcher(output); m.find(); n++) { }
			return n;
		}
	}

	@BeforeClass
	public static void fight() {
		RobocodeEngine.setLogMessagesEnabled(false);
		RobocodeEngine engine = new RobocodeEngine(new File(System.getProperty("user.dir")));
		duel = fight(engine, "sample.SittingDuck", 2);
		melee = fight(engine, MELEE_OPPONENTS, 3);
		engine.close();
		// What DynaBot printed, for a reader: target/robocode/dynabot-duel.txt and dynabot-melee.txt
		duel.save("dynabot-duel.txt");
		melee.save("dynabot-melee.txt");
	}

	static Battle fight(RobocodeEngine engine, String opponents, int rounds) {
		Battle battle = new Battle();
		engine.addBattleListener(battle);
		engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository(opponents + ",djc.DynaBot*")), true);
		engine.removeBattleListener(battle);
		return battle;
	}

	// Job 1, with the radar finding the duck and the gun hitting it
	@Test
	public void winsADuelWithItsBulletsAndNoError() {
		assertEquals("djc.DynaBot*", duel.winner);
		assertTrue(duel.result.getBulletDamage() > 0);
		for (Battle battle : new Battle[] { duel, melee }) {
			assertEquals(0, battle.count("ERROR|SYSTEM:.*Exception"));
		}
	}

	// Jobs 3, 7 and 8: it fires in melee, switches guns, and at each round's end prints every gun
	// and every opponent, each of which the radar found
	@Test
	public void fightsAMeleeAndPrintsEveryGunAndOpponent() {
		assertTrue(melee.result.getBulletDamage() > 0);
		assertTrue(melee.count("Gun: ") > 0);
		for (String gun : new String[] { "HEADONGUN", "LINEARGUN", "CIRCULARGUN", "FUNKYCHICKENGUN",
				"AVERAGELINEARGUN", "ANGULARGUN", "GUESSFACTORGUN" }) {
			assertTrue(gun, melee.count("gun: " + gun + " VG") > 0);
		}
		for (String opponent : MELEE_OPPONENTS.split(",")) {
			assertTrue(opponent, melee.count(opponent + " Totals: ") > 0);
		}
	}

	// Job 6: a movement is chosen each round, not always the same one, and DynaBot moves
	@Test
	public void choosesAMovementEachRoundAndMoves() {
		assertEquals(3, melee.count("Movement: "));
		assertFalse(melee.count("Movement: SANDBOXMINI") == 3);
		assertTrue(melee.positions.size() > 100);
	}
}
