package nc.ui.eprk;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.ref.BaseRefModel;

import java.awt.Component;
import java.awt.Container;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.refvo.PersonRefVO;

/** What the tests of the contribution and account screens share: picking, a dialog's parts and text, bills. */
class ContrTestSupport {

	/** Picks the row pk of the reference into the field, as the user does. */
	static void pick(BaseBillUI ui, String field, BaseRefModel ref, String pk) {
		ref.setPkValue(pk);
		ui.getBillForm().setValue(field, ref.getVO());
		ui.afterFieldChanger(field);
	}

	static Component find(Container c, Class type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp))
				return comp;
			Component found = comp instanceof Container ? find((Container) comp, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The message a dialog shows (its title when it is no option pane). */
	static String msg(JDialog d) {
		Component c = d.getContentPane().getComponent(0);
		Object m = c instanceof JOptionPane ? ((JOptionPane) c).getMessage() : d.getTitle();
		if (m instanceof JScrollPane && ((JScrollPane) m).getViewport().getView() instanceof JEditorPane)
			m = ((JEditorPane) ((JScrollPane) m).getViewport().getView()).getText();
		return m instanceof String ? (String) m : d.getTitle();
	}

	/** Runs the action: a prompt with an empty text field gets the next text, every dialog is answered yes; the messages. */
	static String answer(String[] texts, Runnable action) {
		final List next = new LinkedList(Arrays.asList(texts));
		final StringBuilder msgs = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				msgs.append(msg(d)).append('\n');
				JTextField field = (JTextField) find(d, JTextField.class);
				if (field != null && field.getText().length() == 0 && !next.isEmpty())
					field.setText((String) next.remove(0));
				yes(d);
			}
		}, action);
		return msgs.toString();
	}

	/** Clicks OK or Yes (确定, 是(Y)). */
	static boolean yes(Container c) {
		for (Component comp : c.getComponents()) {
			String text = comp instanceof AbstractButton ? ((AbstractButton) comp).getText() : null;
			if (text != null && (text.startsWith("确定") || text.startsWith("是") || text.equals("OK") || text.equals("Yes"))) {
				((AbstractButton) comp).doClick();
				return true;
			}
			if (comp instanceof Container && yes((Container) comp))
				return true;
		}
		return false;
	}

	static Contr_listVO bill(Info_manageVO info, String person, String org, String account, String cash) {
		Contr_listVO vo = new Contr_listVO();
		vo.setPk_info_manage(info);
		vo.setPk_person(new PersonRefVO(person));
		vo.setPk_org(PersonUITest.org(org));
		vo.setPk_accounttype(PersonUITest.account(account));
		vo.setCash(new BigDecimal(cash));
		return vo;
	}
}
