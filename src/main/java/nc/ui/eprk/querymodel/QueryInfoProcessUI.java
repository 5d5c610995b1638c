/*
 * Filters and queries summarised process records and opens a detail view of a chosen row. postInit
 * restricts pk_org to the login organisation and the user's organisations, and ties pk_info_org to
 * the chosen pk_org, both at start and on every change. It also hooks a double-click on the result
 * table to onLink. onLink loads the Info_processVO behind the selected row through the remote
 * simpleBusiness service and shows it in an InfoDetailLogUI. The private helper classes build a
 * cglib subclass of a bill UI class that overrides two methods.
 */
package nc.ui.eprk.querymodel;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.base.clpc.InfoDetailLogUI;
import gbu.ui.foundation.base.clpc.InfoDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;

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

/**
 * 对汇总信息进行过滤、查询，并且联查信息明细
 */
@SuppressWarnings("rawtypes")
public class QueryInfoProcessUI extends QueryModelUI {
	/**
	 * First action component of this UI, set in postInit; onLink reads the selected row and the
	 * bound result rows from it.
	 */
	private BaseQueryTable btable;
	/**
	 * Remote service looked up once per UI instance; onLink uses it to load a record by class and
	 * key.
	 */
	private SimpleBusiness simpleBusiness = (SimpleBusiness) RemoteObjectUtil
			.getRemoteObjec("simpleBusiness", SimpleBusiness.class);

	@SuppressWarnings("deprecation")
	public void postInit() {
		super.postInit();
		String pk_user = ClientENV.getInstance().getCurUser().getPk();
		String pk_org = ClientENV.getInstance()
				.getCurOrg().getPk();
		UIRefPane orgRef = (UIRefPane) param_panel.findDependCom("pk_org");
		orgRef.getRefModel().addWherePart(
				"( pk_org = '"
						+ pk_org
						+ "' or  pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"
						+ pk_user + "'))", false);
		
		UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
		String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
		
		// A key other than ZZZZ allows that root_org's sub-organisations. ZZZZ allows the
		// sub-organisations of all organisations the user is assigned to.
		if((!pk_group.trim().equals("ZZZZ"))){
			infoorgRef.getRefModel().addWherePart(
					" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ", true);
		}else{
			String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = "+"'"+pk_user+"' ";
			infoorgRef.getRefModel().addWherePart(
					" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )", true);
		}
		infoorgRef.setPK(null);
		
		orgRef.addValueChangedListener(new ValueChangedListener(){
			public void valueChanged(ValueChangedEvent event) {
				String pk_group = ((UIRefPane) param_panel.findDependCom("pk_org")).getRefPK();
				UIRefPane infoorgRef = (UIRefPane) param_panel.findDependCom("pk_info_org");
				if(pk_group != null)
				{
					if((!pk_group.trim().equals("ZZZZ"))){
						infoorgRef.getRefModel().addWherePart(
								" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ", true);
					}else{
						String pk_user = ClientENV.getInstance().getCurUser().getPk();
						String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = "+"'"+pk_user+"' ";
						infoorgRef.getRefModel().addWherePart(
								" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )", true);
						
					}
						
					infoorgRef.setPK(null);
				}else{					
					// No organisation selected: 1=2 matches nothing, so the info-org list stays
					// empty until one is chosen.
					infoorgRef.getRefModel().addWherePart(
					" 1=2 ");
					infoorgRef.setPK(null);
				}
				
			}});
		
		btable = (BaseQueryTable) this.getAllActComs().get(0);
		this.btable.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {

				// Only a double-click opens the detail; events already consumed elsewhere are
				// ignored.
				if (evt.isConsumed() || evt.getClickCount() < 2)

					return;

				onLink();
			}

		});

	}

	public void onLink() {

		QueryNormalTableModel model = (QueryNormalTableModel) btable.getTable()
				.getModel();
		// Converts the displayed row index to the position in the bound result list read below.
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		if (btable != null && btable.getBindResultList() != null) {
			Map rowdata = (Map) btable.getBindResultList().get(index);
			String pk_info_manage = (String) rowdata.get("pk_info_process");
			Info_processVO info_processvo = (Info_processVO)this.simpleBusiness.load(Info_processVO.class, pk_info_manage);
			InfoDetailUI infodetailUI = null;
				if (infodetailUI == null) {
					infodetailUI = new InfoDetailLogUI();
				}
			
			infodetailUI.setRootVO(info_processvo);
			infodetailUI.setTitleText(info_processvo.getPk_businesstype().getName() + "汇总明细界面");			
			// The Link button holds the operation-log button as its child, and only Link is passed
			// to showPanel.
			ButtonObject linkBtn = new ButtonObject("关联", "关联", "Link");
			ButtonObject logBtn = new ButtonObject("操作日志", "操作日志", "OperateLog");
			linkBtn.addChildButton(logBtn);
			infodetailUI.showPanel(this,
					new ButtonObject[] { linkBtn });
		}
	}
	
	/**
	 * For a master-detail or manager UI whose info table holds exactly one row, selects that row
	 * and opens its card. With zero or several rows nothing happens.
	 */
	private void onInfoCard(BaseBillUI ui) {
		if (ui instanceof BaseMasterDetailUI) {
			BaseMasterDetailUI  baseUI = (BaseMasterDetailUI) ui;
			if ((baseUI.getInfoBillTable().getModel().getRowCount() == 1)) {
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
		
		if (ui instanceof BaseManagerUI) {
			BaseManagerUI baseUI = (BaseManagerUI) ui;
			if ((baseUI.getInfoBillTable().getModel().getRowCount() == 1)) {
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
	
	}

	/**
	 * Each getShowUI call creates a new instance of a runtime cglib subclass of uiClass through
	 * its no-argument constructor.
	 */
	private class ShowUIProxy {
		private Enhancer enhancer = new Enhancer();

		public ShowUIProxy(Class uiClass, String pk_businesstype) {
			enhancer.setSuperclass(uiClass);// 设置代理类的父类
			// Order matters because ThisCallbackFilter returns an index into this array. Index 0
			// is NoOp, which runs the superclass method directly, and index 1 is ThisProxy.
			enhancer.setCallbacks(new Callback[] { NoOp.INSTANCE,
					new ThisProxy(pk_businesstype) });
			enhancer.setCallbackFilter(new ThisCallbackFilter());
		}

		public BaseBillUI getShowUI() {
			BaseBillUI showUI = (BaseBillUI) enhancer.create();
			return showUI;

		}
	}

	private class ThisProxy implements MethodInterceptor {
		String pk_businesstype;

		public ThisProxy(String pk_businesstype) {
			this.pk_businesstype = pk_businesstype;
		}

		/**
		 * getInfoInitWhere yields null and getBillDefName yields the constructor's business type
		 * key; every other method runs the superclass version.
		 */
		public Object intercept(Object ui, Method method, Object[] args,
				MethodProxy methodProxy) throws Throwable {
			if (method.getName().equals("getInfoInitWhere")) {// 拦截query动作
				return null;
			}
			if (method.getName().equals("getBillDefName")) {
				return pk_businesstype;
			}
			return methodProxy.invokeSuper(ui, args);
		}
	}

	private class ThisCallbackFilter implements CallbackFilter {

		/**
		 * Matching is by name only, so every overload of either name goes to ThisProxy.
		 */
		public int accept(Method method) {
			if (method.getName().equals("getInfoInitWhere")
					|| method.getName().equals("getBillDefName")) {
				return 1;
			}
			return 0;
		}

	}
}
