// Stand-in for the gbu platform's host frame of a screen shown inside another (a link dialog): it sets the screen's services, runs its init and limits its buttons.
package gbu.ui.foundation.frame;

import gbu.ui.sm.desktop.DeskTop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Set;

public class FramePanel extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;

	private boolean bButtonPower;

	private Set filterButtons;

	private boolean readonly;

	public FramePanel() {
		super(new BorderLayout());
	}

	/** Whether only the filter buttons are shown. */
	public void setBButtonPower(boolean bButtonPower) {
		this.bButtonPower = bButtonPower;
	}

	/** Codes of the buttons the hosted screen may show. */
	public void setFilterButtons(Set filterButtons) {
		this.filterButtons = filterButtons;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public boolean isReadonly() {
		return readonly;
	}

	/** Sets the services of the screens added here and runs their init. */
	public void initialize() {
		Component[] comps = getComponents();
		for (int i = 0; i < comps.length; i++)
			if (comps[i] instanceof ToftPanel) {
				DeskTop.setServices(comps[i]);
				((ToftPanel) comps[i]).init();
			}
	}

	/** Shows the screen here with the buttons the frame allows. */
	public void addClientPanel(ToftPanel ui) {
		if (ui.getParent() != this)
			add(ui, BorderLayout.CENTER);
		if (bButtonPower && filterButtons != null)
			ui.setPowerButtons(filterButtons);
		ui.changeButtonState();
	}
}
