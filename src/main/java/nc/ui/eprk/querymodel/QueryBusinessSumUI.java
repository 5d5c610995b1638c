/*
 * Query screen for business summaries that limits its organization references to the current
 * user's reach and opens a detail dialog on double-click. postInit filters the pk_org reference
 * and derives the pk_info_org filter from the chosen group. A change listener keeps that filter in
 * step, and postInit then hooks the result table. onLink reads the clicked row's pk_business_sum
 * and shows two read-only screens restricted to it in tabs, each wrapped by createUIFramePanel.
 */
package nc.ui.eprk.querymodel;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.vo.foundation.BusinessException;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import nc.ui.eprk.BusinessSumUI;
import nc.ui.eprk.InfoManageSumUI;

public class QueryBusinessSumUI extends QueryModelUI{
	/**
	 * First active component of the query model, captured in postInit; onLink reads it, so onLink
	 * works only after postInit has run.
	 */
	private BaseQueryTable btable;
	@Override
	public void postInit() {
		// Runs first so that param_panel and the active components exist before they are looked up
		// below.
		super.postInit();
		
		String pk_user  = ClientENV.getInstance().getCurUser().getPk();
		String pk_org = ClientENV.getInstance().getCurOrg().getPk();
		UIRefPane orgRef = (UIRefPane)param_panel.findDependCom("pk_org");
		// Offers the current org plus every org linked to the user in eprk_user_group.
		orgRef.getRefModel().addWherePart("( pk_org = '"+pk_org+"'"+ " or "+" pk_org in (select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"'))",false);
		
		
		UIRefPane infoorgRef = (UIRefPane)param_panel.findDependCom("pk_info_org");
		String pk_group=((UIRefPane)param_panel.findDependCom("pk_org")).getRefPK();
		// The initial group PK must be non-null here, since trim is called on it. The fixed marker
		// value switches the filter to sub-orgs of all the user's group orgs instead of a single
		// root.
		if(!(pk_group.trim().equals("ZZZZ"))){
			infoorgRef.getRefModel().addWherePart(" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ",true);
		}
		else{ 
			String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"' ";
			infoorgRef.getRefModel().addWherePart(" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )",true);
		}
		// Clears any info org chosen before the filter changed, so a selection outside the new
		// filter does not remain.
		infoorgRef.setPK(null);
		
		
		
		orgRef.addValueChangedListener(new ValueChangedListener(){
			public void valueChanged(ValueChangedEvent event) {
				String pk_group=((UIRefPane)param_panel.findDependCom("pk_org")).getRefPK();
				UIRefPane infoorgRef = (UIRefPane)param_panel.findDependCom("pk_info_org");
				if(pk_group!=null){
					if(!(pk_group.trim().equals("ZZZZ"))){
						infoorgRef.getRefModel().addWherePart(" (pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org = '"+pk_group+"')) ",true);
					}
					else{
						String pk_user  = ClientENV.getInstance().getCurUser().getPk();
						String sql = " select uservo.pk_org from eprk_user_group uservo where uservo.pk_user = '"+pk_user+"' ";
						infoorgRef.getRefModel().addWherePart(" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org in ( "+sql+") )",true);
					}
					infoorgRef.setPK(null);
				}else{
					// With no group chosen, 1=2 matches no row, leaving the info org reference
					// empty.
					infoorgRef.getRefModel().addWherePart(" 1=2 ");
					infoorgRef.setPK(null);
				}
			}
		});
		
		 // The first active component must be a BaseQueryTable, or this cast throws.
		 btable = (BaseQueryTable)getAllActComs().get(0);
		 
		 btable.getTable().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.isConsumed()) {
						return;
					}
					if (evt.getClickCount() >= 2) {
						onLink();
					}
				}
			});
	}
	
	
	public void onLink(){
		QueryNormalTableModel model = (QueryNormalTableModel)btable.getTable().getModel();
		// getRealIndex maps the visible row to the model row, so a sorted table still reads the
		// right record from the bound result list.
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		Map rowdata = (Map) btable.getBindResultList().get(index);
		final String pk_business_sum=(String)rowdata.get("pk_business_sum");
		 
		// Both screens are restricted to the same pk_business_sum, held in a final local so the
		// anonymous classes can read it.
		InfoManageSumUI linkui = new InfoManageSumUI(){
			@Override
			public String getInfoInitWhere(){
				return " pk_business_sum = '"+pk_business_sum+"' ";
			}
			
			public String getBillDefName() {
				return "InfoManageSum";
			}
		};
		BusinessSumUI sumUI = new BusinessSumUI(){
			@Override
			public String getInitWhere(){
				return " pk_business_sum = '"+pk_business_sum+"' ";	
			}
			
			@Override
			public String getBillDefName() {
				return "BusinessSum";
			}
			
			public boolean isPagination(){
				return false;
			}
			
			
			@Override
			public List query(String hql){
				// The passed query string is dropped, so only the init where clause limits the
				// rows.
				return super.query(null);
			}
			
			String filterb[] = new String[]{"Return"};
			
			@Override
			protected String[] getFilterCardButton() {
				return filterb;
			}
			
		};
		try {
			final JDialog dialog=ComponentUtil.createDialog(this, "详细信息",false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100,window.getLocation().y + 100);    
			// Panels are built first, which runs postInit, before the queries run. The summary
			// then selects its first row before switching to card view, which shows that row.
			FramePanel fp = createUIFramePanel(linkui);
			FramePanel fp1 = createUIFramePanel(sumUI);
			linkui.onInfoQuery();
			sumUI.onQuery();
			sumUI.getBillTable().getSelectionModel().setSelectionInterval(0, 0);
			sumUI.onCard();
			sumUI.getQueryPanel().setVisible(false);
			
			JTabbedPane tabpane=new JTabbedPane();
			
			tabpane.add(fp1, "申请包信息");
			tabpane.add(fp, "申请包明细");
			
			dialog.getContentPane().add(tabpane);
			dialog.setVisible(true);
			
			
			
		} catch (BusinessException ex1) {
			// A business error while building or querying is shown in a message box, and the
			// dialog is not displayed.
			JOptionPane.showMessageDialog(this, ex1.getMessage());
		}
		
		
		

	}
	
	/**
	 * Wraps a bill UI in a read-only frame whose button filter comes from a comma-separated
	 * string, here just Query. postInit is called last, after initialize and addClientPanel have
	 * attached the UI.
	 */
	private FramePanel createUIFramePanel(BaseBillUI linkui) {
		FramePanel fp = new FramePanel();
		fp.setBButtonPower(true);
		String button = "Query";
		Set buttonset = new HashSet();
		if (button != null) {// 设置窗体权限
			String buttons[] = button.split(",");
			for (int i = 0; i < buttons.length; i++) {
				buttonset.add(buttons[i]);
			}
		}
		fp.setFilterButtons(buttonset);
		fp.setReadonly(true);
		fp.add(linkui);
		fp.initialize();
		fp.addClientPanel(linkui);
		linkui.postInit();
		return fp;
	}
}
