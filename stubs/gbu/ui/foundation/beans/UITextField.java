// Stand-in for the gbu platform's text field: limits what may be typed (kinds of characters, length, least number).
package gbu.ui.foundation.beans;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class UITextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private boolean allowAlphabetic = true;

	private boolean allowNumeric = true;

	private boolean allowOtherCharacter = true;

	private boolean allowUnicode = true;

	/** 0 = no limit */
	private int maxLength;

	private BigDecimal minValue;

	/** The kind of value typed: "BigDecimal", "Integer", "Double"...; null = text. */
	private String textType;

	/** Digits allowed after the point; -1 = any. */
	private int numPoint = -1;

	public UITextField() {
		super(15);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String now = old.substring(0, offset) + (text == null ? "" : text) + old.substring(offset + length);
				if (text == null || text.length() == 0 || accepts(text, now))
					fb.replace(offset, length, text, attrs);
			}
		});
	}

	/** Whether the inserted characters are allowed and the whole text keeps to the length and the least value. */
	private boolean accepts(String inserted, String whole) {
		for (int i = 0; i < inserted.length(); i++) {
			char c = inserted.charAt(i);
			boolean ok = c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' ? allowAlphabetic
					: c >= '0' && c <= '9' ? allowNumeric : c < 128 ? allowOtherCharacter : allowUnicode;
			if (!ok)
				return false;
		}
		if (maxLength > 0 && whole.length() > maxLength)
			return false;
		if (isNumeric() && !whole.matches("-?\\d*(\\.\\d*)?"))
			return false;
		if (numPoint >= 0 && whole.indexOf('.') >= 0 && whole.length() - whole.indexOf('.') - 1 > numPoint)
			return false;
		if (minValue != null && minValue.signum() >= 0 && whole.startsWith("-"))
			return false;
		if (minValue != null && whole.matches("-?\\d+(\\.\\d*)?") && new BigDecimal(whole).compareTo(minValue) < 0
				&& whole.length() >= minValue.toPlainString().length())
			return false;
		return true;
	}

	public void setAllowAlphabetic(boolean allow) {
		allowAlphabetic = allow;
	}

	public void setAllowNumeric(boolean allow) {
		allowNumeric = allow;
	}

	public void setAllowOtherCharacter(boolean allow) {
		allowOtherCharacter = allow;
	}

	public void setAllowUnicode(boolean allow) {
		allowUnicode = allow;
	}

	private boolean isNumeric() {
		return textType != null && !textType.equals("String");
	}

	public void setTextType(String textType) {
		this.textType = textType;
	}

	public void setNumPoint(int numPoint) {
		this.numPoint = numPoint;
	}

	/** The text as a value of the text type (a BigDecimal for "BigDecimal"...); null when empty. */
	public Object getValue() {
		if (!isNumeric())
			return getText().length() == 0 ? null : getText();
		Class type = textType.equals("BigDecimal") ? BigDecimal.class : textType.equals("BigInteger") ? java.math.BigInteger.class : null;
		try {
			if (type == null)
				type = Class.forName("java.lang." + textType);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(textType);
		}
		return BinderReg.convertText(getText(), type);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = new BigDecimal(String.valueOf(minValue));
	}
}
