// Stand-in for the gbu platform's simple screen: it shows the component the subclass supplies.
package gbu.ui.foundation.base;

import gbu.ui.foundation.frame.ToftPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SimpleBillUI extends ToftPanel {

	private static final long serialVersionUID = 1L;

	public SimpleBillUI() {
		add(getConstomComponent(), BorderLayout.CENTER);
	}

	protected JComponent getConstomComponent() {
		return new JPanel();
	}
}
