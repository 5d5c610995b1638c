package nc.ui.eprk;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.clpc.InfoMaterDetailUI;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.impl.eprk.InfoManageImpl;
import nc.itf.eprk.InfoManage;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.PlanVO;

/** Packages handed on by their org, the login org switched, rows picked in the package list, prompts answered. */
class InfoAuditTestSupport {

	static {
		ScreenTestSupport.YES.getClass(); // signs in
	}

	static InfoManageImpl infoManage() {
		return (InfoManageImpl) RemoteObjectUtil.getRemoteObjec("infoManage", InfoManage.class);
	}

	static SimpleBusiness simple() {
		return (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
	}

	/** A task of the type at org with one new person (named name), committed (to the upper org when report). */
	static Info_manageVO handOn(String type, String org, boolean report, String yearmoth, String name) {
		Info_manageVO info = PersonUITest.newInfo(infoManage(), type, 1, "100");
		info.setOperate_org(PersonUITest.org(org));
		info.setYearmoth(yearmoth);
		info.setAccount_type("3001|4001");
		info = (Info_manageVO) infoManage().save(info);
		PersonVO person = new PersonVO();
		person.setName(name);
		person.setPk_org(PersonUITest.org(org));
		person.setPk_info_manage(info);
		person.setBillstatus(Short.valueOf((short) 0));
		simple().save(person);
		Object[] done = report ? infoManage().reportAll(new Object[] { info }) : infoManage().commitAll(new Object[] { info });
		return (Info_manageVO) done[0];
	}

	static Info_processVO process(Info_manageVO info) {
		return (Info_processVO) simple().load(Info_processVO.class, info.getPk_info_manage());
	}

	/** The rows of a SQL query, as maps of lower-case columns. */
	static List rows(String sql) {
		return simple().jdbcQuery(sql);
	}

	/** Where the package waits: "org operation", or "" when it waits nowhere. */
	static String waiting(String pk) {
		List l = rows("select pk_org, operate_code from eprk_workflow_execute2 where if_will_execute = 'Y' and source_bill = '" + pk + "'");
		return l.isEmpty() ? "" : ((java.util.Map) l.get(0)).get("pk_org") + " " + ((java.util.Map) l.get(0)).get("operate_code");
	}

	/** Gives the group's plan this account manager (AccountAdminEnum code); the one it had. */
	static String accountAdmin(String code) {
		PlanVO plan = (PlanVO) simple().load(PlanVO.class, "PLAN0001");
		String old = plan.getAccount_admin();
		plan.setAccount_admin(code);
		simple().save(plan);
		return old;
	}

	static void as(String org) {
		ClientENV.getInstance().setPk_org(org);
		ClientENV.getInstance().setCurOrg(PersonUITest.org(org));
	}

	/** Queries the package list again and selects the packages of these pks; how many rows the list has. */
	static int select(InfoMaterDetailUI ui, String[] pks) {
		ui.onButtonClicked("InfoQuery");
		BillTable t = ui.getInfoBillTable();
		t.getTable().clearSelection();
		List wanted = java.util.Arrays.asList(pks);
		for (int i = 0; i < t.getModel().getRowCount(); i++)
			if (wanted.contains(((AbstractValueObject) t.getModel().getObject(i)).getPrimaryKey())) {
				int v = t.getTable().convertRowIndexToView(i);
				t.getTable().addRowSelectionInterval(v, v);
			}
		return t.getModel().getRowCount();
	}

	/** The codes of the buttons on the bar, each followed by a comma. */
	static String codes(InfoMaterDetailUI ui) {
		String codes = "";
		for (int i = 0; i < ui.getButtons().length; i++)
			codes += ui.getButtons()[i].getCode() + ",";
		return codes;
	}

	/** Whether the package list holds the package. */
	static boolean lists(InfoMaterDetailUI ui, String pk) {
		BillTable t = ui.getInfoBillTable();
		for (int i = 0; i < t.getModel().getRowCount(); i++)
			if (pk.equals(((AbstractValueObject) t.getModel().getObject(i)).getPrimaryKey()))
				return true;
		return false;
	}

	/** Answers prompts: an opinion field gets the next of the texts (empty when none is left), then OK; keeps what each showed. */
	static class Prompts implements ScreenTestSupport.DialogAnswer {
		final List shown = new ArrayList();

		private final String[] texts;

		private int next;

		Prompts(String[] texts) {
			this.texts = texts;
		}

		public void answer(JDialog dialog) {
			JOptionPane pane = DialogTexts.find(dialog, JOptionPane.class);
			Object message = pane == null ? dialog.getTitle() : pane.getMessage();
			boolean cancel = false;
			if (message instanceof Container) {
				JEditorPane info = DialogTexts.find((Container) message, JEditorPane.class);
				JTextField field = DialogTexts.find((Container) message, JTextField.class);
				cancel = field != null && next >= texts.length;
				if (field != null && !cancel)
					field.setText(texts[next++]);
				message = info == null ? "" : info.getText();
			}
			shown.add(String.valueOf(message));
			if (pane != null)
				pane.setValue(Integer.valueOf(cancel ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION));
			else
				ScreenTestSupport.click(dialog, null);
		}

		String all() {
			return shown.toString();
		}
	}

	/** Clicks the button, answering prompts with these opinions (then cancelling); what the dialogs showed. */
	static String click(final InfoMaterDetailUI ui, final String code, String[] opinions) {
		Prompts p = new Prompts(opinions);
		ScreenTestSupport.withDialog(p, new Runnable() {
			public void run() {
				ui.onButtonClicked(code);
			}
		});
		return p.all();
	}
}
