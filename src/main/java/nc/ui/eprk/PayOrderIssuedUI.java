/*
 * A Swing screen for issued payment orders: it shows a query panel, a bill table and a form, and
 * acts on whichever table rows are selected. init sets up the status combo and seven attachment
 * panes and then queries, while getBillForm builds and caches the form model, with converters that
 * pair each attachment file name with its stored bytes. The on* actions either pass the selected
 * orders to the paymentOrder service and re-query, or read each order's notification bytes through
 * getBusinessProxy().getBytes and write them into a folder the user picks. The is*Able methods
 * decide button state, some as constants and some by checking every selected row.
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
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.vo.foundation.base.AbstractValueObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.PaymentOrder;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class PayOrderIssuedUI extends BaseManagerUI{
	
	/**
	 * Service used by onReadExcel, onIssuedPayNotifi and onSendTrustee; nothing in this class
	 * assigns it, so it must be set before those actions run.
	 */
	public PaymentOrder paymentOrder;
	/**
	 * Supplies the empty Payment_orderVO that getBillForm uses as the form model's starting
	 * object.
	 */
	public Object newFormObject(){
			Payment_orderVO vo = new Payment_orderVO();
			return vo;
	}
	
	public void init(){
		
		// The combo gets only a placeholder entry and the SUMED label, and SUMED is preselected,
		// so the query panel starts out on that one status.
		JComboBox comboBox = (JComboBox)getQueryCardPanel().getFieldJComponent("vo.payment_status");
		ComboBoxUtil.setItems(comboBox,new Object[]{"请选择",Payment_status.SUMED.getLabel()});
		comboBox.setSelectedItem(Payment_status.SUMED.getLabel());
		// Each attachment pane is given the table, its own blob column and the key column
		// pk_payment_order; these match the table and columns used by the converters registered in
		// getBillForm.
		BlobRefPane refPane =(BlobRefPane)(Object)getBillForm().getFormComponent("receive_blob_filename");
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
		//付款提通知控件信息
		BlobRefPane confirmrefPane = (BlobRefPane)(Object)getBillForm().getFormComponent("payment_notifi_blob_filename");
		confirmrefPane.setTable_name("eprk_payment_order");
		confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		confirmrefPane.setPk_fieldName("pk_payment_order");
		//回单汇总通知
		BlobRefPane confirmrefPane2 = (BlobRefPane)(Object)getBillForm().getFormComponent("bill_collector_blob_filename");
		confirmrefPane2.setTable_name("eprk_payment_order");
		confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		confirmrefPane2.setPk_fieldName("pk_payment_order");
		//支付通知
		BlobRefPane confirmrefPane3 = (BlobRefPane)(Object)getBillForm().getFormComponent("pay_notification_blob_filename");
		confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane3.setBlob_fieldName("pay_notification_blob");
		confirmrefPane3.setPk_fieldName("pk_payment_order");
		//应付列表通知
		BlobRefPane confirmrefPane4 = (BlobRefPane)(Object)getBillForm().getFormComponent("payable_blob_filename");
		confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane4.setBlob_fieldName("payable_blob");
		confirmrefPane4.setPk_fieldName("pk_payment_order");
		//付款确认
		BlobRefPane confirmrefPane5 = (BlobRefPane)(Object)getBillForm().getFormComponent("payment_blob_confrim_filename");
		confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
		confirmrefPane5.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane6 = (BlobRefPane)(Object)getBillForm().getFormComponent("up_down_blob_filename");
		confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane6.setBlob_fieldName("up_down_blob");
		confirmrefPane6.setPk_fieldName("pk_payment_order");
		
		// Runs the first query only after every pane has its table, blob and key settings.
		onQuery();
	}
	
	public BillForm getBillForm(){
		// The form is built on the first call and the cached billForm is returned after that, so
		// the converters and validator below are registered only once.
		if(billForm == null){
			
			// Only the first field definition source and the first form definition are used.
			FieldDefSource fds = (FieldDefSource)getBillDef().getFieldDefSources()[0];
			FormDef formDef = (FormDef)getBillDef().getFormDefs()[0];

			AbstractValueObject initObject = (AbstractValueObject)newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel)FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each file-name property gets two converters: one reads the name from a bytes
			// property (here receive_blobbytes), and the other writes a reference to table
			// EPRK_PAYMENT_ORDER, key pk_payment_order, column receive_blob; the six registrations
			// that follow use the same pattern for the other attachments.
			formModel.registerPropertyConverter("receive_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"receive_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","receive_blob"));
			formModel.registerPropertyConverter("payment_notifi_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"payment_notification_blob_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","payment_notification_blob"));
			formModel.registerPropertyConverter("bill_collector_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"bill_collector_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","bill_collector_blob"));
			formModel.registerPropertyConverter("pay_notification_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"pay_notification_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","pay_notification_blob"));
			formModel.registerPropertyConverter("payable_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"payable_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","payable_blob"));
			formModel.registerPropertyConverter("payment_blob_confrim_filename", new Pub_blobRefVOToStringConverter(formModel,"payment_blob_confrim_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","payment_blob_confrim"));
			formModel.registerPropertyConverter("up_down_blob_filename", new Pub_blobRefVOToStringConverter(formModel,"up_down_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel,"EPRK_PAYMENT_ORDER","pk_payment_order","up_down_blob"));
			// The rule source shares the form's field definitions, and the validator is attached
			// to the model before the BillForm is built on it.
			BillRuleSource billRuleSource =createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,billRuleSource);
			formModel.setValidator(rulesValidator);
			
			
			billForm = new BillForm(formDef,fds,formModel,this);

		}
		return billForm;
	}
	
	
	public void onReadExcel(){
		
		paymentOrder.readFileinfos();
	}
	
	public void onIssuedPayNotifi(){
		// Every selected row is set to the Upload status in memory, the whole array goes to
		// batchPayment in one call, and the table is re-queried; with nothing selected an empty
		// array is passed.
		Object[]  vos =getBillTable().getSelectedObjects();
		for(int i=0;i<vos.length;i++){
			Payment_orderVO vo = (Payment_orderVO)vos[i];
			vo.setPayment_status(Payment_status.Upload.getShort());
		}
		paymentOrder.batchPayment(vos);
		onQuery();
		
	}

	/**
	 * 下载支付通知及清单
	 */
	public void onIssuedPayNotification(){
		Object[]  selectedvos  =getBillTable().getSelectedObjects();
		//下载文件
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		// Rejects every plain file, so that together with DIRECTORIES_ONLY the dialog lists only
		// folders.
		FileFilter filerfilter = new FileFilter(){
            public boolean accept(File f){
                return !f.isFile();
            }
            public String getDescription(){
               return "目录";
            }
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
        // 1 is JFileChooser.CANCEL_OPTION, so cancelling the dialog ends the action before
        // anything is written.
        if (jFileChooser.showSaveDialog(this) == 1)
            return;
        if (jFileChooser.getSelectedFile() == null)
            return;
        String path = jFileChooser.getSelectedFile().getPath();
        // The chosen folder is saved as the default export folder for the next dialog.
        ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
        // Turns true only after at least one order's files are written and flushed, and it gates
        // the final "done" message.
        boolean hasExport = false;
		try{
			for(int i=0;i<selectedvos.length;i++){
				Payment_orderVO logvo = (Payment_orderVO)selectedvos[i] ;
				//支付通知
				String refcode = (String)logvo.getPay_notification_blob_filename();
				// Orders without a pay notification file name are skipped without any message.
				if(refcode !=null){
				File file = null;
				// Files go into a "支付通知及清单" subfolder under the chosen directory, named by each
				// order's pay notification file name.
				file = new File(path+File.separator+"支付通知及清单",refcode);
				// For an existing file any answer other than YES (0) skips this order. A new file
				// gets its parent folder created first; for example, folder D:\out and name a.xls
				// give D:\out\支付通知及清单\a.xls.
				if(file.exists()){
					int subResult = JOptionPane.showConfirmDialog(this, "支付通知及清单文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
					if(subResult != 0){
						continue;
					} 
				}else{
					//创建路径
					file.getParentFile().mkdirs();
				}
				FileOutputStream out2 = null;
				FileOutputStream out = null;
				try{
					out2 = new FileOutputStream(file);
					String pk =logvo.getPk_payment_order();
					// The notification bytes are fetched from the server one order at a time, by
					// that order's primary key.
					out2.write(getBusinessProxy().getBytes("eprk_payment_order","pk_payment_order","pay_notification_blob",pk));
					// The payable_blob bytes are written only when the process result is non-null
					// and equals FAIL, into their own file beside the notification, named by
					// payable_blob_filename; with no such name none is written.
					if(logvo.getProcess_result()!=null){
						if(logvo.getProcess_result().equals(AcctProcessResult.FAIL.getShort()) && logvo.getPayable_blob_filename()!=null){
							// This second file is opened without checking whether it already
							// exists, so an existing file of that name is overwritten.
							out = new FileOutputStream(new File(file.getParentFile(), logvo.getPayable_blob_filename()));
							out.write(getBusinessProxy().getBytes("eprk_payment_order","pk_payment_order","payable_blob",pk));
						}
						
					}
					
		            out2.flush();
		            if(out!=null)
		            	out.flush();
		            hasExport = true;
				}catch(FileNotFoundException e1){
					e1.printStackTrace();
					JOptionPane.showMessageDialog(this, e1.getMessage());
					
				}catch (Exception eee) {
					eee.printStackTrace();
					throw new RuntimeException(eee);
				}finally {
		            // Both streams are closed even when a write fails; an IOException thrown by
		            // close reaches the outer catch and is rethrown as a RuntimeException.
		            if (out2 != null)
		                out2.close();
		            if(out!=null)
		            	out.close();
		        }
			}
			}
			if(hasExport){
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}catch (Exception eee) {
			eee.printStackTrace();
			throw new RuntimeException(eee);
		}
	}
	
	/**
	 * These constant results keep their buttons enabled whatever is selected.
	 */
	public boolean isPaymentNotificationAble() {
		return true;
	}
	public boolean isDownloadBillCollectorNotiAble() {
		return true;
	}
	public boolean isBillCollectorNotiAble() {
		return true;
	}
	public boolean isUploadBillCollectorNotiAble() {
		return true;
	}
	public boolean isPayNotificationAble() {
		return true;
	}
	//下载支付通知及清单
	public boolean isDownloadPayNotificationAble() {
		// True only when at least one row is selected and every selected row has a pay
		// notification file name; with three rows where the second has no name, the loop stops
		// there and returns false.
		boolean downloadPayNotificationAble = true;
		if(getBillTable().getSelectedObjects().length>0){
			for(int i=0;i<getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO)getBillTable().getSelectedObjects()[i];
				if(infovo.getPay_notification_blob_filename() == null){
					downloadPayNotificationAble = false;
					break;
				}
			}
		}else{
			downloadPayNotificationAble = false;
		}
		return downloadPayNotificationAble;
	}
	//付款确认通知 不可用
	public boolean isConfirmPaymentNotifiAble() {
		return false;
	}
	//下载付款通知附件  不可用
	public boolean isDownloadPaymentNotifiAble() {
		return false;
	}
	//付款通知：选中的单据须均为已汇总状态
	public boolean isPayNotifiAble() {
		// True only when at least one row is selected and each row's status text equals the SUMED
		// code's text; comparing the two Short values as strings means equal numbers match.
		boolean payNotifiAble = true;
		if(getBillTable().getSelectedObjects().length>0){
			for(int i=0;i<getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO)getBillTable().getSelectedObjects()[i];
				if(!Payment_status.SUMED.getShort().toString().equals(infovo.getPayment_status().toString())){
					payNotifiAble = false;
					break;
				}
			}
		}else{
			payNotifiAble = false;
		}
		return payNotifiAble;
	}
	//上传付款文件 不可用
	public boolean isUpPayNotifiAble() {
		return false;
	}
	//下载付款确认通知 不可用	
	public boolean isDownPayNotifiAble() {
		return false;
	}
	//上传去向明细单 不可用	
	public boolean isUploadPayNotifiAble() {
		return false;
	}
	//上传回单汇总通知 不可用	
	public boolean isUpBillCollectorNotiAble() {
		return false;
	}
	//下载回单汇总通知 不可用
	public boolean isDownBillCollectorNotiAble() {
		return false;
	}
	//退回按钮不可用
	public boolean isBackAble() {
		return false;
	}
	
    public void onSendTrustee(){
    	// Each selected order is sent to the service in its own call, followed by a single
    	// re-query.
    	Object[]  selectedvos  =getBillTable().getSelectedObjects();
    	for(int i=0;i<selectedvos.length;i++){
    		paymentOrder.sendTOTrustee((Payment_orderVO)selectedvos[i]);
    	}
    	onQuery();
    }
    
    /**
     * Unlike onIssuedPayNotification, this writes each notification straight into the chosen
     * folder with no subfolder and no payable file.
     */
    public void onDownloadPayNotification(){
    	Object[]  selectedvos  =getBillTable().getSelectedObjects();
    	//下载文件
    	downloadFiles(selectedvos);
    }
    
    private void downloadFiles(Object[] selectedvos) {
    	boolean isZip = false;
    	if(isZip){
    		downloadToZipFile(selectedvos);
    		return;
    	}
    	// Same folder-only dialog, cancel handling and export-folder memory as in
    	// onIssuedPayNotification.
    	JFileChooser jFileChooser = new JFileChooser();
    	jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
    	FileFilter filerfilter = new FileFilter(){
            public boolean accept(File f){
                return !f.isFile();
            }
            public String getDescription(){
               return "目录";
            }
    	};
    	jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    	jFileChooser.setFileFilter(filerfilter);
        if (jFileChooser.showSaveDialog(this) == 1)
            return;
        if (jFileChooser.getSelectedFile() == null)
            return;
        String path = jFileChooser.getSelectedFile().getPath();
        ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
        boolean hasExport = false;
		try{
			for(int i=0;i<selectedvos.length;i++){
				Payment_orderVO logvo = (Payment_orderVO)selectedvos[i] ;
				String refcode = (String)logvo.getPay_notification_blob_filename();
				if(refcode !=null){
					File file = null;
					
					// The file goes directly into the chosen folder, which already exists, so no
					// folders are created.
					file = new File(path+File.separator+refcode);
					// Starting at 0 (YES) means a new file is written without asking, while an
					// existing file is overwritten only when the user answers YES.
					int subResult = 0;
					if(file.exists()){
						subResult = JOptionPane.showConfirmDialog(this, refcode+"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
					}
					if(subResult == 0){
						FileOutputStream out2 = null;
						try{
							out2 = new FileOutputStream(file);
							String pk =logvo.getPk_payment_order();
							out2.write(getBusinessProxy().getBytes("eprk_payment_order","pk_payment_order","pay_notification_blob",pk));
							

							out2.flush();
							// The stream is closed here and again in finally; closing a
							// FileOutputStream a second time has no effect.
							out2.close();
							hasExport = true;
						}catch(FileNotFoundException e1){
							e1.printStackTrace();
							JOptionPane.showMessageDialog(this, e1.getMessage());
							
						}catch (Exception eee) {
							eee.printStackTrace();
							throw new RuntimeException(eee);
						}finally {
							if (out2 != null)
								out2.close();
						}
					}
				}
			}
			if(hasExport){
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}catch (Exception eee) {
			eee.printStackTrace();
			throw new RuntimeException(eee);
		}
    }
    /**
     * 下载并生成zip文件
     * @param selectedvos
     */
    private void downloadToZipFile(Object[] selectedvos) {
    	JFileChooser jFileChooser = new JFileChooser();
    	jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
    	FileFilter filerfilter = new FileFilter(){
            public boolean accept(File file){
            	if(file.isDirectory()){
            		//目录必须显示, 否则无法选择
            		return true;
            	}
                String filename = file.getName();
                 int index = filename.lastIndexOf('.');
                 if((index > 0) && (index < filename.length() - 1)) {
                 	String suffix = filename.substring(index + 1).toLowerCase();    	
                 	if(suffix.equals("zip")){
                 		return true;
                 	}
                 }
                 return false;
            }
            public String getDescription(){	
               String des = "zip文件 (*.zip)";
               return des;
            }
    	};
    	jFileChooser.setFileFilter(filerfilter);
        if (jFileChooser.showSaveDialog(this) == 1)
            return;
        if (jFileChooser.getSelectedFile() == null)
            return;
        String path = jFileChooser.getSelectedFile().getPath();
        if(!path.endsWith(".zip")){
        	path += ".zip";
        }
        ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
        boolean hasExport = false;
		try{
			OutputStream outstream = new ZipOutputStream(new FileOutputStream(path));
			
			for(int i=0;i<selectedvos.length;i++){
				Payment_orderVO logvo = (Payment_orderVO)selectedvos[i] ;
				String refcode = (String)logvo.getPay_notification_blob_filename();
				if(refcode !=null){
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));
					try{
						String pk =logvo.getPk_payment_order();
						outstream.write(getBusinessProxy().getBytes("eprk_payment_order","pk_payment_order","pay_notification_blob",pk));
						
						hasExport = true;
					}catch(FileNotFoundException e1){
						e1.printStackTrace();
						JOptionPane.showMessageDialog(this, e1.getMessage());
						
					}catch (Exception eee) {
						eee.printStackTrace();
						throw new RuntimeException(eee);
					}
				}
			}
			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();
			if(hasExport){
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		}catch (Exception eee) {
			eee.printStackTrace();
			throw new RuntimeException(eee);
		}
	}
    
    public boolean isSendTrusteeAble(){
    	// Sending is allowed only when the selection is not empty and every selected row has a
    	// notification file name and a status equal to SUMED, compared as unboxed short values.
    	// Any row that fails either check disables the button.
    	boolean sendTrusteeAble = true;
    	if(getBillTable().getSelectedObjects().length>0){
    		for(int i=0;i<getBillTable().getSelectedObjects().length;i++){
    			Payment_orderVO infovo = (Payment_orderVO)getBillTable().getSelectedObjects()[i];
    			if((infovo.getPay_notification_blob_filename() == null) || (Payment_status.SUMED.getShort().shortValue() != infovo.getPayment_status().shortValue())){
    				sendTrusteeAble = false;
    				break;
    			}
    		}
    	}else{
    		sendTrusteeAble = false;
    	}
    	return sendTrusteeAble;
    }
    //支付通知确认按钮
	public boolean isPayNotificationConfirmAble() {
		return true;
	}
	
	public String getInitWhere(){
		// If the current org equals the client's group_org value, the filter matches summaries
		// whose org is any sub-org under the current root whose record has the BACK bill status
		// code; otherwise it matches the current org exactly. Both branches restrict the results
		// to the PAY payment type.
		String pk_org = getClientENV().getPk_org();
		if(pk_org.equals(getClientENV().getValue("group_org"))){
			// This branch excludes status codes 1 to 5, while the single-org branch also excludes
			// 0.
			return " vo.pk_business_sum.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"+getClientENV().getPk_org()+
			"' and sub.billstatus = "+Billstatus.BACK.getShort()+" ) " +
			"  and vo.payment_type="+Payment_type.PAY.getShortCode()+" and vo.payment_status not in (1,2,3,4,5)";
		}else{
		return " vo.pk_business_sum.pk_org = '"+getClientENV().getPk_org()
				+"'   and vo.payment_type="+Payment_type.PAY.getShortCode()+
				" and vo.payment_status not in (0,1,2,3,4,5)";
		}
	}
	
	public boolean isDownloadPayNotificationConfirmAble() {
		// Constant false keeps this button disabled.
		return false;
	}
	
}
