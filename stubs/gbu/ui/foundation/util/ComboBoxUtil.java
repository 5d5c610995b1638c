// Stand-in for the gbu platform's combo box helpers.
package gbu.ui.foundation.util;

import gbu.ui.foundation.beans.BinderReg;

import javax.swing.JComboBox;

public class ComboBoxUtil {

	/** The items become these; on an enum field's box, a code or label given stands for that enum value. */
	public static void setItems(JComboBox box, Object[] items) {
		BinderReg.setComboItems(box, items);
	}

	/** The items become the numbers from..to (Short). */
	public static void setItems(JComboBox box, short from, short to) {
		Object[] items = new Object[to - from + 1];
		for (int i = 0; i < items.length; i++)
			items[i] = Short.valueOf((short) (from + i));
		setItems(box, items);
	}
}
