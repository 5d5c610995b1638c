/*
 * Swing screen for payment orders: the list is limited to orders under the user's root
 * organisation with a pay status of 1, 2 or 3, and the card form is built once with two attachment
 * fields. init narrows the organisation reference and binds each attachment pane to table
 * eprk_payorder, and getBillForm registers converters for the same two properties. onDownload
 * saves the order's file to a path the user picks. onAffirm collects an amount, a date and an
 * attachment, checks all three, and sends them to the service. Both actions go through the
 * payorder field and then call onQuery to refresh the list.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.Payorder;
import nc.vo.eprk.PayorderVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

/**
 * 主表VO：PayorderVO
 * 接口：Payorder
 */
public class PayorderNewUI extends BaseManagerUI {

	private static final long serialVersionUID = -7239390569969261364L;
	/**
	 * Service used by onDownload and onAffirm and returned as the business proxy; nothing in this
	 * class assigns it, so it must be set before either action runs.
	 */
	public Payorder payorder;
	
	public gbu.itf.foundation.BaseBusiness getBusinessProxy() {
		
		return payorder;
	}

	public void init() {
		// The base initialisation runs first, and the query panel and bill form components are
		// looked up only after it.
		super.init();
		UIRefPane con_pk_org = (UIRefPane)getQueryCardPanel().getFieldJComponent("pk_org");
		// Hierarchical subquery over sm_org that starts at the client's current organisation and
		// follows parent_pk links downward, so the reference offers that organisation and every
		// descendant of it.
		con_pk_org.getRefModel().addWherePart(new StringBuilder("pk_org in (select pk_org from sm_org t start with t.pk_org = '")
								   .append(getClientENV().getPk_org()).append("' connect by prior t.pk_org = t.parent_pk)").toString());

		// Binds the data-file pane to the eprk_payorder row by pk_payorder, with its path in
		// column filepath; the converter for this property in getBillForm names the same table and
		// key.
		BlobRefPane filename = (BlobRefPane)getBillForm().getFormComponent("filename");// 数据文件
		filename.setTable_name("eprk_payorder"); // 表名
		filename.setBlob_fieldName("null");//需要放入blob字段的名字
		filename.setPk_fieldName("pk_payorder");// 主键字段名
		filename.setFile_path("filepath");//文件路径
		
		// Same binding as the data-file pane, except that the path column is affirm_filepath.
		BlobRefPane affirm_filename = (BlobRefPane)getBillForm().getFormComponent("affirm_filename");//确认文件
		affirm_filename.setTable_name("eprk_payorder"); // 表名
		affirm_filename.setBlob_fieldName("null");//需要放入blob字段的名字
		affirm_filename.setPk_fieldName("pk_payorder");// 主键字段名
		affirm_filename.setFile_path("affirm_filepath");//文件路径
	}

