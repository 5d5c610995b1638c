/*
 * Builds a task for a fresh org month and compares it once before any edit. It then removes one
 * person, changes one amount and adds another person, and checks what each of the four compare
 * buttons lists. compare catches the dialog a button opens and flattens each table row into one
 * string.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JTable;

import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;

import org.junit.Test;

/** 签约名单比较, opened from 续期缴费's buttons: a task against the last completed one of its org. */
public class ContrCompareUITest {

	/** The rows the comparison shows (result/person/account), or the message that it finds none. */
	static String compare(final ContrListUI ui, final String op) {
		final StringBuilder shown = new StringBuilder();
		ScreenTestSupport.withDialog(new ScreenTestSupport.DialogAnswer() {
			public void answer(JDialog d) {
				ContrCompareUI c = (ContrCompareUI) ContrTestSupport.find(d, ContrCompareUI.class);
				// A dialog without a comparison panel adds its message text and is answered yes
				// instead.
				if (c == null) {
					shown.append(ContrTestSupport.msg(d));
					ContrTestSupport.yes(d);
					return;
				}
				JTable t = c.getBillTable().getTable();
				// Each row is written as column 0, then "(red)" when column 0's rendered
				// foreground is red, then columns 2 and 3, ended by ';'.
				for (int i = 0; i < t.getRowCount(); i++) {
					Component cell = t.prepareRenderer(t.getCellRenderer(i, 0), i, 0);
					shown.append(t.getValueAt(i, 0) + (Color.RED.equals(cell.getForeground()) ? "(red)" : "") + "/" + t.getValueAt(i, 2) + "/"
							+ t.getValueAt(i, 3) + ";");
				}
				d.dispose();
			}
		}, new Runnable() {
			public void run() {
				ui.onButtonClicked(op);
			}
		});
		return shown.toString();
	}

	@Test
	public void theTaskShowsItsNewGoneChangedAndAllRows() {
		ContrListUI ui = (ContrListUI) ScreenTestSupport.open(ContrListUI.class);
		Info_manageVO info = PersonUITest.newInfo(ui.infoManage, "ContrList", 2, "0");
		ui.contrList.getMonthContr("202401", info);
		// Compared before any edit, the task yields only the no-related-records message.
		assertEquals("没有找到相关联的记录", compare(ContrListUITest.openTask(info), "CompareAdd"));
		// Edits the stored rows directly: G_PSN02's rows are deleted and the G_AT04 row's cash is
		// set to 450.
		for (Object o : ui.contrList.query("from Contr_listVO vo where vo.pk_info_manage.pk_info_manage = '" + info.getPk_info_manage() + "'")) {
			Contr_listVO row = (Contr_listVO) o;
			if (row.getPk_person().getPk().equals("G_PSN02"))
				ui.contrList.delete(row);
			else if (row.getPk_accounttype().getPk().equals("G_AT04")) {
				row.setCash(new BigDecimal("450"));
				ui.contrList.save(row);
			}
		}
		// G_PSN04 is added, and the task is reopened so the screen reads all three changes.
		ui.contrList.save(ContrTestSupport.bill(info, "G_PSN04", "0004", "G_AT04", "100"));
		ui = ContrListUITest.openTask(info);
		assertEquals("/周四/员工个人账户;", compare(ui, "CompareAdd"));
		assertEquals("/钱二/员工企业账户;/钱二/员工个人账户;", compare(ui, "CompareMinus"));
		// Only the changed row is rendered red, and it names its former amount of 400.00.
		assertEquals("金额不一致(原400.00)(red)/赵一/员工个人账户;", compare(ui, "CompareChange"));
		assertEquals("一致/赵一/员工企业账户;金额不一致(原400.00)(red)/赵一/员工个人账户;新增/周四/员工个人账户;减少/钱二/员工企业账户;减少/钱二/员工个人账户;",
				compare(ui, "CompareAll"));
	}
}
