/*
 * A Swing list-and-form screen for payment orders, built on BaseManagerUI. init binds seven
 * attachment panes to blob columns of the payment order table and runs a first query, while
 * getBillForm lazily builds the form model with a matching converter pair for each attachment
 * property. Action methods read the rows selected in the bill table or the current bill object,
 * call the paymentOrder field for batch submit, return or receipt upload, and then refresh those
 * rows or re-query. Download actions ask for a target folder, fetch each row's blob bytes through
 * getBusinessProxy and write them under a name cleaned by localFileName. The isXAble methods
 * switch actions on or off, several by checking every selected row's stored file names or payment
 * status, and getInitWhere supplies the base query filter.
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

import nc.itf.eprk.PaymentOrder;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.Back_process;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class PayOrderUI extends BaseManagerUI{
		/**
		 * Nothing in this class assigns this field, yet onReadExcel, onIssuedPayNotifi, onBack,
		 * onSendTrustee and onUpPayNotification all call it, so it must be set before those
		 * actions run.
		 */
		public PaymentOrder paymentOrder;

		/**
		 * Returns a new empty order; getBillForm uses it as the initial object of the form model.
		 */
		public Object newFormObject() {
			Payment_orderVO vo = new Payment_orderVO();
			return vo;
		}

		public void init() {
			// Limits the query card's payment status choice to a leading prompt item followed by
			// the labels of SEND and SUBMITED.
			JComboBox comboBox = (JComboBox) getQueryCardPanel().getFieldJComponent("vo.payment_status");
			ComboBoxUtil.setItems(comboBox, new Object[]{"请选择", Payment_status.SEND.getLabel(),Payment_status.SUBMITED.getLabel()});
			// Each pane below gets a table, a blob column and the key column pk_payment_order so
			// it can reach its blob by row key. The component names must match the properties that
			// getBillForm registers converters for.
			BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent("receive_blob_filename");
			refPane.setTable_name("EPRK_PAYMENT_ORDER");
			refPane.setBlob_fieldName("receive_blob");
			refPane.setPk_fieldName("pk_payment_order");
	
			BlobRefPane confirmrefPane = (BlobRefPane) getBillForm().getFormComponent(
			"payment_notifi_blob_filename");
			confirmrefPane.setTable_name("eprk_payment_order");
			confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
			confirmrefPane.setPk_fieldName("pk_payment_order");
	
			BlobRefPane confirmrefPane2 = (BlobRefPane) getBillForm().getFormComponent(
			"bill_collector_blob_filename");
			confirmrefPane2.setTable_name("eprk_payment_order");
			confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
			confirmrefPane2.setPk_fieldName("pk_payment_order");
	
	
			BlobRefPane confirmrefPane3 = (BlobRefPane) getBillForm().getFormComponent(
			"pay_notification_blob_filename");
			confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
			confirmrefPane3.setBlob_fieldName("pay_notification_blob");
			confirmrefPane3.setPk_fieldName("pk_payment_order");
	
			BlobRefPane confirmrefPane4 = (BlobRefPane) getBillForm().getFormComponent(
			"payable_blob_filename");
			confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
			confirmrefPane4.setBlob_fieldName("payable_blob");
			confirmrefPane4.setPk_fieldName("pk_payment_order");
	
			BlobRefPane confirmrefPane5 = (BlobRefPane) getBillForm().getFormComponent(
			"payment_blob_confrim_filename");
			confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
			confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
			confirmrefPane5.setPk_fieldName("pk_payment_order");
	
			BlobRefPane confirmrefPane6 = (BlobRefPane) getBillForm().getFormComponent(
			"up_down_blob_filename");
			confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
			confirmrefPane6.setBlob_fieldName("up_down_blob");
			confirmrefPane6.setPk_fieldName("pk_payment_order");
			// Runs last, so the first list load happens with every pane already configured.
			onQuery();
		}
	
		public BillForm getBillForm() {
			// Built once and cached in billForm; later calls return the same form. Only the first
			// field definition source and the first form definition are used.
			if (billForm == null) {
	
				FieldDefSource fds = (FieldDefSource) getBillDef().getFieldDefSources()[0];
				FormDef formDef = (FormDef) getBillDef().getFormDefs()[0];
				AbstractValueObject initObject = (AbstractValueObject) newFormObject();
				initObject.setPrimaryKey("temp");
				DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(initObject);
				// Labels come from the same field definitions. Each registration that follows
				// pairs a *_filename property with two converters: one shows the name using the
				// matching *bytes property, and the other turns text back into a blob reference
				// for table EPRK_PAYMENT_ORDER, key pk_payment_order and the given blob column.
				formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
				
				//报表下载
				formModel.registerPropertyConverter("receive_blob_filename", new Pub_blobRefVOToStringConverter(formModel, "receive_blobbytes"), new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "receive_blob"));
				//收款单位通知
				formModel.registerPropertyConverter("payment_notifi_blob_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "payment_notification_blob_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payment_notification_blob"));
				//付款回单
				formModel.registerPropertyConverter("bill_collector_blob_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "bill_collector_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "bill_collector_blob"));
				//支付信息明细
				formModel.registerPropertyConverter("pay_notification_blob_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "pay_notification_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "pay_notification_blob"));			
				//应付清单
				formModel.registerPropertyConverter("payable_blob_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "payable_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payable_blob"));
				//支付通知回执及清单
				formModel.registerPropertyConverter("payment_blob_confrim_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "payment_blob_confrim_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "payment_blob_confrim"));
				//批量交易导入导出文件
				formModel.registerPropertyConverter("up_down_blob_filename", 
						new Pub_blobRefVOToStringConverter(formModel, "up_down_blobbytes"), 
						new ToPub_blobRefVOConverter(formModel, "EPRK_PAYMENT_ORDER", "pk_payment_order", "up_down_blob"));
				
				
				// The rule source needs the same field definitions as the form so that its rules
				// refer to the same fields. The validator is attached to the model before the
				// BillForm wraps it.
				BillRuleSource billRuleSource = createRulesSource();
				billRuleSource.setFieldDefSource(fds);
				RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
				formModel.setValidator(rulesValidator);
				// Passing this as the last argument ties the form back to this screen.
				billForm = new BillForm(formDef, fds, formModel, this);
			}
			return billForm;
		}

		public void onReadExcel() {
			// Delegates fully to the service, with no selection or arguments taken from the
			// screen.
			paymentOrder.readFileinfos();
		}

			//下载付款通知
		public void onIssuedPayNotification() {
				// With nothing selected, the folder dialog still opens, but the loop writes
				// nothing, hasExport stays false and no completion message appears.
				Object[] selectedvos = getBillTable().getSelectedObjects();
				// 文件选择器
				JFileChooser jFileChooser = new JFileChooser();
				jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
				// Together with DIRECTORIES_ONLY, this filter hides files so that only folders can
				// be picked.
				FileFilter filerfilter = new FileFilter() {
					public boolean accept(File f) {
						if (f.isFile()) {
							return false;
						}
						return true;
					}
					public String getDescription() {
						return "目录";
					}
				};
				jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只能选择文件夹
				jFileChooser.setFileFilter(filerfilter);
				if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
					return;
				if (jFileChooser.getSelectedFile() == null) {
					return;
				}
				String path = jFileChooser.getSelectedFile().getPath();
				// Remembers the chosen folder as the next default export directory.
				ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
	
				// Becomes true only after a row's file is fully written, so the completion message
				// needs at least one success.
				boolean hasExport = false;
				try {
					for (int i = 0; i < selectedvos.length; i++) {
						Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
						String refcode = logvo.getPay_notification_blob_filename();
	
						// Rows with no stored pay notification name are skipped without any
						// message.
						if (refcode == null) {
							continue;
						}
	
						// 打开文件写入流通道
						File file = null;
						String filename = localFileName(refcode);
						if (filename == null) {
							continue;
						}
						// Files go into a fixed subfolder of the chosen one. For example, folder
						// D:\out and stored name "a/b/n.xls" give D:\out\支付通知\n.xls.
						file = new File(path + File.separator + "支付通知", filename);
	
						FileOutputStream out = null;
						FileOutputStream listOut = null;
						// An existing file is replaced only on a YES answer (0), and any other
						// answer skips the row. A new file gets its parent folders created first.
						if (file.exists()) {
							int subResult = JOptionPane.showConfirmDialog(this, "支付通知文件已存在,是否覆盖?", "请注意!",
							JOptionPane.YES_NO_OPTION);
							if (subResult != 0)
								continue;
						} else {
							file.getParentFile().mkdirs();
						}
	
						try {
							out = new FileOutputStream(file);
							String pk = logvo.getPk_payment_order();
							// Bytes are looked up by table, key column, blob column and this row's
							// key.
							byte[] barr = getBusinessProxy().getBytes("eprk_payment_order",
							"pk_payment_order", "pay_notification_blob", pk);
	
							out.write(barr);
							
							// For a FAIL result the payable_blob bytes go into their own file beside the
							// pay notification, named by payable_blob_filename's last path part.
							if(logvo.getProcess_result() != null && logvo.getProcess_result().equals(AcctProcessResult.FAIL.getShort())){
								byte[] Excelbarr = getBusinessProxy().getBytes("eprk_payment_order",
								"pk_payment_order", "payable_blob", pk);
								// If the list name is missing or rejected by localFileName, the
								// fetched bytes are not written.
								String listname = logvo.getPayable_blob_filename() == null ? null : localFileName(logvo.getPayable_blob_filename());
								if (listname != null) {
									// The list file goes into the same subfolder and replaces any
									// file of that name without asking.
									listOut = new FileOutputStream(new File(file.getParentFile(), listname));
									listOut.write(Excelbarr);
								}
							}
							
							// The stream is closed here and again in finally; a second close of a
							// FileOutputStream has no further effect.
							out.flush();
							out.close();
							hasExport = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, e.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
							throw new RuntimeException(ex);
						} finally {
							if (out != null) {
								// close() throws a checked IOException, which is one reason the
								// whole loop sits inside the outer try.
								out.close();
							}
							if (listOut != null) {
								listOut.close();
							}
						}
					}
					if (hasExport) {
						JOptionPane.showMessageDialog(this, "下载完毕!");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
			
		//批量提交付款
		public void onIssuedPayNotifi() {
			// The status is set on each selected row before batchPayment, so the service receives
			// the rows already marked SUBMITED. The rows it returns replace the displayed ones
			// through refreshBillObject.
			Object[] selectedvos = getBillTable().getSelectedObjects();
			for(int i= 0; i<selectedvos.length ;i++){
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				logvo.setPayment_status(Payment_status.SUBMITED.getShort());
			}
			selectedvos = paymentOrder.batchPayment(selectedvos);
			for(int i= 0; i<selectedvos.length ;i++){
				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
				refreshBillObject(logvo);
			}
		}

		public boolean isPaymentNotificationAble() {
			return true;
		}

		//下载通知回执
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
		//下载支付通知到账单
		public boolean isDownloadPayNotificationAble() {
			// True only when at least one row is selected and every selected row has a pay
			// notification file name. With three rows selected and the second lacking one, the
			// loop stops at the second and returns false.
			boolean downloadPayNotificationAble = true;
			if (getBillTable().getSelectedObjects().length > 0) {
				for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
					Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
					if (infovo.getPay_notification_blob_filename() == null) {
						downloadPayNotificationAble = false;
						break;
					}
				}
			} else {
				downloadPayNotificationAble = false;
			}
			return downloadPayNotificationAble;
		}

		/**
		 * Always false, so this action stays disabled no matter what is selected.
		 */
		public boolean isConfirmPaymentNotifiAble() {
			return false;
		}
		public boolean isDownloadPaymentNotifiAble() {
			return false;
		}

		//退单接口
		public void onBack() {
			// Works on the current bill object rather than the table selection. It passes this
			// screen's return process code, then re-queries so the list reflects the change.
			Payment_orderVO vo = (Payment_orderVO) getBillObject();
			paymentOrder.back(vo, Back_process.PayOrderUI.getShortCode());
			onQuery();
		}

		//发送托收
		public void onSendTrustee() {
			// Does the same as onIssuedPayNotifi, but the service call runs through
			// BannerDialog.process with this screen as owner, and its result is cast back to
			// Object[].
			Object[] vos = getBillTable().getSelectedObjects();
			for (int i = 0; i < vos.length; i++) {
				Payment_orderVO vo = (Payment_orderVO) vos[i];
				vo.setPayment_status(Payment_status.SUBMITED.getShort());
			}
			Object[] vos1 = (Object[]) BannerDialog.process(new RunnableWithReturn() {
				public Object run() {
					return paymentOrder.batchPayment(vos);
				}
			},this);
			for (int i = 0; i < vos1.length; i++) {
				Payment_orderVO vo = (Payment_orderVO) vos1[i];
				refreshBillObject(vo);
			}
		}

		//上传支付通知回执及清单
		public void onUpPayNotification() {
			// Stays true while the input dialog must be shown again after failed checks.
			boolean flag = true;
			Payment_orderVO vo = (Payment_orderVO) getBillObject();
			// If a receipt is already stored, any answer other than 0 leaves without changing
			// anything.
			if (vo.getBack_notifi_blob_filename() != null)
				if (show_YESNO_DLG("您已经上传了支付通知回执及清单，是否再次上传！") != 0)
					return;
			
			// A three-row, two-column grid that pairs each label with its input in order: date,
			// amount, file.
			JPanel panel1 = new JPanel(new GridLayout(3, 2));
			JLabel dateLabel = new JLabel("实际到账日期*(如2012-01-01)");
			JLabel amountLabel = new JLabel("实际到账金额*");
			// 实际到账日期输入框
			JTextField field1 = new JTextField();
			// 实际到账金额输入框
			JTextField field2 = new JTextField();
			// 获取附件对象
			FileChooserPane filePane = new FileChooserPane();
			filePane.setOpaque(false);
			filePane.setPreferredSize(new Dimension(200, 25));
			field1.setPreferredSize(new Dimension(200, 25));
			field2.setPreferredSize(new Dimension(200, 25));

			panel1.add(dateLabel);
			panel1.add(field1);
			panel1.add(amountLabel);
			panel1.add(field2);
			panel1.add(new JLabel("上传支付通知回执及清单*："));
			panel1.add(filePane);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(panel1);
			File selectedFile = null;
			// The first dialog is shown before the loop. Later displays reuse the same panel, so
			// entered values survive a failed check.
			int option = JOptionPane
					.showConfirmDialog(this, panel, " 请选择要上传支付通知回执及清单！ ",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE, null);

			while (flag) {
				// 用户点击确定按钮
				if (option == JOptionPane.OK_OPTION) {
					StringBuffer sb1 = new StringBuffer();
					if ("".equals(field1.getText().trim())) {
						sb1.append("实际到账日期 必填!\n");
					} else {
						// Checks only the shape: "2012-1-5" passes and "2012/01/01" fails. Month
						// and day ranges are not checked, so "2012-13-40" also passes.
						Pattern YEARMONTH_PERIOD = Pattern
								.compile("^(\\d{4})(-)(\\d{1,2})(-)(\\d{1,2})$");
						boolean tag = YEARMONTH_PERIOD.matcher(
								field1.getText().trim()).matches();// 检查格式
						if (!tag)
							sb1.append("实际到账日期格式填写错误!\n");
					}
					if ("".equals(field2.getText().trim())) {
						sb1.append("实际到账金额 必填!\n");
					} else {
						try {
							// Parsed only to test the format, so "1,000" fails while "1e3" and
							// "-5" pass.
							new BigDecimal(field2.getText().trim());
						} catch (NumberFormatException ex) {
							sb1.append("实际到账金额格式填写错误!\n");
						}
					}

					selectedFile = filePane.getSelectedFile();
					if (selectedFile == null) {
						sb1.append("没有选择要上传的支付通知回执及清单");
					}else if(selectedFile.getName().lastIndexOf(".")==-1){
						sb1.append("您上传的附件不支持,请重新选择");
					}

					if (sb1.length() != 0) {
						this.show_Err_DLG(sb1.toString());
						option = JOptionPane
								.showConfirmDialog(this, panel,
										" 请选择要上传支付通知回执及清单！ ",
										JOptionPane.OK_CANCEL_OPTION,
										JOptionPane.PLAIN_MESSAGE, null);
					} else {
						flag = false;
					}
				} // 取消按钮 或者 关闭按钮都直接退出循环
				// Cancel or close ends the loop. After a failed OK, the new option from the
				// repeated dialog is tested here too.
				if (option == JOptionPane.CANCEL_OPTION
						|| option == JOptionPane.CLOSED_OPTION) {
					flag = false;
				}
			}
			/**
			 * 检查之后开始处理
			 */
			// 取消或者关闭
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
			// Reaching this point needs OK with both fields non-blank after trimming, which is why
			// the trimmed text can be parsed directly.
			if("".equals(field2.getText())){
				vo.setReality_cash(null);
			}else{
				vo.setReality_cash(new BigDecimal(field2.getText().trim()));
			}
			if("".equals(field1.getText())){
				vo.setReality_date(null);
			}else{
				vo.setReality_date(field1.getText().trim());
			}
			// The whole file is read into memory. Only its bare name, without a folder, is stored
			// as the receipt file name.
			byte[] bytes = FileUtils.readFile(selectedFile);
			vo.setBack_notifi_blobbytes(bytes);
			vo.setBack_notifi_blob_filename(selectedFile.getName());
			//状态
			vo.setPayment_status(Payment_status.CONFIRM.getShort());
			vo = paymentOrder.uploadBackPaynotifi(vo);
			onQuery();
		}

		//下载托收支付通知回执及清单
		public void onDownPayNotification() {
			// Unlike onIssuedPayNotification, this reads pay_notifi_blob_filename and writes into
			// a different fixed subfolder, with the same per-row overwrite prompt and error
			// handling.
			Object[] selectedvos = getBillTable().getSelectedObjects();
			boolean isZip = false;
			if("true".equals(isZip)){
				downloadToZipFile(selectedvos);
			}else{
				// 文件选择器
				JFileChooser jFileChooser = new JFileChooser();
				jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
				FileFilter filerfilter = new FileFilter() {
					public boolean accept(File f) {
						if (f.isFile()) {
							return false;
						}
						return true;
					}
					public String getDescription() {
						return "目录";
					}
				};
				jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只能选择文件夹
				jFileChooser.setFileFilter(filerfilter);
				if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
					return;
				if (jFileChooser.getSelectedFile() == null) {
					return;
				}
				String path = jFileChooser.getSelectedFile().getPath();
				ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
	
				boolean hasExport = false;
				try {
					for (int i = 0; i < selectedvos.length; i++) {
						Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
						String refcode = logvo.getPay_notifi_blob_filename();
	
						if (refcode == null) {
							continue;
						}
	
						// 打开文件写入流通道
						File file = null;
						String filename = localFileName(refcode);
						if (filename == null) {
							continue;
						}
						// For example, folder D:\out and stored name "r.pdf" give
						// D:\out\支付通知及清单(盖章件)\r.pdf.
						file = new File(path + File.separator + "支付通知及清单(盖章件)", filename);
	
						FileOutputStream out = null;
						if (file.exists()) {
							int subResult = JOptionPane.showConfirmDialog(this, refcode+"文件已存在,是否覆盖?", "请注意!",
							JOptionPane.YES_NO_OPTION);
							if (subResult != 0)
								continue;
						} else {
							file.getParentFile().mkdirs();
						}
	
						try {
							out = new FileOutputStream(file);
							String pk = logvo.getPk_payment_order();
							byte[] barr = getBusinessProxy().getBytes("eprk_payment_order",
							"pk_payment_order", "pay_notifin_blob", pk);
	
							out.write(barr);
	
							out.flush();
							out.close();
							hasExport = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, e.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
							throw new RuntimeException(ex);
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
					if (hasExport) {
						JOptionPane.showMessageDialog(this, "下载完毕!");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
		}

		//托收支付通知回执及清单导出
		public void onDownloadPayNotification() {
			Object[] selectedvos = getBillTable().getSelectedObjects();
			
			// Shares the folder dialog and write loop of the other downloads, but here files land
			// directly in the chosen folder.
			downloadFiles(selectedvos);
		
		}

		private void downloadFiles(Object[] selectedvos) {
			boolean isZip = false;
			if("true".equals(isZip)){
				downloadToZipFile(selectedvos);
			}else{
				// 文件选择器
				JFileChooser jFileChooser = new JFileChooser();
				jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
				FileFilter filerfilter = new FileFilter() {
					public boolean accept(File f) {
						if (f.isFile()) {
							return false;
						}
						return true;
					}
					public String getDescription() {
						return "目录";
					}
				};
				jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只能选择文件夹
				jFileChooser.setFileFilter(filerfilter);
				if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
					return;
				if (jFileChooser.getSelectedFile() == null) {
					return;
				}
				String path = jFileChooser.getSelectedFile().getPath();
				ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());
	
				boolean hasExport = false;
				try {
					for (int i = 0; i < selectedvos.length; i++) {
						Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
						String refcode = logvo.getPay_notification_blob_filename();
	
						if (refcode == null) {
							continue;
						}
	
						// 打开文件写入流通道
						File file = null;
						String filename = localFileName(refcode);
						if (filename == null) {
							continue;
						}
						// No mkdirs is needed because the chosen folder itself is the parent. For
						// example, D:\out and "x/n.pdf" give D:\out\n.pdf.
						file = new File(path + File.separator + filename);
	
						FileOutputStream out = null;
						if (file.exists()) {
							int subResult = JOptionPane.showConfirmDialog(this, refcode+"文件已存在,是否覆盖?", "请注意!",
							JOptionPane.YES_NO_OPTION);
							if (subResult != 0)
								continue;
						}
	
						try {
							out = new FileOutputStream(file);
							String pk = logvo.getPk_payment_order();
							byte[] barr = getBusinessProxy().getBytes("eprk_payment_order",
							"pk_payment_order", "pay_notification_blob", pk);
	
							out.write(barr);
	
							out.flush();
							out.close();
							hasExport = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, e.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
							throw new RuntimeException(ex);
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
					if (hasExport) {
						JOptionPane.showMessageDialog(this, "下载完毕!");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					throw new RuntimeException(ex);
				}
			}
		}

		/**
		 * 托收支付信息明细导出
		 * */
		private void downloadToZipFile(Object[] selectedvos) {
			// Saves all selected rows' pay notification bytes as entries of a single zip archive.
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
			FileFilter filerfilter = new FileFilter() {
				public boolean accept(File file) {
					// Folders stay visible so the user can browse. A file is shown only for a zip
					// suffix in any case: "a.ZIP" is shown, while ".zip" (dot at index 0) and "a."
					// are not.
					if (file.isDirectory()) {
						return true;
					}
					String filename = file.getName();
					// 查找文件名的后缀名
					int index = filename.lastIndexOf('.');
					// 说明文件有后缀名，并且也不是以.结尾

					if (index > 0 && index < filename.length() - 1) {
						// 获取文件名后缀名并且转换成小写
						String suffix = filename.substring(index + 1).toLowerCase();
						// 判断是否是.zip 文件
						if (suffix.equals("zip")) {
							return true;
						}
					}
					return false;
				}

				public String getDescription() {
					String des = "zip" + "文件 (*.zip)";
					return des;
				}

			};
			// 设置文件过滤器
			jFileChooser.setFileFilter(filerfilter);

			if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
				return;
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
			String path = jFileChooser.getSelectedFile().getPath();
			// The check is case-sensitive: "export" becomes "export.zip" and "export.ZIP" becomes
			// "export.ZIP.zip".
			if (!path.endsWith(".zip")) {
				path += ".zip";
			}
			// The folder that holds the archive is remembered, not the archive file itself.
			ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
			boolean hasExport = false;
			try {
				OutputStream outstream;
				outstream = new ZipOutputStream(new FileOutputStream(path));
				for (int i = 0; i < selectedvos.length; i++) {
					Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
					String refcode = logvo.getPay_notification_blob_filename();

					if (refcode == null) {
						continue;
					}
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));
					try {
						String pk = logvo.getPk_payment_order();
						byte[] barr = getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "pay_notification_blob", pk);
						outstream.write(barr);
						hasExport = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}
				}
				((ZipOutputStream) outstream).closeEntry();
				((ZipOutputStream) outstream).flush();
				((ZipOutputStream) outstream).close();
				if (hasExport) {
					JOptionPane.showMessageDialog(this, "下载完毕!");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}

		}

		/**
		 * Keeps only the text after the last '/' or '\', trimmed, so "a/b\c.pdf" gives "c.pdf" and
		 * a name without separators is kept whole. Returns null for an empty result, "." or "..",
		 * or anything with a colon, and every caller then skips that file, so a stored name never
		 * leads out of the chosen folder.
		 */
		private static String localFileName(String name) {
			int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
			String base = name.substring(index + 1).trim();
			if (base.length() == 0 || ".".equals(base) || "..".equals(base) || base.indexOf(':') != -1) {
				return null;
			}
			return base;
		}

		/**
		 * True only when at least one row is selected and every selected row has a pay
		 * notification file name and a payment status equal to SEND.
		 */
		public boolean isSendTrusteeAble() {
			boolean sendTrusteeAble = true;
			if (getBillTable().getSelectedObjects().length > 0) {
				for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
					Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
					if (infovo.getPay_notification_blob_filename() == null || Payment_status.SEND.getShort().shortValue() != infovo.getPayment_status().shortValue()) {

						sendTrusteeAble = false;
						break;
					}
				}
			} else {
				sendTrusteeAble = false;
			}
			return sendTrusteeAble;
		}

		public boolean isPayNotificationConfirmAble() {
			return true;
		}

		//过滤付款户的范围
		public String getInitWhere() {
			// If the current organisation equals the group_org value, the filter covers the
			// organisations under it as root whose billstatus is BACK. Otherwise it covers the
			// current organisation alone. Both branches keep PAY payment types and exclude the
			// listed status codes, and the group branch excludes fewer codes.
			if (getClientENV().getPk_org().equals(getClientENV().getValue("group_org"))) {
				// 过滤掉未进行业务处理的待付款信息
				return " vo.pk_business_sum.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org()
						+ "' and sub.billstatus = " + Billstatus.BACK.getShort() + " )   and vo.payment_type="
						+ Payment_type.PAY.getShortCode()+" and vo.payment_status not in (0,2,3,5)";
			} else {
				return " vo.pk_business_sum.pk_org = '" + getClientENV().getPk_org() + "'" + "   and vo.payment_type="
						+ Payment_type.PAY.getShortCode()+" and vo.payment_status not in (0,1,2,3,4,5)";
			}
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

		//上传通知
		public boolean isPayNotifiAble() {
			return false;
		}
		public boolean isUploadPayNotifiAble() {
			return false;
		}

		public boolean isDownPayNotifiAble() {
			// Mirrors isDownloadPayNotificationAble but checks pay_notifi_blob_filename, the name
			// that onDownPayNotification downloads.
			boolean downPayNotifiAble = true;
			if (getBillTable().getSelectedObjects().length > 0) {
				for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
					Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
					if (infovo.getPay_notifi_blob_filename() == null) {
						downPayNotifiAble = false;
						break;
					}
				}
			} else {
				downPayNotifiAble = false;
			}
			return downPayNotifiAble;
		}
		//启用上传付款通知
		public boolean isUpPayNotifiAble() {
			// True only when at least one row is selected and every selected row's payment status
			// equals SUBMITED.
			boolean upPayNotifiAble = true;
			if (getBillTable().getSelectedObjects().length > 0) {
				for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
					Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];
					//是否能获取到下拉签收标识
					if (Payment_status.SUBMITED.getShort().shortValue() != infovo.getPayment_status().shortValue()) {
						upPayNotifiAble = false;
						break;
					}
				}
			} else {
				upPayNotifiAble = false;
			}
			return upPayNotifiAble;
		}
		
		
		//退单接口显示
		public boolean isBackAble() {
			return true;
		}
	}
