/*
 * Opens a non-modal dialog on a double-click in the result table, showing one read-only
 * InfoManageSumUI filtered by the clicked row's pk_info_manage value. It switches that UI to card
 * view when the query returns exactly one row. postInit must run first, because it stores the
 * table and installs the listener. The nested cglib helpers build, for a given UI class, a
 * subclass whose getInfoInitWhere returns null and whose getBillDefName returns the given
 * pk_businesstype. ThisCallbackFilter routes those two methods to ThisProxy and passes every other
 * method through to the superclass.
 */
package nc.ui.eprk.querymodel;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import nc.ui.eprk.InfoManageSumUI;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;
import net.sf.cglib.proxy.NoOp;

public class InfoManageQueryUI extends QueryModelUI {
	private BaseQueryTable btable;

	@Override
	public void postInit() {
		super.postInit();
		btable = (BaseQueryTable) this.getAllActComs().get(0);
		btable.getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				if (!evt.isConsumed() && evt.getClickCount() >= 2) {
					onLink();
				}
			}
		});
	}

	public void onLink() {
		QueryNormalTableModel model = (QueryNormalTableModel) btable.getTable().getModel();
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		// When there is no bound result list the click does nothing.
		if (btable == null || btable.getBindResultList() == null) {
			return;
		}
		Map rowdata = (Map) btable.getBindResultList().get(index);
		final String pk_info_manage = (String) rowdata.get("pk_info_manage");
		InfoManageSumUI linkui = new InfoManageSumUI() {
			public String getInfoInitWhere() {
				return " pk_info_manage= '" + pk_info_manage + "' ";
			}

			public String getBillDefName() {
				return "InfoManageSum";
			}
			// Replaces the inherited list-button filter with a single "InfoReturn" entry.
			String[] filterListButton = { "InfoReturn"};
			protected String[] getFilterListButton() {
				return filterListButton;
            }
		};

		try {
			JDialog dialog = ComponentUtil.createDialog(this, "业务明细", false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);
			FramePanel fp = new FramePanel();
			dialog.getContentPane().add(fp);
			fp.setBButtonPower(true);
			String button = "Query";
			Set buttonset = new HashSet();
			if (button != null) {
				String[] buttons = button.split(",");
				for (int i = 0; i < buttons.length; i++) {
					buttonset.add(buttons[i]);
				}
			}
			fp.setFilterButtons(buttonset);
			fp.setReadonly(true);
			fp.add(linkui);
			// The UI is added to the frame panel before initialize and registered as its client
			// panel after it. postInit and the query then run, so onInfoCard sees the queried row
			// count.
			fp.initialize();
			fp.addClientPanel(linkui);
			linkui.postInit();
			linkui.onInfoQuery();
			onInfoCard(linkui);
			dialog.setVisible(true);
		} catch (BusinessException ex1) {
			JOptionPane.showMessageDialog(this, ex1.getMessage());
		}
	}

	/**
	 * Opens the card view only when the info table holds exactly one row, selecting that row
	 * first; with zero or several rows the list view stays. The two instanceof checks run
	 * independently, one for each base type.
	 */
	private void onInfoCard(BaseBillUI ui) {
		if (ui instanceof BaseMasterDetailUI) {
			BaseMasterDetailUI baseUI = (BaseMasterDetailUI) ui;
			if (baseUI.getInfoBillTable().getModel().getRowCount() == 1) {
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
		if (ui instanceof BaseManagerUI) {
			BaseManagerUI baseUI = (BaseManagerUI) ui;
			if (baseUI.getInfoBillTable().getModel().getRowCount() == 1) {
				baseUI.getInfoBillTable().getSelectionModel().setSelectionInterval(0, 0);
				baseUI.onInfoCard();
			}
		}
	}

	private class ShowUIProxy {
		private Enhancer enhancer = new Enhancer();

		public ShowUIProxy(Class uiClass, String pk_businesstype) {
			enhancer.setSuperclass(uiClass);
			// The filter returns positions in this array, so NoOp must stay at 0 and ThisProxy at
			// 1.
			enhancer.setCallbacks(new Callback[] { NoOp.INSTANCE, new ThisProxy(pk_businesstype) });
			enhancer.setCallbackFilter(new ThisCallbackFilter());
		}

		public BaseBillUI getShowUI() {
			// Each call creates a new proxied instance through the enhancer.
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
		 * The filter sends only the two named methods here, so the final branch runs only if that
		 * routing changes.
		 */
		public Object intercept(Object ui, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
			if (method.getName().equals("getInfoInitWhere")) {
				return null;
			} else if (method.getName().equals("getBillDefName")) {
				return this.pk_businesstype;
			} else {
				return methodProxy.invokeSuper(ui, args);
			}
		}
	}

	private class ThisCallbackFilter implements CallbackFilter {

		// index into the callbacks: 0 passes through, 1 goes to ThisProxy
		public int accept(Method method) {
			if (method.getName().equals("getInfoInitWhere") || method.getName().equals("getBillDefName")) {
				return 1;
			} else {
				return 0;
			}
		}
	}
}
