/*
 * Runs the import screen with id 27 through File_up_withResultUI, registering PayBackImport under
 * "pay" in the shared service map for the test's duration. validated() builds a fresh screen,
 * uploads a two-row GBK csv and passes Validate. The test then runs Exec twice: once expecting
 * dataList to hold the list the service returned, and once with refuse set, expecting the
 * exception text in a dialog and dataList left null.
 */
package nc.ui.eprk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import gbu.bs.foundation.BaseBusinessImpl;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.File_upVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import id 27 (PayBackUI) into a stand-in of its service, which turns the rows into the caller's rows. */
public class File_up_withResultUITest {

	public static class PayBackImport extends BaseBusinessImpl {
		/**
		 * When non-null, execImportWithResult throws a BusinessException carrying this text
		 * instead of returning rows.
		 */
		public String refuse;

		public String[] checkImport(String id, List rows, Map params) {
			// Two empty strings, so every file passes validation.
			return new String[] { "", "" };
		}

		public List execImportWithResult(String id, List rows, Map params) {
			if (refuse != null)
				throw new BusinessException(refuse);
			List names = new ArrayList();
			// Returns column 1 of each row; for the csv below that is 张三 and 李四, in file order.
			for (int i = 0; i < rows.size(); i++)
				names.add(((String[]) rows.get(i))[1]);
			return names;
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PayBackImport service = new PayBackImport();

	private Object replaced;

	@Before
	public void register() throws Exception {
		replaced = File_upUITest.services().put("pay", service);
	}

	@After
	public void restore() throws Exception {
		if (replaced == null)
			File_upUITest.services().remove("pay");
		else
			File_upUITest.services().put("pay", replaced);
	}

	private File_up_withResultUI validated() throws Exception {
		BaseBillUI.tempNodeMap.put("id", "27");
		File_up_withResultUI ui = (File_up_withResultUI) File_upUITest.open(new File_up_withResultUI("PayBack"));
		// The screen's business proxy is the file_up_result object itself.
		assertSame(ui.file_up_result, ui.getBusinessProxy());
		File file = new File(folder.getRoot(), "back.csv");
		Files.write(file.toPath(), "证件号码,姓名\r\n110101199001010011,张三\r\n110101199001010022,李四\r\n".getBytes("GBK"));
		File_upUITest.choose(ui, file);
		ui.getBillForm().setValue("imp_count", Long.valueOf(2));
		assertEquals("[校验成功!]", File_upUITest.click(ui, "Validate", null).toString());
		return ui;
	}

	@Test
	public void theRowsTheServiceMakesOfTheFileGoBackToTheCaller() throws Exception {
		File_up_withResultUI ui = validated();
		String pk = ((File_upVO) ui.getObj()).getPk_file_up();
		assertEquals("[确认成功!]", File_upUITest.click(ui, "Exec", null).toString());
		assertEquals("[张三, 李四]", ui.dataList.toString());
		assertNull(ui.file_up.findFile_upVO(pk));

		// checkImport ignores refuse, so validation still passes and only Exec fails.
		service.refuse = "第2行没有对应的支付信息";
		ui = validated();
		assertEquals("[第2行没有对应的支付信息]", File_upUITest.click(ui, "Exec", null).toString());
		// validated() built a new screen, and the failed Exec left its dataList unset.
		assertNull(ui.dataList);
	}
}
