// Stand-in for the gbu platform's file chooser.
package gbu.ui.pub.beans;

import javax.swing.JFileChooser;

public class UIFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
}
