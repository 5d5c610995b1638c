/*
 * Master-detail screen listing NORMAL-flag records of organizations under the current root org
 * whose linked info is OVER. Back confirms, has the pay service set the BACK flag, and drops those
 * rows; Import refills the table from an upload dialog and selects all rows.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.base.ArraySet;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.Pay;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Info_status;

public class PayBackUI extends BaseMasterDetailUI {
	public Pay pay;
	public PayBackUI() {
		// Back is enabled only if rows are already selected when the screen is built; nothing here
		// re-checks it as the selection changes.
		if (this.getBillTable().getSelectedObjects().length == 0) {
			ButtonObject[] buttons = this.getButtons();
			for (int i = 0; i < buttons.length; i++) {
				ButtonObject button = buttons[i];
				if ("Back".equals(button.getCode())) {
					button.setEnabled(false);
				}
			}
		} else {
			this.getButton("Back").setEnabled(true);
		}
	}

	@Override
	public Object newFormObject() {
		PayBackVO vo = new PayBackVO();
		Set beneficiary_infoSet = new ArraySet();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		return vo;
	}

	@Override
	public String getInitWhere() {
		String pk_org = this.getClientENV().getPk_org();
		String condtion = " vo.back_flag ='";
		condtion += Back_flag.NORMAL.getCode().toString() + "'";
		// Matches any pk_org whose OrgSub row has the client's pk_org as root_org, so
		// sub-organization records are listed too.
		condtion += " and vo.pk_org in (select ovo.pk_org from OrgSub ovo where ovo.root_org = '" + pk_org + "')";
		condtion += " and vo.pk_info_manage.info_status = " + Info_status.OVER.getCode();
		return condtion;
	}

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_org" };
	}

	@Override
	protected String[] getFilterListButton() {
		return new String[] { "Query", "Card", "Addline", "Deleteline", "Edit", "PayEdit", "Submit", "Sum", "Return", };
	}

	@Override
	protected String[] getFilterCardButton() {
		return new String[] { "Query", "Card", "Addline", "Deleteline", "Import", "Edit", "PayEdit", "Submit", "Sum" };
	}

	@Override
	public Object newChildFormObject(Object obj, int index) {
		Beneficiary_draw_back_VO beneficiary_infoVO = new Beneficiary_draw_back_VO();
		beneficiary_infoVO.setPk_dead_draw((PayBackVO) obj);
		return beneficiary_infoVO;
	}

	@Override
	public BaseBusiness getBusinessProxy() {
		String businessName = "pay";
		try {
			// Reads the public field named pay by reflection, so renaming or hiding that field
			// makes this throw a RuntimeException.
			return (BaseBusiness) this.getClass().getField(businessName).get(this);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public void onBack() {
		Object[] objs = this.getBillTable().getSelectedObjects();
		if (objs.length > 0) {
			int userOption = this.show_YESNO_DLG("是否确定回退？");
			// Any answer other than 0 aborts before the service call.
			if (userOption != 0) {
				return;
			}
			pay.updateBackFlag(objs, Back_flag.BACK.getCode().toString());
			// Rows are removed locally only after updateBackFlag returns; if it throws, the table
			// stays unchanged.
			for (int i = 0; i < objs.length; i++) {
				this.getBillTable().remove(objs[i]);
			}
		}
	}
	@Override
	public void postInit()
	{

	}
	
	@SuppressWarnings("unchecked")
	public void onImport() {
		if(this.tempNodeMap==null)
		{
			this.tempNodeMap = new HashMap<String, String>();
		}
		this.tempNodeMap.put("id","27");
		File_up_withResultUI fileUpUI = new File_up_withResultUI(this.getBusinesstype());
		ComponentUtil.showBillUI(this, "清单导入", fileUpUI, null, false, true);
		List data = fileUpUI.dataList;
		// The table is replaced, not merged, with dataList read after showBillUI returns.
		this.getBillTable().clear();
		this.getBillTable().addAll(data);
		// 设置默认选中
		int rowCount = this.getBillTable().getTable().getRowCount() - 1;
		// rowCount is the last row index: 5 rows give 4 and select rows 0 to 4, while an empty
		// table gives -1 and selects nothing.
		if (rowCount >= 0) {
			this.getBillTable().getTable().addRowSelectionInterval(0, rowCount);
		}
	}
	public void onReturn() {
		onCancel();
		this.switchToListView();
	}
}
