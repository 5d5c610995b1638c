// Stand-in for the gbu platform's function-node panel: the desktop shows one per opened node, with its buttons and dialogs.
package gbu.ui.foundation.frame;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ToftPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String[][] GENERIC = { { "Add", "新增" }, { "Edit", "修改" }, { "Delete", "删除" },
			{ "Save", "保存" }, { "Cancel", "取消" }, { "Query", "查询" }, { "Refresh", "刷新" }, { "Card", "卡片" },
			{ "Return", "返回" }, { "Export", "导出" } };

	private FuncRegisterVO funcRegisterVO;

	/** code -> button */
	protected Map buttonMap = new LinkedHashMap();

	public ClientENV getClientENV() {
		return ClientENV.getInstance();
	}

	public FuncRegisterVO getFuncRegisterVO() {
		return funcRegisterVO;
	}

	public void setFuncRegisterVO(FuncRegisterVO funcRegisterVO) {
		this.funcRegisterVO = funcRegisterVO;
	}

	public String getTitle() {
		return funcRegisterVO == null ? getClass().getSimpleName() : funcRegisterVO.getFunName();
	}

	/** Called by the desktop once the services are set: builds the panel, then runs init and postInit. */
	public void initialize() {
		initUI();
		init();
		postInit();
		updateButtons();
	}

	protected void initUI() {
	}

	public void init() {
	}

	public void postInit() {
	}

	/** A toolbar of buttons; "Code:名称" names a button that is not a generic one; a click calls on&lt;Code&gt;. */
	protected JToolBar createToolBar(String codes) {
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		if (codes == null)
			return bar;
		for (String item : codes.split(",")) {
			String[] pair = item.trim().split(":");
			String name = pair.length > 1 ? pair[1] : pair[0];
			for (String[] g : GENERIC)
				if (g[0].equals(pair[0]))
					name = g[1];
			final String code = pair[0];
			JButton button = new JButton(name);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onButtonClicked(code);
				}
			});
			buttonMap.put(code, button);
			bar.add(button);
		}
		return bar;
	}

	public JButton getButton(String code) {
		return (JButton) buttonMap.get(code);
	}

	/** Calls the handler on&lt;code&gt;; an error it throws is shown to the user. */
	public void onButtonClicked(String code) {
		try {
			getClass().getMethod("on" + code).invoke(this);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			while (t.getCause() != null && t.getMessage() == null)
				t = t.getCause();
			t.printStackTrace();
			show_Err_DLG(t.getMessage() == null ? t.toString() : t.getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		updateButtons();
	}

	/** Enables the buttons for the panel's state; the base panel has no state. */
	public void updateButtons() {
	}

	public void show_MSG_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "提示", JOptionPane.INFORMATION_MESSAGE);
	}

	public void show_Err_DLG(String msg) {
		JOptionPane.showMessageDialog(this, msg, "错误", JOptionPane.ERROR_MESSAGE);
	}

	/** 0 when the user answers yes. */
	public int show_YESNO_DLG(String msg) {
		return JOptionPane.showConfirmDialog(this, msg, "询问", JOptionPane.YES_NO_OPTION);
	}
}
