/*
 * Tests the per-day operation count: an org filter lists its single operation date, a later start
 * date empties the list, and an end date before the start date makes the query throw a
 * BusinessException with the date-order message.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.vo.foundation.BusinessException;

import java.util.Arrays;

import org.junit.Test;

public class QueryGroupBusinessByDayUITest {

	@Test
	public void countsTheOperationsPerDayBetweenTwoDatesInOrder() {
		QueryModelUI ui = QueryScreens.open("101111");
		QueryScreens.pick(QueryScreens.ref(ui, "pk_org"), "K001");
		ui.onQuery();
		assertEquals(Arrays.asList("2010-02-05"), QueryScreens.column(ui, "operate_date"));
		// A start date one day after the only operation leaves no rows.
		QueryScreens.params(ui).setParamValue("fact_date_start", "2010-02-06");
		ui.onQuery();
		assertEquals(0, ui.getWillBindDataList().size());
		// With the end date before the start date, onQuery must throw; fail() catches the case
		// where it returns normally.
		QueryScreens.params(ui).setParamValue("fact_date_end", "2010-02-01");
		try {
			ui.onQuery();
			fail();
		} catch (BusinessException e) {
			assertEquals("开始日期必须早于或等于截止日期!", e.getMessage());
		}
	}
}
