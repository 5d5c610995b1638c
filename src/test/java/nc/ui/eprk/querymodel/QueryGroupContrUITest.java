/*
 * Opens query node 101112, picks group K001 and checks that the group's contributions come back as
 * one row for period 201002. Setting the end date to 201001 then leaves the query with no rows.
 */
package nc.ui.eprk.querymodel;

import static org.junit.Assert.assertEquals;
import gbu.ui.foundation.querymodel.QueryModelUI;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class QueryGroupContrUITest {

	@Test
	public void sumsThePersonalAndCompanyContributionsOfTheGroupPerMonth() {
		QueryModelUI ui = QueryScreens.open("101112");
		QueryScreens.pick(QueryScreens.ref(ui, "pk_org"), "K001");
		ui.onQuery();
		assertEquals(1, ui.getWillBindDataList().size());
		Map row = (Map) ui.getWillBindDataList().get(0);
		// The total column is the sum of the other two: 160.00 + 80.00 = 240.00.
		assertEquals(Arrays.asList("201002", new BigDecimal("160.00"), new BigDecimal("80.00"), new BigDecimal("240.00")),
				Arrays.asList(row.get("period"), row.get("person_cash"), row.get("corp_cash"), row.get("total_cash")));
		QueryScreens.params(ui).setParamValue("end_date", "201001");
		ui.onQuery();
		assertEquals(0, ui.getWillBindDataList().size());
	}
}
