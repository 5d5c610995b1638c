// Stand-in for the gbu platform's window helpers.
package gbu.util.foundation;

import java.awt.Window;

public class ComponentUtils {

	/** Puts the window in the middle of the screen. */
	public static void center(Window window) {
		window.setLocationRelativeTo(null);
	}
}
