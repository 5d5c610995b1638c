/*
 * Handles the payment-order upload screen: its query, attachment fields, and the actions that
 * create, upload and download collection notices and receipts for the selected payment orders.
 * init() wires each attachment pane to a blob column of the payment-order table and then runs the
 * first query. getBillForm() lazily builds the form model, with converters that map each
 * attachment's filename property to its stored bytes. The action handlers read the rows selected
 * in the bill table, call the paymentOrder service or the business proxy, write files into a
 * folder the user picks, and refresh the affected rows. The is...Able methods check every selected
 * row's status or attachment fields to decide whether each action is allowed.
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
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Back_process;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.IsCreateBillCollector;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class PaymentOrderUploadUI extends BaseManagerUI {
	/**
	 * Service that does the server-side work: creating notices, batch submit, back, and receipt
	 * upload. It is not assigned in this class, so it must be set before any handler that uses it
	 * runs.
	 */
	public PaymentOrder paymentOrder;
	/**
	 * Used only by onBillCollectorNotifi, which passes it the organisation key of the first
	 * selected order's business summary. Like paymentOrder, it is not assigned here.
	 */
	public Corporation corporation;
	public Org org_2;

	// 构造表单对象
	public Object newFormObject() {
		// Returns an empty VO. getBillForm() uses it as the form's starting object after giving it
		// a placeholder key.
		Payment_orderVO vo = new Payment_orderVO();
		return vo;
	}

	// 初始化时主动执行的函数
	@Override
	public void init() {
		// The query panel's status combo is preset to the SEND label. Its items are then limited
		// to a prompt entry plus the SEND and SUBMITED labels.
		JComboBox comboBox = (JComboBox) getQueryCardPanel()
				.getFieldJComponent("vo.payment_status");
		comboBox.setSelectedItem(Payment_status.SEND.getLabel());
		ComboBoxUtil.setItems(comboBox, new Object[] { "请选择",Payment_status.SEND.getLabel(),
				Payment_status.SUBMITED.getLabel() });

		// 绑定附件并设置信
		BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent(
				"receive_blob_filename");
		// Each BlobRefPane needs the table, the blob column and the primary-key column, so it can
		// load or store its attachment against the current payment order. All seven panes key on
		// pk_payment_order, while the table and column names differ only in letter case.
		refPane.setTable_name("EPRK_PAYMENT_ORDER"); 
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");

		// 绑定付款通知并设置信息
		BlobRefPane paymentNotifiPane = (BlobRefPane) getBillForm()
				.getFormComponent("payment_notifi_blob_filename");
		paymentNotifiPane.setTable_name("eprk_payment_order");
		paymentNotifiPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		paymentNotifiPane.setPk_fieldName("pk_payment_order");

		// 绑定收账通知（盖章件)并设置信息
		BlobRefPane billCollectorPane = (BlobRefPane) getBillForm()
				.getFormComponent("bill_collector_blob_filename");
		billCollectorPane.setTable_name("eprk_payment_order");
		billCollectorPane.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		billCollectorPane.setPk_fieldName("pk_payment_order");

		// 绑定付款通知回款件
		BlobRefPane payNotificationPane = (BlobRefPane) getBillForm()
				.getFormComponent("pay_notification_blob_filename");
		payNotificationPane.setTable_name("EPRK_PAYMENT_ORDER");
		payNotificationPane.setBlob_fieldName("pay_notification_blob");
		payNotificationPane.setPk_fieldName("pk_payment_order");

		// 绑定应付单资料
		BlobRefPane payablePane = (BlobRefPane) getBillForm()
				.getFormComponent("payable_blob_filename");
		payablePane.setTable_name("EPRK_PAYMENT_ORDER");
		payablePane.setBlob_fieldName("payable_blob");
		payablePane.setPk_fieldName("pk_payment_order");

		BlobRefPane paymentBlobConfirmPane = (BlobRefPane) getBillForm()
				.getFormComponent("payment_blob_confrim_filename");
		paymentBlobConfirmPane.setTable_name("EPRK_PAYMENT_ORDER");
		paymentBlobConfirmPane.setBlob_fieldName("payment_blob_confrim");
		paymentBlobConfirmPane.setPk_fieldName("pk_payment_order");

		// 上传收账回执
		BlobRefPane upDownPane = (BlobRefPane) getBillForm().getFormComponent(
				"up_down_blob_filename");
		// This is the last binding, and the initial onQuery() call comes after it, so every
		// attachment pane is fully configured before the first rows load.
		upDownPane.setTable_name("EPRK_PAYMENT_ORDER");
		upDownPane.setBlob_fieldName("up_down_blob");
		upDownPane.setPk_fieldName("pk_payment_order");
		
		// 初始执行onQuery
		onQuery();
	}

	// 初始化表单，一些关于表单属性用法什么的东西
	@Override
	public BillForm getBillForm() {
		// The form is built once and cached in billForm, so every later call returns the same
		// instance. Only the first field-definition source and the first form definition are used.
		if (billForm == null) {
			FieldDefSource fds = (FieldDefSource) (getBillDef()
					.getFieldDefSources()[0]);
			FormDef formDef = (FormDef) (getBillDef().getFormDefs()[0]);
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// The initial object gets the placeholder key "temp", so the form model starts from a
			// VO that already has a primary key.
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
					.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each attachment filename property gets a pair of converters. The first turns the
			// stored blob reference into a display string, using the named bytes property. The
			// second rebuilds a blob reference from the string for the given table, key column and
			// blob column. The same pattern repeats for all seven attachments.
			formModel
					.registerPropertyConverter(
							"receive_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"receive_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"receive_blob"));
			formModel
					.registerPropertyConverter(
							"payment_notifi_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"payment_notification_blob_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"payment_notification_blob"));
			formModel
					.registerPropertyConverter(
							"bill_collector_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"bill_collector_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"bill_collector_blob"));
			formModel
					.registerPropertyConverter(
							"pay_notification_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"pay_notification_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"pay_notification_blob"));
			formModel
					.registerPropertyConverter(
							"payable_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"payable_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"payable_blob"));
			formModel
					.registerPropertyConverter(
							"payment_blob_confrim_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"payment_blob_confrim_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"payment_blob_confrim"));
			formModel
					.registerPropertyConverter(
							"up_down_blob_filename",
							new Pub_blobRefVOToStringConverter(formModel,
									"up_down_blobbytes"),
							new ToPub_blobRefVOConverter(formModel,
									"EPRK_PAYMENT_ORDER", "pk_payment_order",
									"up_down_blob"));
			// Validation rules come from createRulesSource() and use the same field definitions as
			// the face descriptors, so a field's rules and its labels share one definition.
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);
			// The BillForm receives the definition, the field source, the converter-equipped model
			// and this UI.
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

	/**
	 * 生成收账通知并下载到所选目录
	 */
	public void onBillCollectorNotifi() {
		// The first selected row only provides the organisation key for the corporation lookup.
		// Every selected row is sent to createBillCollectorNotice.
		Payment_orderVO vo = (Payment_orderVO) getBillTable()
				.getSelectedObjects()[0];
		Object[] payment_orderVOs = getBillTable().getSelectedObjects();
		corporation.queryCorpVO(vo.getPk_business_sum().getPk_org().getPk());

		// BannerDialog.process runs the server call while showing a banner and returns its result.
		// That result is cast to the array of orders the notices were created for.
		Payment_orderVO[] vos = (Payment_orderVO[]) BannerDialog.process(
				new RunnableWithReturn() {
					public Object run() {
						return paymentOrder
								.createBillCollectorNotice(payment_orderVOs);
					}
				}, this);

		// An empty result skips the folder dialog and shows the no-data message at the end
		// instead.
		if (vos.length > 0) {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setCurrentDirectory(ClientENV.getInstance()
					.getUserExportDir());
			// The filter accepts anything that is not a regular file, so the chooser lists only
			// folders. The DIRECTORIES_ONLY mode below also means only a folder can be selected.
			FileFilter filerfilter = new FileFilter() {
				@Override
				public boolean accept(File f) {
					return !f.isFile();
				}

				// The description of this filter
				@Override
				public String getDescription() {
					return "目录";
				}
			};

			jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只选择文件夹
			jFileChooser.setFileFilter(filerfilter);// 只显示文件夹

			int result = jFileChooser.showSaveDialog(this);
			// Cancelling, or returning with nothing selected, leaves before any file is written or
			// any row is refreshed.
			if (result == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
			String path = jFileChooser.getSelectedFile().getPath();

			// The chosen folder is stored as the user's export directory, so the next chooser
			// opens there.
			ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());

			// Each returned order is written as one file, with its bytes fetched by key from the
			// bill_collector_blob column. The row is then refreshed in the table.
			for (int i = 0; i < vos.length; i++) {
				Payment_orderVO pv = vos[i];
				FileOutputStream outSum = null;
				File fileSum = null;
				try {
					// Files go directly into the chosen directory, each named by its
					// bill_collector_blob_filename.
					fileSum = new File(path + File.separator
							+ pv.getBill_collector_blob_filename());
					if (fileSum.exists()) {
						int subResult = JOptionPane.showConfirmDialog(this, pv
								.getBill_collector_blob_filename()
								+ "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
						// Declining the overwrite returns from the whole method. The remaining
						// orders are not written or refreshed, and no completion message is shown.
						if (subResult != 0) {
							return;
						}
					} else {
						// For a new file, the parent (the chosen folder) is created if missing
						// before the stream opens.
						File parent = fileSum.getParentFile();
						parent.mkdirs();
					}
					outSum = new FileOutputStream(fileSum);

					String pk = pv.getPk_payment_order();

					// The file content is read from the database by primary key, not from the VO
					// the server returned.
					outSum.write(getBusinessProxy().getBytes(
							"eprk_payment_order", "pk_payment_order",
							"bill_collector_blob", pk));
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
				// The refresh runs after the file is closed, so the table shows the order as the
				// server last returned it.
				refreshBillObject(pv);
			}
			JOptionPane.showMessageDialog(this, "下载完毕!");
			return;
		}
		JOptionPane.showMessageDialog(this, "没有数据下载!");
	}

	/**
	 * 当选择的是集团结算中心的时候，其能管理本集团其他组织的用款单
	 */
	public String getInitWhere() {
		// The clause's key test depends on the client's current organisation. If it equals the
		// configured group_org value, orders from every sub-organisation under that root whose
		// OrgSub billstatus equals the BACK code are included. Otherwise only the current
		// organisation's orders are included.
		String pk_org = getClientENV().getPk_org();
		// The group branch excludes status codes 0, 2, 3 and 5 from the PAYMENT-type orders. The
		// single-organisation branch also excludes 1 and 4, so the group branch additionally shows
		// orders with those two statuses.
		if (pk_org.equals(getClientENV().getValue("group_org"))) {
			return " vo.pk_business_sum.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
					+ getClientENV().getPk_org()
					+ "' and sub.billstatus = "
					+ Billstatus.BACK.getShort()
					+ " )   and vo.payment_type="
					+ Payment_type.PAYMENT.getShortCode()
					+ " and vo.payment_status not in (0,2,3,5)";// 提集团的加个提交之后的状态为可执行
		} else {
			return " vo.pk_business_sum.pk_org = '"
					+ getClientENV().getPk_org()
					+ "'    and vo.payment_type="
					+ Payment_type.PAYMENT.getShortCode()
					+ " and vo.payment_status not in (0,1,4,2,3,5)";
		}
	}

	/**
	 * 下载所选单据的收账回执
	 */
	public void onDownloadBillCollNotifi() {
		// Downloads the upload receipt of every selected row into a fixed subfolder of a chosen
		// directory. Rows with no receipt filename are skipped.
		Object[] selectedvos = getBillTable().getSelectedObjects();

		this.downloadFiles(selectedvos);
	}

	public void onBack() {
		// Acts on the current bill object, not the table selection. It passes this screen's
		// back-process code, then re-runs the query so the returned order's new state shows.
		Payment_orderVO vo = (Payment_orderVO) getBillObject();
		paymentOrder.back(vo, Back_process.PaymentOrderUploadUI
				.getShortCode());
		onQuery();
	}

	private void downloadFiles(Object[] selectedvos) {
		// Uses the same folder-only chooser as onBillCollectorNotifi. Cancel or an empty selection
		// returns, and the chosen folder becomes the user's export directory.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}

			// The description of this filter
			@Override
			public String getDescription() {
				return "目录";
			}
		};

		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只选择文件夹
		jFileChooser.setFileFilter(filerfilter);// 只显示文件夹

		int result = jFileChooser.showSaveDialog(this);
		if (result == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String path = jFileChooser.getSelectedFile().getPath();

		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());

		// Set only after a file is fully written. The completion message appears only if at least
		// one receipt was saved.
		boolean hasExport = false;

		try {

			for (int i = 0; i < selectedvos.length; i++) {

				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];

				// 下收账回执
				String refcode = logvo.getUp_down_blob_filename();

				// A null receipt filename means nothing was uploaded for that order, so the row is
				// skipped silently.
				if (refcode != null) {
					File file = null;

					// Files go into the fixed subfolder "收账回执" under the chosen directory, each
					// named by the order's up_down_blob_filename.
					file = new File(path + File.separator + "收账回执", refcode);

					// Declining the overwrite skips only this order. The loop goes on to the next
					// one.
					if (file.exists()) {
						int subResult = JOptionPane.showConfirmDialog(this,
								"收账回执文件已存在,是否覆盖?", "请注意!",
								JOptionPane.YES_NO_OPTION);
						if (subResult != 0) {
							continue;
						}
					} else {
						// mkdirs creates the receipt subfolder the first time a new file is
						// written there.
						File parent = file.getParentFile();
						parent.mkdirs();
					}

					FileOutputStream out = null;

					try {
						out = new FileOutputStream(file);

						String pk = logvo.getPk_payment_order();

						// The bytes come from getBytesFromDirOrData, which is also given the
						// up_down_blob_filepath column name besides the blob column and the order
						// key.
						out.write(getBusinessProxy().getBytesFromDirOrData(
								"eprk_payment_order", "pk_payment_order",
								"up_down_blob", pk, "up_down_blob_filepath"));

						out.flush();
						out.close();
						hasExport = true;
					} catch (FileNotFoundException e) {
						// A file that cannot be opened is reported to the user, and the loop
						// continues with the next order.
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						// Any other failure stops the loop and is rethrown unchecked. Files
						// already written stay on disk.
						ex.printStackTrace();
						throw new RuntimeException(ex);

					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}

			}

			// If every row was skipped or declined, nothing is shown.
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	private void downloadToZipFile(Object[] selectedvos) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		FileFilter filerfilter = new FileFilter() {

			// this file filter only accept directories and 'zip' files
			@Override
			public boolean accept(File file) {
				if (file.isDirectory())
					return true;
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

			// The description of this filter
			@Override
			public String getDescription() {
				String des = "zip文件 (*.zip)";

				return des;
			}

		};

		jFileChooser.setFileFilter(filerfilter);

		int result = jFileChooser.showSaveDialog(this);
		if (result == JFileChooser.CANCEL_OPTION) {
			return;
		}

		if (jFileChooser.getSelectedFile() == null) {
			return;
		}

		String path = jFileChooser.getSelectedFile().getPath();
		if (!path.endsWith(".zip")) {
			path = path + ".zip";
		}
		ClientENV.getInstance()
				.setUserExportDir(
						jFileChooser.getSelectedFile().getParentFile());

		boolean hasExport = false;
		try {
			OutputStream outstream = new ZipOutputStream(
					new FileOutputStream(path));
			for (int i = 0; i < selectedvos.length; i++) {

				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];

				// 下收账回执
				String refcode = logvo.getUp_down_blob_filename();

				if (refcode != null) {
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(
							refcode));
					try {
						String pk = logvo.getPk_business_sum()
								.getPk_business_sum();

						outstream.write(getBusinessProxy()
								.getBytesFromDirOrData("eprk_payment_order",
										"pk_payment_order", "up_down_blob", pk,
										"up_down_blob_filepath"));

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
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 上传收账回执，同时填写实际到账日期和实际到账金额
	 */
	public void onUploadBillCollNotifi() {
		// Stays true while the dialog must be shown again after a validation failure.
		boolean flag = true;
		Payment_orderVO vo = (Payment_orderVO) getBillObject();
		// If a receipt is already uploaded, the user must confirm. Anything but the first (yes)
		// button cancels.
		if (vo.getUp_down_blob_filename() != null
				&& show_YESNO_DLG("您已经上传了收账回执，是否再次上传！") != 0) {
			return;
		}

		JLabel l1 = new JLabel("实际到账日期*(如2012-01-01)");
		JLabel l2 = new JLabel("实际到账金额*");
		JTextField field1 = new JTextField();
		JTextField field2 = new JTextField();
		JLabel l3 = new JLabel("上传收账回执*：");
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		field1.setPreferredSize(new Dimension(200, 25));
		field2.setPreferredSize(new Dimension(200, 25));
		// The panel is a three-row by two-column grid: each label sits beside its input. The same
		// panel instance is shown again on each retry, so the entered values survive a failed
		// validation.
		JPanel panel = new JPanel(new GridLayout(3, 2));
		panel.add(l1);
		panel.add(field1);
		panel.add(l2);
		panel.add(field2);
		panel.add(l3);
		panel.add(filePane);

		File selectedFile = null;
		// The first showing happens before the loop. Each retry inside the loop re-shows the
		// dialog and replaces option.
		int option = JOptionPane.showConfirmDialog(this, panel,
				" 请选择要上传收账回执！ ", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE, null);

		// 校验不通过时重新弹出输入框，直到校验通过或取消
		while (flag) {
			// Every error is collected into one message before it is shown, so the user sees all
			// the problems at once.
			if (option == JOptionPane.OK_OPTION) {
				StringBuffer sb1 = new StringBuffer();
				if ("".equals(field1.getText().trim())) {
					sb1.append("实际到账日期 必填!\n");
				} else {
					// Requires four digits, then 1–2 digits, then 1–2 digits, separated by
					// hyphens. One-digit parts pass; slashes, extra text or a time fail. The
					// numeric ranges are not checked.
					Pattern datePattern = Pattern
							.compile("^(\\d{4})(-)(\\d{1,2})(-)(\\d{1,2})$");
					boolean tag = datePattern.matcher(field1.getText().trim())
							.matches();
					if (!tag) {
						sb1.append("实际到账日期格式填写错误!\n");
					}
				}
				if ("".equals(field2.getText().trim())) {
					sb1.append("实际到账金额 必填!\n");
				} else {
					try {
						// Parsing is only a check here; the value is parsed again after the loop.
						// For example, "12.50" passes and "1,000" fails.
						new BigDecimal(field2.getText().trim());
					} catch (NumberFormatException ex) {
						sb1.append("实际到账金额格式填写错误!\n");
					}
				}
				// The chosen file must exist as a selection and have a dot in its name. A name
				// with no extension is rejected.
				selectedFile = filePane.getSelectedFile();
				if (selectedFile == null) {
					sb1.append("没有选择要上传的收账回执");
				} else if (selectedFile.getName().lastIndexOf(".") == -1) {
					sb1.append("您上传的附件不支持,请重新选择");
				}
				// On any error the message is shown and the dialog re-opens. With no error the
				// loop ends with option still OK.
				if (sb1.length() != 0) {
					show_Err_DLG(sb1.toString());
					option = JOptionPane.showConfirmDialog(this, panel,
							" 请选择要上传收账回执！ ", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE, null);
				} else {
					flag = false;
				}
			}
			// Cancelling or closing at any retry also ends the loop, and the check below then
			// returns without changes.
			if (option == JOptionPane.CANCEL_OPTION
					|| option == JOptionPane.CLOSED_OPTION) {
				flag = false;
			}
		}

		// Only a confirmed, validated dialog reaches the updates below.
		if (option != JOptionPane.OK_OPTION) {
			return;
		}

		// Both fields are known to be non-empty after validation. Values are trimmed before
		// storing, so " 100 " is stored as 100.
		if ("".equals(field2.getText())) {
			vo.setReality_cash(null);
		} else {
			vo.setReality_cash(new BigDecimal(field2.getText().trim()));
		}
		if ("".equals(field1.getText())) {
			vo.setReality_date(null);
		} else {
			vo.setReality_date(field1.getText().trim());
		}

		// The receipt's whole content is read into memory and stored on the VO with its filename.
		byte[] bytes = FileUtils.readFile(selectedFile);
		vo.setUp_down_blobbytes(bytes);
		vo.setUp_down_blob_filename(selectedFile.getName());
		// The status is set to REPPLAYED before the upload, so the server receives the new status
		// together with the file.
		vo.setPayment_status(Payment_status.REPPLAYED.getShort());
		// The VO returned by the server replaces the local one, so the refreshed row shows the
		// server's state.
		vo = paymentOrder.uploadBillCollectorNotice(vo);
		refreshBillObject(vo);
	}

	/**
	 * 下载收账通知（盖章件）
	 */
	public void onDownBillCollNotifi() {
		// Works like downloadFiles but for the stamped collection notice. It reads the
		// up_bill_collector column and uses up_bill_collector_filename as both the skip test and
		// the file name.
		Object[] selectedvos = getBillTable().getSelectedObjects();
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}

			// The description of this filter
			@Override
			public String getDescription() {
				return "目录";
			}
		};

		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);// 只选择文件夹
		jFileChooser.setFileFilter(filerfilter);// 只显示文件夹

		int result = jFileChooser.showSaveDialog(this);
		if (result == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String path = jFileChooser.getSelectedFile().getPath();

		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());

		boolean hasExport = false;

		try {

			for (int i = 0; i < selectedvos.length; i++) {

				Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];

				String refcode = logvo.getUp_bill_collector_filename();

				if (refcode != null) {
					File file = null;

					// Files go into the fixed subfolder "收账通知（盖章件）" under the chosen directory.
					file = new File(path + File.separator + "收账通知（盖章件）", refcode);

					if (file.exists()) {
						int subResult = JOptionPane.showConfirmDialog(this,
								"收账通知（盖章件）已存在,是否覆盖?", "请注意!",
								JOptionPane.YES_NO_OPTION);
						if (subResult != 0) {
							continue;
						}
					} else {
						File parent = file.getParentFile();
						parent.mkdirs();
					}

					FileOutputStream out = null;

					try {
						out = new FileOutputStream(file);

						String pk = logvo.getPk_payment_order();

						// The bytes are read with plain getBytes by order key, without the
						// directory-or-data path variant used for receipts.
						out.write(getBusinessProxy().getBytes(
								"eprk_payment_order", "pk_payment_order",
								"up_bill_collector", pk));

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
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

				}

			}

			// The message appears only if at least one notice was written. Declined overwrites and
			// rows without a file produce no message.
			if (hasExport) {
				JOptionPane.showMessageDialog(this, "下载完毕!");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 通知托管中心 点击完成后，单子状态改为已提交
	 */
	public void onSendTrustee() {
		// Every selected row is marked SUBMITED locally first, and the whole array is then sent in
		// one batchPayment call under a banner.
		Object[] vos = getBillTable().getSelectedObjects();
		for (int i = 0; i < vos.length; i++) {
			Payment_orderVO vo = (Payment_orderVO) vos[i];
			vo.setPayment_status(Payment_status.SUBMITED.getShort());
		}

		Object[] resultVos = (Object[]) BannerDialog.process(
				new RunnableWithReturn() {
					public Object run() {
						return paymentOrder.batchPayment(vos);
					}
				}, this);

		// Each VO returned by the server refreshes its row, so the table reflects the server's
		// state, not the local status change.
		for (int i = 0; i < resultVos.length; i++) {
			Payment_orderVO vo = (Payment_orderVO) resultVos[i];
			// 刷新页签对象中的值
			refreshBillObject(vo);
		}
	}

	/**
	 * 托管中心收款通知 托管中心回复 签章件收账通知 工作按钮控制
	 */
	public boolean isBillCollectorNotiAble() {
		// Requires a non-empty selection. It becomes false if any selected order is already
		// REPPLAYED or its IsCreateBillCollector flag equals YES, so notices are generated at most
		// once per order.
		boolean uploadBillCollectorNotiAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 当选中单据中有一张状态为已回复，或者 已经生成收账通知 则该按钮不能执行
				if ((Payment_status.REPPLAYED.getShort().equals(
						infovo.getPayment_status()))
						|| IsCreateBillCollector.YES.getShort().shortValue() == infovo
								.getIsCreateBillCollector().shortValue()) {
					uploadBillCollectorNotiAble = false;
					break;
				}
			}

		} else {
			uploadBillCollectorNotiAble = false;
		}
		return uploadBillCollectorNotiAble;
	}

	/**
	 * 下载签章件收账通知 按钮控制
	 */
	public boolean isDownBillCollectorNotiAble() {
		// Allowed only when something is selected and every selected order has a stamped-notice
		// filename. One null filename disables it.
		boolean downBillCollectorNotiAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 当选中单据中有一张没有收账通知（盖章件），则该按钮不能执行
				if (infovo.getUp_bill_collector_filename() == null) {
					downBillCollectorNotiAble = false;
					break;
				}
			}

		} else {
			downBillCollectorNotiAble = false;
		}
		return downBillCollectorNotiAble;
	}

	/**
	 * 下载收账通知 按钮控制
	 */
	public boolean isDownloadBillCollectorNotiAble() {
		// Allowed only when every selected order is REPPLAYED and none has the
		// IsCreateBillCollector flag equal to NO. An empty selection also disables it.
		boolean downloadBillCollectorNotiAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 当选中单据中有一张状态不为已回复，或者 未生成收账通知 则该按钮不能执行
				if (!Payment_status.REPPLAYED.getShort().equals(
						infovo.getPayment_status())
						|| IsCreateBillCollector.NO.getShort().shortValue() == infovo
								.getIsCreateBillCollector().shortValue()) {
					downloadBillCollectorNotiAble = false;
					break;
				}
			}

		} else {
			downloadBillCollectorNotiAble = false;
		}
		return downloadBillCollectorNotiAble;
	}

	/**
	 * This and the short methods below return a constant, so their answer never depends on the
	 * selection.
	 */
	public boolean isUpBillCollectorNotiAble() {
		return false;
	}

	/**
	 * 下载付款通知 按钮控制
	 */
	public boolean isDownloadPaymentNotifiAble() {
		return false;
	}


	public boolean isBackAble() {
		// Allowed only for a non-empty selection in which no order has an uploaded receipt. One
		// uploaded receipt disables it.
		boolean backAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 当选中单据中有一张已上传收账回执，不能退件
				if (infovo.getUp_down_blob_filename() != null) {
					backAble = false;
					break;
				}
			}

		} else {
			backAble = false;
		}
		return backAble;
	}
	
	/**
	 * 收款通知 按钮控制
	 */
	public boolean isPaymentNotificationAble() {
		return true;
	}

	/**
	 *下载收账通知--形式发票 按钮控制
	 */
	public boolean isDownPayNotifiAble() {
		return false;
	}
	
	/**
	 * 托管中心收款通知 钩尖回复相关，暂时不做
	 */
	public boolean isConfirmPaymentNotifiAble() {
		return false;
	}

	public boolean isPayNotificationAble() {
		return true;
	}

	// 暂时不做
	public boolean isUpPayNotifiAble() {
		return false;
	}

	public boolean isUploadPayNotifiAble() {
		return false;
	}

	public boolean isDownloadPayNotificationAble() {
		return true;
	}

	public boolean isPayNotifiAble() {
		return false;
	}
	
	public boolean isPayNotificationConfirmAble() {
		return false;
	}
	
	public boolean isDownloadPayNotificationConfirmAble() {
		return false;
	}
	

	// 上传收账回执 按钮控制
	public boolean isUploadBillCollectorNotiAble() {
		// Every selected order must be in SUBMITED status, which onSendTrustee sets. Any other
		// status, or an empty selection, disables the upload.
		boolean uploadBillCollectorNotiAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 只有该单据的状态为已提交，则能点此按钮
				if (!Payment_status.SUBMITED.getShort().equals(
						infovo.getPayment_status())) {
					uploadBillCollectorNotiAble = false;
					break;
				}
			}

		} else {
			uploadBillCollectorNotiAble = false;
		}
		return uploadBillCollectorNotiAble;
	}

	/**
	 * <p>
	 * 通知托管中心 按钮控制,只有选中对象的所有状态为 “托管中心回复/回复收款通知” ,才能通知托管中心
	 * <p>
	 */
	public boolean isSendTrusteeAble() {
		// Every selected order's status must match the SEND code, which is also the status the
		// query combo is preset to. Any other status, or no selection, disables sending.
		boolean sendTrusteeAble = true;

		// 选中对象的多少
		if (getBillTable().getSelectedObjects().length > 0) {

			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];

				// 只有该单据的状态为托管中心回复/回复收款通知，则能点此按钮
				if (Payment_status.SEND.getShortCode() != infovo
						.getPayment_status()) {
					sendTrusteeAble = false;
					break;
				}
			}

		} else {
			sendTrusteeAble = false;
		}
		return sendTrusteeAble;
	}
}
