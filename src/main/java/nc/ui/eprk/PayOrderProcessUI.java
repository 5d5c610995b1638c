/*
 * Builds a Swing management screen for payment orders: one bill form with seven file-attachment
 * fields, a query panel, and actions that delegate to the paymentOrder service. The form is built
 * lazily by getBillForm, and init, the upload dialog and the availability checks all reach it
 * through getBillForm. Row actions read the table selection, call paymentOrder, and then call
 * onQuery so the table shows the new server state. Download actions fetch each blob by primary key
 * through getBusinessProxy().getBytes. The files are then written into a user-chosen directory, or
 * into a zip entry when the zip path is taken, and each file name is checked with fileInDir.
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
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.PaymentOrder;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.Back_process;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

/**
 * 支付指令处理
 */
public class PayOrderProcessUI extends BaseManagerUI {
	/**
	 * Service that every action delegates to (batch payment, upload, return, send to trustee, file
	 * reading). Nothing in this class assigns it, so it has to be set from outside before any
	 * action runs.
	 */
	public PaymentOrder paymentOrder ;

	/**
	 * Supplies a fresh, empty Payment_orderVO. getBillForm uses it as the backing object when it
	 * creates the form model.
	 */
	public Object newFormObject() {
		final Payment_orderVO vo = new Payment_orderVO();
		return vo;
	}

	/**
	 * Limits the status combo in the query panel to a placeholder plus the Upload label and
	 * preselects Upload, so the first query already filters on that status. It then binds each of
	 * the seven attachment panes to the payment order table, its blob column and the
	 * pk_payment_order key, and finally runs onQuery. These panes must match the converters
	 * registered in getBillForm; a field added in one place also needs the other.
	 */
	@Override
	public void init() {
		// 缺省指令状态为上传
		JComboBox comboBox = (JComboBox) getQueryCardPanel()
				.getFieldJComponent("vo.payment_status");
		ComboBoxUtil.setItems(comboBox, new Object[] { "请选择",
				Payment_status.Upload.getLabel() });
		comboBox.setSelectedItem(Payment_status.Upload.getLabel());
		BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent(
				"receive_blob_filename");
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
		// 支付通知及清单初始化
		BlobRefPane confirmrefPane = (BlobRefPane) getBillForm()
				.getFormComponent("payment_notifi_blob_filename");
		confirmrefPane.setTable_name("eprk_payment_order");
		confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		confirmrefPane.setPk_fieldName("pk_payment_order");
		// 收款通知及清单初始化
		BlobRefPane confirmrefPane2 = (BlobRefPane) getBillForm()
				.getFormComponent("bill_collector_blob_filename");
		confirmrefPane2.setTable_name("eprk_payment_order");
		confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		confirmrefPane2.setPk_fieldName("pk_payment_order");
		// 支付通知及清单初始化2
		BlobRefPane confirmrefPane3 = (BlobRefPane) getBillForm()
				.getFormComponent("pay_notification_blob_filename");
		confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane3.setBlob_fieldName("pay_notification_blob");
		confirmrefPane3.setPk_fieldName("pk_payment_order");
		// 应付清单初始化
		BlobRefPane confirmrefPane4 = (BlobRefPane) getBillForm()
				.getFormComponent("payable_blob_filename");
		confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane4.setBlob_fieldName("payable_blob");
		confirmrefPane4.setPk_fieldName("pk_payment_order");
		// 支付确认清单初始化
		BlobRefPane confirmrefPane5 = (BlobRefPane) getBillForm()
				.getFormComponent("payment_blob_confrim_filename");
		confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
		confirmrefPane5.setPk_fieldName("pk_payment_order");
		// 上下行清单初始化
		BlobRefPane confirmrefPane6 = (BlobRefPane) getBillForm()
				.getFormComponent("up_down_blob_filename");
		confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane6.setBlob_fieldName("up_down_blob");
		confirmrefPane6.setPk_fieldName("pk_payment_order");

		this.onQuery();
	}

