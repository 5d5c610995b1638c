/*
 * A simple bill screen whose custom component is a panel holding two fixed text labels.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.SimpleBillUI;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleUI extends SimpleBillUI{
	protected JComponent getConstomComponent() {
		
		JPanel jp=new JPanel();
		jp.add(new JLabel("sssssssssssssssssssssssss"));
		jp.add(new JLabel("XXXXXXXXXXXXXXXXXXXXXXXXX"));
		return jp;
	}
	

}
