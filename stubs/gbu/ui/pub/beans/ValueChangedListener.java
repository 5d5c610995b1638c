// Stand-in for the gbu platform's value-changed listener of a field.
package gbu.ui.pub.beans;

import java.util.EventListener;

public interface ValueChangedListener extends EventListener {

	void valueChanged(ValueChangedEvent event);
}
