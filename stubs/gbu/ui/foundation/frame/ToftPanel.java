// Stand-in for the gbu platform's function-node panel: the desktop shows one per opened node, with its buttons and dialogs.
package gbu.ui.foundation.frame;

import gbu.ui.foundation.beans.BaseButton;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import ognl.Ognl;

public class ToftPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Every button of the node, as its definition lists them. */
	protected ButtonObject[] buttonObjects = new ButtonObject[0];

	/** code -&gt; button, child buttons included */
	protected Map buttonObjectsMap = new HashMap();

	/** code -&gt; the Swing button that shows it */
	protected Map codeToJButton = new HashMap();

	/** The buttons on the bar now (setButtons). */
	private ButtonObject[] btnbarButtons = new ButtonObject[0];

	/** Codes a host frame allows (FramePanel); null = all. */
	private Set powerButtons;

	private JToolBar toolBar;

	/** The node being opened by the desktop, so its parameters are known while the screen is built. */
	private FuncRegisterVO funcRegisterVO = DeskTop.takeOpeningNode();

	private Map nodeMap = funcRegisterVO == null ? null : funcRegisterVO.getNodeMap();

	public ToftPanel() {
		setLayout(new BorderLayout());
	}

	public ClientENV getClientENV() {
		return ClientENV.getInstance();
	}

	public FuncRegisterVO getFuncRegisterVO() {
		return funcRegisterVO;
	}

	public void setFuncRegisterVO(FuncRegisterVO funcRegisterVO) {
		this.funcRegisterVO = funcRegisterVO;
		if (funcRegisterVO != null)
			nodeMap = funcRegisterVO.getNodeMap();
	}

	/** The node's parameters (funcnode.txt, 5th column); null when the screen was not opened as a node. */
	public Map getNodeMap() {
		return nodeMap;
	}

	public void setNodeMap(Map nodeMap) {
		this.nodeMap = nodeMap;
	}

	public String getTitle() {
		return funcRegisterVO == null ? getClass().getSimpleName() : funcRegisterVO.getFunName();
	}

	/** Run once the services are set: init, postInit, then the buttons' state. */
	public void initialize() {
		init();
		postInit();
		changeButtonState();
	}

	public void init() {
	}

	public void postInit() {
	}

	/** Takes the node's buttons and puts them all on the bar. */
	protected void setButtonObjects(ButtonObject[] buttons) {
		buttonObjects = buttons;
		buttonObjectsMap.clear();
		putButtons(buttons);
		setButtons(buttons);
	}

	private void putButtons(ButtonObject[] buttons) {
		for (int i = 0; i < buttons.length; i++) {
			buttonObjectsMap.put(buttons[i].getCode(), buttons[i]);
			putButtons(buttons[i].getChildButtonGroup());
		}
	}

	public ButtonObject[] getButtons() {
		return btnbarButtons;
	}

	public ButtonObject[] getBtnbarButtons() {
		return btnbarButtons;
	}

	public ButtonObject getButton(String code) {
		return (ButtonObject) buttonObjectsMap.get(code);
	}

	/** Puts these buttons on the bar (those the host frame allows). */
	public void setButtons(ButtonObject[] buttons) {
		List shown = new ArrayList();
		for (int i = 0; i < buttons.length; i++)
			if (powerButtons == null || powerButtons.contains(buttons[i].getCode()))
				shown.add(buttons[i]);
		btnbarButtons = (ButtonObject[]) shown.toArray(new ButtonObject[0]);
		JToolBar bar = getToolBar();
		bar.removeAll();
		for (int i = 0; i < btnbarButtons.length; i++)
			bar.add(createJButton(btnbarButtons[i]));
		bar.setVisible(btnbarButtons.length > 0);
		bar.revalidate();
		bar.repaint();
	}

	/** Keeps only the buttons with these codes, now and after every later setButtons. */
	public void setPowerButtons(Set codes) {
		powerButtons = codes;
		setButtons(btnbarButtons);
	}

	public JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);
		}
		return toolBar;
	}

	/** A button with children opens a menu of them; any other calls onButtonClicked. */
	private JButton createJButton(final ButtonObject bo) {
		final JButton button = new JButton(bo.getName(), bo.getIconURL() == null ? null : new ImageIcon(bo.getIconURL()));
		button.setToolTipText(bo.getHint());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ButtonObject[] children = bo.getChildButtonGroup();
				if (children.length == 0) {
					onButtonClicked(bo);
					return;
				}
				JPopupMenu menu = new JPopupMenu();
				for (int i = 0; i < children.length; i++) {
					final ButtonObject child = children[i];
					JMenuItem item = new JMenuItem(child.getName());
					item.setEnabled(child.isEnabled());
					item.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							onButtonClicked(child);
						}
					});
					menu.add(item);
				}
				menu.show(button, 0, button.getHeight());
			}
		});
		codeToJButton.put(bo.getCode(), button);
		updateButton(bo);
		return button;
	}

	/** Shows the button's enabled and visible state on its Swing button. */
	public void updateButton(ButtonObject bo) {
		JButton button = (JButton) codeToJButton.get(bo.getCode());
		if (button != null) {
			button.setEnabled(bo.isEnabled());
			button.setVisible(bo.isVisible());
		}
	}

	/** The same as changeButtonState. */
	public void updateButtons() {
		changeButtonState();
	}

	/** Enables each button as isButtonEnabled says. */
	public void changeButtonState() {
		for (Iterator it = buttonObjectsMap.values().iterator(); it.hasNext();) {
			ButtonObject bo = (ButtonObject) it.next();
			bo.setEnabled(isButtonEnabled(bo));
			updateButton(bo);
		}
	}

	/**
	 * The screen's public boolean is&lt;Code&gt;able() / is&lt;Code&gt;Able() when it has one (or the method a
	 * button definition names), else true; and its definition's condition (OGNL on the screen) holds, where it has one.
	 */
	protected boolean isButtonEnabled(ButtonObject bo) {
		Method m = findAble(bo);
		String condition = bo instanceof BaseButton ? ((BaseButton) bo).getCondition() : null;
		try {
			if (condition != null && !Boolean.TRUE.equals(Ognl.getValue(condition, this)))
				return false;
			return m == null || Boolean.TRUE.equals(m.invoke(this));
		} catch (Exception e) {
			return false;
		}
	}

	private Method findAble(ButtonObject bo) {
		String[] names = { "is" + bo.getCode() + "able", "is" + bo.getCode() + "Able",
				bo instanceof BaseButton ? ((BaseButton) bo).getAble() : null };
		for (int i = names.length - 1; i >= 0; i--) {
			if (names[i] == null)
				continue;
			try {
				Method m = getClass().getMethod(names[i]);
				if (m.getReturnType() == boolean.class)
					return m;
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	public void onButtonClicked(String code) {
		ButtonObject bo = getButton(code);
		onButtonClicked(bo == null ? new ButtonObject(code) : bo);
	}

	/**
	 * A button with a link opens the linked screen (onLinkBill); any other runs before&lt;Code&gt;() (false
	 * stops), on&lt;Code&gt;(), after&lt;Code&gt;(). An error is shown to the user.
	 */
	public void onButtonClicked(ButtonObject bo) {
		try {
			if (bo instanceof BaseButton && ((BaseButton) bo).getLink() != null) {
				onLinkBill(bo);
			} else if (!Boolean.FALSE.equals(call("before" + bo.getCode()))) {
				Method handler = getClass().getMethod("on" + bo.getCode());
				handler.invoke(this);
				call("after" + bo.getCode());
			}
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			while (t.getCause() != null && t.getMessage() == null)
				t = t.getCause();
			t.printStackTrace();
			show_Err_DLG(t.getMessage() == null ? t.toString() : t.getMessage());
		} catch (NoSuchMethodException e) {
			if (bo.getChildButtonGroup().length == 0)
				show_Err_DLG("按钮没有处理方法:on" + bo.getCode());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (BusinessException e) {
			show_Err_DLG(e.getMessage());
		}
		changeButtonState();
	}

	/** Calls the public no-argument method of this name if the screen has one; its result, or null. */
	private Object call(String name) throws InvocationTargetException, IllegalAccessException {
		try {
			return getClass().getMethod(name).invoke(this);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** Opens the screen a link button names; the screen bases do it. */
	protected void onLinkBill(ButtonObject bo) {
	}

	/** Shows an error with its stack trace. */
	public void reportError(Throwable t) {
		ExceptionHandle.showErrDlgWithDetail(t, this);
	}

	public void show_MSG_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	public void show_WARNING_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "警告", JOptionPane.WARNING_MESSAGE);
	}

	public void show_Err_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "错误", JOptionPane.ERROR_MESSAGE);
	}

	/** 0 when the user answers yes. */
	public int show_YESNO_DLG(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, "询问", JOptionPane.YES_NO_OPTION);
	}

	/** 0 when the user answers OK. */
	public int show_OKCANCEL_DLG(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, "询问", JOptionPane.OK_CANCEL_OPTION);
	}
}
