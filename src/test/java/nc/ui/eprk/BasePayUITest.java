package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JTable;

import nc.vo.eprk.BasePayVO;
import nc.vo.eprk.Beneficiary_payVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PayBackVO;

import org.junit.Before;
import org.junit.Test;

/** 待遇领取: a death draw paid to the person's beneficiaries (本人 fills a row from his last draw), the commit that asks for the file. */
public class BasePayUITest {

	@Before
	public void signInAtTheGroup() {
		DrawTestSupport.signIn();
	}

	@Test
	public void aDeathDrawOfSelfIsFilledFromHisLastDrawAndCommitAsksForTheFile() {
		PayBackVO last = DrawTestSupport.draw("0002", "0", "1", 4);
		final BasePayUI ui = (BasePayUI) ScreenTestSupport.open(BasePayUI.class);
		Info_manageVO info = PersoninfoAlterUITest.addInTask(ui, "BasePay");
		PersoninfoAlterUITest.edit(ui, "draw_type", "4");
		PersoninfoAlterUITest.pick(ui, last.getPk_person().getPk());
		assertEquals("0002", ui.getBillForm().getValue("pk_org").toString());
		ui.getBillForm().getAddLineButtons()[1].doClick();
		JTable t = ui.getBillForm().getChildBillTables()[1].getTable();
		JComboBox relation = (JComboBox) ui.getBillForm().getSubTableComponent(1, "relation");
		relation.setSelectedItem("01");
		t.setValueAt(relation.getSelectedItem(), 0, 5);
		Beneficiary_payVO self = (Beneficiary_payVO) ui.getBillForm().getChildBillTables()[1].getModel().getRow(0);
		assertEquals(last.getPk_person().getName(), self.getBeneficiary_name());
		assertEquals(last.getAccount_code(), self.getAccount_code());
		assertEquals("BANK0001", self.getPk_bank().getPk());
		self.setBeneficiary_percent(BigDecimal.ONE);
		self.setIdentity_no("110101198506070836");
		ui.getBillForm().setValue("dead_date", "2010-03-01");
		String msg = PersonUITest.click(ui, "Save", true);
		BasePayVO saved = (BasePayVO) ui.getBillObject();
		assertTrue(msg, saved != null && saved.getBeneficiary_infoset().size() == 1);

		assertTrue(PersonUITest.click(ui, "Commit", false).contains("此笔业务中有 1 个人做了【死亡领取】"));
		assertNull(((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
		PersonUITest.click(ui, "Commit", true);
		assertEquals(Short.valueOf((short) 2), ((Info_manageVO) ui.infoManage.load(Info_manageVO.class, info.getPk_info_manage())).getInfo_status());
	}
}
