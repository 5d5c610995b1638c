/*
 * Shows a modal form for filling in the application details of one selected business summary
 * record, loaded from the bill template billdef/BusinessSumDownApplyDialog.xml. The constructor
 * reads the parent's table selection, changes the template's field rules, then builds a bound form
 * whose layout, converters and validation all come from that template. Before showing, the serial
 * number and payment period are prefilled from the selected record and the info process record,
 * and six fields are enabled only in one summary status. OK validates, commits the form into a new
 * Business_sumVO and sets a flag that callers read through isExe and getFormVO.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.layout.RowSpec;
import com.thoughtworks.xstream.XStream;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.pub.beans.UIDialog;
import gbu.util.foundation.PublicCheck;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;
import gbu.vo.sm.UserVO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.enumtype.Sum_process_status;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.richclient.form.binding.Binder;
import org.springframework.richclient.form.binding.Binding;
import org.springframework.richclient.form.builder.support.OverlayValidationInterceptorFactory;
import org.springframework.richclient.layout.TableLayoutBuilder;

/**
 * Acts as its own listener for the two buttons, so actionPerformed tells them apart by event
 * source.
 */
public class BusinessSumDownApplyDialog extends UIDialog implements
		ActionListener {

	/**
	 * Loaded in a field initializer, so it is ready before the constructor body runs; each dialog
	 * instance deserializes its own copy of the template.
	 */
	private BillDef billDef = getBillDef();
	private FieldDefSource fieldDefSource;// 包含该表单中所有字段
	/**
	 * Only the first form definition of the template drives the layout.
	 */
	private FormDef formDef = getBillDef().getFormDefs()[0];
	DefaultFormModel formModel; // 表单模式
	TableLayoutBuilder builder; // 表单操作类

	/**
	 * Maps each bound field name to its editing control, filled while the form is laid out.
	 */
	Map component; // 表单中所有的组件

	private JPanel buttonPane;

	private JButton okBtn;

	private JButton cancelBtn;

	/**
	 * Stays false until doOk passes validation; doCancel and doClear reset it.
	 */
	private boolean exe;

	private UserVO defaultUser; // 默认的用户

	/**
	 * Kept only when exactly one row is selected; jbInit reads it for prefilled values and the
	 * enabled state.
	 */
	private Business_sumVO selectVO; // 返回选择的VO
	private Info_processVO infoVO;

	/**
	 * The parent must be a BaseManagerUI, because its bill table selection is cast and read here.
	 */
	public BusinessSumDownApplyDialog(Container parent, UserVO user,
			Info_processVO ivo) {
		super(parent);
		this.fieldDefSource = getBillDef().getFieldDefSources()[0];
		Object[] selectedObjects = ((BaseManagerUI) parent).getBillTable()
				.getSelectedObjects();
		// For the business type whose key is "ContrList", the payment period becomes required;
		// this must happen before jbInit, which builds the validator from the same field
		// definitions.
		if (selectedObjects.length == 1
				&& ((Business_sumVO) selectedObjects[0]).getPk_businesstype() != null) {
			if ("ContrList".equals(((Business_sumVO) selectedObjects[0])
					.getPk_businesstype().getPk())) {
				fieldDefSource.getFieldDef("contr_period").setAllowNull(false);
			}
		}
		// The info process record is kept only alongside a single selection, since getYearMonth
		// reads it for that record.
		if (selectedObjects.length == 1) {
			selectVO = (Business_sumVO) selectedObjects[0];
			infoVO = ivo;
		}
		defaultUser = user;
		jbInit(user);
	}

	private void jbInit(UserVO user) {
		// The form edits a fresh Business_sumVO, not the selected one, so getFormVO returns a new
		// object holding the dialog's values.
		formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(new Business_sumVO());
		// 自定属性ds表字段名表关系
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(
				fieldDefSource));
		// 注册 blobRefVO <--> binaryValue
		formModel.registerPropertyConverter(
				"submit_blobname",
				new Pub_blobRefVOToStringConverter(formModel,
						"submit_blobbytes"),
				new ToPub_blobRefVOConverter(formModel, "eprk_business_sum",
						"pk_business_sum", "submit_blobname"));

		// Reset here, then filled by the layout loop.
		component = new HashMap();
		// valiation
		BillRuleSource billRuleSource = new BillRuleSource();
		billRuleSource.setFieldDefSource(fieldDefSource);
		// Validation rules come from the template's field definitions, including any allow-null
		// change made in the constructor.
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);
		formModel.setValidator(rulesValidator);

		builder = new TableLayoutBuilder();
		// Two leading gap rows leave space above the first field.
		builder.unrelatedGapRow();
		builder.unrelatedGapRow();
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			FormItemDef formItemDef = (FormItemDef) formDef.getFormItemDefs()[i];
			// Template items are either separators with a title and a 4dlu row after them, or
			// fields bound through addBinding.
			if (formItemDef.getFormItemType().equals("Separator")) {
				String attributes = formItemDef.getLayout() == null ? ""
						: formItemDef.getLayout();
				builder.separator(formItemDef.getParameter(), attributes);
				builder.row(new RowSpec("4dlu"));
			} else {
				// 表单控件
				FieldDef fd = fieldDefSource
						.getFieldDef(formItemDef.getField());
				// Element 1 of the returned pair is the control; element 0 is its label.
				JComponent[] comps = addBinding(formItemDef, fd);
				component.put(formItemDef.getField(), comps[1]);
				builder.relatedGapRow();
			}
		}
		Business_sumVO sumvo = selectVO;

		// When a processor is already recorded, the stored serial number and period are loaded
		// first; both can be overwritten by the steps below.
		if (sumvo.getProcessor() != null && !"".equals(sumvo.getProcessor())) {
			formModel.getValueModel("apply_serialno").setValue(
					sumvo.getApply_serialno());
			formModel.getValueModel("contr_period").setValue(
					sumvo.getContr_period());
		}
			
		// Only in the SUMED status are the processor, identity, serial number and period fields
		// editable; in every other status they are read-only, set after all bindings exist.
		if(sumvo.getSum_process_status().compareTo(Sum_process_status.SUMED.getShort()) == 0){
			formModel.getFieldMetadata("processor").setEnabled(true);
			formModel.getFieldMetadata("processor_phone").setEnabled(true);
			formModel.getFieldMetadata("processor_identitytype").setEnabled(true);
			formModel.getFieldMetadata("processor_identity_no").setEnabled(true);
		    formModel.getFieldMetadata("apply_serialno")
					.setEnabled(true);
			formModel.getFieldMetadata("contr_period")
					.setEnabled(true);	
		}else{
			formModel.getFieldMetadata("processor").setEnabled(false);
			formModel.getFieldMetadata("processor_phone").setEnabled(false);
			formModel.getFieldMetadata("processor_identitytype").setEnabled(false);
			formModel.getFieldMetadata("processor_identity_no").setEnabled(false);
		    formModel.getFieldMetadata("apply_serialno")
					.setEnabled(false);
			formModel.getFieldMetadata("contr_period")
					.setEnabled(false);	
		}
		
		//查询当前申报进度日期
		String yearmonthmsg=getYearMonth(infoVO);
		// Without a stored serial number, one is derived from the business application number;
		// with one, the stored value is kept. In both cases the period text, when present,
		// replaces the period field.
		if(sumvo.getApply_serialno()==null){
			String serialNo = sumvo.getBusiness_apply_no();
			// Drops the first character, then keeps the text up to three characters before the
			// last hyphen plus the text after that hyphen, with any remaining hyphens removed. For
			// example "A1234567-99" becomes "1234567-99", the prefix "1234" and the tail "99",
			// giving "123499".
			serialNo = serialNo.substring(1, serialNo.length());
			String prefix = "";  
			// Requires the last hyphen to sit at index 3 or later after the first character is
			// dropped.
			prefix = serialNo.substring(0,serialNo.lastIndexOf("-")-3);
			serialNo = serialNo.substring(serialNo.lastIndexOf("-")+1,serialNo.length());
			serialNo = (prefix+serialNo).replace("-", "");
			formModel.getValueModel("apply_serialno").setValue(
					serialNo);
		    if(yearmonthmsg!=null){
		    	formModel.getValueModel("contr_period").setValue(
						yearmonthmsg);
		    }
		}else{
			formModel.getValueModel("apply_serialno").setValue(
					sumvo.getApply_serialno());
			if(yearmonthmsg!=null){
		    	formModel.getValueModel("contr_period").setValue(
						yearmonthmsg);
			}
		}		
		// Puts the OK/Cancel panel below the fields after a 4dlu gap.
		builder.row(new RowSpec("4dlu"));
		builder.cell(getButtonPane());

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(builder.getPanel());
		// A fixed preferred size and resizable set to false keep the template layout as designed.
		this.setPreferredSize(new Dimension(400, 180));
		this.setModal(true);
		this.setTitle(formDef.getName());
		this.setResizable(false);
		pack();
	}

	/**
	 * Builds a period text from the start and end year-month strings, taking the first four
	 * characters as the year and the rest as the month, joined by 至; returns null unless both
	 * values are present.
	 */
	private String getYearMonth(Info_processVO infoVO) {
		String result=null;
		//缴费开始时间
		String start=infoVO.getYearmoth_start();
		//缴费结束时间
		String end=infoVO.getYearmoth();
		
		if(start!=null&&end!=null){
			result=start.substring(0, 4)+"年"+start.substring(4)+"月";
			result=result+"至"+end.substring(0, 4)+"年"+end.substring(4)+"月";
			
		}
		
		return result;
	}

	/**
	 * Events from any other source are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okBtn)) {
			doOk();
		} else if (e.getSource().equals(cancelBtn)) {
			doCancel();
		}
	}

	/**
	 * Created lazily so that jbInit and later calls share one panel holding both buttons.
	 */
	public JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}

	/**
	 * Loads and caches the template. Field initializers call this before any constructor code
	 * runs, so it depends on nothing set by the constructor.
	 */
	public BillDef getBillDef() {
		if (billDef == null) {
			// 装载模板
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String billDefName = "BusinessSumDownApplyDialog";

			// 该方法按照名称（不包含目录名称和后缀）从本地类路径中读入资源文件
			InputStream stream = ConfigFactory.getInputStream("billdef/"
					+ billDefName + ".xml");
			// 该方法根据一个InputStream对象将XML反序列化还原为一个对象
			InputStreamReader reader = new InputStreamReader(stream);
			try {
				// The reader is closed in the finally block even when deserialization fails, and
				// errors from the close itself are ignored.
				billDef = (BillDef) xs.fromXML(reader);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			// Builds each field source's name lookup; getFieldDef depends on it throughout the
			// dialog.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}

	/**
	 *
	 * @param formItemDef
	 *            FormItemDef
	 * @param fieldDef
	 *            FieldDef
	 */
	public JComponent[] addBinding(FormItemDef formItemDef, FieldDef fieldDef) {
		// 绑定模型
		Binder binder = BinderReg.getBinder(fieldDef.getComponent());
		// The binder is chosen by the field's component type, so a type with no registered binder
		// stops the form from being built.
		if (binder == null) {
			throw new IllegalArgumentException("not surpport "
					+ fieldDef.getField());
		}

		// FieldDef_parameter ->ReferenceBinder,
		// otherPart_ID ->ReferenceDialogBinder,
		// FieldDef_initfieldDef-> NumListBinder
		Map context = new HashMap();
		// Binders read the field definition from this context key.
		context.put("FieldDef_parameter", fieldDef);

		Binding binding = binder.bind(formModel, formItemDef.getField(),
				context);
		// The template's editable flag sets the starting enabled state; jbInit can change the
		// metadata afterwards.
		binding.getControl().setEnabled(fieldDef.isEditable());

		JLabel label = new JLabel(fieldDef.getLabel());
		label.setBackground((Color) UIManager.get("UILabel.background"));
		label.setOpaque(false);
		label.setToolTipText(fieldDef.getTooltip());

		String attributes = formItemDef.getLayout() == null ? ""
				: formItemDef.getLayout();

		OverlayValidationInterceptorFactory validationInterceptorFactory = new OverlayValidationInterceptorFactory();
		// Attaches overlay markers that show validation errors on the control.
		validationInterceptorFactory.getInterceptor(formModel)
				.processComponent(formItemDef.getField(), binding.getControl());

		// Every field label uses the same left-aligned label column group.
		return addBinding(binding, label, attributes,
				"colGrId=label colSpec=left:pref");
	}

	/**
	 *
	 * @param binding
	 * @param label
	 * @param attributes
	 * @param labelAttributes
	 */
	private JComponent[] addBinding(Binding binding, JLabel label,
			String attributes, String labelAttributes) {
		// Each field row starts with a 3dlu gap column.
		builder.gapCol("3dlu");
		// An HTML label spans two rows with a 40dlu fill height and is aligned top-left, and its
		// control gets a 30dlu top-aligned row.
		if (label.getText().startsWith("<html>")) {
			builder.cell(label,
					"colGrId=label rowspan=2 colSpec=left:pref rowSpec=fill:40dlu");
			label.setVerticalAlignment(SwingConstants.TOP);
			label.setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			builder.cell(label, labelAttributes);
			// Plain labels get a space on each side to separate them from neighbouring cells.
			label.setText(" " + label.getText() + " "); // 保持对像间的距离
		}
		JComponent jcp = binding.getControl();
		// Check boxes are wrapped in a transparent BorderLayout panel so they fill the cell.
		if (jcp instanceof JCheckBox) {
			JPanel ui = new JPanel();
			ui.setLayout(new BorderLayout());
			ui.setOpaque(false);
			ui.add(jcp, BorderLayout.CENTER);
			builder.cell(ui, attributes);
		} else {
			if (label.getText().startsWith("<html>")) {
				builder.cell(jcp, " colspan=1 rowSpec=top:30dlu");
			} else {
				builder.cell(jcp, attributes);
			}
		}
		// A 5dlu right column closes each row.
		builder.cell("colSpec=right:5dlu");

		// Returns the label and the control in that order.
		return new JComponent[] { label, binding.getControl() };
	}

	public JButton getOkBtn() {
		if (okBtn == null) {
			okBtn = new JButton("确定");
			okBtn.setPreferredSize(new Dimension(73, 26));
			okBtn.addActionListener(this);
		}
		return okBtn;
	}

	public JButton getCancelBtn() {
		if (cancelBtn == null) {
			cancelBtn = new JButton("取消");
			cancelBtn.setPreferredSize(new Dimension(73, 26));
			cancelBtn.addActionListener(this);
		}
		return cancelBtn;
	}

	/**
	 * The dialog closes only when validation returns true; a BusinessException thrown by
	 * doValidate leaves it open.
	 */
	public void doOk() {
		boolean flag = doValidate();
		if (flag) {
			dispose();
			exe = true;
		}
	}

	/**
	 *
	 * @return boolean
	 */

	public boolean isExe() {
		// Read by the caller after the modal dialog closes, to tell OK from Cancel.
		return exe;
	}

	public void doClear() {
		exe = false;
	}

	public void doCancel() {
		dispose();
		exe = false;
	}

	/**
	 * Returns the form's own object; it only holds the edited values after doValidate has
	 * committed them.
	 */
	public Business_sumVO getFormVO() {
		return (Business_sumVO) formModel.getFormObject();
	}

	/**
	 * Runs the template rules, then extra checks on the identity number and serial number. Hard
	 * errors are thrown as BusinessException; soft identity warnings ask the user to confirm.
	 */
	public boolean doValidate() {
		String warnMsg = "";// 警告信息
		formModel.getValueModel("submit_blobname").getValue();

		boolean flag = true;

		// All rule messages are joined into one exception message.
		if (!formModel.isCommittable()) {
			Set set = formModel.getValidationResults().getMessages();
			String error = "";
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				ValidationMessage item = (ValidationMessage) iter.next();
				// Any message about the payment period (缴费期间) is replaced with one fixed "cannot
				// be empty" text.
				if (item.getMessage().contains("缴费期间")) {
					error = error + " 缴费期间不能为空" + "\t\n";
				} else {
					error = error + item.getMessage() + "\t\n";
				}
			}
			throw new BusinessException(error);
		}
		Identity_typeRefVO idType = (Identity_typeRefVO) formModel
				.getValueModel("processor_identitytype").getValue();
		String idNo = (String) formModel.getValueModel(
				"processor_identity_no").getValue();
		String errorInfo = "";
		// An identity type whose code is not "0" requires a non-blank number.
		if (idType != null && !"0".equals(idType.getCode()) && (idNo == null || "".equals(idNo.trim()))) {
			errorInfo += "[代办人证件号码]不能为空！\n";
		} else if (idType != null && "0001AA1000000000IK7N".equals(idType.getPk())) {// 身份证
			// Only the identity type with this fixed primary key has its number checked by
			// PublicCheck, and the result is added as a warning, not an error.
			warnMsg += PublicCheck.checkErrorId(idNo, "");
		}
		
		String apply_serialno = (String) formModel.getValueModel("apply_serialno").getValue();
		// The serial number must be present and at most 22 characters long.
		if ("".equals(apply_serialno) || apply_serialno == null) {
			errorInfo += "[申请书号]不能为空！\n";
		}else if(apply_serialno.length() > 22){
			errorInfo += "[申请书号]长度不能超过22位！\n";			
		}	
		// Both checks run first, so a single exception reports every error found.
		if (!(errorInfo.equals(""))) {
			throw new BusinessException(errorInfo);
		}
		// Warnings are shown read-only in a scrolling pane; answering No makes doValidate return
		// false, so the dialog stays open.
		if (warnMsg != null && !"".equals(warnMsg.toString())) {
			JEditorPane editpane = new JEditorPane();
			editpane.setText(warnMsg);
			editpane.setBackground(JOptionPane.getFrameForComponent(this)
					.getBackground());
			editpane.setEditable(false);
			editpane.setPreferredSize(new Dimension(360, 120));
			JScrollPane jspane = new JScrollPane(editpane);
			jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			int returnInt = JOptionPane.showConfirmDialog(this, jspane, "请确定",
					JOptionPane.YES_NO_OPTION);
			if (returnInt == JOptionPane.NO_OPTION) {
				flag = false;
			}
		}
		// The commit runs whether the answer was Yes or No, so the form object holds the entered
		// values either way.
		formModel.commit();
		return flag;
	}
}
