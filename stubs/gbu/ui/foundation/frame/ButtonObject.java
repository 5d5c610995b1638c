// Stand-in for the gbu platform's button definition: a code (a click calls on<Code>), a name, a hint, child buttons.
package gbu.ui.foundation.frame;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ButtonObject {

	private String code;

	private String name;

	private String hint;

	private String iconURL;

	private boolean enabled = true;

	private boolean visible = true;

	private List childButtons = new ArrayList();

	/** Whether child buttons were added: a menu, not shown once every child is removed. */
	private boolean menu;

	public ButtonObject(String code) {
		this(code, code, code);
	}

	public ButtonObject(String name, String hint, String code) {
		this.name = name;
		this.hint = hint;
		this.code = code;
	}

	/** The image /images/button/&lt;name&gt;.gif, or null when there is none. */
	public static URL getIconURL(String name) {
		return name == null ? null : ButtonObject.class.getResource("/images/button/" + name + ".gif");
	}

	public URL getIconURL() {
		return getIconURL(iconURL);
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHint() {
		return hint;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible && (!menu || !childButtons.isEmpty());
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addChildButton(ButtonObject child) {
		menu = true;
		childButtons.add(child);
	}

	public void removeChildButton(ButtonObject child) {
		childButtons.remove(child);
	}

	public ButtonObject[] getChildButtonGroup() {
		return (ButtonObject[]) childButtons.toArray(new ButtonObject[0]);
	}

	public String toString() {
		return name;
	}
}
