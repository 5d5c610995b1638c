/*
 * Opens the simple screen through its menu entry and checks the texts of the two labels on the
 * panel that is its first child.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class SimpleUITest {

	@Test
	public void showsItsTwoLabelPanel() {
		SimpleUI ui = (SimpleUI) ScreenTestSupport.open(SimpleUI.class);
		JPanel panel = (JPanel) ui.getComponent(0);
		assertEquals("sssssssssssssssssssssssss", ((JLabel) panel.getComponent(0)).getText());
		assertEquals("XXXXXXXXXXXXXXXXXXXXXXXXX", ((JLabel) panel.getComponent(1)).getText());
	}
}
