/*
 * Maintains status settings per business type, limited to the group organisation that the injected
 * BillstatusSet service derives from the client's org. That group org drives both the list filter
 * and the plan reference filter. paginationQuery replaces the base paging: each page is counted,
 * fetched and sorted inside a banner dialog before the table and page bar refresh.
 */
package nc.ui.eprk;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.BannerDialog;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.BusinessException;

import java.util.Collections;
import java.util.List;

import nc.itf.eprk.BillstatusSet;
import nc.vo.eprk.Billstatus_setVO;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.SuccessStatus;

/**
 * 对应单据状态设置
 */
public class BillstatusSetUI extends BaseManagerUI {

	public BillstatusSetUI() {
		super();
	}

	public BillstatusSet billstatusSet;

	@Override
	public Object newFormObject() {
		Billstatus_setVO vo = new Billstatus_setVO();
		// The plan defaults from the service and the organisation from the current client org
		// object.
		vo.setPk_plan(billstatusSet.getGroupPlanRef());
		vo.setPk_org(this.getClientENV().getCurOrg());
		return vo;
	}

	/**
	 * 过滤
	 */
	@Override
	public String getInitWhere() {
		/**
		 * 按集团组织过滤
		 */
		String pk_group_org = this.billstatusSet.getGroup_org(getClientENV().getPk_org());
		// Example: group org G1 keeps rows with pk_org 'G1' whose pk_type belongs to a
		// BusinesstypeRefVO whose pk_orgs text contains "[G1]", such as "[G0][G1]".
		return new StringBuilder(" vo.pk_org = '").append(pk_group_org)
				.append("' and vo.pk_type in ( select rvo.pk from BusinesstypeRefVO rvo where rvo.pk_orgs like '%[")
				.append(pk_group_org).append("]%' )").toString();
	}

	/**
	 * 方案参照只显示集团组织下的数据
	 */
	@Override
	public void setFieldState() {
		UIRefPane ref = (UIRefPane) this.getBillForm().getFormComponent("pk_plan");
		if (ref != null) {
			// Uses the same group-org lookup as getInitWhere, so the plan reference offers only
			// that org's plans.
			ref.getRefModel().addWherePart(" pk_org='" + this.billstatusSet.getGroup_org(this.getClientENV().getPk_org()) + "'");
		}
	}
	

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_type" };
	}

	@Override
	public boolean beforeEdit() {
		this.billstatusSet.canEdit((Billstatus_setVO) this.getBillObject());
		return true;
	}

	@Override
	public void validate() throws BusinessException {
		Billstatus_setVO vo = (Billstatus_setVO) this.getBillForm().getFormObject();
		if(("Person".equals(vo.getPk_type())||"PersonIn".equals(vo.getPk_type())||"IdentifyinfoAlter".equals(vo.getPk_type()))){
			if(SuccessStatus.CHECKED.getShort().equals(vo.getSuccess_status())){
				EnumUtil.getLabel(BusinessTypeEnum.class ,vo.getPk_type());
			}
		}
	}
	
	/**
	 * 根据sql进行分页查询
	 */
	@Override
	public List paginationQuery(final String hql) {
		RunnableWithReturn run = new RunnableWithReturn() {

			public Object run() {
				String finalsql;
				try {
					finalsql = getFinalSql(hql);
					int size = getBusinessProxy().queryCount(getBillObjectClass(), finalsql);
					int perpaycount = pageInfo.getM_iRowCountPerPage();
					int oldpagecount = pageInfo.getM_iTotalPage();
					// Rounds up: 25 rows at 10 per page give 3 pages, 20 rows give 2, and an empty
					// result gives 0.
					int newpagecount = size == 0 ? 0 : size % perpaycount != 0 ? size / perpaycount + 1 : size / perpaycount;

					pageInfo.setM_iTotalPage(newpagecount);
					pageInfo.setM_iTotalRow(size);

					// Zero-based offset of the current page's first row: page 3 at 10 per page
					// starts at row 20.
					int nowrow = pageInfo.getM_iRowCountPerPage() * (pageInfo.getM_iCurrentPage() - 1);

					List rslist = getBusinessProxy().pageQuery(finalsql, nowrow, pageInfo.getM_iRowCountPerPage());
					// The sort runs after the page is fetched, so it orders rows only within this
					// page.
					Collections.sort(rslist);
					pageInfo.setM_iStartRow(nowrow);
					pageInfo.setM_iEndRow(nowrow + rslist.size());
					billTable.getTable().firePropertyChange("pagecount", oldpagecount, newpagecount);
					return rslist;
				} catch (Exception ex) {
					// Checked exceptions are wrapped so they can leave run().
					throw new RuntimeException(ex);
				}

			}
		};
		// The query runs inside a banner dialog, and its result then replaces the table contents
		// before the page bar redraws.
		List list = (List) BannerDialog.processAutoClose(run, this);
		this.billTable.clear();
		this.billTable.addAll(list);
		pnbar.updateView();
		return list;
	}


}