	public BillForm getBillForm() {
		// Builds the form only on the first call and caches it in billForm, so every later call
		// returns the same instance and its validator.
		if (billForm == null) {
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// The seed object gets the placeholder key "temp" before the form model is created
			// from it.
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Pairs the filename property with filenamebytes for display, and with table
			// eprk_payorder and key pk_payorder for conversion back.
			formModel.registerPropertyConverter("filename",
					new Pub_blobRefVOToStringConverter(formModel, "filenamebytes"),
					new ToPub_blobRefVOConverter(formModel, "eprk_payorder","pk_payorder","null"));
			formModel.registerPropertyConverter("affirm_filename",
					new Pub_blobRefVOToStringConverter(formModel, "affirm_filenamebytes"),
					new ToPub_blobRefVOConverter(formModel, "eprk_payorder","pk_payorder","null"));
			// The rules source and the validator use the same first field definition source as the
			// form, so the field rules match the form's fields.
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}
	
    public String getInitWhere()
    {
        String iniWhere = "vo.pay_status in ('1','2','3')";
        // Example: with client organisation X the result is "vo.pk_org in (select sub.pk_org from
        // OrgSub sub where sub.root_org = 'X') and vo.pay_status in ('1','2','3')".
        return new StringBuilder("vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '")
           .append(getClientENV().getPk_org()).append("')")
           .append(" and ").append(iniWhere).toString();
    }
    
	public Object newFormObject() {
		PayorderVO vo = new PayorderVO();
		return vo;
	}
		
	
	public void onDownload() {
		try {
			PayorderVO vo = (PayorderVO)getBillObject();
			String fileName = vo.getFilename();
			JFileChooser jFileChooser = new JFileChooser();
			// The save dialog opens in the last export directory and proposes the order's own file
			// name.
			jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());   
			jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), fileName));    
			if(jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
				return;
			if (jFileChooser.getSelectedFile() == null)
				return;			
			// The chosen directory is remembered as the next default before the overwrite prompt,
			// so it is kept even if the user then declines.
			ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
			File file = jFileChooser.getSelectedFile();
			if (file.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, fileName
						+ "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult != JOptionPane.YES_OPTION)
					return;
			}
			// The bytes are requested from the service only after the target is confirmed. The
			// stream is closed in finally even if the write fails, and any exception is rethrown
			// wrapped in RuntimeException.
			byte[] bytes = payorder.download(vo);
			OutputStream fileos = new FileOutputStream(file);
			try {
				fileos.write(bytes);
			} finally {
				fileos.close();
			}
			show_MSG_DLG("下载成功！");
			onQuery();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public void onAffirm() {
		// The user must confirm once before the entry dialog is built.
		int subResult = JOptionPane.showConfirmDialog(this,
				"您是否确认此笔缴费?", "请注意!", JOptionPane.YES_NO_OPTION);
		if (subResult != JOptionPane.YES_OPTION)
			return;
		try {
			PayorderVO vo = (PayorderVO)getBillObject();
			
			JLabel cash_label = new JLabel("缴费金额*");//缴费金额
			JLabel date_label = new JLabel("缴费日期*");//缴费日期
			JLabel file_label = new JLabel("附件*");//附件
			
			UITextField cash_field = new UITextField();
			// getMaxLength(18, 2) evaluates to 25 characters, as traced at getAllLength.
			cash_field.setMaxLength(getMaxLength(18, 2));
			cash_field.setTextType("BigDecimal");
			cash_field.setNumPoint(2);
			cash_field.setMinValue(BigDecimal.ZERO);
			
			UIRefPane ref_date = new UIRefPane(); 
			ref_date.setReturnCode(false);
			ref_date.setRefInputType(1);
			ref_date.setRefNodeName("日历");
			
			FileChooserPane filePane = new FileChooserPane();
			filePane.setOpaque(false);
			filePane.setPreferredSize(new Dimension(200,25));
			
			// Three rows of label and editor, filled left to right in the order they are added.
			JPanel panel = new JPanel(new GridLayout(3,2));
			panel.add(cash_label);
			panel.add(cash_field);
			panel.add(date_label);
			panel.add(ref_date);
			panel.add(file_label);
			panel.add(filePane);
			
			boolean flag = false;
			BigDecimal cash = null;
			String cash_date = null;
			File file = null;
			// The same panel is shown again on each pass, so values already entered survive a
			// failed check. Only Cancel or closing the dialog leaves without calling the service.
			while (!flag) {
				
				int option = JOptionPane.showConfirmDialog(this, panel, 
						"", 
						JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,null);
				
				if(option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
					return;
				
				StringBuffer mess = new StringBuffer();
				cash = (BigDecimal)cash_field.getValue();
				if(cash == null){
					mess.append("缴费金额不能为空！\n");
				}
				cash_date = ref_date.getText();
				if(StringUtils.isBlank(cash_date)){
					mess.append("缴费日期不能为空!\n");
				}
				file = filePane.getSelectedFile();
				// A missing or nonexistent file clears the chooser, so the user must pick the file
				// again.
				if(file == null || !file.exists()){
					mess.append("附件不能为空！\n");
					filePane.clear();
				} 
				// All messages from this pass are shown together in one dialog, and the loop then
				// repeats.
				if(mess.toString().trim().length() != 0){
					show_MSG_DLG(mess.toString());
				}else
					flag = true;
			}
			
			if(flag){
				InputStream fileis = new FileInputStream(file);
				byte[] bytes;
				try {
					bytes = new byte[fileis.available()];
					fileis.read(bytes);
				} finally {
					fileis.close();
				}
				
				// The order is updated only after validation passes. The attachment is stored by
				// its bare name, not its path, and is sent alongside the bytes.
				vo.setCash(cash);
				vo.setCash_date(cash_date);
				vo.setAffirm_filename(file.getName()); //要向后台传文件名的话添加此句
				
				payorder.affirm(vo,bytes);
				
				onQuery();
			}
		} catch (BusinessException e) {
			// Business errors are rethrown as BusinessException with only the message; any other
			// failure is wrapped in RuntimeException.
			throw new BusinessException(e.getMessage());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * maxLength counts all digits, including the fraction, so the integer part is maxLength minus
	 * digit.
	 */
	private int getMaxLength(int maxLength,int digit){
		return getAllLength(maxLength-digit, digit);
	}
	
	/**
	 * n counts one separator per full group of three integer digits after the first group.
	 * Example: (16, 2) gives 16/3 = 5, so 5+2+2+16 = 25. (6, 2) gives 6/3-1 = 1, so 11. Up to
	 * three integer digits the result is 2+integer+fraction, e.g. (3, 2) is 7.
	 */
	private int getAllLength(int integer,int fraction){
		if(integer > 3){
			int n = integer%3 == 0 ? integer/3-1 : integer/3;
			return n+2+fraction+integer;
		}
		return 2+integer+fraction;
	}
}
