/*
 * A query screen whose first active component is a result table. Double-clicking a row loads that
 * row's record through the remote SimpleBusiness service and opens it in an InfoDetailLogUI panel.
 * The panel gets one "Link" button that holds an "OperateLog" child. postInit must run before
 * onLink, because it stores the table that onLink reads. The file also holds two private helpers.
 * One builds a cglib subclass of a bill UI class that answers getInfoInitWhere and getBillDefName
 * itself. The other opens the card view of a master-detail or manager UI when its list holds
 * exactly one row.
 */
package nc.ui.eprk.querymodel;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.base.clpc.InfoDetailLogUI;
import gbu.ui.foundation.base.clpc.InfoDetailUI;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;
import gbu.ui.foundation.util.RemoteObjectUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.Map;

import nc.vo.eprk.Info_processVO;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.proxy.NoOp;

public class InfoProcessQueryUI extends QueryModelUI{

	private BaseQueryTable btable;
	
	/**
	 * Looked up once, when the screen is constructed, under the name "simpleBusiness"; onLink uses
	 * it to load the selected record.
	 */
	private SimpleBusiness simpleBusiness = (SimpleBusiness)RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
	
	@Override
	public void postInit() {
		super.postInit();
		// Assumes the first active component is a BaseQueryTable; any other component makes this
		// cast throw.
		btable = (BaseQueryTable) this.getAllActComs().get(0);
		btable.getTable().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt) {
				// Consumed events and single clicks are ignored, so only an unconsumed
				// double-click opens the detail panel.
				if(evt.isConsumed())
					return;
				if(evt.getClickCount() < 2)
					return;
				onLink();
			}
		});	
	}
	
	public void onLink(){
		QueryNormalTableModel model = (QueryNormalTableModel) btable.getTable().getModel();
		// The selected view row is mapped to its model index, so a sorted table still picks the
		// matching entry in the bound result list.
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		if(btable == null || btable.getBindResultList() == null)
			return;
		Map rowdata = (Map) btable.getBindResultList().get(index);
		// The row's key is read from the "pk_info_process" column.
		String pk_info_manage = (String)rowdata.get("pk_info_process");
		Info_processVO info_processvo = (Info_processVO)simpleBusiness.load(Info_processVO.class, pk_info_manage);
		InfoDetailUI infodetailUI = null;
		if(infodetailUI == null){
			infodetailUI = new InfoDetailLogUI();
		}
		infodetailUI.setRootVO(info_processvo);
		// The title is the record's business type name followed by a fixed suffix, so the loaded
		// VO needs a non-null business type.
		infodetailUI.setTitleText(info_processvo.getPk_businesstype().getName()+"汇总明细界面");
		ButtonObject linkBtn = new ButtonObject("关联", "关联", "Link");
		ButtonObject logBtn = new ButtonObject("操作日志", "操作日志", "OperateLog");
		linkBtn.addChildButton(logBtn);
		// This screen is passed as the owner, with the single top-level button built above.
		infodetailUI.showPanel(this, new ButtonObject[] {linkBtn});
	}
	
	/**
	 * Selects the first row and opens its card only when the bill table holds exactly one row;
	 * otherwise the UI is left as it is.
	 */
	private void onInfoCard(BaseBillUI ui){
		if(ui instanceof BaseMasterDetailUI){
			BaseMasterDetailUI baseUI = (BaseMasterDetailUI)ui;
			if(baseUI.getInfoBillTable().getModel().getRowCount() == 1){
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
		if(ui instanceof BaseManagerUI){
			BaseManagerUI baseUI = (BaseManagerUI)ui;
			if(baseUI.getInfoBillTable().getModel().getRowCount() == 1){
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
	}
	
	private class ShowUIProxy{
		
		private Enhancer enhancer = new Enhancer();
		
		public ShowUIProxy(Class uiClass, String pk_businesstype){
			enhancer.setSuperclass(uiClass);
			// Callback index 0 passes calls through unchanged and index 1 is the interceptor;
			// ThisCallbackFilter returns these indexes.
			enhancer.setCallbacks(new Callback[] { NoOp.INSTANCE , new ThisProxy(pk_businesstype)});
			enhancer.setCallbackFilter(new ThisCallbackFilter());
		} 
		
		public BaseBillUI getShowUI(){
			BaseBillUI showUI = (BaseBillUI)enhancer.create();
			return showUI;
		}
	}
	
	private class ThisProxy implements MethodInterceptor{

		String pk_businesstype;
		
		public ThisProxy(String pk_businesstype){
			this.pk_businesstype = pk_businesstype;
		}
		
		public Object intercept(Object ui, Method method, Object[] args,
				MethodProxy methodProxy) throws Throwable {
			// getInfoInitWhere always yields null and getBillDefName yields the business type key;
			// every other method that reaches here runs the superclass code.
			if(method.getName().equals("getInfoInitWhere"))
				return null;
			if(method.getName().equals("getBillDefName"))
				return this.pk_businesstype;
			return methodProxy.invokeSuper(ui, args);
		}
	}
	
	private class ThisCallbackFilter implements CallbackFilter{

		public int accept(Method method) {
			// Only the two overridden method names are routed to the interceptor.
			if(method.getName().equals("getInfoInitWhere") || method.getName().equals("getBillDefName"))
				return 1;
			return 0;
		}
	}
}
