/*
 * Collects the text of each dialog shown while an action runs. answer takes the option pane's
 * message, or the dialog title when there is none, and reduces a component message to its first
 * text component's text. It then closes the dialog. of wraps an action through
 * ScreenTestSupport.withDialog, and find is the depth-first search both rely on.
 */
package nc.ui.eprk;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/** FormAnswers each dialog with Yes / OK (else its first button) and keeps the message it showed. */
public class DialogTexts implements ScreenTestSupport.DialogAnswer {

	/**
	 * Messages in the order the dialogs were answered.
	 */
	public final List<String> texts = new ArrayList<String>();

	public void answer(JDialog dialog) {
		JOptionPane pane = find(dialog, JOptionPane.class);
		Object message = pane == null ? dialog.getTitle() : pane.getMessage();
		if (message instanceof Container) {
			JTextComponent text = find((Container) message, JTextComponent.class);
			message = text == null ? message : text.getText();
		}
		texts.add(String.valueOf(message));
		// OK_OPTION and YES_OPTION are both 0, so one value answers OK and Yes panes alike.
		if (pane != null)
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		else
			ScreenTestSupport.click(dialog, null);
	}

	/** Runs the action, answering its dialogs; the messages shown. */
	public static List<String> of(Runnable action) {
		DialogTexts answer = new DialogTexts();
		ScreenTestSupport.withDialog(answer, action);
		return answer.texts;
	}

	/**
	 * Pre-order, depth-first: the container itself is tested first, then each child subtree in
	 * order; the first match wins, else null.
	 */
	public static <T> T find(Container c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		for (Component comp : c.getComponents())
			if (comp instanceof Container) {
				T found = find((Container) comp, type);
				if (found != null)
					return found;
			}
		return null;
	}
}
