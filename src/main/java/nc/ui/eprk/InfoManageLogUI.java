/*
 * Manages info-manage-log rows and saves the selected rows' attachments into a folder the user
 * chooses. The form's blob_filename pane and converter both name table eprk_info_manage_log, key
 * pk_info_manage_log and blob column process_blob. onDownload first requires at least one
 * non-blank filename and no repeated names. downloadFiles then writes each row's bytes, loaded
 * through getBusinessProxy().getBytesFromDirOrData, under the row's filename, and removes a partly
 * written file when a write fails.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.InfoManageLog;
import nc.vo.eprk.Info_manage_logVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class InfoManageLogUI extends BaseManagerUI {

	public InfoManageLog infoManageLog;

	/**
	 * The table, key, blob and file-path column names set on the pane are the same arguments
	 * passed to getBytesFromDirOrData during download.
	 */
	public void init(){
		super.init();
		BlobRefPane refPane =  (BlobRefPane)getBillForm().getFormComponent("blob_filename");
		
		refPane.setTable_name("eprk_info_manage_log");
		refPane.setBlob_fieldName("process_blob");
		refPane.setPk_fieldName("pk_info_manage_log");
		refPane.setFile_path("filepath");
		
	}
	
	public Object newFormObject() {
		Info_manage_logVO vo = new Info_manage_logVO();
		vo.setOperate_org(getClientENV().getCurOrg());
		return vo;
	}
	
	@Override
	public BillForm getBillForm() {
		// Created on first call and cached in billForm. The converter, the rule-based validator
		// and the field faces are all attached to the model before BillForm is constructed.
		if (this.billForm == null) {
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// 注册流字段转换
			formModel.registerPropertyConverter("blob_filename", new Pub_blobRefVOToStringConverter(formModel, "blob_bytes"), new ToPub_blobRefVOConverter(formModel, "eprk_info_manage_log", "pk_info_manage_log","process_blob"));
			// 导入Rule配置
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			// 添加校验
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			this.billForm = new BillForm(formDef, fds, formModel, this);
		}

		return this.billForm;
	}
	
	@Override
	public String getFinalSql(String hql) {
		// Orders the base class's query by serial_no, so that query must end where an order clause
		// can be appended.
		String finalsql = super.getFinalSql(hql);
		return finalsql + " order by vo.serial_no ";
	}
	
	public void onDownload(){
		
		// checkCanDownload throws before the folder dialog opens, so a bad selection never prompts
		// for a folder.
		Object[] selectedvos = getBillTable().getSelectedObjects();
		checkCanDownload(selectedvos);
		
		//选择要保存的文件目录
		downloadFiles(selectedvos);
	}

	private void downloadFiles(Object[] selectedvos) {
		JFileChooser jFileChooser = new javax.swing.JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter(){

			public boolean accept(File f) {
				return !f.isFile();
			}

			public String getDescription() {
				return "目录";
			}};
			
			jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jFileChooser.setFileFilter(filerfilter);
			
			int action =jFileChooser.showSaveDialog(this);
			if(action == JFileChooser.CANCEL_OPTION)return;
			
			if(jFileChooser.getSelectedFile() == null){
				return;
			}
			
			String path = jFileChooser.getSelectedFile().getPath();
			ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
			
			boolean hasExport = false;
			
			try{
				for(int i=0;i<selectedvos.length;i++){
					Info_manage_logVO logvo = (Info_manage_logVO) selectedvos[i];
					
					String refcode = logvo.getBlob_filename();
					
					// A null filename skips the row without a message; an empty name falls through
					// to the folder check below.
					if(refcode == null){
						continue;
					}
					File file = null;
					file = new File(path+File.separator+refcode);
					// A name that resolves outside the chosen folder is skipped. For example, with
					// folder /out, the name ../a.doc resolves to /a.doc, which does not start with
					// /out/.
					if(!isInDirectory(jFileChooser.getSelectedFile(), file)){
						JOptionPane.showMessageDialog(this, refcode+"文件名无效!");
						continue;
					}
					if(file.exists()){
						int subResult = JOptionPane.showConfirmDialog(this,refcode+"文件已存在,是否覆盖?","请注意!",JOptionPane.YES_NO_OPTION);
						if(subResult != JOptionPane.YES_OPTION) continue;
					}
					FileOutputStream os = null;
					try{
						String pk = logvo.getPk_info_manage_log();
						// The bytes are looked up by primary key, with the same column names the
						// pane uses. A null result reports an empty attachment and skips the row
						// before any file is created.
						byte[] bs = getBusinessProxy().getBytesFromDirOrData("eprk_info_manage_log", "pk_info_manage_log", "process_blob", pk, "filepath");
						if(bs == null){
							JOptionPane.showMessageDialog(this, refcode+"附件内容为空!");
							continue;
						}
						os = new FileOutputStream(file);
						os.write(bs);
						// Closed here on success; the catch below closes it again only on failure.
						os.close();
						hasExport = true;
					}catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					}catch (Exception ex) {
						ex.printStackTrace();
						if (os != null) {
							try { os.close(); } catch (IOException ignore) { }
							file.delete();
						}
						throw new RuntimeException(ex);
					}
				}
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Comparing canonical paths against the folder path plus a trailing separator rejects both ..
	 * escapes and siblings such as /out2 when the folder is /out.
	 */
	private static boolean isInDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 判断所选附件是否能下载
	 * @param selectedvos
	 */
	private void checkCanDownload(Object[] selectedvos) {
		HashSet filenameset = new HashSet();
		HashSet nullnameset = new HashSet();
		
		// Blank names are set aside, and the first non-blank name seen twice throws.
		for (int i = 0; i < selectedvos.length; i++) {
			Info_manage_logVO logvo = (Info_manage_logVO) selectedvos[i];
			if(StringUtils.isBlank(logvo.getBlob_filename())){
				nullnameset.add(logvo);
				continue;
			}
			if(filenameset.contains(logvo.getBlob_filename())){
				throw new BusinessException("所选附件有文件名重复的，请分多次下载！");
			}
			filenameset.add(logvo.getBlob_filename());
		}
		// If every selected row has a blank name, or nothing is selected, the download is refused.
		if(filenameset.size() == 0) throw new BusinessException("没有附件可下载");
	}
}
