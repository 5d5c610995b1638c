/*
 * A query screen that opens a modal, read-only dialog when a result row is double-clicked. The
 * dialog shows the row's notice. The top row holds the issuing organisation and the effective and
 * expiry dates. The content sits in a scrolling editor, with the attachment reference below it.
 * The bottom line gives the name of the person who signed for it and the sign date. Every value
 * comes from the row's Map in the bound result list. The dialog is built anew on each double-click
 * and disposed once it closes.
 */
package nc.ui.eprk.querymodel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gbu.ui.foundation.beans.BlobRefModel;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.QueryNormalTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class NoticeInfoQueryUI extends QueryModelUI {

	private BaseQueryTable btable;

	@Override
	public void postInit() {
		super.postInit();
		// The first active component must be a BaseQueryTable; onLink reads the field set here.
		btable = (BaseQueryTable) this.getAllActComs().get(0);
		btable.getTable().addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent evt) {
				// Consumed events and single clicks are ignored, so only a double-click shows the
				// notice.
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
		// The view row is converted to a model index so that sorting does not show the wrong row's
		// data.
		int index = model.getRealIndex(btable.getTable().getSelectedRow());
		if(btable == null || btable.getBindResultList() == null)
			return;
		Map rowdata = (Map) btable.getBindResultList().get(index);
		// Each column value is cast to String, so a non-string value in any of these keys throws
		// ClassCastException.
		String oper_org_name = (String)rowdata.get("oper_org_name");
		String effect_date = (String)rowdata.get("effect_date");	
		String invalid_date = (String)rowdata.get("invalid_date");	
		String content = (String)rowdata.get("content");
		String pk_pub_blob = (String)rowdata.get("pk_pub_blob");
		String file_name = (String)rowdata.get("file_name");
		String source_table = (String)rowdata.get("source_table");
		String title = (String)rowdata.get("title");
		String  check_user_name= (String)rowdata.get("check_user_name");
		String operate_date = (String)rowdata.get("operate_date");
		
		
		// Six columns: label, field, label, field, label, field. The three field columns grow with
		// equal weight, and there is one row.
		FormLayout layout = new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20),"
				+"fill:max(50dlu;pref),14dlu:grow(20),"
				+"fill:max(50dlu;pref),14dlu:grow(20)",
		"fill:max(14dlu;pref)");
		CellConstraints cc = new CellConstraints();
		JPanel northPanel = new JPanel(layout);
		northPanel.add(new JLabel("发布机构"), cc.xy(1, 1));
		JTextField operOrgField = new JTextField(oper_org_name);
		operOrgField.setEditable(false);
		northPanel.add(operOrgField, cc.xy(2, 1));

		northPanel.add(new JLabel(" 生效日期"), cc.xy(3, 1));
		JTextField effectDateField = new JTextField(effect_date);
		effectDateField.setEditable(false);
		northPanel.add(effectDateField, cc.xy(4, 1));

		northPanel.add(new JLabel(" 失效日期"), cc.xy(5, 1));
		JTextField invalidDateField = new JTextField(invalid_date);
		invalidDateField.setEditable(false);
		northPanel.add(invalidDateField, cc.xy(6, 1));

		JPanel panel = new JPanel();
		panel.setLayout(new java.awt.BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout());
		java.awt.Label label = new java.awt.Label();
		label.setText("内容：");
		centerPanel.add(label, BorderLayout.NORTH);
		JEditorPane editpane = new JEditorPane();
		editpane.setText(content);
		editpane.setEditable(false);
		// The editor takes the owning frame's background so the read-only content does not look
		// like an input box.
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		// The 600x300 preferred size largely sets the dialog's size; the vertical scrollbar is
		// always shown.
		editpane.setPreferredSize(new Dimension(600, 300));
		JScrollPane jspane = new JScrollPane(editpane);
		jspane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		centerPanel.add(jspane, BorderLayout.CENTER);

		panel.add(centerPanel, BorderLayout.CENTER);	
		BlobRefModel blobmodel = new BlobRefModel();
		// The attachment's key, name and source table are set only when a blob key exists;
		// otherwise the model stays empty.
		if (pk_pub_blob != null) {
			blobmodel.setPk(pk_pub_blob);
			blobmodel.setName(file_name);
			blobmodel.setCode(source_table);
		}

		BlobRefPane blobRef = new BlobRefPane(true);
		blobRef.getUITextField().setText(blobmodel.getName());
		// The browse and delete buttons are hidden and the pane is disabled, so the attachment is
		// shown but not replaced or removed.
		blobRef.getBbutton().setVisible(false);
		blobRef.getDeletebutton().setVisible(false);
		blobRef.setRefModel(blobmodel);
		blobRef.setEnabled(false);

		BorderLayout sourthlayout = new BorderLayout();
		JPanel sourthPanel = new JPanel(sourthlayout);
		
		JPanel butMsgPanel = new JPanel(new BorderLayout());
		// A plain JPanel defaults to FlowLayout, which is why the casts below succeed.
		JPanel msgPanel = new JPanel();
		((FlowLayout) msgPanel.getLayout()).setAlignment(FlowLayout.LEFT);
		((FlowLayout) msgPanel.getLayout()).setHgap(5);
		JLabel checker = new JLabel("签收人：");
		JLabel checkDate = new JLabel("签收日期：");
		JLabel name = new JLabel(check_user_name);
		JLabel date = new JLabel(operate_date);

		msgPanel.add(checker);
		msgPanel.add(name);
		msgPanel.add(checkDate);
		msgPanel.add(date);
		butMsgPanel.add(msgPanel, BorderLayout.SOUTH);	
		
		sourthPanel.add(blobRef,  BorderLayout.NORTH);
		sourthPanel.add(butMsgPanel, BorderLayout.SOUTH);
		panel.add(sourthPanel, BorderLayout.SOUTH);
		// PLAIN_MESSAGE shows the panel without an icon.
		JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE );
		// the option pane's only button is relabelled and hidden
		((JButton) ((JPanel)optionPane.getComponent(1)).getComponent(0)).setText("退出");
		((JButton) ((JPanel)optionPane.getComponent(1)).getComponent(0)).setVisible(false);
		// The dialog title comes from the row's "title" value.
		JDialog dialog = optionPane.createDialog(this, title);
		optionPane.selectInitialValue();
		// The dialog is modal, so show blocks until it closes; dispose then frees the window.
		dialog.show();
		dialog.dispose();
	
	}


}
