// Stand-in for Spring Rich Client's icon sizes.
package org.springframework.richclient.image;

public class IconSize {

	public static final IconSize SMALL = new IconSize(16);

	private int value;

	private IconSize(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
