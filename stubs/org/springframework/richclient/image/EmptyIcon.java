// Stand-in for Spring Rich Client's empty icon: paints nothing, takes the room of an icon of its size.
package org.springframework.richclient.image;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class EmptyIcon implements Icon {

	private int size;

	public EmptyIcon(IconSize size) {
		this.size = size.getValue();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
