/*
 * Drives a Swing management screen for payment orders. It filters the list to one organisation's
 * payment-type orders and binds seven blob-backed attachment fields to columns of the payment
 * order table. It offers actions that download, upload and confirm those attachments. Each action
 * reads the selected rows from the bill table or the current bill object, calls the PaymentOrder
 * service held in a field, then either reloads the list through onQuery or refreshes only the row
 * returned. The is...Able methods switch actions on or off, some by the selection and the payment
 * status of every selected row and the rest by a constant; getBillForm builds the form lazily, so
 * it exists before init looks up its components.
 */
package nc.ui.eprk;

import gbu.itf.foundation.RunnableWithReturn;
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
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.util.foundation.FileUtils;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.Corporation;
import nc.itf.eprk.PaymentOrder;
import nc.itf.sm.Org;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Back_process;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

/**
 * 缴费通知
 *
 */
public class PaymentOrderConfirmUI extends BaseManagerUI {
	/**
	 * Service behind the order actions of this screen: bill collector notice creation, both
	 * uploads, payment confirmation and sending back.
	 */
	public PaymentOrder paymentOrder;
	/***
	 * 单位基础信息
	 */
	public Corporation corporation;
	/** 组织 */
	public Org org_2;

	/**
	 * Supplies the blank value object that getBillForm wraps in its form model; whatever is
	 * returned must be an AbstractValueObject or the cast there fails.
	 */
	public Object newFormObject() {
		Payment_orderVO vo = new Payment_orderVO();
		return vo;
	}

	public void init() {
		// The query status combo gets a placeholder first entry followed by the labels of the two
		// statuses this screen works on, CONFIRM and Upload.
		JComboBox comboBox = (JComboBox) getQueryCardPanel().getFieldJComponent("vo.payment_status");
		ComboBoxUtil.setItems(comboBox, new Object[] { "请选择", Payment_status.CONFIRM.getLabel(), Payment_status.Upload.getLabel() });
		// Each BlobRefPane is told which table, blob column and key column hold its attachment so
		// it can load the bytes for the current row; these names pair with the converters in
		// getBillForm and the getBytes calls further down.
		BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent("receive_blob_filename");
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane = (BlobRefPane) getBillForm().getFormComponent("payment_notifi_blob_filename");
		confirmrefPane.setTable_name("eprk_payment_order");
		confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		confirmrefPane.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane2 = (BlobRefPane) getBillForm().getFormComponent("bill_collector_blob_filename");
		confirmrefPane2.setTable_name("eprk_payment_order");
		confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		confirmrefPane2.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane3 = (BlobRefPane) getBillForm().getFormComponent("pay_notification_blob_filename");
		confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane3.setBlob_fieldName("pay_notification_blob");
		confirmrefPane3.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane4 = (BlobRefPane) getBillForm().getFormComponent("payable_blob_filename");
		confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane4.setBlob_fieldName("payable_blob");
		confirmrefPane4.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane5 = (BlobRefPane) getBillForm().getFormComponent("payment_blob_confrim_filename");
		confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
		confirmrefPane5.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane6 = (BlobRefPane) getBillForm().getFormComponent("up_down_blob_filename");
		confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane6.setBlob_fieldName("up_down_blob");
		confirmrefPane6.setPk_fieldName("pk_payment_order");
		// 查询
		onQuery();
	}

	/**
	 * 创建表头表体模板。
	 */
	public BillForm getBillForm() {
		// Built once and cached in billForm, so init and every later caller get the same instance;
		// only the first field definition source and the first form definition of the bill
		// definition are used.
		if (billForm == null) {
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			FormDef formDef = getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// The initial object carries the key "temp" until a real order is loaded into the
			// form.
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// 格式转换
			formModel.registerPropertyConverter("receive_blob_filename", new Pub_blobRefVOToStringConverter(formModel, "receive_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "receive_blob"));
			// Each registered pair converts in both directions: the first shows the blob reference
			// as a file name using the named bytes property, the second rebuilds a blob reference
			// from the table, key column and blob column given.
			formModel.registerPropertyConverter("payment_notifi_blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"payment_notification_blob_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"payment_notification_blob"));
			
			formModel.registerPropertyConverter("bill_collector_blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"bill_collector_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"bill_collector_blob"));
			formModel.registerPropertyConverter("pay_notification_blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"pay_notification_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"pay_notification_blob"));
			formModel.registerPropertyConverter("payable_blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"payable_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"payable_blob"));
			
