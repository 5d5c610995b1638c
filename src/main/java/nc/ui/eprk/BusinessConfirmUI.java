/*
 * Provides the manager screen for business summary records (Business_sumVO). It has a list card
 * and a form card, and the form card can carry a read-only detail tab filtered by the open
 * record's key. Actions run on the selected or open records: submit them after collecting
 * processor details, cancel a summary, feed back a result file, download a feedback template, and
 * resend emails. Server work goes through process(name, args) or the businessSum proxy, and each
 * returned record is pushed back into the screen with refreshBillObject. switchToCardView stores
 * infosInitWhere before the detail screen queries, and the file chooser is kept between template
 * downloads.
 */
package nc.ui.eprk;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.l2fprod.common.swing.JTaskPane;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseBillUI;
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
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.UIComboBox;
import gbu.ui.pub.beans.ValueChangedEvent;
import gbu.ui.pub.beans.ValueChangedListener;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.FileUtils;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.sm.UserVO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import nc.itf.eprk.BusinessSum;
import nc.ui.eprk.dialog.BusinessSumSubmitDialog;
import nc.ui.eprk.ref.EmailRef;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.Sum_process_status;
import nc.vo.eprk.refvo.EmailRefVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class BusinessConfirmUI extends BaseManagerUI {

	/**
	 * getBillForm also uses this to build its initial form object, so each new form starts with
	 * the client's current org preset.
	 */
	public Object newFormObject() {
		Business_sumVO vo = new Business_sumVO();
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}

	/**
	 * Proxy returned by getBusinessProxy and also called directly for load, save and
	 * getInputFields, so it must be set before init or any action runs.
	 */
	public BusinessSum businessSum;

	/**
	 * Created on the first getDestPath call and then reused, so the txt filter and the last
	 * directory carry over between downloads.
	 */
	JFileChooser fileChooser;

	@Override
	public BaseBusiness getBusinessProxy() {
		return businessSum;
	}

	/**
	 * 卡片加一个链接业务清单
	 */
	protected JComponent createControl() {
		/** 实例化列表面板 */
		JTaskPane tablePanel = new JTaskPane();
		// The query panel, when present, sits above the list, and the list fills the rest.
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setOpaque(false);
		if (getQueryPanel() != null) {
			tablePanel.add(getQueryPanel(), BorderLayout.NORTH);
		}
		tablePanel.add(getListMainPanel(), BorderLayout.CENTER);

		// managerPanel switches between two cards, "FORM" for the record form and "VIEW" for the
		// list.
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		/* 卡片 *******************************************************************************************/
		cardScrollPane = new JScrollPane(this.getBillForm().getControl());// 卡片面板

		/**
		 * 判断是否存在申请包明细
		 */
		if (getNodeMap() != null && "true".equals(getNodeMap().get("showInfo"))) {
			// Only the exact string "true" under "showInfo" in the node map turns on the detail
			// tab; a missing map, a missing key or any other value gives a plain form card.
			showInfo = true;
		}
		if (showInfo) {
			// The detail screen asks for its filter each time it queries, so it always sees the
			// latest infosInitWhere written by switchToCardView.
			linkui = new InfoManageSumUI() {
				@Override
				public String getInfoInitWhere() {
					return BusinessConfirmUI.this.infosInitWhere;
				}

				public String getBillDefName() {
					return "InfoManageSum";
				}

			};
			FramePanel fp = createUIFramePanel(linkui);
			// The query panel is hidden because the detail list is always filtered by the parent
			// record and never by user criteria.
			linkui.getInfoQueryPanel().setVisible(false);

			detialtabpane = new JTabbedPane();
			detialtabpane.add(cardScrollPane, "申请包信息");
			detialtabpane.add(fp, "申请包明细");

			managerPanel.add(detialtabpane, "FORM");

		} else {
			managerPanel.add(cardScrollPane, "FORM");
		}
		/* 列表 ****************************************************************************************************/
		listScrollPane = new JScrollPane(tablePanel);
		// The list card's key is "VIEW"; the same key is shown below, so the screen opens on the
		// list.
		managerPanel.add(tablePanel, "VIEW");

		layout.show(managerPanel, "VIEW"); // 设置视图面板显示内容
		setMinimumSize(new Dimension(0, 0));
		return managerPanel;
	}

	/**
	 * Stays null unless showInfo was set in createControl; switchToCardView checks for null before
	 * touching the detail tab.
	 */
	private InfoManageSumUI linkui;
	private JTabbedPane detialtabpane;
	private String infosInitWhere;
	private boolean showInfo;

	@Override
	public void switchToCardView(Object formObject) {
		// The superclass call goes first so the bill object matches formObject before the detail
		// filter is built from it.
		super.switchToCardView(formObject);
		if (linkui != null) {
			// Each time a record opens, the detail screen returns to its list and the tab returns
			// to the form, so state from the previous record is not left showing.
			linkui.switchToListView();
			detialtabpane.setSelectedIndex(0);
			if (billObject != null) {
				Business_sumVO sumvo = (Business_sumVO) getBillObject();
				// For a key ABC this gives " pk_business_sum = 'ABC' ", which the anonymous
				// getInfoInitWhere returns to the query run on the next line.
				infosInitWhere = new StringBuilder(" pk_business_sum = '").append(sumvo.getPk_business_sum()).append("' ").toString();
				linkui.onInfoQuery();
			}
		}
	}

	/**
	 * Wraps a bill screen in a read-only FramePanel whose button filter holds only "Query":
	 * splitting "Query" on commas gives one element. The steps run in a fixed order: add,
	 * initialize, register the client panel, then postInit on the screen.
	 */
	private FramePanel createUIFramePanel(BaseBillUI linkui) {
		FramePanel fp = new FramePanel();
		fp.setBButtonPower(true);// 设置按钮权限，需进行按钮的具体控制
		String button = "Query";
		Set buttonset = new HashSet();
		if (button != null) {
			String[] buttons = button.split(",");
			for (int i = 0; i < buttons.length; i++) {
				buttonset.add(buttons[i]);
			}
		}
		fp.setFilterButtons(buttonset);

		fp.setReadonly(true);// 是否可编辑
		fp.add(linkui);
		fp.initialize();
		fp.addClientPanel(linkui);
		linkui.postInit();
		return fp;
	}

	@Override
	public void init() {
		super.init();
		// Binds each file field of the form to its blob column in eprk_business_sum, keyed by
		// pk_business_sum. The casts assume these three form components are BlobRefPane instances,
		// and only the first field is also given a file path column.
		BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent("blob_filename");
		refPane.setTable_name("eprk_business_sum");
		refPane.setBlob_fieldName("sum_blob");
		refPane.setFile_path("blob_filepath");
		refPane.setPk_fieldName("pk_business_sum");

		BlobRefPane confirmrefPane = (BlobRefPane) getBillForm().getFormComponent("confirm_filename");
		confirmrefPane.setTable_name("eprk_business_sum");
		confirmrefPane.setBlob_fieldName("confirm_blob");
		confirmrefPane.setPk_fieldName("pk_business_sum");

		BlobRefPane confirmrefPane2 = (BlobRefPane) getBillForm().getFormComponent("confirm_filename2");
		confirmrefPane2.setTable_name("eprk_business_sum");
		confirmrefPane2.setBlob_fieldName("confirm_blob2");
		confirmrefPane2.setPk_fieldName("pk_business_sum");
	}

	/** 创建表单编辑界面 */
	@Override
	public BillForm getBillForm() {
		// 根据配置文件，创建表单界面组件
		if (billForm == null) {
			// 根据配置文件，获取表单的格式配置定义
			FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			// Only the first field definition source and the first form definition are used.
			FormDef formDef = getBillDef().getFormDefs()[0];

			/* 创建编辑表单模型并进行初始化 *************************************************************** */
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			// A placeholder key is set so the form model has a primary key before any record has
			// been saved.
			initObject.setPrimaryKey("temp");// 新增单据临时主键设置
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);

			/**
			 * 创建字段界面源 表示从数据库到jcomponent之间的数据显示黏合处理
			 */
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));

			/**
			 * 注册参照转换
			 */
			formModel.registerPropertyConverter("blob_filename", new Pub_blobRefVOToStringConverter(formModel, "sum_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "sum_blob"));

			// Each file-name property is paired with two converters: one that turns the value into
			// display text using a bytes property, and one that builds the value back from the
			// table, key column and blob column. The other two file fields repeat this with their
			// own columns.
			formModel.registerPropertyConverter("confirm_filename", new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes"),
					new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "confirm_blob"));

			formModel.registerPropertyConverter("confirm_filename2", new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes2"),
					new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "confirm_blob2"));

			/**
			 * 校验
			 */
			BillRuleSource billRuleSource = createRulesSource();
			// Validation rules come from the same field definitions as the form, and the validator
			// is attached to the model before the form is built.
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			/**
			 * 创建表单体
			 */
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		// The form is built once and cached, so the later calls in init return this same instance.
		return billForm;
	}

	/**
	 * 进行提交
	 * 在选择提交的时候，应该开启输入相关人员信息的窗口
	 */
	public void onSubmit() {
		// Builds one line per selected record with its summary serial number and package count.
		// With nothing selected, the prompt holds only the closing question.
		Object[] selectedObjects = this.getBillTable().getSelectedObjects();
		StringBuffer infoMessage = new StringBuffer();
		for (int i = 0; i < selectedObjects.length; i++) {
			infoMessage.append("汇总批号为");
			Business_sumVO svo = (Business_sumVO) selectedObjects[i];
			infoMessage.append(svo.getSum_serialno());
			infoMessage.append("的业务申请包共有");
			infoMessage.append(svo.getSum_count() + "个");
			infoMessage.append("\r\n");
		}
		infoMessage.append(",是否确定提交管理人？");
		// Any result other than 0 from the yes/no dialog stops here, before any server call.
		if (show_YESNO_DLG(infoMessage.toString()) != 0) {
			return;
		}
		
		String pk_user = getClientENV().getCurUser().getPk();
		// The current user's full record is loaded from the server to seed the submit dialog.
		UserVO user = (UserVO) businessSum.load(UserVO.class, pk_user);
		/**
		 * 弹出窗口
		 */
		BusinessSumSubmitDialog dialog = new BusinessSumSubmitDialog(this, user);
		dialog.showModal();
		// If the dialog is closed without confirming, nothing has been changed yet.
		if (!dialog.isExe()) {
			return;
		}
		Business_sumVO dialogvo = (Business_sumVO) dialog.getFormVO();
		// The same six processor and contract values from the dialog are copied onto every
		// selected record, so all of them are submitted with identical details.
		for (int i = 0; i < selectedObjects.length; i++) {
			// 给billobject赋值
			Business_sumVO currBillObject = (Business_sumVO) selectedObjects[i];
			currBillObject.setProcessor(dialogvo.getProcessor());
			currBillObject.setProcessor_identitytype(dialogvo.getProcessor_identitytype());
			currBillObject.setProcessor_identity_no(dialogvo.getProcessor_identity_no());
			currBillObject.setProcessor_phone(dialogvo.getProcessor_phone());
			currBillObject.setApply_serialno(dialogvo.getApply_serialno());
			currBillObject.setContr_period(dialogvo.getContr_period());
		}
		// All selected records go to the server in one submitAll call, and each record returned
		// replaces its row on screen.
		Object[] returnobjs = (Object[]) process("submitAll", new Object[] { selectedObjects });
		for (int i = 0; i < returnobjs.length; i++) {
			Business_sumVO newobj = (Business_sumVO) returnobjs[i];
			refreshBillObject(newobj);
		}
	}

	/**
	 * 取消汇总
	 * 直接进行取消汇总操作，然后刷新界面
	 */
	public void onCancelSum() {
		if (show_YESNO_DLG("是否确定取消汇总") != 0) {
			return;
		}
		// Cancels the summary of the open record, not the list selection, and shows the record the
		// server returns.
		Object newobj = process("cancelsum", new Object[] { getBillObject() });
		refreshBillObject(newobj);
	}

	/**
	 * 进行反馈，后台进行反馈解析
	 */
	public void onConfirm() {
		// Builds a two-row chooser: a required feedback file and an optional attachment.
		JPanel panel1 = new JPanel();
		panel1.add(new JLabel("反馈文件*："));
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);

		JPanel panel2 = new JPanel();
		panel2.add(new JLabel(" 附  件  ："));
		FileChooserPane filePane2 = new FileChooserPane();
		filePane2.setOpaque(false);
		filePane2.setPreferredSize(new Dimension(200, 25));
		panel2.add(filePane2);

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);
		panel.add(panel2);
		// Message type -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown; any choice other than
		// OK (0) abandons the feedback.
		if (JOptionPane.showConfirmDialog(this, panel, " 请选择要反馈的文件 ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
			return;
		}
		File selectedFile = (File) filePane.getSelectedFile();
		File selectedFile2 = (File) filePane2.getSelectedFile();
		// Only the feedback file is required; a missing attachment is sent as null name and null
		// bytes.
		if (selectedFile == null) {
			show_MSG_DLG("没有选择要反馈的文件");
			return;
		}
		// The feedback file is read once into memory, and the two helpers each parse its first
		// line from those bytes.
		byte[] bytes = FileUtils.readFile(selectedFile);
		boolean bfail = isFailFile(bytes);
		String[] oneLine = getOneLine(bytes);
		Business_sumVO sumVO = (Business_sumVO) getBillObject();
		// The first comma field of the file's first line must equal the open record's business
		// apply number. For example, "A001,成功" passes only for apply number A001. An empty file
		// yields two nulls, so the comparison fails and the mismatch message is shown.
		if (oneLine[0] != null || oneLine != null) {
			if (!sumVO.getBusiness_apply_no().equals(oneLine[0])) {
				show_MSG_DLG("文件中的业务申请编号于所选择的的业务申请包不一致");
				return;
			}
		}

		// Argument order is record, file name, file bytes, attachment name, attachment bytes; the
		// last two are null when no attachment was chosen.
		Object[] args = selectedFile2 == null ? new Object[] { sumVO, selectedFile.getName(), bytes, null, null } : new Object[] { sumVO,
				selectedFile.getName(), bytes, selectedFile2.getName(), FileUtils.readFile(selectedFile2) };
		/**
		 * 如果处理失败，则相应一个对话框，提示是否进行反馈操作，如果确认则流程返回到业务申请的处理岗，如果点击否则不进行；
		 * 如果反馈成功则刷新界面
		 */
		Object returnobj;
		// A file marked as failed skips the confirmfile call and takes the same path as a server
		// answer of FALSE.
		if (bfail) {
			returnobj = Boolean.FALSE;
		} else {
			returnobj = process("confirmfile", args);
		}
		if (returnobj.equals(Boolean.FALSE)) {
			// On the failure path, OK (0) sends the same file and attachment to backStatus, which
			// rereads the attachment from disk; any other choice leaves the record untouched.
			if (show_OKCANCEL_DLG("相关管理人业务申请处理失败，如果确认此反馈操作，则业务申请将返回到业务申请处理岗。") != 0) {
				return;
			} else {
				returnobj = process(
						"backStatus",
						new Object[] { sumVO, selectedFile.getName(), bytes, selectedFile2 == null ? null : selectedFile2.getName(),
								selectedFile2 == null ? null : FileUtils.readFile(selectedFile2) });
				refreshBillObject(returnobj);
			}
		} else {
			refreshBillObject(returnobj);
		}
	}

	/**
	 * Returns true only when the first line has at least two comma fields and the second is
	 * exactly "失败". For example, "A001,失败" gives true, while "A001,成功", "A001" and an empty file
	 * give false. Bytes are decoded with the platform default charset.
	 */
	private boolean isFailFile(byte[] bytes) {
		BufferedReader bufferreader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
		boolean isFail = false;
		String firstline;
		try {
			firstline = bufferreader.readLine();
			if (firstline == null) {
				return false;
			}
			String[] fins = firstline.split(",");
			if (fins.length >= 2 && "失败".equals(fins[1])) {
				isFail = true;
			}
			bufferreader.close();
			return isFail;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the comma fields of the first line, or a two-element array of nulls for empty input.
	 * String.split drops trailing empty fields, so "A001," gives the one-element array ["A001"].
	 */
	private String[] getOneLine(byte[] bytes) {
		BufferedReader bufferreader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes)));
		String[] fins = new String[2];
		String firstline;
		try {
			firstline = bufferreader.readLine();
			if (firstline == null) {
				return fins;
			} else {
				fins = firstline.split(",");
				return fins;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the summary detail screen in its own dialog, placed 100 pixels right of and below the
	 * owning window. Its filter reads the open record's primary key at query time.
	 */
	public void onInfoManageSum() {
		InfoManageSumUI linkui = new InfoManageSumUI() {
			@Override
			public String getInfoInitWhere() {
				return new StringBuilder(" pk_business_sum = '").append(BusinessConfirmUI.this.getBillObject().getPrimaryKey()).append("' ").toString();
			}

			public String getBillDefName() {
				return "InfoManageSum";
			}

		};
		try {
			JDialog dialog = ComponentUtil.createDialog(BusinessConfirmUI.this, "汇总明细界面", false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);
			FramePanel fp = new FramePanel();
			dialog.getContentPane().add(fp);
			fp.setBButtonPower(true);// 设置按钮权限，需进行按钮的具体控制
			String button = "Query";
			Set buttonset = new HashSet();
			if (button != null) {
				String[] buttons = button.split(",");
				for (int i = 0; i < buttons.length; i++) {
					buttonset.add(buttons[i]);
				}
			}
			fp.setFilterButtons(buttonset);

			fp.setReadonly(true);// 是否可编辑
			fp.add(linkui);
			fp.initialize();
			fp.addClientPanel(linkui);
			linkui.postInit();
			linkui.onInfoQuery();
			dialog.setVisible(true);
		} catch (BusinessException ex1) {
			// A business error while building or querying the dialog is shown as a message, and
			// the dialog is not displayed.
			JOptionPane.showMessageDialog(BusinessConfirmUI.this, ex1.getMessage());
		}

	}

	/**
	 * Lists records whose org is the client's org or a direct child of it (an OrgVO with parent_pk
	 * equal to it), limited to the SUBMITED or REPPLAYED processing status.
	 */
	public String getInitWhere() {
		String wherep = new StringBuilder(" (vo.pk_org = '")
				.append(getClientENV().getPk_org())
				.append("' or vo.pk_org in (select ovo.pk_org from OrgVO ovo where ovo.parent_pk =  '")
				.append(getClientENV().getPk_org())
				.append("'))  and (vo.sum_process_status = ")
				.append(Sum_process_status.SUBMITED.getShort())
				.append(" or vo.sum_process_status = ")
				.append(Sum_process_status.REPPLAYED.getShort() + ") ").toString();
		return wherep;
	}

	public void onDownloadTemplet() {
		String dest_path = getDestPath();
		// A blank path means the chooser was cancelled or an overwrite was declined.
		if (StringUtils.isBlank(dest_path))
			return;
		Business_sumVO sumvo = (Business_sumVO) getBillObject();
		StringBuffer writeStr = new StringBuffer();
		// The template is a header line with the apply number and the success or failure
		// placeholder, then one line of the input field names for the record's business type,
		// joined by commas.
		writeStr.append("<业务申请编号>,").append("<成功或失败>").append("\r\n");
		String[] strings = businessSum.getInputFields(sumvo.getPk_businesstype().getPk());
		if (strings != null && strings.length > 0) {
			writeStr.append(StringUtils.join(strings, ","));
		}
		FileOutputStream fos = null;
		try {
			File fs = new File(dest_path);
			fos = new FileOutputStream(fs);
			// getBytes() with no argument encodes with the platform default charset.
			fos.write(writeStr.toString().getBytes());
			fos.flush();
			fos.close();
			show_MSG_DLG("模板保存成功!");
		} catch (Exception e) {
			// On failure the stream is closed if it was opened, and any close error is ignored so
			// the error message still appears.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
			}
			e.printStackTrace();
			show_MSG_DLG("保存模板时发生异常!");
		}
	}

	/**
	 * 弹出保存文件路径窗口，选择保存路径
	 */
	private String getDestPath() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new ExportFilter("txt"));
			fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		}
		// The save dialog opens without a parent component; a result of 0 is
		// JFileChooser.APPROVE_OPTION.
		int result = fileChooser.showSaveDialog(null);
		fileChooser.getFileFilter().getDescription();
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == 0) {
			// The .txt suffix is added before the existence check, so choosing "report" checks and
			// writes "report.txt".
			file = new File(addSuffix(file));
			if (file.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				// Yes (0) keeps the path and remembers the directory; No (1) returns null. Closing
				// the dialog leaves "", and either blank result makes onDownloadTemplet return.
				if (subResult == 0) {
					fPath = file.getPath();
					ClientENV.getInstance().setUserExportDir(file);
				} else if (subResult == 1) {
					fPath = null;
				}
			} else
				fPath = file.getPath();
		}
		return fPath;
	}

	private String addSuffix(File file) {
		// The suffix check ignores case, so "A.TXT" is kept as it is.
		if (!file.getPath().toLowerCase().endsWith(".txt"))
			return file.getPath() + ".txt";
		else
			return file.getPath();
	}

	@Override
	public void setInitByPara(String para) {
		super.setInitByPara(para);
		// Handles parameters such as "pk_businesstype = 'BT01' and x = 1". The string is split on
		// " and ", and then each part on "="; only the pk_businesstype part is applied to the
		// query panel.
		if (para.indexOf("=") > 0) {
			String[] paraArray = para.split(" and ");
			for (int i = 0; i < paraArray.length; i++) {
				String wherepart = paraArray[i];

				String[] strs = wherepart.split("=");
				if (strs[0].trim().equals("pk_businesstype")) {
					if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null
							&& this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIRefPane) {
						UIRefPane businesstypeRefPane = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						// For " pk_businesstype = 'BT01' ", strs[1] is " 'BT01' ", which becomes
						// BT01 after trimming and removing quotes.
						businesstypeRefPane.setPK(strs[1].trim().replaceAll("'", ""));
					} else if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null
							&& this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIComboBox) {
						UIComboBox businesstypeRefPane = (UIComboBox) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						// A combo box is given the enum label for the value rather than the raw
						// value, since its items are labels.
						businesstypeRefPane.setSelectedItem(EnumUtil.getLabel(BusinessTypeEnum.class, strs[1].trim().replaceAll("'", "")));
					}
				}
			}
		}
	}

	public void onResend() {
		// The dialog returns the records saved with the new email settings, or null when
		// cancelled, in which case nothing is sent.
		Object[] objects = this.resendEmailDialog(this.getBillTable().getSelectedObjects());
		if (objects != null) {
			// 登录用户对象
			String pk_user = getClientENV().getCurUser().getPk();
			UserVO user = (UserVO) businessSum.load(UserVO.class, pk_user);
			for (int i = 0; i < objects.length; i++) {
				Business_sumVO newobj = (Business_sumVO) objects[i];
				refreshBillObject(newobj);
				// Each record's email password is copied onto the user, so the last record's value
				// is the one passed to sendEmail.
				user.setEmail_password(newobj.getEmail_password());
			}
			// 执行发送邮件的逻辑
			Map map = (Map) process("sendEmail", new Object[] { objects, user });
			String msg = (String) map.get("msg");
			Object[] vos = (Object[]) map.get("list");

			if (vos != null) {
				for (int i = 0; i < vos.length; i++) {
					Business_sumVO newobj = (Business_sumVO) vos[i];
					refreshBillObject(newobj);
				}
			}

			// The message appears only when it is both non-null and non-empty.
			if (!"".equals(msg) && msg != null)
				show_MSG_DLG(msg);
		}
	}

	@SuppressWarnings("rawtypes")
	private Object[] resendEmailDialog(Object[] vos) {
		// 登录用户对象
		UserVO uservo = (UserVO) businessSum.load(UserVO.class, getClientENV().getCurUser().getPk());
		CellConstraints cc = new CellConstraints();

		JPanel panel = new JPanel(new BorderLayout(0, 5));

		JPanel contentPanel = new JPanel();
		/**
		 * 面板布局，11行，1列
		 */
		FormLayout flowLayout = new FormLayout("fill:250dlu:g", "d,5dlu,d,5dlu,d,5dlu,d,5dlu,d,5dlu,d");
		contentPanel.setLayout(flowLayout);

		// 收件人
		final JLabel recLab = new JLabel("收件人：");
		final JTextField field = new JTextField();
		field.setToolTipText("多个收件人以英文逗号分隔");

		// 选择收件人
		final JLabel selRecLab = new JLabel("选择收件人：");
		final UIRefPane recRef = new UIRefPane();
		recRef.setRefModel(new EmailRef());
		// The receiver picker lists email_type 0 entries, and the sender picker below lists
		// email_type 1 entries.
		recRef.getRefModel().addWherePart(" email_type = 0 ");

		JPanel selRecPanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		selRecPanel.add(selRecLab, cc.xy(1, 1));
		selRecPanel.add(recRef, cc.xy(2, 1));
		contentPanel.add(selRecPanel, cc.xy(1, 1));

		recRef.addValueChangedListener(new ValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				String receive_email = field.getText();
				String pk = recRef.getRefPK();
				if (pk != null) {
					// Each pick appends the chosen code after a comma, so "a@x" plus a pick of
					// "b@y" gives "a@x,b@y". The pick is dropped if the result would reach 256
					// characters.
					String receive_email_temp = "".equals(receive_email) ? recRef.getRefCode() : receive_email + "," + recRef.getRefCode();
					if (receive_email_temp.length() < 256)
						receive_email = receive_email_temp;

					field.setText(receive_email);
				}
			}
		});
		JPanel recePanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		recePanel.add(recLab, cc.xy(1, 1));
		recePanel.add(field, cc.xy(2, 1));
		contentPanel.add(recePanel, cc.xy(1, 3));

		/**
		 * 选择发件人
		 */
		final JLabel selSendLab = new JLabel("选择发件人：");
		final UIRefPane sendRef = new UIRefPane();
		sendRef.setRefModel(new EmailRef());
		sendRef.getRefModel().addWherePart(" email_type = 1 ");

		JPanel sendPanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		sendPanel.add(selSendLab, cc.xy(1, 1));
		sendPanel.add(sendRef, cc.xy(2, 1));
		contentPanel.add(sendPanel, cc.xy(1, 5));

		// 发件人
		final JLabel senderLabel = new JLabel("发件人：");
		final JTextField senderText = new JTextField();
		senderText.setEditable(false);

		JPanel senderPanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		senderPanel.add(senderLabel, cc.xy(1, 1));
		senderPanel.add(senderText, cc.xy(2, 1));
		contentPanel.add(senderPanel, cc.xy(1, 7));

		// 邮箱密码
		final JLabel emailPwdLabel = new JLabel("邮箱密码：");
		final JPasswordField emailPwdText = new JPasswordField();
		emailPwdText.setEditable(true);

		JPanel emailPwdPanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		emailPwdPanel.add(emailPwdLabel, cc.xy(1, 1));
		emailPwdPanel.add(emailPwdText, cc.xy(2, 1));
		contentPanel.add(emailPwdPanel, cc.xy(1, 9));

		// 初始化值
		senderText.setText(uservo.getEmail());
		emailPwdText.setText(uservo.getEmail_password());

		sendRef.addValueChangedListener(new ValueChangedListener() {
			@Override
			public void valueChanged(ValueChangedEvent event) {
				// Choosing a sender replaces the displayed address and loads that sender's stored
				// password into the password field.
				if (sendRef.getRefPK() != null) {
					senderText.setText(sendRef.getRefCode());
					EmailRefVO tempRef = (EmailRefVO) businessSum.load(EmailRefVO.class, sendRef.getRefPK());
					emailPwdText.setText(tempRef.getPassword());
				}
			}
		});

		// 内容
		final JLabel conLab = new JLabel("内容：");
		final JTextArea conTex = new JTextArea(7, 20);

		JScrollPane scrPanel = new JScrollPane(conTex, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JPanel conPanel = new JPanel(new FormLayout("fill:max(50dlu;pref), 14dlu:grow(20)", "fill:max(14dlu;pref)"));
		conPanel.add(conLab, cc.xy(1, 1));
		conPanel.add(scrPanel, cc.xy(2, 1));
		contentPanel.add(conPanel, cc.xy(1, 11));

		panel.setOpaque(false);
		contentPanel.setSize(800, 300);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(contentPanel, BorderLayout.CENTER);

		if (JOptionPane.showConfirmDialog(BusinessConfirmUI.this, panel, " 请填写邮件信息！ ", JOptionPane.OK_CANCEL_OPTION, -1, null) != 0) {
			return null;
		} else {
			boolean flag = false;
			String pk_send = sendRef.getRefPK();
			String receivers = field.getText();
			String reces = "";
			String content = conTex.getText();
			String sender = senderText.getText();
			EmailRefVO senderRef = null;
			if (pk_send != null && !"".equals(pk_send))
				senderRef = (EmailRefVO) businessSum.load(EmailRefVO.class, pk_send);

			// Empty entries are skipped and only valid addresses are kept, so "a@x,,b@y" becomes
			// "a@x,b@y". Invalid ones are gathered into one message.
			if (receivers != null && !"".equals(receivers)) {
				String errMsg = "";
				String[] receive = receivers.split(",");
				for (int i = 0; i < receive.length; i++) {
					if (!"".equals(receive[i])) {
						if (!PublicCheck.checkEmailAddress(receive[i]))
							errMsg = errMsg + "邮箱地址:" + receive[i] + " 格式不正确！\n";
						else
							reces = "".equals(reces) ? receive[i] : (reces + "," + receive[i]);
					}
				}
				// All bad addresses are reported together in a single exception, after the whole
				// list has been checked.
				if (!errMsg.equals(""))
					throw new BusinessException(errMsg);
			}

			// The sender text is checked only when it is not blank.
			if (StringUtils.isNotBlank(sender) && !PublicCheck.checkEmailAddress(sender))
				throw new BusinessException("邮箱地址:" + sender + " 格式不正确！\n");

			// Records are changed and saved only when a sender was picked or at least one valid
			// receiver remains; otherwise they are returned unsaved.
			if (senderRef != null || !"".equals(reces)) {
				for (int i = 0; i < vos.length; i++) {
					Business_sumVO vo = (Business_sumVO) vos[i];
					// The user's own address and server are the default, and a picked sender
					// overrides both.
					vo.setEmail_sender(uservo.getEmail());
					vo.setSend_server(uservo.getEmail_srv_addr());
					if (senderRef != null) {
						vo.setEmail_sender(senderRef.getCode());
						vo.setSend_server(senderRef.getServer());
					}
					vo.setEmail_password(emailPwdText.getText());
					if (!"".equals(reces))
						vo.setReceivers(reces);
					if (content != null && !"".equals(content))
						vo.setContent(content);
					// The saved record replaces the original in the caller's array, which is then
					// returned.
					vos[i] = businessSum.save(vo);
				}
				return vos;
			} else
				return vos;
		}
	}

	/**
	 * 个人计划编号反馈
	 */
	public void onConfirmOutcode() {
		// The node map is created on demand before the "id" entry is set for the upload screen
		// that opens next.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap();
		}
		tempNodeMap.put("id", "34");
		File_upUI fileupui = new File_upUI(getBusinesstype());
		ComponentUtil.showBillUI(BusinessConfirmUI.this, "个人计划编号反馈", fileupui, null, false, true);
	}
}
