// Stand-in for Spring Rich Client's table layout builder: components placed in rows and cells of a panel (GridBagLayout here).
package org.springframework.richclient.layout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.jgoodies.forms.layout.RowSpec;

/**
 * Cell attributes: colspan=n, colSpec=[left|right|center|fill:]size[:g], rowSpec=[top|fill:]size[:g] (a size in
 * dlu or px, "pref", "p", "d"; ":g" or "grow" gives the column or row the spare room). A column no cell gives a
 * colSpec (nor a gap) is fill:pref:grow: it takes a share of the spare width.
 */
public class TableLayoutBuilder {

	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\\S+)");

	private static final Pattern SIZE = Pattern.compile("(\\d+)\\s*(dlu|px)");

	private JPanel panel;

	private int row = -1;

	private int col;

	/** The columns a colSpec or a gap sizes. */
	private Set sized = new HashSet();

	public TableLayoutBuilder() {
		this(new JPanel());
	}

	public TableLayoutBuilder(JPanel panel) {
		this.panel = panel;
		panel.setLayout(new GridBagLayout());
	}

	/** The panel; a cell of columns that no colSpec sizes grows with it. */
	public JPanel getPanel() {
		GridBagLayout layout = (GridBagLayout) panel.getLayout();
		for (int i = 0; i < panel.getComponentCount(); i++) {
			GridBagConstraints c = layout.getConstraints(panel.getComponent(i));
			for (int x = c.gridx; x < c.gridx + c.gridwidth && c.weightx == 0; x++)
				if (!sized.contains(Integer.valueOf(x))) {
					c.weightx = 1;
					layout.setConstraints(panel.getComponent(i), c);
				}
		}
		return panel;
	}

	/** Starts a new row. */
	public TableLayoutBuilder row() {
		row++;
		col = 0;
		return this;
	}

	/** Starts a new row at least as high as the spec's size. */
	public TableLayoutBuilder row(RowSpec rowSpec) {
		row();
		int height = pixels(rowSpec.toString());
		if (height > 0)
			place(Box.createVerticalStrut(height), new GridBagConstraints(), 1);
		col = 0;
		return this;
	}

	public TableLayoutBuilder relatedGapRow() {
		return row(new RowSpec("4dlu"));
	}

	public TableLayoutBuilder unrelatedGapRow() {
		return row(new RowSpec("7dlu"));
	}

	public TableLayoutBuilder gapCol(String size) {
		sized.add(Integer.valueOf(col));
		place(Box.createHorizontalStrut(pixels(size)), new GridBagConstraints(), 1);
		return this;
	}

	public TableLayoutBuilder unrelatedGapCol() {
		return gapCol("7dlu");
	}

	/** An empty cell; its colSpec size gives it a width. */
	public TableLayoutBuilder cell(String attributes) {
		Map attrs = parse(attributes);
		int width = attrs.get("colSpec") == null ? 0 : pixels((String) attrs.get("colSpec"));
		return cell(Box.createHorizontalStrut(width), attributes);
	}

	public TableLayoutBuilder cell(JComponent component) {
		return cell(component, "");
	}

	public TableLayoutBuilder cell(Component component, String attributes) {
		Map attrs = parse(attributes);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		String colSpec = (String) attrs.get("colSpec");
		if (colSpec != null) {
			sized.add(Integer.valueOf(col));
			if (colSpec.startsWith("right"))
				c.anchor = GridBagConstraints.EAST;
			else if (colSpec.startsWith("center"))
				c.anchor = GridBagConstraints.CENTER;
			if (colSpec.startsWith("left") || colSpec.startsWith("right") || colSpec.startsWith("center"))
				c.fill = GridBagConstraints.NONE;
			if (grows(colSpec))
				c.weightx = 1;
		}
		String rowSpec = (String) attrs.get("rowSpec");
		if (rowSpec != null) {
			if (rowSpec.startsWith("f"))
				c.fill = c.fill == GridBagConstraints.NONE ? GridBagConstraints.VERTICAL : GridBagConstraints.BOTH;
			else if (rowSpec.startsWith("top"))
				c.anchor = GridBagConstraints.NORTHWEST;
			if (grows(rowSpec))
				c.weighty = 1;
			int height = pixels(rowSpec);
			if (height > 0 && component instanceof JComponent && rowSpec.indexOf("min(") < 0)
				((JComponent) component).setPreferredSize(new Dimension(component.getPreferredSize().width, height));
		}
		int span = attrs.get("colspan") == null ? 1 : Integer.parseInt((String) attrs.get("colspan"));
		place(component, c, span);
		return this;
	}

	/** A titled line over the whole width, in a row of its own. */
	public TableLayoutBuilder separator(String text, String attributes) {
		row();
		JPanel line = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		line.add(new JLabel(text == null ? "" : text), c);
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		line.add(new JSeparator(), c);
		GridBagConstraints lc = new GridBagConstraints();
		lc.fill = GridBagConstraints.HORIZONTAL;
		lc.weightx = 1;
		place(line, lc, GridBagConstraints.REMAINDER);
		row();
		return this;
	}

	private void place(Component component, GridBagConstraints c, int span) {
		if (row < 0)
			row();
		c.gridx = col;
		c.gridy = row;
		c.gridwidth = span;
		panel.add(component, c);
		col += span == GridBagConstraints.REMAINDER ? 1 : span;
	}

	private static boolean grows(String spec) {
		return spec.endsWith(":g") || spec.indexOf("grow") >= 0 || spec.indexOf(":g:") >= 0;
	}

	/** The first size in the text, in pixels (a dialog unit taken as 1.5 pixels). */
	private static int pixels(String spec) {
		Matcher m = SIZE.matcher(spec);
		if (!m.find())
			return 0;
		int n = Integer.parseInt(m.group(1));
		return m.group(2).equals("px") ? n : n * 3 / 2;
	}

	private static Map parse(String attributes) {
		Map attrs = new HashMap();
		if (attributes == null)
			return attrs;
		Matcher m = ATTRIBUTE.matcher(attributes);
		while (m.find())
			attrs.put(m.group(1), m.group(2));
		return attrs;
	}
}
