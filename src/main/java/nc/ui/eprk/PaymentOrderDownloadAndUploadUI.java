/*
 * Management screen for payment orders of type PAYMENT that uploads a collection-notice file into
 * the current record and downloads the stored notices of the selected rows into a chosen folder.
 * init points each blob reference pane at its table, blob column and key column, preselects the
 * SUBMITED status in the query panel and runs a first query. getBillForm lazily builds the bound
 * form model, with converters between file-name properties and blob references. Uploads go through
 * paymentOrder, and downloads fetch each row's bytes through getBytesFromDirOrData on the business
 * proxy. The is...Able methods return constants, except isDownloadBillCollectorNotiAble, which
 * inspects the selection.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.Corporation;
import nc.itf.eprk.PaymentOrder;
import nc.itf.sm.Org;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

/**上传下载收款通知
 *
 */
public class PaymentOrderDownloadAndUploadUI extends BaseManagerUI {
	
	/**
	 * onUploadBillCollNotifi sends the edited record here and shows the record it returns. It must
	 * be set before an upload.
	 */
	public PaymentOrder paymentOrder;
	
	public Corporation corporation;
	
	public Org org;
	/**
	 * 生成基本FormObject
	 */
	public Object newFormObject() {

		Payment_orderVO vo = new Payment_orderVO();
		return vo;
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// Assumes the payment_status query component is a JComboBox whose items are status labels,
		// so the label is selected rather than the code.
		JComboBox comboBox = (JComboBox) getQueryCardPanel().getFieldJComponent("vo.payment_status");
		comboBox.setSelectedItem(Payment_status.SUBMITED.getLabel());

		// Each pane is told the table, the blob column and the key column that locate its file for
		// the current row. The same three settings are repeated for every pane below.
		BlobRefPane refPane = (BlobRefPane)getBillForm().getFormComponent("receive_blob_filename");
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane notifiRefPane = (BlobRefPane)getBillForm().getFormComponent("payment_notifi_blob_filename");
        notifiRefPane.setTable_name("eprk_payment_order");
        notifiRefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
        notifiRefPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane billCollectorRefPane = (BlobRefPane)getBillForm().getFormComponent("bill_collector_blob_filename");
        billCollectorRefPane.setTable_name("eprk_payment_order");
        billCollectorRefPane.setBlob_fieldName("BILL_COLLECTOR_BLOB");
        billCollectorRefPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane payNotifiRefPane = (BlobRefPane)getBillForm().getFormComponent("pay_notification_blob_filename");
        payNotifiRefPane.setTable_name("EPRK_PAYMENT_ORDER");
        payNotifiRefPane.setBlob_fieldName("pay_notification_blob");
        payNotifiRefPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane payableRefPane = (BlobRefPane)getBillForm().getFormComponent("payable_blob_filename");
        payableRefPane.setTable_name("EPRK_PAYMENT_ORDER");
        payableRefPane.setBlob_fieldName("payable_blob");
        payableRefPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane paymentConfirmRefPane = (BlobRefPane)getBillForm().getFormComponent("payment_blob_confrim_filename");
        paymentConfirmRefPane.setTable_name("EPRK_PAYMENT_ORDER");
        paymentConfirmRefPane.setBlob_fieldName("payment_blob_confrim");
        paymentConfirmRefPane.setPk_fieldName("pk_payment_order");
        
        BlobRefPane upDownRefPane = (BlobRefPane)getBillForm().getFormComponent("up_down_blob_filename");
        upDownRefPane.setTable_name("EPRK_PAYMENT_ORDER");
        upDownRefPane.setBlob_fieldName("up_down_blob");
        upDownRefPane.setPk_fieldName("pk_payment_order");
        
		onQuery();
	}
	
	@Override
	public BillForm getBillForm() {
		// Built on the first call and cached in billForm, so every later call returns the same
		// instance.
		if (billForm == null) {
			FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];
 
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");

			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each converter pair maps a file-name property to a blob reference. The outgoing side
			// reads the named bytes property, and the incoming side is given table
			// EPRK_PAYMENT_ORDER, key column pk_payment_order and the blob column.
			formModel.registerPropertyConverter("receive_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"receive_blobbytes"), new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","receive_blob"));

