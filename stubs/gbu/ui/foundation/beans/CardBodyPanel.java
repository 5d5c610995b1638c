// Stand-in for the gbu platform's card body of a master-detail form: a titled panel of the child tabs and their line buttons.
package gbu.ui.foundation.beans;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class CardBodyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private List topButtons = new ArrayList();

	public CardBodyPanel() {
		super(new BorderLayout());
	}

	/** The title over the tabs (the icon is not drawn). */
	public void setTitle(String title, Icon icon) {
		setBorder(title == null ? null : BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title, TitledBorder.LEFT,
				TitledBorder.TOP));
	}

	/** The add-line and delete-line buttons of the tabs (JButton). */
	public List getTopButtons() {
		return topButtons;
	}

	void addTopButton(JButton button) {
		topButtons.add(button);
	}
}
