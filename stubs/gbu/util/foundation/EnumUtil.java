// Stand-in for the gbu platform's helpers over labeled enums (code <-> label, enum combo boxes).
package gbu.util.foundation;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.springframework.core.enums.LabeledEnum;
import org.springframework.core.enums.StaticLabeledEnumResolver;

public class EnumUtil {

	public static Collection getEnums(Class enumClass) {
		return StaticLabeledEnumResolver.instance().getLabeledEnumSet(enumClass);
	}

	/** The label of the value whose code is this (a Short, a String...); null when none is. */
	public static String getLabel(Class enumClass, Object code) {
		if (code == null)
			return null;
		for (Iterator it = getEnums(enumClass).iterator(); it.hasNext();) {
			LabeledEnum e = (LabeledEnum) it.next();
			if (String.valueOf(e.getCode()).equals(code.toString()))
				return e.getLabel();
		}
		return null;
	}

	/** The code of the value with this label; null when none has it. */
	public static Short getShort(Class enumClass, String label) {
		for (Iterator it = getEnums(enumClass).iterator(); it.hasNext();) {
			LabeledEnum e = (LabeledEnum) it.next();
			if (e.getLabel().equals(label))
				return Short.valueOf(e.getCode().toString());
		}
		return null;
	}

	/** Fills the box with the codes (Short) of the enum's values, shown by their labels; none is selected. */
	public static void installEnumCombobox(JComboBox box, final Class enumClass) {
		box.removeAllItems();
		for (Iterator it = getEnums(enumClass).iterator(); it.hasNext();)
			box.addItem(Short.valueOf(((LabeledEnum) it.next()).getCode().toString()));
		box.setSelectedIndex(-1);
		box.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? "" : getLabel(enumClass, value), index, isSelected, cellHasFocus);
			}
		});
	}
}
