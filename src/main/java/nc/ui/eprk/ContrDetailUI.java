/*
 * Maintains contribution detail bills, each a master record with a set of per-person rows, in a
 * paged master/detail screen. The main flow is onCalculate: it collects a month, a base date and
 * organisations from a dialog, then asks the server to compute the bills. It fills the table with
 * the result and reports success and failure counts. The lastExcuteButton field is set by
 * onCalculate and onQuery, and onDeleteAllConditioned reads it. It refuses a conditioned
 * delete-all after a calculation until a query has run. showBillUI and onLinkBill open related
 * screens in dialogs.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseTreeUI;
import gbu.ui.foundation.beans.BaseButton;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.mxgraph.editor.GraphUtils;
import gbu.ui.foundation.pagination.PageMasterDetailUI;
import gbu.ui.foundation.ref.FormulaRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.FormulaUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.OrgVO;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import nc.itf.eprk.ContrDetail;
import nc.itf.eprk.RuleSet;
import nc.ui.eprk.dialog.ContrDetailCalDialog;
import nc.vo.eprk.Contr_detailVO;
import nc.vo.eprk.Contr_person_detailVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.lang.StringUtils;

public class ContrDetailUI extends PageMasterDetailUI{
	
	/**
	 * Server interface whose beforeDelete hook runs on the selection before any delete
	 * confirmation.
	 */
	public ContrDetail contrDetail;
	public RuleSet ruleSet;
	/**
	 * Either "Calculate" or "Query", whichever of those actions last finished; null until one of
	 * them has run.
	 */
	private String lastExcuteButton;
	
	@Override
	public Object newFormObject() {
		// A new master starts in normal data and bill status, belongs to the current organisation,
		// and has an empty person-detail set for child rows to join.
		Contr_detailVO vo = new Contr_detailVO();
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setPk_org(getClientENV().getCurOrg());
		vo.setContr_person_detailset(new ArraySet<Object>());
		return vo;
	}

	@Override
	public Object newChildFormObject(Object mastervo, int rowno) {
		Contr_person_detailVO vo = new Contr_person_detailVO();
		// Links the child back to its master so the row is saved under that bill.
		vo.setPk_contr_detail((Contr_detailVO)mastervo);
		return vo;
	}

	@Override
	public void init() {
	}
	@Override
	public void onSave() {
		// Before saving, the formula text in "test_rule" and its pane's property map are turned
		// into a parameter map and joined into key-value form on the bill. The stored
		// rule_key_values therefore matches the formula being saved.
		FormulaRefPane pane = (FormulaRefPane) getBillForm().getFormComponent("test_rule");
		Contr_detailVO vo = (Contr_detailVO) getBillForm().getFormObject();
		String rule_str = (String) getBillForm().getValue("test_rule");
		Map propertie = pane.getPropertie();
		vo.setRule_key_values(FormulaUtils.joinKeyValues(FormulaUtils.getFormularParamMap(rule_str, propertie)));
		super.onSave();
	}
	public String getInitWhere() {
		//当pk_org为下级单位且单位为打回状态的单据
		return new StringBuilder(" vo.sumstatus in (0,1) and vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
					).append(getClientENV().getPk_org()).append("' and sub.billstatus = ").append(Billstatus.BACK.getShort()).append(")").toString();
	}

	public void onCalculate(){
		
		// 创建选择组织UI
		OrgVO[] orgvos=GraphUtils.getInstance().getGraphAdaptor().loadOrgs();
		ContrDetailCalDialog dialog = new ContrDetailCalDialog(this,orgvos);
		ComponentUtil.center(dialog);
		// 显示组织选择UI
		dialog.setVisible(true);
		// isExe is read after setVisible returns, which depends on the dialog being modal.
		if(dialog.isExe()){
			// 获得按年月计算的年月
			String contrmonths = dialog.getContrMonth();
			//获得按年月计算的缴费基数开始日期
			String caculateDate = dialog.getCaculateDate();
			//获得要参与缴费计算的组织
			List<OrgVO> orgs = dialog.getSelectedOrgs();
			OrgVO[] orgArray = orgs.toArray(new OrgVO[0]);
			
		    List<Object> list = null;
			Map<String, Object> map = new HashMap<String, Object>();
			// 计算结果单据
			if (contrmonths != null && !"".equals(contrmonths)){
				list = (List<Object>)process("caculateByMonth", new Object[] { contrmonths,caculateDate,orgArray});
				if(list!=null&&list.size()>0){
					for (int i = 0; i < list.size(); i++) {
						Object o = list.get(i);
						// The server mixes one summary map of public-account counts and
						// organisation sets into the returned bill list. It is taken out so that
						// only bills reach the table and the success count.
						if(o instanceof Map){
							map = (Map<String, Object>)o;
							list.remove(i);
						}
					}
				}
				getBillTable().clear();			
				getBillTable().addAll(list);
			} 
			
			//普通单位缴费计算结果所有行
			int successNum = list == null ? 0 : list.size();
			String errMsg = "";
			//机构公共账户缴费成功数
			int corp_contr_num = 0;
			//机构公共账户缴费失败数
			int corp_contr_err_num = 0;
			//机构公共账户缴费成功机构set
			Set<String> corp_org_set = new HashSet<String>();
			//机构公共账户缴费失败机构set
			Set<String> err_org_set = new HashSet<String>();
			if(map!=null&&map.size()>0){
				//机构公共账户缴费成功数
				corp_contr_num = (Integer)map.get("corp_contr_num");
				//机构公共账户缴费失败数
				corp_contr_err_num = (Integer)map.get("corp_contr_err_num");
				//机构公共账户缴费成功机构set
				corp_org_set = (Set<String>)map.get("corp_contr_org");
				//机构公共账户缴费失败机构set
				err_org_set = (Set<String>)map.get("corp_contr_err_org");	
			}
			// Example: 5 organisations selected, 3 bills returned, and a map with corp_contr_num 1
			// and corp_contr_err_num 0. The message reports 3 organisation successes and 1
			// public-account success, then 5-3-1=1 failed organisation.
			if(successNum == 0){
				if (corp_contr_num>0) {
					errMsg +="有"+corp_contr_num+"个机构公共账户缴费计算成功!"+"\n";
				}
				if(corp_contr_err_num>0){
					errMsg +="有"+corp_contr_err_num+"个机构公共账户缴费计算失败！"+"\n"+"具体失败信息请查看缴费计算错误日志！"+"\n";	
				}	
			}
			if(successNum>0){
				if (corp_contr_num>0) {
					errMsg +="有"+successNum+"个机构缴费计算成功,"+corp_contr_num+"个机构公共账户缴费计算成功!"+"\n";
					if(corp_contr_err_num>0){
						errMsg +="有"+corp_contr_err_num+"个机构公共账户缴费计算失败，具体失败信息请查看缴费计算错误日志！"+"\n";	
					}
				}else{
					errMsg +="有"+successNum+"个机构缴费计算成功!"+"\n";
					if(corp_contr_err_num>0){
						errMsg +="有"+corp_contr_err_num+"个机构公共账户缴费计算失败，具体失败信息请查看缴费计算错误日志！"+"\n";	
					}
				}	
			}
			// The remaining organisations are reported as failed only when no public-account
			// failure was reported.
			if(corp_contr_err_num==0&&orgs.size()-successNum-corp_contr_num>0){
				errMsg +="有"+(orgs.size()-successNum-corp_contr_num)+"个机构缴费计算失败!"+"\n"+"具体失败信息请查看缴费计算错误日志！"+"\n";	
			}
			show_MSG_DLG(errMsg);	
			this.lastExcuteButton = "Calculate";
		}

	}
	
	@Override
	protected void onLinkBill(ButtonObject bo) {
		String linkuiname = ((BaseButton) bo).getLink();
		BaseBillUI linkui = null;
		try {
			// The alteration-log screen takes this class's name in its constructor; other linked
			// screens are built with their no-argument constructor.
			if(bo.getCode().equals("AlterateLog")){
				Class<?> clazz  = Class.forName(linkuiname);
				Constructor<?> c = clazz.getConstructor(String.class);
				linkui = (BaseBillUI) c.newInstance(this.getClass().getName());
			}else{
				linkui = (BaseBillUI) Class.forName(linkuiname).newInstance();
			}
			
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		String para = (String) ((BaseButton) bo).getPara();
		
		String pk = null;
		try {
			// The button's parameter is an OGNL expression evaluated against this UI to obtain the
			// key of the record to open.
			pk = (String) Ognl.getValue(para, this);
		} catch (OgnlException e) {
			throw new RuntimeException(e);
		}
		try {
			ComponentUtil.showBillUI(this, bo.getName(), linkui, pk );
		} catch (BusinessException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	
	}

	/**
     * 按钮方法：联查缴费计算错误日志
     */
    public void onCaculateErrLog() {
    	String contrmonths = JOptionPane.showInputDialog(this,"请输入缴费年月");
    	// A null reply means the input dialog was cancelled.
    	if(contrmonths==null){
    		return;
    	}
    	// 转义单引号，避免输入破坏查询条件
    	String wherepart=new StringBuilder(" vo.period = '").append(contrmonths.replace("'", "''")).append("' ").toString();
    	
    	ContrDetailErrUI linkui = null;
		try {
			 linkui = new ContrDetailErrUI();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		try {
			// A blank month opens the log without a preset filter; otherwise the period condition
			// is applied and also shown in the query field.
			wherepart = StringUtils.isBlank(contrmonths) ? null : wherepart;
			JTextField tf = (JTextField)linkui.getQueryCardPanel().getFieldJComponent("vo.period");
			tf.setText(contrmonths);
			showBillUI(this, "缴费计算错误日志", linkui,wherepart, true, false, true);
			// Clears the custom condition once the dialog returns, so later queries in the log
			// screen are not bound to this period.
			linkui.setCustomWhere(null);
		} catch (BusinessException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
    }
    
	@Override
	public void onDelete() {
		Object[] vos = getBillTable().getSelectedObjects();	
		
		contrDetail.beforeDelete(vos);
		
		// beforeDelete has already received the selection, even when it is empty.
		if(vos.length==0){
			return ;
		}
		
		int result=show_YESNO_DLG(vos.length==1?"是否确认删除该缴费信息及其全部人员缴费信息？":
			new StringBuilder("是否确认删除").append(vos.length).append("条缴费信息及其全部人员缴费信息？").toString());
		// Only a result of 0 from the yes/no dialog deletes. The list is then re-queried so
		// removed bills disappear.
		if (result == 0) {
			process("deleteList",new Object[]{vos});
			onQuery();
			switchToListView();
			
		}
	} 
	@Override
	public boolean isViewChildToolsBar(){
		return true;
	}
	
	@Override
	public void onReturn() {
		// Cancels any edit in progress before returning to the list.
		this.onCancel();
		switchToListView();
	}
    
    public static void showBillUI(Component parentComponent, String title, BaseBillUI ui, String wherepart, boolean isReadOnly,
			boolean isModal, boolean bButtonPower) {
		// With a condition, the UI receives it before it is added to the frame, and tree UIs
		// refresh at once. postInit below likewise runs only in that case.
		if (wherepart != null) {
			ui.setInitByPara(wherepart);
			if(ui instanceof BaseTreeUI){
				BaseTreeUI treeui = (BaseTreeUI)ui;
				treeui.onRefresh();
			}
		}

		JDialog dialog = ComponentUtil.createDialog(parentComponent, title, isModal);
		dialog.setSize(800, 622);
		Window window = ComponentUtil.getWindowForComponent(parentComponent);
		dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);
		FramePanel fp = new FramePanel();
		dialog.getContentPane().add(fp);
		fp.setBButtonPower(bButtonPower);
		String button = "Query";
		Set<String> buttonset = new HashSet<String>();
		if (button != null) {
			String[] buttons = button.split(",");
			for (int i = 0; i < buttons.length; i++) {
				buttonset.add(buttons[i]);
			}
		}

		fp.setFilterButtons(buttonset);
		fp.setReadonly(isReadOnly);
		fp.add(ui);
		fp.initialize();
		fp.addClientPanel(ui);

		ui.setNodeMap(new HashMap<String, Object>());
		if (wherepart != null) {
			ui.postInit();
		}
		dialog.setVisible(true);
	}
	@Override
	public void onQuery() {
		super.onQuery();
		lastExcuteButton = "Query";
		changeButtonState();
	}
	@Override
	public void onDeleteAllConditioned(){
		// After a calculation the table holds computed bills rather than query results, so a
		// delete-all by condition waits for a fresh query.
		if("Calculate".equals(lastExcuteButton)){
			this.show_MSG_DLG("请先查询!");
			return;
		}
		super.onDeleteAllConditioned();
	}
	public String getLastExcuteButton() {
		return lastExcuteButton;
	}
	
	
}
