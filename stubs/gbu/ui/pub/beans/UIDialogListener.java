// Stand-in for the gbu platform's dialog listener: told when a dialog closes.
package gbu.ui.pub.beans;

import java.util.EventListener;

public interface UIDialogListener extends EventListener {

	void dialogClosed(UIDialogEvent event);
}