	/**
	 * Creates the form only once and caches it in billForm, so every later call (init,
	 * getBillObject users) works on the same model. The first FieldDefSource and FormDef of the
	 * bill definition drive both the field faces and the validation rules.
	 */
	@Override
	public BillForm getBillForm() {
		if (billForm == null) {
			final FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];

			// 创建表单VO对象
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// 设置VO的主键--临时属性。
			initObject.setPrimaryKey("temp");
			// 创建表单模式
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
					.createFormModel(initObject);

			// 设置表单模式的字段实体
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each attachment field gets a pair of converters: one shows the file name from the
			// matching *bytes property, and the other turns an edit back into a blob reference
			// bound to table EPRK_PAYMENT_ORDER, key pk_payment_order and the named blob column.
			// All seven pairs follow this pattern.
			formModel.registerPropertyConverter("receive_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"receive_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"receive_blob"));
			formModel.registerPropertyConverter(
					"payment_notifi_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"payment_notification_blob_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"payment_notification_blob"));
			formModel.registerPropertyConverter(
					"bill_collector_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"bill_collector_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"bill_collector_blob"));
			formModel.registerPropertyConverter(
					"pay_notification_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"pay_notification_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"pay_notification_blob"));
			
			
			formModel.registerPropertyConverter(
					"payable_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"payable_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"payable_blob"));
			formModel.registerPropertyConverter(
					"payment_blob_confrim_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"payment_blob_confrim_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"payment_blob_confrim"));
			formModel.registerPropertyConverter(
					"up_down_blob_filename",
					new Pub_blobRefVOToStringConverter(formModel,
							"up_down_blobbytes"),
					new ToPub_blobRefVOConverter(formModel,
							"EPRK_PAYMENT_ORDER", "pk_payment_order",
							"up_down_blob"));

			// 创建规则验证
			BillRuleSource billRuleSource = createRulesSource();
			// The rule source needs the same field definitions as the form, so that validation
			// sees the fields the user edits.
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}
	
	
	
	
	/**
	 * Delegates entirely to the service; nothing on this screen is refreshed afterwards.
	 */
	public void onReadExcel(){
		paymentOrder.readFileinfos();
		
	}
	
	/**
	 * Flags every selected row with IsCreateBillCollector YES and sends the rows through
	 * batchPayment, then keeps the returned array for the download. The payment call runs before
	 * the directory dialog, so cancelling the dialog still leaves the batch processed. For each
	 * row that has a payment-notification file name, the file is written under a fixed subfolder
	 * of the chosen directory. When the row's process result is FAIL, the payable list is written
	 * there as well.
	 */
	public void onIssuedPayNotification(){
		
		Object[] selectedvos = getBillTable().getSelectedObjects();
		for(int i=0;i<selectedvos.length;i++){
			Payment_orderVO logvo = (Payment_orderVO) selectedvos[i] ;
			logvo.setIsCreateBillCollector(IsCreateBillCollector.YES.getShort());
		}
		selectedvos = paymentOrder.batchPayment(selectedvos);
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		// Hides plain files, so the chooser lists only directories; together with DIRECTORIES_ONLY
		// this makes the chosen path a folder.
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(final File f) {
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		// Only CANCEL_OPTION returns here; the null check below also stops the method when nothing
		// was selected.
		if (jFileChooser.showSaveDialog(PayOrderProcessUI.this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String path = jFileChooser.getSelectedFile().getPath();
		// 自动记录下载目录
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
		boolean hasExport = false;
		FileOutputStream out = null;
		File file = null;
		try {
			for (int i = 0; i < selectedvos.length; i++) {
				 Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				String refcode = logvo.getPay_notification_blob_filename();
				String code = logvo.getPayable_blob_filename();
				if (refcode != null) {//支付通知及清单
					// Every file goes into a fixed subfolder of the chosen directory. Existing files
					// there are overwritten without a prompt.
					file = fileInDir(new File(path + File.separator+"支付通知及清单"), refcode);
					// fileInDir returns null when the stored name would resolve outside the
					// subfolder. Such a row is skipped rather than aborting the whole export.
					if (file == null) {
						continue;
					}
					if (!file.exists()) {
						file.getParentFile().mkdirs();
					}
					// The payable list is written only for rows whose process result equals FAIL,
					// and only when that row has a payable file name. It goes into the same
					// subfolder and passes through the same fileInDir check.
					if(logvo.getProcess_result()!=null && logvo.getProcess_result().equals(AcctProcessResult.FAIL.getShort())){//应付清单
						out = null;
						File file1 = code == null ? null : fileInDir(new File(path + File.separator+"支付通知及清单"), code);
						if (file1 != null && !file1.exists()) {
							file1.getParentFile().mkdirs();
						}
						// A missing file name or a rejected path makes file1 null, so no stream is
						// opened. Execution still reaches the payment-notification write below.
						if (file1 != null) try {
							String pk = logvo.getPk_payment_order();
							out = new FileOutputStream(file1);
							out.write(getBusinessProxy().getBytes(
									"eprk_payment_order", "pk_payment_order",
									"payable_blob", pk));
							out.flush();
						} catch (final FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(PayOrderProcessUI.this,
									e.getMessage());
						} catch (final Exception ex) {
							ex.printStackTrace();
							throw new RuntimeException(ex);
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
					out = null;
					try {
						out = new FileOutputStream(file);
						String pk = logvo.getPk_payment_order();
						out.write(getBusinessProxy().getBytes(
								"eprk_payment_order", "pk_payment_order",
								"pay_notification_blob", pk));
						
						if(logvo.getProcess_result()!=null && logvo.getProcess_result().equals(AcctProcessResult.FAIL.getShort())){
							
						}
						out.flush();
						// hasExport is set only by payment-notification writes; a payable list
						// written on its own does not trigger the completion message.
						hasExport = true;
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(PayOrderProcessUI.this,
								e.getMessage());
					} catch (final Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					} finally {
						if (out != null) {
							out.close();
						}
					}
				}
			}
			if (hasExport) {
				JOptionPane.showMessageDialog(PayOrderProcessUI.this, "下载完毕!");
			}
			return;
		} catch (final Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		
	}
	/**
	 * 上传支付通知及清单
	 */
	public void onUploadPayNotification(){
		// The existing-upload check reads pay_notifi_blob_filename, the same field the chosen file
		// is stored in.
		Payment_orderVO vo = (Payment_orderVO)getBillObject();
		// Asks before overwriting an earlier upload; any answer other than the first option (index
		// 0) cancels.
		if(vo.getPay_notifi_blob_filename()!=null){
			if(show_YESNO_DLG("您已经上传了收账通知及清单，是否再次上传！")!=0){
				return;
			}
		}
		JPanel panel1 = new JPanel();
		panel1.add(new JLabel("上传收账通知及清单*："));
		final FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);
		
		
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);
		// Message type -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown. Any result other than
		// OK_OPTION (0), including closing the dialog, ends the upload.
		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要上传收账通知及清单 ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
			 return;
		}
		File selectedFile = filePane.getSelectedFile();
		if(selectedFile==null){
			show_MSG_DLG("没有选择要上传的收账通知及清单");
			return;
		}
		// The whole file is read into memory and sent inside the VO, together with its bare name
		// without the directory.
		byte[] bytes = FileUtils.readFile(selectedFile);
		vo.setPay_notifi_blobbytes(bytes);
		vo.setPay_notifi_blob_filename(selectedFile.getName());
		vo = paymentOrder.uploadPaynotifi(vo);
		onQuery();
		
	}
	
	

    /**
     * 打回表头button事件。
     */
	public void onBack(){
		// Passes the current row together with this screen's Back_process code, so the service
		// knows which step the order is being returned from. It then re-queries to show the new
		// state.
		Payment_orderVO vo = (Payment_orderVO)getBillObject();
		paymentOrder.back(vo, Back_process.PayOrderProcessUI.getShortCode());
		onQuery();
	}
	
	/**
	 * The next few checks return fixed values and do not depend on the selection.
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
	/**
	 * Returns true only if at least one row is selected and none of them is already flagged YES
	 * for IsCreateBillCollector; a null flag counts as not flagged. For example, two rows with
	 * null and NO give true, but adding one YES row gives false. This matches
	 * onIssuedPayNotification, which sets the flag to YES.
	 */
	public  boolean isPayNotificationAble(){
		boolean payNotificationAble =true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i =0 ;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO) this.getBillTable().getSelectedObjects()[i];
				if(infovo.getIsCreateBillCollector()!=null && IsCreateBillCollector.YES.getShortCode()==(infovo.getIsCreateBillCollector()).shortValue()){
					payNotificationAble =false;
					return payNotificationAble;
				}
			}
		}else{
			payNotificationAble =false;
		}
		return payNotificationAble;
	}
	
	
	
	
	/**
	 * Returns true only if at least one row is selected and every selected row has a
	 * payment-notification file name, because that file name is what the download uses.
	 */
	public boolean isDownloadPayNotificationAble(){
		boolean isDownloadPayNotificationAble = true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i =0 ;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO) this.getBillTable().getSelectedObjects()[i];
				if(infovo.getPay_notification_blob_filename()==null){
					isDownloadPayNotificationAble =false;
					return isDownloadPayNotificationAble;
				}
			}
		}else{
			isDownloadPayNotificationAble = false;
		}
		return isDownloadPayNotificationAble;
	}
	
	public boolean isConfirmPaymentNotifiAble() {
		
		return false;
	}
	
	public boolean isDownloadPaymentNotifiAble() {
		
		return false;
	}
	
	

	/**
	 * Sends each selected order to the trustee one at a time with one service call per row. A
	 * single re-query follows after the last row.
	 */
	public void onSendTrustee(){
		Object[] selectedvos = this.getBillTable().getSelectedObjects();
		for(int i=0 ;i<selectedvos.length  ;i++){
			Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
			paymentOrder.sendTOTrustee(logvo);
		}
		this.onQuery();
	}
	
	public void onDownloadPayNotification(){
		Object[] selectedvos = this.getBillTable().getSelectedObjects();
		this.downloadFiles(selectedvos);
	}
	
	/**
	 * isZip is a local constant set to false, so the zip branch runs only if that value is
	 * changed. Unlike onIssuedPayNotification, files go straight into the chosen directory, not a
	 * subfolder. The user is asked before each existing file is overwritten, and answering no
	 * skips that row.
	 */
	private void downloadFiles(Object[] selectedvos) {
		boolean isZip  = false;
		if (isZip) {// 压缩下载
			this.downloadToZipFile(selectedvos);
			return;
		}
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(final File f) {
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(PayOrderProcessUI.this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		final String path = jFileChooser.getSelectedFile().getPath();
		// 自动记录下载目录
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
		boolean hasExport = false;
		FileOutputStream out = null;
		File file = null;
		try {
			for (int i = 0; i < selectedvos.length; i++) {
				final Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];

				final String refcode = logvo.getPay_notification_blob_filename();
				if (refcode != null) {
					// The name stored on the row is resolved against the chosen folder and dropped
					// when it would land outside that folder.
					file = fileInDir(new File(path), refcode);
					if (file == null) {
						continue;
					}
					if (file.exists()) {
						int subResult = JOptionPane.showConfirmDialog(
								PayOrderProcessUI.this, refcode + "文件已存在,是否覆盖?",
								"请注意!", JOptionPane.YES_NO_OPTION);
						if (subResult != 0) {
							continue;
						}
					}
					out = null;
					try {
						out = new FileOutputStream(file);
						String pk = logvo.getPk_payment_order();
						out.write(getBusinessProxy().getBytes(
								"eprk_payment_order", "pk_payment_order",
								"pay_notification_blob", pk));
						out.flush();
						hasExport = true;
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(PayOrderProcessUI.this,
								e.getMessage());
					} catch (final Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					} finally {
						if (out != null) {
							out.close();
						}
					}
					
				}
			}
			if (hasExport) {
				JOptionPane.showMessageDialog(PayOrderProcessUI.this, "下载完毕!");
			}
			return;
		} catch (final Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Resolves name against dir and returns the File only if its canonical path lies strictly
	 * inside dir; otherwise it returns null. With dir /out, the name a.pdf gives /out/a.pdf, which
	 * starts with /out/ and is returned. The name ../a.pdf resolves to /a.pdf, and . resolves to
	 * /out itself, which lacks the trailing separator; both therefore return null.
	 * Canonicalisation can throw IOException, which callers let propagate.
	 */
	private static File fileInDir(File dir, String name) throws IOException {
		File target = new File(dir, name);
		String base = dir.getCanonicalPath();
		// Appending the separator stops a sibling such as /outX from passing the prefix test for
		// /out.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return target.getCanonicalPath().startsWith(base) ? target : null;
	}

	/**
	 * Writes every selected row that has a payment-notification file name as one entry of a single
	 * zip archive. The entry is named by that file name, and its content is fetched by the order's
	 * primary key. The folder of the chosen file is remembered as the next export directory.
	 */
	private void downloadToZipFile(Object[] selectedvos) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			// Accept all directories and all zip files.
			@Override
			public boolean accept(final File file) {
				// A name counts as a zip file only if it has a non-empty stem and extension,
				// compared case-insensitively: report.ZIP passes, while .zip and report. are
				// rejected.
				if (file.isDirectory()) {
					return true;
				}

				final String filename = file.getName();
				final int index = filename.lastIndexOf('.');
				if (index > 0 && index < filename.length() - 1) {
					final String suffix = filename.substring(index + 1)
							.toLowerCase();
					if (suffix.equals(("zip"))) {
						return true;
					}
				}

				return false;
			}

			// The description of this filter
			@Override
			public String getDescription() {
				final String des = ("zip文件 (*.zip)");
				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(PayOrderProcessUI.this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String path = jFileChooser.getSelectedFile().getPath();
		// This suffix check is case-sensitive: orders becomes orders.zip, while orders.ZIP becomes
		// orders.ZIP.zip.
		if (!path.endsWith(".zip")) {
			path += ".zip";
		}
		// 自动记录下载目录
		ClientENV.getInstance().setUserExportDir(
				jFileChooser.getSelectedFile().getParentFile());
		boolean hasExport = false;
		OutputStream outstream = null;
		try {
			outstream = new ZipOutputStream(new FileOutputStream(path));
			for (int i = 0; i < selectedvos.length; i++) {
				final Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				final String refcode = logvo.getPay_notification_blob_filename();
				if (refcode != null) {
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(
							refcode));
					try {
						final String pk = logvo.getPk_payment_order();
						outstream.write(getBusinessProxy().getBytes(
								"eprk_payment_order", "pk_payment_order",
								"pay_notification_blob", pk));
						hasExport = true;
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(PayOrderProcessUI.this,
								e.getMessage());
					} catch (final Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}
				}
			}

			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();

			if (hasExport) {
				JOptionPane.showMessageDialog(PayOrderProcessUI.this, "下载完毕!");
			}

			return;
		} catch (final Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}
	
	/**
	 * Returns true only if at least one row is selected and every selected row both has a
	 * payment-notification file name and has payment status SUMED. Any row failing either
	 * condition disables the action for the whole selection.
	 */
	public boolean isSendTrusteeAble() {
		boolean sendTrusteeAble =true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i =0 ;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO) this.getBillTable().getSelectedObjects()[i];
				if(infovo.getPay_notification_blob_filename()==null || Payment_status.SUMED.getShort().shortValue()!=(infovo.getPayment_status()).shortValue()){
					sendTrusteeAble =false;
					return sendTrusteeAble;
				}
			}
		}else{
			sendTrusteeAble =false;
		}
		return sendTrusteeAble;
	}
	
	public boolean isPayNotificationConfirmAble() {
		
		return true;
	}

	/**
	 * Builds the default query condition. It limits rows to the client's organisation and to
	 * payment type PAY, and excludes payment status codes 0 to 4. The organisation key is inserted
	 * directly inside quotes.
	 */
	public String getInitWhere() {
		return " vo.pk_business_sum.pk_org = '"+getClientENV().getPk_org()+"'   and vo.payment_type="+Payment_type.PAY.getShortCode()+" and vo.payment_status not in (0,2,3,1,4)";
	}
	
	public boolean isDownloadPayNotificationConfirmAble() {
		
		return false;
	}

	public boolean isUpBillCollectorNotiAble() {
		
		return false;
	}

	public boolean isDownBillCollectorNotiAble() {
		
		return false;
	}

	public boolean isPayNotifiAble() {
		
		return false;
	}

	/**
	 * The opposite of isPayNotificationAble: returns true only if at least one row is selected and
	 * none of the selected rows is flagged NO for IsCreateBillCollector. A null flag does not
	 * block the action.
	 */
	public boolean isUploadPayNotifiAble() {
		boolean uploadPayNotifiAble =true;
		if(this.getBillTable().getSelectedObjects().length>0){
			for(int i =0 ;i<this.getBillTable().getSelectedObjects().length;i++){
				Payment_orderVO infovo = (Payment_orderVO) this.getBillTable().getSelectedObjects()[i];
				if(infovo.getIsCreateBillCollector()!=null && IsCreateBillCollector.NO.getShortCode()==(infovo.getIsCreateBillCollector()).shortValue()){
					uploadPayNotifiAble =false;
					return uploadPayNotifiAble;
				}
			}
		}else{
			uploadPayNotifiAble =false;
		}
		return uploadPayNotifiAble;
	}

	public boolean isDownPayNotifiAble() {
		
		return false;
	}

	public boolean isUpPayNotifiAble() {
		
		return false;
	}
	
	
	/**
	 * Return to the previous step is always offered, whatever is selected; onBack acts on the
	 * current bill object.
	 */
	public boolean isBackAble() {
		
		return true;
	}
	
}
