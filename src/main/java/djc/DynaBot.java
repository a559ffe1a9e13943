/*
 * Sets the body, gun and radar colors, then runs the shared loop.
 */
package djc;

import java.awt.Color;

public class DynaBot extends AbstractDynaBot {
	public void run() {
		// Set colors
		setColors(Color.blue, Color.yellow, Color.yellow);		
		super.run();
	}
}
