/*
 * Shows a modal dialog that collects a contribution month, a calculation date and a set of
 * organisations before a contribution calculation is run. A remote ContrDetail service fetched in
 * the constructor supplies the default date and checks which organisations were already
 * calculated. doOk runs doValidate, which throws BusinessException on the first bad input, then
 * asks for confirmation if any chosen organisation already has results. Only after that does it
 * close the dialog with the flag isExe reports set. The caller reads the inputs back through
 * getContrMonth, getCaculateDate and getSelectedOrgs.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.factories.FormFactory;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.pub.beans.UIDialog;
import gbu.ui.pub.beans.tree.ExTreeNode;
import gbu.vo.foundation.BusinessException;
import gbu.vo.sm.OrgVO;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nc.itf.eprk.ContrDetail;

import org.apache.commons.lang.StringUtils;
import org.springframework.richclient.layout.TableLayoutBuilder;

public class ContrDetailCalDialog extends UIDialog implements ActionListener {
	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;
	private JButton resetBtn;
	private boolean exe;
	/**
	 * Remote service looked up by the name contrDetail; it must exist before initComponents, which
	 * reads its default date.
	 */
	public  ContrDetail contrDetail;
	
	private JLabel contrMonthLabel = new JLabel("缴费年月(如:201001)");
	private UITextField contrMonthField = new UITextField();
	private UIRefPane calDateRefPane = new UIRefPane();
	private JLabel calDateLabel = new JLabel("计算日期");
	
	private OrgVO[]  orgvos ;
	/**
	 * Organisation picker built from orgvos, so orgvos must be set before initComponents.
	 */
	private AddMultiOrgPanel addMultiOrgPanel;

	public ContrDetailCalDialog(Container parent, OrgVO[] orgs ) {
		super(parent);
		orgvos = orgs;
		contrDetail= (ContrDetail)RemoteObjectUtil.getRemoteObjec("contrDetail",ContrDetail.class);
		setModal(true);
		setTitle("缴费计算");
		setResizable(true);
		initComponents();
		pack();
	}
	
	protected void initComponents(){
		getContentPane().setLayout( new BorderLayout());

		JPanel northPanel = new JPanel();
		// Shared by both label cells so the labels line up in one column group of at least 50dlu.
		String lableAttribute = "colGrId=label rowSpec=fill:14dlu colSpec=fill:max(50dlu;pref)";
		TableLayoutBuilder builder = new TableLayoutBuilder(northPanel);
		builder.row(FormFactory.RELATED_GAP_ROWSPEC)
				.unrelatedGapCol().cell(contrMonthLabel,lableAttribute);
		builder.cell(contrMonthField);
		calDateRefPane.setRefNodeName("日历");
		builder.cell("colSpec=7dlu");
 		builder.row(FormFactory.UNRELATED_GAP_ROWSPEC);
		builder.row().unrelatedGapCol().cell(calDateLabel,lableAttribute);
		builder.cell(calDateRefPane);
		builder.cell("colSpec=7dlu");
		new SimpleDateFormat("yyyy-MM-dd");
		// The calculation date starts at the date the remote service returns.
		calDateRefPane.setText(contrDetail.getDate());
        
		builder.getPanel();
		// A 10-pixel minimum width lets the pane shrink; 250 is its preferred width, and both keep
		// the preferred height.
		calDateRefPane.setMinimumSize(new Dimension(10, calDateRefPane.getPreferredSize().height));
		calDateRefPane.setPreferredSize(new Dimension(250, calDateRefPane.getPreferredSize().height));
		getContentPane().add(northPanel, BorderLayout.NORTH);
		addMultiOrgPanel = new AddMultiOrgPanel(orgvos);
		JScrollPane sp = new JScrollPane(addMultiOrgPanel);
		// Keeps the scroll pane's natural width but fixes its height at 400 pixels.
		sp.setPreferredSize(new Dimension(sp.getPreferredSize().width, 400));
		getContentPane().add(sp, BorderLayout.CENTER);
		getContentPane().add(getButtonPane(), BorderLayout.SOUTH);
	}
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
			buttonPane.add(getResetBtn());
		}
		return buttonPane;
	}

	public JButton getOkBtn() {
		if (okBtn == null) {
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));
			okBtn.addActionListener(this);
		}
		return okBtn;
	}

	public JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73, 26));
			cancelBtn.addActionListener(this);
		}
		return cancelBtn;
	}
	public JButton getResetBtn() {
		if (resetBtn == null) {
			resetBtn = new JButton("重置");
			resetBtn.setPreferredSize(new Dimension(73, 26));
			resetBtn.addActionListener(this);
		}

		return resetBtn;
	}
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okBtn))
			doOk();
		else if (e.getSource().equals(cancelBtn))
			doCancel();
		else if (e.getSource().equals(resetBtn)) {
			doReset();
		}
	}

	public void doOk(){
		// doValidate throws on bad input, so the steps below run only once every check has passed.
		doValidate();//如果不成功则直接忽略后面步骤
			String contrmonths  =this.getContrMonth();
			List orgs =getSelectedOrgs();
			OrgVO[] orgArray =(OrgVO[] )orgs.toArray(new OrgVO[0]);
			//检查是否有机构已经缴费历史
			
			contrDetail.checkHasCaculated(contrmonths, orgArray);
			// For example, if 3 of the chosen organisations already have results for 201001, the
			// user is asked whether to go on; any answer other than Yes returns and leaves the
			// dialog open.
			int caculateOrgCount =contrDetail.getCaculateOrgCount(contrmonths, orgArray);
			if(caculateOrgCount >0){
				if(show_YESNO_DLG("有"+caculateOrgCount+"个机构"+contrmonths+"的缴费已经计算过，您是否要继续？" )!= JOptionPane.YES_OPTION){
					return ;
				}
			}			
			dispose();
			exe = true;
	}

	/**
	 * Checks run in order: month not blank, date set, at least one organisation, month format,
	 * then month and date not in the future; the first failure throws.
	 */
	public void doValidate () {
		String contrmonths  =this.getContrMonth();
		String caculateDate =   this.getCaculateDate();
		if (StringUtils.isBlank(this.getContrMonth())) {
			throw new BusinessException("缴费年月不能为空!");
		} else if(this.getCaculateDate()==null) {
			throw new BusinessException("计算日期不能为空!");
		}else if(this.getSelectedOrgs().size()<=0){
			throw new BusinessException("请选择要计算的机构!");
		}else if(!contrmonths.matches("\\d{4}\\d{2}")){
			//检查格式	
				throw new BusinessException("缴费年月格式不正确");
		}else{
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
			// Strict parsing rejects month 13, so 201013 passes the digit check but fails here.
			sdf.setLenient(false);
			Date thisMonth=null;
			try {
				thisMonth=sdf.parse(contrmonths);
			} catch (ParseException e1) {
				e1.printStackTrace();
				throw new BusinessException("缴费年月格式不正确");
			}
			// The parsed month starts on its first day at midnight, so the current month passes
			// and only later months fail.
			if(thisMonth.after(new Date())){
				throw new BusinessException("缴费年月不能大于当前年月");
			}
			
		}
		if(caculateDate ==null||caculateDate.equals("")){
			throw new BusinessException("没有输入计算日期");
		}else{
			// A BusinessException thrown inside this try still reaches the caller, because the
			// catch handles only ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d;
			try {
				d = sdf.parse(caculateDate);
				if(d.after(new Date())){
					throw new BusinessException("计算日期不可大于系统当前日期");
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				throw new BusinessException("计算日期格式不正确");
			}			
		}
	}
	
	
	public String getCaculateDate (){
		// The calendar pane's PK is the date string, expected in yyyy-MM-dd form.
		return calDateRefPane.getRefPK();
	}
	
	public String getContrMonth() {
			return contrMonthField.getText().trim();
	}
	public List getSelectedOrgs(){
		return this.addMultiOrgPanel.getSelectedOrgs();
	}	
	public void validateNode (ExTreeNode node) {
	}

	public void doCancel() {
		dispose();
		exe = false;
	}
	public void doReset() {
		this.calDateRefPane.setPK(null);
		this.contrMonthField.setText("");
		// An empty set clears every organisation selection.
		this.addMultiOrgPanel.setSelected(new HashSet());
	}
	public boolean isExe() {
		return exe;
	}
   
	public void show_MSG_DLG(String message) {
		JEditorPane editpane = new JEditorPane();
		editpane.setText(message);
		editpane.setEditable(false);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setPreferredSize(new Dimension(360, 120));
		JScrollPane jspane =new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));

			JOptionPane.showMessageDialog(this, jspane, "提示", JOptionPane.INFORMATION_MESSAGE );
		
	}
	
	/**
	 * Returns the JOptionPane result code, YES_OPTION or NO_OPTION, or CLOSED_OPTION if the box is
	 * closed.
	 */
	public int show_YESNO_DLG( String message) {
		JEditorPane editpane = new JEditorPane();
		editpane.setText(message);
		editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
		editpane.setEditable(false);
		editpane.setPreferredSize(new Dimension(360, 120));
		JScrollPane jspane =new JScrollPane(editpane);
		jspane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			return  JOptionPane.showConfirmDialog(this,  jspane, "请确定", JOptionPane.YES_NO_OPTION
					 );
		
	}

}
