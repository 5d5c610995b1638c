package nc.vo.eprk;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/** 缴费归集数据: the months to collect and each org's open months; a service result, not stored. */
public class Contr_sum_dataModel implements Serializable {

	/** yyyyMM strings. */
	private Collection to_sum_yearMonthes;

	/** pk_org to its List of yyyyMM. */
	private Map org_yerMonthList;

	public Collection getTo_sum_yearMonthes() {
		return to_sum_yearMonthes;
	}

	public void setTo_sum_yearMonthes(Collection to_sum_yearMonthes) {
		this.to_sum_yearMonthes = to_sum_yearMonthes;
	}

	public Map getOrg_yerMonthList() {
		return org_yerMonthList;
	}

	public void setOrg_yerMonthList(Map org_yerMonthList) {
		this.org_yerMonthList = org_yerMonthList;
	}
}