			formModel.registerPropertyConverter("payment_blob_confrim_filename", new Pub_blobRefVOToStringConverter(formModel,
					"payment_blob_confrim_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"payment_blob_confrim"));
			
			formModel.registerPropertyConverter("up_down_blob_filename", new Pub_blobRefVOToStringConverter(formModel,
					"up_down_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order",
					"up_down_blob"));
			// 表单校验
			BillRuleSource billRuleSource = createRulesSource();
			// The rule source gets the same field definitions as the form so its rules refer to
			// the form's own fields.
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

	/**
	 * 生成所选单据的收账通知，并下载对应附件到本地目录
	 */
	public void onBillCollectorNotifi() {
		Payment_orderVO vo = (Payment_orderVO) getBillTable().getSelectedObjects()[0];

		// All selected rows go to the server in one call; the array is final because the anonymous
		// task reads it.
		final Object payment_orderVOs[] = getBillTable().getSelectedObjects();
		// BannerDialog.process runs the task and hands back its result, cast here to the orders
		// returned by createBillCollectorNotice; an empty array leads to the no-data message
		// instead of a file dialog.
		Payment_orderVO[] vos = (Payment_orderVO[]) BannerDialog.process(new RunnableWithReturn() {

			public Object run() {
				return paymentOrder.createBillCollectorNotice(payment_orderVOs);

			}
		}, this);
		if (vos.length > 0) {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
			// The filter and DIRECTORIES_ONLY mode together make the chooser offer folders only;
			// the chosen folder becomes the new default export directory.
			FileFilter filerfilter = new FileFilter() {

				public boolean accept(File f) {
					return !f.isFile();
				}

				public String getDescription() {
					return "目录";
				}
			};
			jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jFileChooser.setFileFilter(filerfilter);
			// Cancel, or no selected folder, ends the action before any file is written.
			if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
				return;
			} else {
				if (jFileChooser.getSelectedFile() == null) {
					return;
				}
			}
			String path = jFileChooser.getSelectedFile().getPath();
			ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
			for (int i = 0; i < vos.length; i++) {
				Payment_orderVO pv = vos[i];
				FileOutputStream outSum = null;
				File fileSum = null;
				try {
					String fileName = pv.getBill_collector_blob_filename();
					// A name that would leave the chosen folder is rejected: 'notice.pdf' passes,
					// while '../notice.pdf' or 'sub/notice.pdf' raises an IOException, which the
					// catch below turns into a RuntimeException and so stops the remaining
					// downloads.
					if (fileName != null && !isPlainFileName(fileName)) {
						throw new IOException("文件名无效: " + fileName);
					}
					fileSum = new File(path + File.separator + fileName);
					// Answering No to overwrite returns from the method, so later orders are not
					// downloaded and no completion message appears; downloadFiles instead skips
					// only that one file.
					if (fileSum.exists()) {
						int subResult = JOptionPane.showConfirmDialog(this, pv.getBill_collector_blob_filename() + "文件已存在,是否覆盖?", "请注意!",
								JOptionPane.YES_NO_OPTION);
						if (subResult != JOptionPane.YES_OPTION) {
							return;
						}
					} else {
						// Makes sure the target folder exists before the stream is opened.
						fileSum.getParentFile().mkdirs();
					}
					outSum = new FileOutputStream(fileSum);
					String pk = pv.getPk_payment_order();
					// The file bytes come from the bill_collector_blob column of the row with this
					// order's key, not from the returned value object.
					outSum.write(getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "bill_collector_blob", pk));
					outSum.flush();
				} catch (IOException ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				} finally {
					if (outSum != null) {
						try {
							outSum.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// After each file is written, that order's row is refreshed from the returned
				// object.
				refreshBillObject(pv);
			}
			JOptionPane.showMessageDialog(this, "下载完毕!");

		} else {
			JOptionPane.showMessageDialog(this, "没有数据下载!");
		}

	}

	public String getInitWhere() {
		// Limits the list to the client's organisation, to orders whose payment_type is the
		// PAYMENT short code, and to statuses other than 0, 1, 2 and 4; the organisation key is
		// joined into the text as a quoted literal.
		return " vo.pk_business_sum.pk_org = '" + getClientENV().getPk_org() + "'    and vo.payment_type=" + Payment_type.PAYMENT.getShortCode()
				+ "  and vo.payment_status not in (0,1,2,4)";
	}

	/**
	 * 上传收账通知附件，并将状态置为已发送
	 */
	public void onUpBillCollNotifi() {
		// Works on the current bill object, not the table selection, and asks before replacing an
		// upload already recorded in up_bill_collector_filename.
		Payment_orderVO vo = (Payment_orderVO) getBillObject();

		if (vo.getUp_bill_collector_filename() != null) {
			if (this.show_YESNO_DLG("您已经上传了收账通知，是否再次上传！") != JOptionPane.YES_OPTION) {
				return;
			}
		}

		JPanel panel1 = new JPanel();
		panel1.add(new JLabel("上传收账通知*："));
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);

		// Anything but OK, including closing the dialog, abandons the upload.
		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要上传收账通知 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要上传的收账通知");
			return;
		}
		// The whole file is read into memory and stored with its bare name; the status is set to
		// SEND on the object before it goes to upBillCollectorNotice.
		byte[] bytes = FileUtils.readFile(selectedFile);
		vo.setUp_bill_collector_blobbytes(bytes);
		vo.setUp_bill_collector_filename(selectedFile.getName());
		vo.setPayment_status(Payment_status.SEND.getShort());
		vo = paymentOrder.upBillCollectorNotice(vo);
		// The full list is queried again rather than refreshing one row; the object returned by
		// the service is not shown directly.
		onQuery();

	}

	public void onDownloadBillCollNotifi() {
		
	}

	/**
	 * 逐个下载文件
	 *
	 * @param selectedvos
	 */
	private void downloadFiles(Object[] selectedvos) {
		// Same folder-only chooser as onBillCollectorNotifi; files land in a '缴费通知' subfolder of
		// the chosen folder, created when missing.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {

			public boolean accept(File f) {
				return !f.isFile();
			}

			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		} else {
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
		}
		String path = jFileChooser.getSelectedFile().getPath();
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
		boolean hasExport = false;
		try {
			for (int i = 0; i < selectedvos.length; i++) {
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				String refcode = logvo.getPayment_notifi_blob_filename();
				// Rows without a notice file name, and names that fail isPlainFileName, are
				// skipped without a message.
				if (refcode != null) {
					if (!isPlainFileName(refcode)) {
						continue;
					}
					File file = null;
					file = new File(path + File.separator + "缴费通知", refcode);
					if (file.exists()) {
						// Declining overwrite skips only this order and carries on with the next.
						int subResult = JOptionPane.showConfirmDialog(this, "缴费通知文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
						if (subResult != JOptionPane.YES_OPTION) {
							continue;
						}
					} else {
						file.getParentFile().mkdirs();
					}
					FileOutputStream out2 = null;
					try {
						out2 = new FileOutputStream(file);
						String pk = logvo.getPk_payment_order();
						out2.write(getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "PAYMENT_NOTIFICATION_BLOB", pk));
						out2.flush();
						out2.close();
						hasExport = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					} finally {
						if (out2 != null) {
							try {
								out2.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// The completion message appears only if at least one file was written; an empty
			// selection or one with no notice file names ends silently after the folder has been
			// chosen.
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

	}

	/**
	 * 判断文件名不含目录部分
	 */
	private static boolean isPlainFileName(String name) {
		// 'notice.pdf' passes; '', '.', '..', 'a/b.pdf' and 'a\b.pdf' all fail; the final
		// File.getName comparison rejects any other form the platform reads as having a directory
		// part.
		return name.length() > 0 && !".".equals(name) && !"..".equals(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}

	/**
	 * 将所选单据的缴费通知打包下载为一个zip文件
	 */
	private void downloadToZipFile(Object[] selectedvos) {

		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			// Shows folders and files whose extension is zip in any case, e.g. 'A.ZIP'; 'zip',
			// '.zip' and 'a.zip.' fail the position checks on the last dot.
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				String filename = file.getName();
				int index = filename.lastIndexOf('.');
				if (index > 0 && index < filename.length() - 1) {
					String suffix = filename.substring(index + 1).toLowerCase();
					if (suffix.equals("zip")) {
						return true;
					}
				}
				return false;
			}

			// This is the description of this filefilter
			public String getDescription() {
				String des = "zip文件 (*.zip)";

				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		} else {
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
		}
		String path = jFileChooser.getSelectedFile().getPath();
		// The suffix test is case sensitive, so 'orders' becomes 'orders.zip' and 'orders.ZIP'
		// becomes 'orders.ZIP.zip'.
		if (!path.endsWith(".zip")) {
			path += ".zip";
		}
		// The parent folder of the chosen file becomes the default export directory.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
		boolean hasExport = false;
		try {

			// One entry is written per order with a notice file name, named after that file name;
			// putNextEntry finishes the previous entry, so one closeEntry after the loop ends the
			// last one.
			OutputStream outstream = new ZipOutputStream(new FileOutputStream(path));

			for (int i = 0; i < selectedvos.length; i++) {
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				String refcode = logvo.getPayment_notifi_blob_filename();
				if (refcode != null) {
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));

					try {
						// The blob here is looked up by the order's own pk_payment_order key.
						String pk = logvo.getPk_payment_order();
						outstream.write(getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "PAYMENT_NOTIFICATION_BLOB", pk));
						hasExport = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}
				}

			}
			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();
			// As in downloadFiles, the message is shown only if some entry received bytes.
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 退回
	 */
	public void onBack() {
		// Sends the current order back, tagging the return with this screen's Back_process short
		// code, then queries the list again.
		Payment_orderVO vo = (Payment_orderVO) getBillObject();
		paymentOrder.back(vo,Back_process.PaymentOrderConfirmUI.getShortCode());
		onQuery();
	}

	public boolean isDownloadBillCollectorNotiAble() {
		return true;
	}

	public void onUploadBillCollNotifi() {
		// Parallel to onUpBillCollNotifi, but it keeps the file in the up_down fields, sets status
		// REPPLAYED, calls uploadBillCollectorNotice and refreshes only the returned row instead
		// of querying again.
		Payment_orderVO vo = (Payment_orderVO) getBillObject();
		if (vo.getUp_down_blob_filename() != null) {
			if (this.show_YESNO_DLG("您已经上传了收账通知，是否再次上传！") != JOptionPane.YES_OPTION) {
				return;
			}
		}

		JPanel panel1 = new JPanel();
		panel1.add(new JLabel("上传收账通知*："));
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);

		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要上传收账通知 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要上传的收账通知");
			return;
		}
		byte[] bytes = FileUtils.readFile(selectedFile);
		vo.setUp_down_blobbytes(bytes);
		vo.setUp_down_blob_filename(selectedFile.getName());
		vo.setPayment_status(Payment_status.REPPLAYED.getShort());
		vo = paymentOrder.uploadBillCollectorNotice(vo);
		refreshBillObject(vo);
	}

	public boolean isPaymentNotificationAble() {
		return true;
	}

	public boolean isBillCollectorNotiAble() {
		boolean billCollectorNotiAble = true;
		// True only for a non-empty selection in which every row has status Upload; selecting one
		// Upload row and one CONFIRM row disables the action.
		if (getBillTable().getSelectedObjects().length > 0) {
			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
				if (!Payment_status.Upload.getShort().equals(infovo.getPayment_status())) {
					billCollectorNotiAble = false;
					break;
				}
			}
		} else {
			billCollectorNotiAble = false;
		}
		return billCollectorNotiAble;
	}

	public boolean isUploadBillCollectorNotiAble() {
		// Always enabled, whatever the selection.
		boolean uploadBillCollectorNotiAble = true;
		return uploadBillCollectorNotiAble;
	}

	public boolean isPayNotificationAble() {
		return true;
	}

	public boolean isDownloadPayNotificationAble() {
		return true;
	}

	/**
	 * 下载所选单据的缴费通知书到本地目录
	 */
	public void onDownloadPaymentNotifi() {
		// All selected rows are passed on; with none selected the folder chooser still appears and
		// nothing is written.
		Object[] selectedvos = getBillTable().getSelectedObjects();

		downloadFiles(selectedvos);

	}

	/**
	 * 确认缴纳保费：填写付款账户、缴费日期、缴费金额并上传扣款凭证
	 */
	public void onConfirmPaymentNotifi() {
		// Only the first selected row is confirmed, even when several are selected; its
		// organisation's corporation record fills the three account fields, with missing values
		// shown as empty text.
		final Payment_orderVO vo = (Payment_orderVO) getBillTable().getSelectedObjects()[0];
		CorporationVO cv = corporation.queryCorpVO(vo.getPk_business_sum().getPk_org().getPk());
		JLabel l1 = new JLabel("付款账户名称*");
		JLabel l2 = new JLabel("付款账户号*");
		JLabel l3 = new JLabel("付款账户开户行*");
		JLabel l5 = new JLabel("缴费日期(如2012-01-01)");
		JLabel l6 = new JLabel("缴费金额*");
		JTextField field = new JTextField();
		if (cv.getAccount_name() != null) {
			field.setText(cv.getAccount_name());
		} else {
			field.setText("");
		}

		JTextField field1 = new JTextField();
		if (cv.getAccount_code() != null) {
			field1.setText(cv.getAccount_code());
		} else {
			field1.setText("");
		}

		JTextField field2 = new JTextField();
		if (cv.getBank_name() != null) {
			field2.setText(cv.getBank_name());
		} else {
			field2.setText("");
		}

		final JTextField field3 = new JTextField();
		final JTextField field4 = new JTextField();
		field3.setText("");
		field4.setText("");
		JLabel l4 = new JLabel("附件");
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		// Six grid rows of label and input, in this order: account name, account number, bank,
		// amount, date, attachment; field4 holds the amount and field3 the date.
		JPanel panel = new JPanel(new GridLayout(6, 2));
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		field1.setPreferredSize(new Dimension(200, 25));
		field2.setPreferredSize(new Dimension(200, 25));
		field3.setPreferredSize(new Dimension(200, 25));
		field4.setPreferredSize(new Dimension(200, 25));
		panel.add(l1);
		panel.add(field);
		panel.add(l2);
		panel.add(field1);
		panel.add(l3);
		panel.add(field2);
		panel.add(l6);
		panel.add(field4);
		panel.add(l5);
		panel.add(field3);
		panel.add(l4);
		panel.add(filePane);
		// After each failed check the same panel is shown again, so the entries persist; the loop
		// ends on an OK that passes, on Cancel, or on -1, which JOptionPane returns when the
		// dialog is closed.
		int option = JOptionPane.showConfirmDialog(this, panel, " 请输入付款账户！ ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

		File selectedFile = null;
		boolean flag = true;
		while (flag) {
			if (option == JOptionPane.OK_OPTION) {
				StringBuffer sb1 = new StringBuffer();
				if ("".equals(field.getText().trim())) {
					sb1.append("付款账户名称不能为空!\n");
				}
				if ("".equals(field1.getText().trim())) {
					sb1.append("付款账户编号不能为空!\n");
				}
				if ("".equals(field2.getText().trim())) {
					sb1.append("付款账户开户行不能为空!\n");
				}
				// The date is optional; when given, only its shape is checked, four digits then
				// one or two then one or two, joined by hyphens, so '2012-1-5' and '2012-01-01'
				// both pass.
				if (!"".equals(field3.getText().trim())) {
					Pattern YEARMONTH_PERIOD = Pattern.compile("^(\\d{4})(-)(\\d{1,2})(-)(\\d{1,2})$");
					boolean tag = YEARMONTH_PERIOD.matcher(field3.getText().trim()).matches();
					if (!tag) {
						sb1.append("缴费日期格式填写错误!\n");
					}
				}
				if ("".equals(field4.getText().trim())) {
					sb1.append("缴费金额不能为空!\n");
				} else {
					// The amount must parse as a BigDecimal: '1200.50' passes, '1,200.50' fails;
					// the same text is parsed again when stored below.
					try {
						new BigDecimal(field4.getText().trim());
					} catch (NumberFormatException ex) {
						sb1.append("缴费金额格式填写错误!\n");
					}
				}
				selectedFile = filePane.getSelectedFile();
				// An attachment is optional, but a chosen file needs a dot in its name:
				// 'receipt.pdf' passes, 'receipt' is rejected.
				if (null != selectedFile && -1 == selectedFile.getName().lastIndexOf(".")) {
					sb1.append("您上传的附件不支持,请重新选择");
				}
				if (sb1.length() != 0) {
					show_Err_DLG(sb1.toString());
					option = JOptionPane.showConfirmDialog(this, panel, " 请输入付款账户！ ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
				} else {
					flag = false;
				}
			}
			if (option == JOptionPane.CANCEL_OPTION || option == -1) {
				flag = false;
			}
		}
		// OK reaches this point only after the checks passed; any other option leaves the order
		// untouched.
		if (option != JOptionPane.OK_OPTION) {
			return;
		}

		byte[] bytes = null;
		if (selectedFile != null) {
			bytes = FileUtils.readFile(selectedFile);
		}
		String account_name = field.getText().trim();
		String account_code = field1.getText().trim();
		String bank_name = field2.getText().trim();
		String payment_date = field3.getText().trim();
		String payment_cash = field4.getText().trim();
		// The account details from the dialog are written onto the corporation object and sent
		// with the order to confirmPayment; without an attachment the bytes stay null and the file
		// name is an empty string.
		cv.setAccount_name(account_name);
		cv.setAccount_code(account_code);
		cv.setBank_name(bank_name);
		vo.setPayment_blob_confrim_blobbytes(bytes);
		vo.setPayment_blob_confrim_filename(selectedFile != null ? selectedFile.getName() : "");
		vo.setPayment_cash(new BigDecimal(payment_cash));
		vo.setPayment_date(payment_date);
		Payment_orderVO pvo = paymentOrder.confirmPayment(vo, cv);
		// Only the returned order's row is refreshed.
		refreshBillObject(pvo);
	}

	public boolean isConfirmPaymentNotifiAble() {
		// Needs a non-empty selection whose rows all have status CONFIRM; onConfirmPaymentNotifi
		// still acts on the first row only.
		boolean confirmPaymentNotifiAble = true;
		if (getBillTable().getSelectedObjects().length > 0) {
			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
				if (!Payment_status.CONFIRM.getShort().equals(infovo.getPayment_status())) {
					confirmPaymentNotifiAble = false;
					break;
				}
			}
		} else {
			confirmPaymentNotifiAble = false;
		}
		return confirmPaymentNotifiAble;
	}

	public boolean isDownloadPaymentNotifiAble() {
		return true;
	}

	/**
	 * Constant false: this action stays disabled on this screen whatever is selected.
	 */
	public boolean isDownloadPayNotificationConfirmAble() {
		return false;
	}

	public boolean isSendTrusteeAble() {
		return false;
	}

	public boolean isPayNotificationConfirmAble() {
		return false;
	}

	public boolean isUpBillCollectorNotiAble() {
		// Enabled only when every selected row already has a bill collector notice file name; an
		// empty selection disables it.
		boolean upBillCollectorNotiAble = true;
		if (getBillTable().getSelectedObjects().length > 0) {
			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
				if (infovo.getBill_collector_blob_filename() == null) {
					upBillCollectorNotiAble = false;
					break;
				}
			}
		} else {
			upBillCollectorNotiAble = false;
		}
		return upBillCollectorNotiAble;
	}

	/**
	 * This method and the four after it return a constant false, so these actions stay disabled on
	 * this screen.
	 */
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
	 * Sending back is offered for any selection, even none; onBack then uses the current bill
	 * object.
	 */
	public boolean isBackAble() {
		return true;
	}
}
