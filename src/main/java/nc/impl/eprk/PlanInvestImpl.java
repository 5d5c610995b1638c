/*
 * Serves plan investment screens and gives the server's current time of day.
 */
package nc.impl.eprk;

import java.text.SimpleDateFormat;
import java.util.Date;

import nc.itf.eprk.PlanInvest;

/** 计划投资服务: 计划(表头)及其投资组合比例(Invest_planVO). */
public class PlanInvestImpl extends EprkBusinessImpl implements PlanInvest {

	/** 服务器当前时间 HH:mm:ss (操作日期另记). */
	public String getDateTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}
}
