/*
 * Turns a double-click on the page's result table into a non-modal dialog with two read-only tabs
 * for the clicked record, both filtered by that row's pk_business_sum value. postInit must run
 * first, because it stores the table and installs the listener that calls onLink. onLink binds two
 * anonymous UI subclasses to the key and wraps each with createUIFramePanel. It then queries both
 * and switches the summary UI to its card view before showing the dialog.
 */
package nc.ui.eprk.querymodel;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;
import gbu.ui.foundation.util.ComponentUtil;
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

public class BusinessSumQueryUI extends QueryModelUI {
	private BaseQueryTable btable;

	@Override
	public void postInit() {
		super.postInit();
		// Treats the first active component as the result table; the cast fails if it is anything
		// else.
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
		// Maps the view row back to its index in the bind result list, so a sorted table still
		// opens the clicked record.
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		Map rowdata = (Map) btable.getBindResultList().get(index);
		final String pk_business_sum = (String) rowdata.get("pk_business_sum");
		InfoManageSumUI linkui = new InfoManageSumUI() {
			public String getInfoInitWhere() {
				return " pk_business_sum = '" + pk_business_sum + "' ";
			}

			public String getBillDefName() {
				return "InfoManageSum";
			}
		};

		BusinessSumUI sumUI = new BusinessSumUI() {
			public String getInitWhere() {
				return " pk_business_sum = '" + pk_business_sum + "' ";
			}

			public String getBillDefName() {
				return "BusinessSum";
			}

			public boolean isPagination() {
				return false;
			}

			// Ignores the hql it is given and always passes null to the inherited query.
			public List query(String hql) {
				return super.query(null);
			};

			String[] filterb = { "Return" };

			protected String[] getFilterCardButton() {
				return filterb;
			};
		};
		try {
			JDialog dialog = ComponentUtil.createDialog(this, "详细信息", false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);
			// Both panels are built, which runs each UI's postInit, before any query runs. The
			// first row must be selected before onCard so the card view shows it.
			FramePanel fp = createUIFramePanel(linkui);
			FramePanel fp1 = createUIFramePanel(sumUI);
			linkui.onInfoQuery();
			sumUI.onQuery();
			sumUI.getBillTable().getSelectionModel().setSelectionInterval(0, 0);
			sumUI.onCard();
			sumUI.getQueryPanel().setVisible(false);
			JTabbedPane tabpane = new JTabbedPane();
			tabpane.add(fp1, "申请包信息");
			tabpane.add(fp, "申请包明细");
			dialog.getContentPane().add(tabpane);
			dialog.setVisible(true);

		} catch (BusinessException ex1) {
			JOptionPane.showMessageDialog(this, ex1.getMessage());
		}
	}

	/**
	 * Wraps a UI in a read-only frame panel whose filter set holds only "Query", and runs the UI's
	 * postInit last, after it is registered as the client panel.
	 */
	private FramePanel createUIFramePanel(BaseBillUI linkui) {
		FramePanel fp = new FramePanel();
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
		fp.initialize();
		fp.addClientPanel(linkui);
		linkui.postInit();
		return fp;
	}

}
