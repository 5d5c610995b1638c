/*
 * Edits one interval header per business type, holding a set of child trade rows, inside a
 * master-detail bill form. newFormObject and newChildFormObject seed new header and child rows
 * with the current plan, org and normal statuses. setFieldState and afterFieldChanger narrow or
 * reject reference choices through the shared interval service. validate checks every child row's
 * period and count fields before a save. onCopy lets the user pick a target business type and asks
 * the service to copy the current bill to it.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.Interval;
import nc.ui.eprk.ref.BusinesstypeRef;
import nc.vo.eprk.IntervalVO;
import nc.vo.eprk.Interval_tradeVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Trade_period;

public class IntervalUI extends BaseMasterDetailUI {
	public Interval interval;

	/**
	 * 需要新建VO对象 Interval:主表对象 Interval_tradeset:数组 Interval_trade:可放置于set中
	 */
	public Object newFormObject() {
		// The trade set starts empty, so validate rejects the header until at least one child row
		// is added.
		IntervalVO vo = new IntervalVO();
		vo.setPk_plan(interval.getGroupPlanRef());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setPk_org(getClientENV().getCurOrg());
		vo.setInterval_tradeset(new ArraySet<Interval_tradeVO>());
		return vo;
	}

	public Object newChildFormObject(Object headFormObj, int index) {
		Interval_tradeVO vo = new Interval_tradeVO();
		// The child keeps a reference to its header object, which ties the row to the header it
		// belongs to.
		vo.setPk_interval((IntervalVO) headFormObj);
		return vo;
	}

	/**
	 * 根据当前登录用户公司设置参照显示内容.
	 */
	@Override
	public void setFieldState() {
		// 集团参照
		UIRefPane planref = (UIRefPane) getBillForm().getFormComponent("pk_plan");
		// Each reference pane is null-checked because the form may not define that component; in
		// that case the filter is simply skipped.
		if (null != planref) {
			// Limits plan choices to rows whose pk_org equals the group org that the service
			// resolves from the logged-in org.
			planref.getRefModel().addWherePart(
			                                   new StringBuilder(" pk_org='").append(
			                                                                         interval.getGroup_org(getClientENV().getPk_org()))
			                                   .append("'").toString());
		}
		// 操作参照排除汇总
		UIRefPane operatorref = (UIRefPane) getBillForm().getSubTableComponent(0, "pk_trade_operate");
		if (null != operatorref) {
			// Child rows cannot pick the summary operation, whose code is 'Sum'.
			operatorref.getRefModel().addWherePart(" operate_code <> 'Sum'");
		}
	}

	public void afterFieldChanger(String fieldname) {
		// 验证业务是否已经存在
		if (fieldname.equals("pk_businesstype")) {
			if (getBillForm().getValue("pk_businesstype") != null) {
				BusinesstypeRefVO pk_bustype = (BusinesstypeRefVO) getBillForm()
				.getValue("pk_businesstype");
				// A false result from the service means this business type is rejected. Its enum
				// label is shown with the message, and the field is cleared so the choice cannot
				// be saved.
				if (!interval.isBusiness(pk_bustype.getPk())) {
					show_MSG_DLG(new StringBuilder(String.valueOf(EnumUtil.getLabel(
					                                                 BusinessTypeEnum.class, pk_bustype.getPk()))).append("已经录入过!")
					             .toString());
					getBillForm().setValue("pk_businesstype", null);
				}
			}
		}
	}

	/**
	 * 过滤当前集团.
	 */
	public String getInitWhere() {
		// The initial query only loads rows whose pk_org matches the client environment's
		// "group_org" value.
		return new StringBuilder(" pk_org ='").append(
		                                              getClientENV().getValue("group_org")).append("'")
		.toString();
	}

	@Override
	public void validate() throws BusinessException {
		IntervalVO ivo = (IntervalVO) getBillForm().getFormObject();
		Set set = ivo.getInterval_tradeset();
		// Rows are checked in the set's iteration order, and the row number in messages is that
		// index plus one.
		Interval_tradeVO vos[] = (Interval_tradeVO[]) set
		.toArray(new Interval_tradeVO[0]);
		if (vos.length == 0) {
			throw new BusinessException("请录入子表信息!");
		}

		for (int i = 0; i < vos.length; i++) {
			Interval_tradeVO vo = vos[i];
			Integer p_end = vo.getPeriod_end();
			Integer p_start = vo.getPeriod_start();
			Integer times = vo.getTimes();
			// 未填操作次数时 必填开始和结束时间
			if (times == null) {
				if (p_end == null && p_start == null) {
					throw new BusinessException(
					                            new StringBuilder("第").append(i + 1).append(
					                                                                         "行:[操作区间] 和 [操作次数]不能同时为空!").toString());
				} else {
					if (p_end == null || p_start == null) {
						throw new BusinessException(
						                            new StringBuilder("第").append(i + 1).append(
						                                                                         "行:[操作区间] 填写不完整!").toString());
					}
				}
			} else {
				if ((p_end == null && p_start != null)
				                || (p_end != null && p_start == null)) {
					throw new BusinessException(
					                            new StringBuilder("第").append(i + 1).append(
					                                                                         "行:[操作区间] 填写不完整!").toString());
				}
			}
			// 根据 操作周期，校验周期结束日
			if ((vo.getTrade_period().intValue() == Trade_period.MONTH.getShort()
			                .intValue())
			                && p_end != null && p_end.intValue() > 31) {
				throw new BusinessException(
				                            "当操作周期为:月,[周期截止日]不能大于31!");
			}
			if ((vo.getTrade_period().intValue() == Trade_period.QUARTER
			                .getShort().intValue())
			                && p_end != null && p_end.intValue() > 92) {
				throw new BusinessException(
				                            "当操作周期为:季,[周期截止日]不能大于92!");
			}
			if ((vo.getTrade_period().intValue() == Trade_period.HALF_YEAR
			                .getShort().intValue())
			                && p_end != null && p_end.intValue() > 182) {
				throw new BusinessException(
				                            "当操作周期为:半年,[周期截止日]不能大于182!");
			}
			if ((vo.getTrade_period().intValue() == Trade_period.YEAR
			                .getShort().intValue())
			                && p_end != null && p_end.intValue() > 366) {
				throw new BusinessException(
				                            "当操作周期为:年,[周期截止日]不能大于366!");
			}
			// 起始日不能为0
			if (p_start != null && p_start.intValue() == 0) {
				throw new BusinessException(
				                            "[周期起始日]不能是0!");
			}
			// p_start is non-null here whenever p_end is, because of the pairing rule above. Start
			// 10 with end 5 is rejected.
			if (p_end != null && p_end.intValue() < p_start.intValue()) {
				throw new BusinessException(
				                            "[周期截止日]不能小于操作起始日期!");
			}
		}
	}

	/**
	 * Shifts by whole 86,400,000 ms steps. For example, n = 2 adds 172,800,000 ms, and a negative
	 * n moves backward.
	 */
	public Date getNextNDate(Date date, int n) {
		return new Date(date.getTime() + MILLIS_IN_DAY * n);
	}

	/**
	 * month follows Calendar's zero-based numbering, so getMaxDay(2024, 1) gives 29. The day is
	 * set to 1 first so that a current day such as the 31st cannot roll the date into the next
	 * month before the maximum is read.
	 */
	public int getMaxDay(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		int maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		return maxDate;
	}

	public void onCopy() {
		UIRefPane field = new UIRefPane();
		BusinesstypeRef businesstypeRef = new BusinesstypeRef();
		// Offers only business types configured for the current org in eprk_billstatus_set and not
		// already used by an interval of that org.
		businesstypeRef.addWherePart(" pk_businesstype in (select pk_type from eprk_billstatus_set ebs where  ebs.pk_org = '"
		                             + ClientENV.getInstance().getPk_org()
		                             + "' and ebs.pk_type not in (select pk_businesstype from eprk_interval where pk_org = '"
		                             + ClientENV.getInstance().getPk_org()
		                             + "'))");
		field.setRefModel(businesstypeRef);
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(
		                                     (int) Math.round(200), (int) Math.round(25)));
		panel.add(field);
		int ret = JOptionPane.showConfirmDialog(null, panel, "请选择复制的业务类型",
		                                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		// Cancel or closing the dialog ends the copy. A blank selection shows a message and also
		// stops.
		if (ret != JOptionPane.OK_OPTION)
			return;
		if (field.getText().trim().equals("")) {
			show_MSG_DLG("没有选择复制哪个业务类型的流程");
			return;
		}

		IntervalVO vo = (IntervalVO) (Object) getBillObject();
		// The reference model's selected VO is the target type. The list is re-queried so that the
		// new copy appears.
		interval.copy(vo, (BusinesstypeRefVO) businesstypeRef.getVO());
		onQuery();
	}

	public static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000;

}
