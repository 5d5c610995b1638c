/*
 * Tests the draw-list import screen. The screen has only an Import button. Import "23" checks each
 * row's document, account code and amount against the person's draw, and stores lines only when
 * all rows pass. The last test drives the same import through the import screen with a file.
 */
package nc.ui.eprk;

import static nc.ui.eprk.DrawTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gbu.ui.foundation.frame.ButtonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nc.impl.eprk.DrawImpl;
import nc.vo.eprk.Draw_bVO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.PersonVO;

import org.junit.Before;
import org.junit.Test;

/** 领取清单导入: import 23 checks each line and adds it to the person's draw list. */
public class DrawUITest {

	@Before
	public void signInAtTheGroup() {
		signIn();
	}

	/**
	 * Wraps ready-made cell arrays into a list, unlike DrawTaskTestSupport.rows, which splits text
	 * lines.
	 */
	static List rows(String[][] lines) {
		List rows = new ArrayList();
		for (int i = 0; i < lines.length; i++)
			rows.add(lines[i]);
		return rows;
	}

	@Test
	public void theScreenOnlyImportsAndEachLineIsCheckedBeforeItJoinsTheDrawList() {
		DrawUI ui = (DrawUI) ScreenTestSupport.open(DrawUI.class);
		ButtonObject[] buttons = ui.getButtons();
		assertEquals(1, buttons.length);
		assertEquals("Import", buttons[0].getCode());

		// An approved draw of a new person at "0002", with back flag "0", type "1" and info status
		// 4.
		PayBackVO drawing = draw("0002", "0", "1", 4);
		String no = ((PersonVO) DB.load(PersonVO.class, drawing.getPk_person().getPk())).getIdentity_no();
		// "none" has no draw at all; "elsewhere" belongs to org "K002".
		String none = person("0002").getIdentity_no(), elsewhere = person("K002").getIdentity_no();
		// Rows 1 and 2 are valid; 3 has no draw, 4 is out of reach, 5 has account "9999" and
		// amount 0, and 6 has an empty document type.
		List rows = rows(new String[][] { { "身份证", no, "1000", "1200.50" }, { "身份证", no, "2000", "800" }, { "身份证", none, "1000", "10" },
				{ "身份证", elsewhere, "1000", "10" }, { "身份证", no, "9999", "0" }, { "", no, "1000", "10" } });
		DrawImpl draw = (DrawImpl) ui.draw;
		// The first element is the error text; rows are numbered from 1.
		String errors = draw.checkImport("23", rows, new HashMap())[0];
		assertTrue(errors, errors.contains("第3行: 该人员没有领取单据"));
		assertTrue(errors, errors.contains("第4行: 本机构及下级机构中没有证件类型为身份证、证件号码为" + elsewhere));
		assertTrue(errors, errors.contains("第5行: 人员所属机构没有编码为9999的账户"));
		assertTrue(errors, errors.contains("第5行: [领取金额]应为大于0的数字"));
		assertTrue(errors, errors.contains("第6行: [证件类型]、[证件号码]、[账户编码]、[领取金额]不能为空"));
		assertTrue(errors, !errors.contains("第1行:") && !errors.contains("第2行:"));
		// With errors present, exec names row 3 and the query then finds no line.
		assertTrue(draw.execImport("23", rows, new HashMap()).contains("第3行"));
		String hql = "from Draw_bVO vo where vo.pk_person.pk = '" + drawing.getPk_person().getPk() + "' order by vo.pk_accounttype.code";
		assertEquals(0, draw.query(hql).size());
		// The first two rows alone import cleanly.
		assertEquals("", draw.execImport("23", rows.subList(0, 2), new HashMap()));
		List list = draw.query(hql);
		assertEquals(2, list.size());
		// Ordered by account code, so "1000" with 1200.50 comes first; the cash is compared by
		// compareTo, ignoring scale.
		Draw_bVO first = (Draw_bVO) list.get(0);
		assertEquals(drawing.getPk_draw(), first.getPk_draw());
		assertEquals("0002", first.getPk_org().getPk());
		assertEquals("1000", first.getPk_accounttype().getCode());
		assertEquals(0, new BigDecimal("1200.50").compareTo(first.getCash()));
	}

	@Test
	public void importAddsTheFilesLinesToTheDrawList() throws Exception {
		PayBackVO drawing = draw("0002", "0", "1", 4);
		DrawUI ui = (DrawUI) ScreenTestSupport.open(DrawUI.class);
		String no = ((PersonVO) DB.load(PersonVO.class, drawing.getPk_person().getPk())).getIdentity_no();
		// A header line and one data line, count 1; importFile answers each dialog, expecting the
		// validate and confirm messages in order.
		File_upUITest.Answer answers = importFile(ui, file("draw.csv", "证件类型,证件号码,账户编码,领取金额\r\n身份证," + no + ",1000,100\r\n"), 1);
		assertEquals("[校验成功!, 确认成功!]", answers.texts.toString());
		// Exactly one line now belongs to the draw.
		assertEquals(1, ui.draw.query("from Draw_bVO vo where vo.pk_draw = '" + drawing.getPk_draw() + "'").size());
	}
}
