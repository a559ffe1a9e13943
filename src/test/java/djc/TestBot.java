package djc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import robocode.ScannedRobotEvent;

/**
 * DynaBot's core outside the engine, whose getters would throw: the getters the managers call
 * read the fields below, and the setters record what they were asked. start() runs run() as the
 * engine does, which creates and resets the five managers and works one tick, and ends it at
 * execute().
 */
public class TestBot extends AbstractDynaBot {
	public double x = 400, y = 300, heading, velocity, energy = 100, gunHeat = 3, turnRemaining;
	public double turnedRight, ahead = Double.NaN, radarTurnRemaining, radarTurnedRight;
	public long time = 1;
	public int others;
	public ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static class EndOfTick extends RuntimeException {
	}

	public static TestBot start(int others) {
		TestBot bot = new TestBot();
		bot.others = others;
		bot.out = new PrintStream(bot.printed, true);
		try {
			bot.run();
		} catch (EndOfTick end) {
		}
		return bot;
	}

	// The bearing is relative to our heading, as Robocode gives it.
	public void scan(String name, double energy, double bearing, double distance, double heading, double velocity) {
		onScannedRobot(new ScannedRobotEvent(name, energy, bearing, distance, heading, velocity, false));
	}

	public String printed() {
		return printed.toString();
	}

	public void execute() { throw new EndOfTick(); }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getHeadingRadians() { return heading; }
	public double getVelocity() { return velocity; }
	public double getEnergy() { return energy; }
	public long getTime() { return time; }
	public int getOthers() { return others; }
	public int getRoundNum() { return 0; }
	public double getBattleFieldWidth() { return 800; }
	public double getBattleFieldHeight() { return 600; }
	public double getGunHeat() { return gunHeat; }
	public double getGunHeading() { return 0; }
	public double getGunHeadingRadians() { return 0; }
	public double getGunTurnRemainingRadians() { return 0; }
	public double getRadarHeadingRadians() { return 0; }
	public double getRadarTurnRemaining() { return radarTurnRemaining; }
	public double getTurnRemaining() { return turnRemaining; }
	public void setTurnRightRadians(double radians) { turnedRight = radians; }
	public void setAhead(double distance) { ahead = distance; }
	public void setTurnGunRightRadians(double radians) { }
	public void setTurnRadarLeftRadians(double radians) { }
	public void setTurnRadarRightRadians(double radians) { }
	public void setTurnRadarRight(double degrees) { radarTurnedRight = degrees; }
	public void setAdjustGunForRobotTurn(boolean independent) { }
	public void setAdjustRadarForGunTurn(boolean independent) { }
	public void setAdjustRadarForRobotTurn(boolean independent) { }
}
