/*
 * Shows a modal dialog with one check box for each entry of the given map, labelled with the
 * entry's value and ticked at the start, and an OK button that closes it. Afterwards getAttrMap
 * reads every box back under its original key as "Y" or "N". The boxes map is filled once in the
 * constructor and is the only state the two methods share.
 */
package gbu.ui.eprk.dialog;

import gbu.ui.pub.beans.UIDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** 校验选项: one check box a special check of the import type (key -> text); getAttrMap() gives key -> Y/N. */
public class CheckDialog extends UIDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the boxes in the iteration order of the checks map, so the rows on screen follow the
	 * caller's order.
	 */
	private Map boxes = new LinkedHashMap();

	public CheckDialog(Component parent, Map checks) {
		// Only a Container parent is passed on as owner; any other component gives a null owner.
		super(parent instanceof java.awt.Container ? (java.awt.Container) parent : null);
		setModal(true);
		JPanel items = new JPanel(new GridLayout(0, 1));
		for (Iterator it = checks.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Every box starts selected, so pressing OK at once yields "Y" for every key.
			JCheckBox box = new JCheckBox(String.valueOf(e.getValue()), true);
			boxes.put(e.getKey(), box);
			items.add(box);
		}
		JButton ok = new JButton("确定");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeOK();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		getContentPane().add(items, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public Map getAttrMap() {
		Map map = new HashMap();
		for (Iterator it = boxes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// The result is rebuilt from the boxes on each call, so it reflects the ticks at that
			// moment; a key whose box was cleared maps to "N".
			map.put(e.getKey(), ((JCheckBox) e.getValue()).isSelected() ? "Y" : "N");
		}
		return map;
	}
}
