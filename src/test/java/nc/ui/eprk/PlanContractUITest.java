/*
 * Drives the plan-contract screen as a user would: it queries the existing rows, adds a contract
 * by picking plan P0001, attaches a temporary text file through the blob field, and saves. The
 * first save has an effect date after the expiry date and must return only the date-order message.
 * The second save, with the dates in order, must return no messages. The record is then reloaded
 * through the screen's planContract service to check the file name, the stored bytes, the pane's
 * bytes and one more table row, and Delete removes it.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.UIRefPane;

import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;

import nc.vo.eprk.Plan_contractVO;

import org.junit.Test;

public class PlanContractUITest {



	@Test
	public void contractOfAPickedPlanKeepsItsFileInTheFileStoreAndDatesAreOrdered() throws Exception {
		PlanContractUI ui = (PlanContractUI) ScreenTestSupport.open(PlanContractUI.class);
		ui.onButtonClicked("Query");
		int rows = ui.getBillTable().getModel().getRowCount();
		// At least one row is required here, so that the later count of rows + 1 shows the save
		// added exactly one row.
		assertTrue(rows >= 1);
		ui.onButtonClicked("Add");
		UIRefPane plan = (UIRefPane) ui.getBillForm().getFormComponent("pk_plan");
		FormAnswers.press((AbstractButton) plan.getComponent(1), new FormAnswers().pick("P0001"));
		// the contract belongs to the plan's org
		assertEquals("0001", ((Plan_contractVO) ui.getBillForm().getFormObject()).getPk_org());
		File file = File.createTempFile("contract", ".txt");
		Files.write(file.toPath(), "合同正文".getBytes("UTF-8"));
		BlobRefPane pane = (BlobRefPane) ui.getBillForm().getFormComponent("contract_file_name");
		FormAnswers.press(pane.getBbutton(), new FormAnswers().file(file));
		ui.getBillForm().setValue("contract_effect_date", "2030-01-01");
		ui.getBillForm().setValue("contract_expiry_date", "2020-01-01");
		assertEquals("[【合同生效日期】 不能大于 【合同终止日期】！]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		ui.getBillForm().setValue("contract_expiry_date", "2031-01-01");
		assertEquals("[]", FormAnswers.click(ui, "Save", new FormAnswers()).all());
		Plan_contractVO saved = (Plan_contractVO) ui.planContract.load(Plan_contractVO.class, ((Plan_contractVO) ui.getBillObject()).getPk_plan_contract());
		assertEquals(file.getName(), saved.getContract_file_name());
		// The stored path is resolved by BaseBusinessImpl.storeFile, and its bytes must equal the
		// temporary file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(BaseBusinessImpl.storeFile(saved.getContract_file_path()).toPath()));
		assertArrayEquals(Files.readAllBytes(file.toPath()), pane.getBytes());
		assertEquals(rows + 1, ui.getBillTable().getModel().getRowCount());
		FormAnswers.click(ui, "Delete", new FormAnswers());
		assertEquals(null, ui.planContract.load(Plan_contractVO.class, saved.getPk_plan_contract()));
	}
}
