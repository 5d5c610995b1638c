// Stand-in for the gbu platform's combo box: an item may also be chosen by the text it shows.
package gbu.ui.pub.beans;

import javax.swing.JComboBox;

import org.springframework.core.enums.LabeledEnum;

public class UIComboBox extends JComboBox {

	private static final long serialVersionUID = 1L;

	/**
	 * Chooses the item; a text that is no item chooses the item shown as that text (e.g. an enum's label), a code
	 * the enum item of that code.
	 */
	public void setSelectedItem(Object item) {
		for (int i = 0; item != null && i < getItemCount(); i++) {
			if (item.equals(getItemAt(i))) {
				super.setSelectedItem(item);
				return;
			}
		}
		for (int i = 0; item != null && i < getItemCount(); i++) {
			if (item.toString().equals(String.valueOf(getItemAt(i)))) {
				super.setSelectedItem(getItemAt(i));
				return;
			}
		}
		for (int i = 0; item != null && i < getItemCount(); i++) {
			if (getItemAt(i) instanceof LabeledEnum && item.toString().equals(String.valueOf(((LabeledEnum) getItemAt(i)).getCode()))) {
				super.setSelectedItem(getItemAt(i));
				return;
			}
		}
		super.setSelectedItem(item);
	}
}