			formModel.registerPropertyConverter("payment_notifi_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"payment_notification_blob_blobbytes"), new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","payment_notification_blob"));
			formModel.registerPropertyConverter("bill_collector_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"bill_collector_blobbytes"), new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","bill_collector_blob"));
			formModel.registerPropertyConverter("pay_notification_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"pay_notification_blobbytes"), new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","pay_notification_blob"));
			formModel.registerPropertyConverter("payable_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"payable_blobbytes"), new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","payable_blob"));

			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			// Validation uses the rules from createRulesSource, bound to the same field
			// definitions that supply the form's field faces.
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);

			formModel.setValidator(rulesValidator);

			this.billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}


	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		// If the current org is the configured group_org, rows qualify whose business-sum org is
		// an OrgSub child of it with billstatus BACK. Otherwise only rows of the current org
		// itself qualify. Both branches also require payment_type PAYMENT. getPk_org must not
		// return null, or equals throws.
		if (pk_org.equals(getClientENV().getValue("group_org"))) {
			return " vo.pk_business_sum.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
			+ getClientENV().getPk_org() + "' and sub.billstatus = "
			+ Billstatus.BACK.getShort() + " ) "
			+ "  and vo.payment_type="+Payment_type.PAYMENT.getShortCode();
			
		} else {
			return " vo.pk_business_sum.pk_org = '"
					+ getClientENV().getPk_org() + "' "
					+ "  and vo.payment_type="+Payment_type.PAYMENT.getShortCode();
		}
	}
		
	//下载收款通知按钮
	public void onDownloadBillCollNotifi(){
		Object[] selectedvos=null;
		selectedvos = getBillTable().getSelectedObjects();
		// An empty selection still opens the folder dialog. The loop then writes nothing and no
		// completion message appears.
		downloadFiles(selectedvos);
	}
	
	private void downloadFiles(Object[] selectedvos) {
		
		//显示选择目录界面
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		// Accepts anything that is not a regular file, so only folders appear in the chooser.
		FileFilter filerfilter = new FileFilter() {
			
			@Override
			public String getDescription() {
				return "目录";
			}
			
			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this)==JFileChooser.CANCEL_OPTION)
			return;
		// A null selection is handled like a cancel.
		if (jFileChooser.getSelectedFile()==null) return;
		String path=jFileChooser.getSelectedFile().getPath();
		// The chosen folder becomes the starting folder for the next export dialog, which reads it
		// through getUserExportDir.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
		
		// Set after any successful write, so the completion message appears only if at least one
		// file was downloaded.
		boolean hasExport=false;
		try{
			for (int i = 0; i < selectedvos.length; i++) {
				Payment_orderVO logvo= (Payment_orderVO)selectedvos[i];
				String refcode = logvo.getUp_down_blob_filename();
				if(refcode==null) continue;
				// Keeps only the last path segment, so a stored name a/b/n.pdf is written as
				// n.pdf. Empty, . and .. results are skipped so every file stays inside the target
				// subfolder.
				refcode = getBaseFileName(refcode);
				if(refcode.length()==0 || refcode.equals(".") || refcode.equals("..")) continue;
				File file=null;
				//加上子目录
				file = new File(path + File.separator+"收账通知", refcode);
				if(file.exists()){
					int subResult = JOptionPane.showConfirmDialog(this,
							"收账通知文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
					// Declining the overwrite skips only this row, and the loop moves on to the
					// next.
					if (subResult != JOptionPane.YES_OPTION) {
						continue;
					}
				}else{
					file.getParentFile().mkdirs();//创建目录
				}
				FileOutputStream out =null;
				try {
					out = new FileOutputStream(file);
					String pk = logvo.getPk_payment_order();
					// Bytes are fetched by the row's own pk_payment_order from eprk_payment_order,
					// with up_down_blob as the blob column and up_down_blob_filepath as the path
					// column.
					out.write(getBusinessProxy().getBytesFromDirOrData("eprk_payment_order", "pk_payment_order", "up_down_blob", pk,"up_down_blob_filepath"));
					out.flush();
					out.close();
					hasExport=true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A file that cannot be opened shows its message and the loop continues. Any
					// other failure aborts the whole download as a RuntimeException, and files
					// already written stay in place.
					JOptionPane.showMessageDialog(this, e.getMessage());
				}catch(Exception ex){
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}finally{
					// Runs on every path, so the file handle is released even when the write
					// fails.
					if(out!=null){
						try{
							out.close();
						}catch(Exception closeEx){
							closeEx.printStackTrace();
						}
					}
				}
			}
			if(hasExport){
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
	private static String getBaseFileName(String name) {
		// Takes the text after the last /, \ or :. For example, C:\x\a.pdf yields a.pdf. A name
		// with none of these has index -1, so substring(0) returns it unchanged.
		int index = Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(':')));
		return name.substring(index + 1);
	}
	
	/**
	 * Writes the stored notice of each selected row as one entry of a single zip archive at a path
	 * the user picks.
	 */
	private void downloadToZipFile(Object[] selectedvos) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File file) {//文件过滤
				if (file.isDirectory()) {
					return true;
				}else{
					String filename = file.getName();
					int index = filename.lastIndexOf('.');
					// Requires a dot that is neither first nor last, so .zip and name. are
					// rejected. The suffix comparison ignores case.
					if (index > 0 && index < filename.length() - 1) {
						String suffix = filename.substring(index + 1)
								.toLowerCase();//获取后缀名
						if (suffix.equals("zip")) {
							return true;
						}
					}
				}
				return false;
			}

			@Override
			public String getDescription() {//描述
				String des = "zip文件 (*.zip)";
				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);//设置过滤
		if (jFileChooser.showSaveDialog(this)==JFileChooser.CANCEL_OPTION)
			return;
		if (jFileChooser.getSelectedFile()==null) return;
		String path=jFileChooser.getSelectedFile().getPath();
		// Appends .zip when the path does not end with exactly .zip.
		if(!path.endsWith(".zip")){
			path+=".zip";
		}
		
		// Remembers the folder that contains the archive, not the archive itself.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
		
		boolean hasExport=false;
		try{
			OutputStream outstream= new ZipOutputStream(new FileOutputStream(path));
			for (int i = 0; i < selectedvos.length; i++) {
				Payment_orderVO logvo= (Payment_orderVO)selectedvos[i];
				String refcode = logvo.getUp_down_blob_filename();
				if(refcode==null) continue;
				((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));
				try {
					String pk = logvo.getPk_business_sum().getPk_business_sum();
					outstream.write(getBusinessProxy().getBytesFromDirOrData("eprk_payment_order", "pk_payment_order", "up_down_blob", pk,"up_down_blob_filepath"));
					hasExport=true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage());
				}catch(Exception ex){
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();
			if(hasExport){
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * False when nothing is selected or any selected row has payment_status equal to the short code
	 * of Payment_status.SUMED.
	 */
	public boolean isDownloadBillCollectorNotiAble() {
		boolean downloadBillCollectorNotiAble=true;
		
		if(getBillTable().getSelectedObjects().length>0){
			//有已汇总的单据时不能下载
			for(int i=0;i<getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
				.getSelectedObjects()[i];
				// Comparing from the enum side means a row whose status is null does not throw and
				// does not block the download.
				if (Payment_status.SUMED.getShort().equals(
						infovo.getPayment_status())){
					downloadBillCollectorNotiAble=false;
					return downloadBillCollectorNotiAble;
				}
			}
		}else{
			downloadBillCollectorNotiAble=false;
			return downloadBillCollectorNotiAble;
		}
		return downloadBillCollectorNotiAble;
	}
	//上传收款通知按钮
	public void onUploadBillCollNotifi(){
		// Works on the record shown in the form. When a notice already exists, any answer other
		// than 0 from the yes/no dialog cancels the upload.
		Payment_orderVO vo=(Payment_orderVO)getBillObject();
		if(vo.getUp_down_blob_filename()!=null
				&& show_YESNO_DLG("您已经上传了收账通知，是否再次上传！")!=0){
			return ;
		}
		JPanel panel1 = new JPanel();
		FileChooserPane filePane = new FileChooserPane();
		panel1.add(new JLabel("上传收账通知*："));
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);
		// Only OK continues. Cancel or closing the dialog leaves the record unchanged.
		if(JOptionPane.showConfirmDialog(this,panel," 请选择要上传收账通知 ",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE, null)!=JOptionPane.OK_OPTION){
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if(selectedFile==null){
			show_MSG_DLG("没有选择要上传的收账通知");
			return;
		}
		// The whole file is read into memory and set on the record together with its name and the
		// REPPLAYED status. The record the service returns then replaces the one in the form.
		byte[] bytes = FileUtils.readFile(selectedFile);
		vo.setUp_down_blobbytes(bytes);
		vo.setUp_down_blob_filename(selectedFile.getName());
		vo.setPayment_status(Payment_status.REPPLAYED.getShort());
		vo = paymentOrder.uploadBillCollectorNotice(vo);
		this.refreshBillObject(vo);
	}

	/**
	 * These flags are constants and do not depend on the selection or the form state.
	 */
	public boolean isPaymentNotificationAble() {
		return true;
	}
	
	public boolean isBillCollectorNotiAble() {
		return true;
	}
	
	public boolean isUploadBillCollectorNotiAble() {
		boolean uploadBillCollectorNotiAble=true;
		return uploadBillCollectorNotiAble;
	}
	public boolean isDownloadPaymentNotifiAble(){
		return false;
	}

	public boolean isPayNotificationAble() {
		return true;
	}
	
	//下载兑付通知
	public boolean isDownloadPayNotificationAble() {
		return true;
	}
	public boolean isDownBillCollectorNotiAble(){
		return false;
	}
	
	//上传兑付通知书
	public boolean isPayNotificationConfirmAble() {
		return false;
	}
	
	//下载兑付通知书
	public boolean isDownloadPayNotificationConfirmAble() {
		return false;
	}

	/**
	 * Every flag from here to the end of the class returns false.
	 */
	public boolean isConfirmPaymentNotifiAble() {
		return false;
	}
	
	//送保管
	public boolean isSendTrusteeAble(){
		return false;
	}
	
	
	public boolean isUpBillCollectorNotiAble(){
		return false;
	}
	
	public boolean isUpPayNotifiAble(){
		return false;
	}
	
	public boolean isPayNotifiAble(){
		return false;
	}
	
	public boolean isUploadPayNotifiAble(){
		return false;
	}
	
	public boolean isDownPayNotifiAble(){
		return false;
	}
}
