/*
 * A Swing manager screen for payment orders of the client's organization, filtered by payment type
 * and excluded statuses. init limits the status filter combo, binds seven BLOB attachment panes to
 * columns of the payment order table, and runs the first query. getBillForm builds and caches the
 * form model, which has a converter pair for each attachment field and a rules validator. Row
 * actions confirm the selected orders through process("payOrderConfirmVOs"), roll one order back
 * through paymentOrder, or export the selected rows' attachments into one zip. The is...Able
 * methods either return constants or derive their result from the selected rows.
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
import nc.vo.eprk.enumtype.Back_process;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

@SuppressWarnings("all")
public class PayOrderConfirmUI extends BaseManagerUI{

	/**
	 * Public and not assigned in this class; onBack calls it directly, so it has to be set before
	 * that action runs.
	 */
	public PaymentOrder paymentOrder;
	/**
	 * Returns a fresh empty Payment_orderVO, which getBillForm uses as the seed object for the
	 * form model.
	 */
	public Object newFormObject() {
		Payment_orderVO vo=new Payment_orderVO();

		return vo;
	}

	@Override
	public void init(){
		//默认状态为“已确认”
		JComboBox comboBox = (JComboBox) getQueryCardPanel().getFieldJComponent("vo.payment_status");
		// The combo is cut down to two items, a placeholder prompt and the confirmed status label.
		ComboBoxUtil.setItems(comboBox, new Object[] { "请选择", Payment_status.CONFIRM.getLabel()});
		// Selected before the onQuery call at the end of init, so the first query runs with
		// confirmed chosen.
		comboBox.setSelectedItem(Payment_status.CONFIRM.getLabel());
		
		//收款通知书
		BlobRefPane refPane = (BlobRefPane) this.getBillForm()
				.getFormComponent("receive_blob_filename");
		// Each pane gets a table, a BLOB column and the key column; the seven component names here
		// are the same property names that getBillForm registers converters for.
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
		//付款通知书
		BlobRefPane confirmrefPane = (BlobRefPane) this.getBillForm()
				.getFormComponent("payment_notifi_blob_filename");
		confirmrefPane.setTable_name("eprk_payment_order");
		confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		confirmrefPane.setPk_fieldName("pk_payment_order");
		
		//上传票据托收通知书文件
		BlobRefPane confirmrefPane2 = (BlobRefPane) this.getBillForm()
				.getFormComponent("bill_collector_blob_filename");
		confirmrefPane2.setTable_name("eprk_payment_order");
		confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		confirmrefPane2.setPk_fieldName("pk_payment_order");
		//上传支付通知书文件
		BlobRefPane confirmrefPane3 = (BlobRefPane) this.getBillForm()
				.getFormComponent("pay_notification_blob_filename");
		confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane3.setBlob_fieldName("pay_notification_blob");
		confirmrefPane3.setPk_fieldName("pk_payment_order");
		//代付款通知书
		BlobRefPane confirmrefPane4 = (BlobRefPane) this.getBillForm()
				.getFormComponent("payable_blob_filename");
		confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane4.setBlob_fieldName("payable_blob");
		confirmrefPane4.setPk_fieldName("pk_payment_order");
		//支付结果通知书
		BlobRefPane confirmrefPane5 = (BlobRefPane) this.getBillForm()
				.getFormComponent("payment_blob_confrim_filename");
		confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
		confirmrefPane5.setPk_fieldName("pk_payment_order");
		
		//上下行通知书
		BlobRefPane confirmrefPane6 = (BlobRefPane) this.getBillForm()
				.getFormComponent("up_down_blob_filename");
		confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane6.setBlob_fieldName("up_down_blob");
		confirmrefPane6.setPk_fieldName("pk_payment_order");
		//根据状态条件查询
		onQuery();
	}
	@Override
	public BillForm getBillForm() {
		// Built once and cached, so every later call returns the same form, model and validator.
		if (billForm == null) {
			// 数据定义源
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			// 窗体定义
			FormDef formDef = getBillDef().getFormDefs()[0];

			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");

			// The cast assumes createFormModel returns a DefaultFormModel for the seed VO.
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));

			// Each filename property gets two converters: the first is built with a ...blobbytes
			// property name, the second with the table, key column and BLOB column that the
			// matching pane in init also uses.
			formModel.registerPropertyConverter("receive_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "receive_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "receive_blob"));
			formModel.registerPropertyConverter("payment_notifi_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "payment_notification_blob_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payment_notification_blob"));
			formModel.registerPropertyConverter("bill_collector_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "bill_collector_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "bill_collector_blob"));
			formModel.registerPropertyConverter("pay_notification_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "pay_notification_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "pay_notification_blob"));
			formModel.registerPropertyConverter("payable_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "payable_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payable_blob"));
			formModel.registerPropertyConverter("payment_blob_confrim_filename",
					new Pub_blobRefVOToStringConverter(formModel, "payment_blob_confrim_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payment_blob_confrim"));
			formModel.registerPropertyConverter("up_down_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel, "up_down_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "up_down_blob"));
			// 表达式校验
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);

			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}
	
	/**
	 * Builds a query fragment for orders whose business summary belongs to the client's pk_org,
	 * with payment_type equal to PAY's short code and payment_status outside the listed codes; for
	 * pk_org X it starts " vo.pk_business_sum.pk_org = 'X'".
	 */
	public String getInitWhere() {
		//本组织的支付类单据,排除状态 0,1,2,4,5
		return new StringBuilder(" vo.pk_business_sum.pk_org = '")
		.append(getClientENV().getPk_org())
		.append("'    and vo.payment_type=").append(Payment_type.PAY.getShortCode())
		.append(" and vo.payment_status not in (0,1,2,4,5)")
		.toString();
	}

	
	public void onPayNotificationConfirm() {
		Object[] selectedObjects = getBillTable().getSelectedObjects();
		// The selection array is wrapped in a one-element Object[] so it reaches process as a
		// single argument; each returned VO is passed to refreshBillObject.
		Object[] returnobjs=(Object[])process("payOrderConfirmVOs", new Object[] {selectedObjects});
		
		// On a null return no row is refreshed, but the success message is still shown and the
		// list is queried again.
		if(returnobjs!=null){
			for(int i=0;i<returnobjs.length;i++){
				Payment_orderVO newobj = (Payment_orderVO)returnobjs[i];
				refreshBillObject(newobj);
			}
		}
		JOptionPane.showMessageDialog(this, "支付确认成功！" );
		this.onQuery();
	}
	
	public void onBack() {
		// Only the current bill object is rolled back, not every selected row, and the short code
		// of this screen's Back_process constant goes with it.
		Payment_orderVO vo = (Payment_orderVO) getBillObject();
		paymentOrder.back(vo,Back_process.PayOrderConfirmUI.getShortCode());
		this.onQuery();
	}
	
	public void onDownloadPayConfirm(){
		//获取选中行
		Object[] selectedvos = this.getBillTable().getSelectedObjects();
		downloadFiles(selectedvos);
	}
	
	private void downloadFiles(Object[] selectedvos){
		boolean isZip = true;
		// With isZip set to true, the selection is written into a single zip archive.
		if(isZip){
			downloadToZipFile(selectedvos);
			return;
		}

		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter(){

			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";
			}
			
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		if(jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return;
		if(jFileChooser.getSelectedFile() == null)
			return;
		String path =jFileChooser.getSelectedFile().getPath();
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
		boolean hasExport = false;
		try {
			for(int i=0;i<selectedvos.length;i++){
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				String refcode=logvo.getUp_down_blob_filename();
				if(refcode == null)
					continue;
				File file=null;
				file = new File(path+"\\"+refcode);
				if (file.exists())
				{	
					int subResult = JOptionPane.showConfirmDialog(this, refcode+"文件已存在,是否覆盖?",
							"请注意!",
							JOptionPane.YES_NO_OPTION);
					if (subResult != JOptionPane.YES_OPTION) 
						continue;
				}
				FileOutputStream out2 = null;
				try {
					out2 = new FileOutputStream(file);
					String pk = logvo.getPk_payment_order();
					out2.write(getBusinessProxy().getBytesFromDirOrData("eprk_payment_order", "pk_payment_order", "up_down_blob",
							pk,"up_down_blob_filepath"));
					
					out2.flush();
					out2.close();
					hasExport = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,e.getMessage());
				} catch(Exception ex){
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
			if(hasExport)
				JOptionPane.showMessageDialog(this,"下载完毕!");
		} catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}
	
	/**
	 * Asks for a target file, forces a .zip suffix and writes up to two entries per selected
	 * order: the up_down file, read with getBytesFromDirOrData, which also names a file-path
	 * column, and the back notification file, read with getBytes.
	 */
	private void downloadToZipFile(Object[] selectedvos){
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter(){

			@Override
			public boolean accept(File file) {
				// Directories stay visible so the user can move between them; a file passes only
				// with a non-empty extension equal to zip in any case, so "a.ZIP" passes while
				// ".zip" (dot at index 0) and "a." (dot last) do not.
				if(file.isDirectory())
					return true;
				String filename = file.getName();
				int index = filename.lastIndexOf('.');
				if(index > 0 && index < filename.length() - 1) {
					String suffix = filename.substring(index + 1).toLowerCase();
					if(suffix.equals("zip"))
						return true;
				}
				return false;
			}
			
			@Override
			public String getDescription() {
				String des = "zip文件 (*.zip)";
				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);
		if(jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return;
		// Only CANCEL_OPTION returns early above, so a missing selection is caught here.
		if(jFileChooser.getSelectedFile() == null)
			return;
		String path =jFileChooser.getSelectedFile().getPath();
		// The check is case-sensitive: a chosen "C:\out\pay" becomes "C:\out\pay.zip", while
		// "x.ZIP" becomes "x.ZIP.zip".
		if(!path.endsWith(".zip"))
			path += ".zip";
		// The parent folder is remembered as the export directory, so the next chooser opens there
		// and not on the zip itself.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
		boolean hasExport = false;
		OutputStream outstream = null;
		try {
			// Opening the FileOutputStream creates or truncates the target before any entry is
			// written.
			outstream = new ZipOutputStream(new FileOutputStream(path));
			for(int i=0;i<selectedvos.length;i++){
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				String refcode=logvo.getUp_down_blob_filename();
				// Entry names are the stored filenames of the two attachments on the same order.
				String code=logvo.getBack_notifi_blob_filename();
				try {
					// A null filename adds no entry for that attachment; hasExport is set after
					// both checks even when neither entry was written.
					if(refcode != null){
						((ZipOutputStream)outstream).putNextEntry(new ZipEntry(refcode));
						String pk = logvo.getPk_payment_order();
						outstream.write(getBusinessProxy().getBytesFromDirOrData("eprk_payment_order", "pk_payment_order", "up_down_blob",
								pk,"up_down_blob_filepath"));
					}
					if(code != null){
						((ZipOutputStream)outstream).putNextEntry(new ZipEntry(code));
						String pk = logvo.getPk_payment_order();
						outstream.write(getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "back_notifin_blob",
								pk));
					}
					hasExport = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,e.getMessage());
				} catch(Exception ex){
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
			((ZipOutputStream)outstream).closeEntry();
			((ZipOutputStream)outstream).flush();
			((ZipOutputStream)outstream).close();
			// close writes the archive's central directory; clearing the reference keeps the
			// finally block from closing the stream a second time.
			outstream = null;
			if(hasExport)
				JOptionPane.showMessageDialog(this,"下载完毕!");
		} catch(Exception ex){
			ex.printStackTrace();
			throw new RuntimeException(ex);
		} finally {
			// Reached with a live stream only when an exception left the archive open, and close
			// errors there are just printed.
			if(outstream != null){
				try {
					outstream.close();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	/**
	 * No action is performed for this button.
	 */
	public void onDownloadPayNotification() {
	}

	/**
	 * Up to isSendTrusteeAble, these methods return constants, so their actions stay enabled or
	 * disabled whatever rows are selected.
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

	public boolean isDownloadPayNotificationAble() {
		return true;
	}
	public boolean isConfirmPaymentNotifiAble() {
		return false;
	}
	public boolean isDownloadPaymentNotifiAble() {
		return false;
	}

	public boolean isSendTrusteeAble() {
		return false;
	}
	
	/**
	 * True only when at least one row is selected and every selected row's payment_status equals
	 * CONFIRM's short value; the loop stops at the first mismatch, so [confirmed, confirmed] gives
	 * true and [confirmed, other] gives false.
	 */
	public boolean isPayNotificationConfirmAble() {
		//交易状态为已确认
		boolean payNotificationConfirmAble = true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i=0;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo=(Payment_orderVO)this.getBillTable().getSelectedObjects()[i];
				if(!Payment_status.CONFIRM.getShort().equals(infovo.getPayment_status())){
					payNotificationConfirmAble=false;//如果不是已确认状态
					break;
				}
			}
		}else{
			payNotificationConfirmAble=false;//未选中
		}
		return payNotificationConfirmAble;
	}
	/**
	 * True only when rows are selected and each has at least one of the two filenames
	 * downloadToZipFile writes; a single row with neither disables the download.
	 */
	public boolean isDownloadPayNotificationConfirmAble() {
		//存在可下载文件
		boolean downloadPayNotificationConfirmAble = true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i=0;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo=(Payment_orderVO)this.getBillTable().getSelectedObjects()[i];
				if(infovo.getUp_down_blob_filename()==null&&infovo.getBack_notifi_blob_filename()==null){
					downloadPayNotificationConfirmAble=false;//不存在下载文件
					break;
				}
			}
		}else{
			downloadPayNotificationConfirmAble=false;//未选中
		}
		return downloadPayNotificationConfirmAble;
	}
	
	/**
	 * Like the earlier fixed-value methods, these return false whatever the selection.
	 */
	public boolean isUpBillCollectorNotiAble() {
		return false;
	}

	public boolean isDownBillCollectorNotiAble() {
		return false;
	}

	public boolean isPayNotifiAble() {
		return false;
	}

	public boolean isUploadPayNotifiAble() {
		return false;
	}

	public boolean isDownPayNotifiAble() {
		return false;
	}

	public boolean isUpPayNotifiAble() {
		return false;
	}
	/**
	 * 有选中行且均未处于已回复状态时允许回退
	 */
	public boolean isBackAble() {
		boolean backAble = true;
		//[A]has selected data
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i=0;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo=(Payment_orderVO)this.getBillTable().getSelectedObjects()[i];
				//[B]payment status is "has replayed" then not allow to back
				if(infovo.getPayment_status()!=null&&Payment_status.REPPLAYED.getCode().toString().equals(infovo.getPayment_status().toString())){
					backAble=false;
					break;
				}
			}
		}else{
			backAble=false;//未选中
		}
		return backAble;
	}
}
