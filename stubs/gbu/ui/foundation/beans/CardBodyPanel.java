// Stand-in for the gbu platform's card body of a master-detail form: a titled group of the child tabs, each with its line buttons.
package gbu.ui.foundation.beans;

import gbu.ui.foundation.base.MyTaskPanelGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class CardBodyPanel extends MyTaskPanelGroup {

	private static final long serialVersionUID = 1L;

	private List lineButtons = new ArrayList();

	/** The add-line and delete-line buttons of the tabs (JButton). */
	public List getTopButtons() {
		return lineButtons;
	}

	void addLineButton(JButton button) {
		lineButtons.add(button);
	}
}
