// Stand-in for the gbu platform's titled panel group: an l2fprod task pane group with a row of buttons over its content.
package gbu.ui.foundation.base;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.l2fprod.common.swing.JTaskPaneGroup;

public class MyTaskPanelGroup extends JTaskPaneGroup {

	private static final long serialVersionUID = 1L;

	private JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

	private JPanel body = new JPanel(new BorderLayout());

	private List topButtons = new ArrayList();

	public MyTaskPanelGroup() {
		Container c = super.getContentPane();
		c.setLayout(new BorderLayout());
		c.add(top, BorderLayout.NORTH);
		c.add(body, BorderLayout.CENTER);
		top.setOpaque(false);
		top.setVisible(false);
		body.setOpaque(false);
	}

	/** The part under the buttons. */
	public Container getContentPane() {
		// null while the group is built: the look and feel sets up the inner pane then
		return body == null ? super.getContentPane() : body;
	}

	public void setTitle(String title, Icon icon) {
		setTitle(title);
		setIcon(icon);
	}

	public void setTitle(JLabel label) {
		setTitle(label.getText(), label.getIcon());
	}

	public void addComponent(Component comp) {
		body.add(comp, BorderLayout.CENTER);
	}

	public void addTopCommond(JButton button) {
		top.add(button);
		top.setVisible(true);
		topButtons.add(button);
	}

	public List getTopButtons() {
		return topButtons;
	}
}
