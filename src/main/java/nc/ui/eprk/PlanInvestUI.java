/*
 * Runs the master-detail screen for investment plans, whose detail rows assign investment
 * portfolios with percentage shares. Each new detail row is stamped with the current user, work
 * date, service time, organization, parent plan and initial statuses. The list query is limited to
 * the group organization the service returns for the current organization. The portfolio reference
 * is limited to suborganizations under the current organization that are in returned status.
 * validate collects every problem into one message before throwing.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.vo.foundation.BusinessException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.PlanInvest;
import nc.vo.eprk.Invest_planVO;
import nc.vo.eprk.PlanInvestVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

public class PlanInvestUI extends BaseMasterDetailUI {
	/**
	 * Supplies the server time for new rows and the group organization lookup; it must be set
	 * before either is used.
	 */
	public PlanInvest planInvest;

	@Override
	public Object newFormObject() {
		PlanInvestVO vo = new PlanInvestVO();
		return vo;
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {
		Invest_planVO vo = new Invest_planVO();
		vo.setPk_operator(getClientENV().getCurUser());
		vo.setOperate_date(getClientENV().getWorkDate());
		vo.setOperate_time(planInvest.getDateTime());
		vo.setPk_org(getClientENV().getCurOrg());
		// obj is the master PlanInvestVO, which becomes the parent of the new row.
		vo.setPk_plan((PlanInvestVO) obj);
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		return vo;
	}

	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		String group_org = planInvest.getGroup_org(pk_org);
		String sql = "vo.pk_org = '" + group_org + "'";
		return sql;
	}

	@Override
	// 覆写卡片态按钮过滤
	protected String[] getFilterCardButton() {
		return new String[] { "Query", "Card", "Addline", "Deleteline" };
	}

	@Override
	protected String[] getFilterListButton() {
		return new String[] { "Query", "Addline", "Deleteline", "Cancel",
				"Return", "Save", "AlterSave", "Edit", "Link" };
	}

	@Override
	public void init() {
		super.init();
		// Built as subquery text and wrapped as pk_org in (...) on the first detail table's
		// portfolio column.
		String condition = "";
		// 选择投资组合的参照：该母组织或子组织下的退回状态的投资组合
		condition += "select sub.pk_org from eprk_v_suborg sub" + " where sub.root_org =  '"
				+ getClientENV().getPk_org() + "' and sub.billstatus = "
				+ Billstatus.BACK.getShort();
		UIRefPane investCombRef = (UIRefPane) getBillForm().getSubTableComponent(0,
				"pk_invest_comb");
		investCombRef.getRefModel().addWherePart("pk_org in (" + condition + ")");
	}

	@Override
	public void validate() throws BusinessException {
		// Problems are appended rather than thrown at once, so the user sees all of them together.
		StringBuffer errMessage = new StringBuffer();
		PlanInvestVO vo = (PlanInvestVO) getBillForm().getFormObject();
		Set invest = vo.getInvest_assignset();
		BigDecimal investSum = new BigDecimal(0);
		List codes = new ArrayList();
		if (invest != null && invest.size() > 0) {
			Invest_planVO[] invests = (Invest_planVO[]) invest
					.toArray(new Invest_planVO[0]);
			for (int i = 0; i < invests.length; i++) {
				String code = invests[i].getPk_invest_comb().getCode();
				String name = invests[i].getPk_invest_comb().getName();
				// Duplicates are matched by portfolio code; the first occurrence is kept and each
				// repeat is reported by name.
				if (codes.contains(code)) {
					errMessage.append("投资组合[" + name + "]重复!\n");
				} else {
					codes.add(code);
				}
				// A percent is a fraction in (0, 1], where 1 means 100%; zero, negatives and
				// values above 1 are reported but still added to the sum.
				if (invests[i].getInvest_percent().compareTo(BigDecimal.ZERO) == -1
						|| invests[i].getInvest_percent().compareTo(BigDecimal.ONE) == 1
						|| invests[i].getInvest_percent().compareTo(BigDecimal.ZERO) == 0) {
					errMessage.append("投资组合[" + name
							+ "]的投资比例应满足：0＜投资比例＜＝100%！\n");
				}
				investSum = investSum.add(invests[i].getInvest_percent());
			}
			// Example: 0.3 + 0.7 gives 100.00. The scale is at least 2 and keeps every nonzero
			// decimal, so no rounding takes place.
			investSum = investSum.multiply(new BigDecimal(100)).setScale(
					Math.max(2, investSum.stripTrailingZeros().scale()));
			// num is the text after the decimal point. For example, 0.333 + 0.5 gives 83.300, so
			// num is "300" and the total is shown as 83.3%; a whole total such as 95.00 is shown
			// as 95%.
			String num = investSum.toString().substring(
					investSum.toString().indexOf(".") + 1);
			if (num.equals("00") || num.equals("0")) {
				if (investSum.compareTo(new BigDecimal(100)) != 0) {
					errMessage.append("投资比例总和应为100%！\n当前投资比例总和为" + investSum.intValue()
							+ "%\n");
				}
			} else {
				if (investSum.compareTo(new BigDecimal(100)) != 0) {
					errMessage.append("投资比例总和应为100%！\n当前投资比例总和为"
							+ investSum.doubleValue() + "%\n");
				}
			}

		}
		// Throws only when at least one problem was recorded.
		if (errMessage == null || "".equals(errMessage.toString())) {

		} else {
			throw new BusinessException(errMessage.toString());
		}
	}
}
