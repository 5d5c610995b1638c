/*
 * Manages encashment order records. init narrows the organization query reference to the client's
 * organization subtree and binds two attachment panes to columns of the eprk_encashorder table.
 * getBillForm builds the form model once, with converters for both attachment fields and a rules
 * validator. getInitWhere limits the first listing by organization and status. onDownload saves
 * the selected record's file bytes, fetched from the encashorder service, to a local file.
 * onAffirm collects a confirmation attachment and sends it with the record to the same service, so
 * that field has to be assigned before either action runs.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.beans.UIRefPane;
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

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.Encashorder;
import nc.vo.eprk.EncashorderVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class EncashorderUI extends BaseManagerUI{
	private static final long serialVersionUID = -8029620985967559990L;
	/**
	 * Service proxy, null until assigned from outside; both onDownload and onAffirm call through
	 * it without a null check.
	 */
	public Encashorder encashorder = null;
	
	/**
	 * Also used by getBillForm to build the initial object that the form model wraps.
	 */
	public Object newFormObject() {
		EncashorderVO vo= new EncashorderVO();
		return vo;
	}

	@Override
	public void init() {
		super.init();
		UIRefPane con_pk_org = (UIRefPane)this.getQueryCardPanel().getFieldJComponent("pk_org");
		// Hierarchical filter: starts at the client's organization and follows rows whose
		// parent_pk equals a reached pk_org, so the client's organization and every descendant
		// pass.
		con_pk_org.getRefModel().addWherePart("pk_org in (select pk_org from sm_org t start with t.pk_org = '" + getClientENV().getPk_org() + "' connect by prior t.pk_org = t.parent_pk)");
		{
			// Binds the attachment pane to the pk_encashorder key and the filepath column. The
			// blob field name is the literal text "null", not a null reference. The second block
			// repeats this for affirm_filename with the affirm_filepath column.
			BlobRefPane filename = (BlobRefPane) getBillForm().getFormComponent("filename");
			filename.setTable_name("eprk_encashorder");
			filename.setBlob_fieldName("null");
			filename.setPk_fieldName("pk_encashorder");
			filename.setFile_path("filepath");
		}
		{
			BlobRefPane affirm_filename = (BlobRefPane) getBillForm().getFormComponent("affirm_filename");
			affirm_filename.setTable_name("eprk_encashorder");
			affirm_filename.setBlob_fieldName("null");
			affirm_filename.setPk_fieldName("pk_encashorder");
			affirm_filename.setFile_path("affirm_filepath");
		}
	}
	
	 //重写getBillForm()
    public BillForm getBillForm() {
   	 // Built lazily and cached in billForm, so later calls return the same form; only the first
   	 // field definition source and form definition are used.
   	 if (billForm == null) {
   		 FieldDefSource fds = (FieldDefSource) getBillDef().getFieldDefSources()[0];
   		 FormDef formDef = (FormDef) getBillDef().getFormDefs()[0];
   		 AbstractValueObject initObject = (AbstractValueObject)this.newFormObject();
   		 // The initial object carries the primary key "temp" before the form model is created from
   		 // it.
   		 initObject.setPrimaryKey("temp");
   		 DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
   		 formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
   		 
   		 //注册自定义字段转换器
   		 formModel.registerPropertyConverter("filename", new Pub_blobRefVOToStringConverter(formModel, "filenamebytes"), new ToPub_blobRefVOConverter(formModel, "eprk_encashorder", "pk_encashorder", "null"));
   		 formModel.registerPropertyConverter("affirm_filename", new Pub_blobRefVOToStringConverter(formModel, "affirm_filenamebytes"), new ToPub_blobRefVOConverter(formModel, "eprk_encashorder", "pk_encashorder", "null"));
   		 
   		 BillRuleSource billRuleSource = createRulesSource();
            billRuleSource.setFieldDefSource(fds);
            // Validation rules come from createRulesSource, bound to the same field definitions
            // that describe the form fields.
            RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
            formModel.setValidator(rulesValidator);
            billForm = new BillForm(formDef, fds, formModel,this);
 		}
        return billForm;
    }
    
    public String getInitWhere() {
		// Example: for client organization X the result is "vo.pk_org in (select sub.pk_org from
		// OrgSub sub where sub.root_org = 'X') and vo.encash_status in ('1','2','3')".
		String iniWhere = "vo.encash_status in ('1','2','3')";
		return "vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org() + "')"
				+ " and " + iniWhere;
	}
    
    public void onDownload(){
    	try {
    		EncashorderVO vo = (EncashorderVO)getBillObject();
    		String fileName = vo.getFilename();
    		JFileChooser jFileChooser = new JFileChooser();
    		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
    		// Suggests the record's own file name inside the user's last export directory.
    		jFileChooser.setSelectedFile(new File(jFileChooser.getCurrentDirectory(), fileName));
    		// A return value of 1 is JFileChooser.CANCEL_OPTION, so cancelling the dialog ends the
    		// download.
    		if (jFileChooser.showSaveDialog(this) == 1)
    			return;
    		if (jFileChooser.getSelectedFile() == null) {
    			return;
    		}
    		// Remembers the chosen folder as the export directory for the next dialog.
    		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
    		File file = jFileChooser.getSelectedFile();
    		if (file.exists()) {
    			// Option type 0 is YES_NO_OPTION; only a result of 0 (Yes) goes on to overwrite
    			// the existing file.
    			int subResult = JOptionPane.showConfirmDialog(this, new StringBuilder(String.valueOf(fileName))
    					.append("文件已存在,是否覆盖?").toString(), "请注意!", 0);
    			if (subResult != 0) {
    				return;
    			}
    		}
    		// The bytes are fetched only after the target file is settled, and the stream is
    		// closed in finally even if the write fails.
    		byte[] bytes = (byte[])encashorder.download(vo);
    		OutputStream fileos = new FileOutputStream(file);
    		try {
    			fileos.write(bytes);
    		} finally {
    			fileos.close();
    		}
    		show_MSG_DLG("下载成功！");
    		// Reloads the listing after a successful save.
    		onQuery();
    	} catch (Exception e) {
    		// Any failure, checked or not, reaches the caller wrapped in a RuntimeException.
    		throw new RuntimeException(e);
    	}
    }
    
    public void onAffirm(){
    	 try {
    		 EncashorderVO vo = (EncashorderVO)this.getBillObject();
    		 JLabel file_label = new JLabel("附件*");
    			final FileChooserPane filePane = new FileChooserPane();
    			filePane.setOpaque(false);
    			filePane.setPreferredSize(new Dimension(200, 25));
    			JPanel panel = new JPanel(new GridLayout(1, 2));
    			panel.add(file_label);
    			panel.add(filePane);
    			// The dialog repeats until an existing file is chosen (flag set, then break at the
    			// top of the next pass) or the user cancels (return), so flag is true whenever the
    			// loop is left.
    			boolean flag = false;
    			File file = null;
    			do {
    				if (flag) {
    					break;
    				}
    				int option = JOptionPane.showConfirmDialog(this, panel, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
    				// CANCEL_OPTION is the Cancel button and -1 is CLOSED_OPTION (the window was
    				// closed); both leave the record untouched.
    				if (option == JOptionPane.CANCEL_OPTION || option == -1) {
    					return;
    				}
    				
    				StringBuffer mess = new StringBuffer();
    				file = filePane.getSelectedFile();
    				// A missing or nonexistent file clears the chooser, and the message shown
    				// below sends the loop back to the dialog.
    				if (file == null || !file.exists()) {
    					mess.append("附件不能为空！\n");
    					filePane.clear();
    				}
    				
    				if (mess.toString().trim().length() != 0) {
    					show_MSG_DLG(mess.toString());
    				} else {
    					flag = true;
    				}
    			} while (true);
    			if (flag) {
    				InputStream fileis = new FileInputStream(file);
    				byte[] bytes;
    				try {
    					// Reads the file in one read call into a buffer sized by available(); the
    					// stream is closed in finally.
    					bytes = new byte[fileis.available()];
    					fileis.read(bytes);
    				} finally {
    					fileis.close();
    				}
    				// Only the bare file name, not its path, goes on the record that affirm
    				// receives together with the file bytes.
    				vo.setAffirm_filename(file.getName());
    				encashorder.affirm(vo,bytes);
    				onQuery();
    			}
    	} catch (BusinessException e) {   
            // A BusinessException is rethrown as a new one carrying only its message; every other
            // exception is wrapped in a RuntimeException.
            throw new BusinessException(e.getMessage());
        } catch (Exception e) {   
            throw new RuntimeException(e);
        }
    }
}
