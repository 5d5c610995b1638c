/*
 * Shows a modal dialog with a table of Info_manageVO rows and OK/Cancel buttons, and reports
 * through isExe which button closed it. The table's columns come from an XML bill definition that
 * getBillDef loads once and caches; the field initializers call it during construction, before
 * jbInit builds the layout. Callers fill the rows with setBillData, show the dialog and then read
 * isExe.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.layout.RowSpec;
import com.thoughtworks.xstream.XStream;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.pub.beans.UIDialog;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nc.vo.eprk.Info_manageVO;

import org.springframework.richclient.layout.TableLayoutBuilder;

public class BusinessSumConfirmDialog extends UIDialog implements ActionListener{
	private BillDef billDef = null;
	/**
	 * Field initializers run in declaration order after billDef is set to null, so this first call
	 * parses the XML and the next initializers reuse the cached definition; only the first field
	 * source and the first table def are used.
	 */
	private FieldDefSource fieldDefSource = this.getBillDef().getFieldDefSources()[0];
	private TableDef tableDef = this.getBillDef().getTableDefs()[0];
	
	private BillTable billTable = new BillTable(tableDef,fieldDefSource,Info_manageVO.class);//单据表格
	
	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;	
	
	/**
	 * True after OK and false after Cancel; it stays false if the dialog is closed any other way.
	 */
	private boolean exe;

	TableLayoutBuilder builder;

	public BusinessSumConfirmDialog(Container parent) {
		super(parent);	
		jbInit();
	}


	private void jbInit() {
		builder = new TableLayoutBuilder();
	
		builder.unrelatedGapRow();
		builder.unrelatedGapRow();
		
		// 表体
		final JPanel tablepanel = new JPanel(new BorderLayout());
		
		JScrollPane tableSp = new JScrollPane();
		tablepanel.add(tableSp,BorderLayout.CENTER);
		tableSp.setViewportView(getBillTable().getTable());		
		tablepanel.setMinimumSize(new Dimension(0,0));
		// The table cell grows with the dialog and is at least 150dlu or its preferred height,
		// whichever is larger.
		builder.cell(tablepanel, " rowSpec = fill:min(150dlu;d):g");
		builder.unrelatedGapRow();
		builder.row(new RowSpec("4dlu"));
		builder.row(new RowSpec("4dlu"));
		builder.cell(getButtonPane());
		builder.row(new RowSpec("4dlu"));
		builder.row(new RowSpec("4dlu"));
	
		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add(builder.getPanel());
		this.setPreferredSize(new Dimension(600,400));
		this.setModal(true);
		// The title comes from the bill definition, which was already loaded during field
		// initialization.
		this.setTitle(billDef.getTitle());
		this.setResizable(true);
		this.pack();
	}

	public BillTable getBillTable() {
		return billTable;
	}
	
	
	/**
	 * 设置单据数据
	 * @param list
	 */
	public void setBillData(List list) {
		// Clearing first means the table shows only the given list, not rows left from an earlier
		// call.
		this.getBillTable().clear();
		this.getBillTable().addAll(list);
		this.getBillTable().getTable().updateUI();
	}
	

	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(okBtn)){//确认
			doOk();			
		}else if(e.getSource().equals(cancelBtn)){//取消
			doCancel();
		}
	}
	
	public JPanel getButtonPane(){
		if(buttonPane == null){
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));	
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}
	
	public JButton getOkBtn(){
		if(okBtn == null){
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));
			okBtn.addActionListener(this);	
		}
		return okBtn;
	}
	
	public JButton getCancelBtn(){
		if(cancelBtn == null){
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73, 26));
			cancelBtn.addActionListener(this);	
		}
		return cancelBtn;
	}
		
	/**
	 * Closes the dialog and records confirmation for isExe.
	 */
	public void doOk(){
		dispose();
		exe = true;
	}
	
	public boolean isExe() {
		return exe;
	}


	public void doCancel(){
		dispose();
		exe = false;
	}	
	
	 public BillDef getBillDef(){
	     if(billDef == null){
	        XStream xs = BillDefXStreamFactory.getBillDefXStream();
	        String billDefName = "BusinessSumConfirmDialog";
	  		// Reads "billdef/BusinessSumConfirmDialog.xml" through ConfigFactory; the reader is
	  		// closed in finally even if parsing fails.
	  		InputStream s = ConfigFactory.getInputStream("billdef/"+ billDefName +".xml");
	  		InputStreamReader r = new InputStreamReader(s);
	  		try {
	  			billDef = (BillDef) xs.fromXML(r);
	  		} finally {
	  			try {
	  				r.close();
	  			} catch (IOException e) {
	  				// nothing more to release
	  			}
	  		}
	  		// setFieldDefToMap is called on every field source right after parsing, before the
	  		// definition is returned to callers.
	  		for(int i=0; i< billDef.getFieldDefSources().length; i++){
	  			billDef.getFieldDefSources()[i].setFieldDefToMap();
	  		}
	  	   }
	     return billDef;
	  }
		
}
