/*
 * Shows a modal form for submitting a business summary record, built from an XML bill definition:
 * each form item is bound to a field of a fresh Business_sumVO and laid out in a table. The
 * constructor reads the parent manager's selected rows. jbInit prefills processor, serial number,
 * attachment and mail settings from the first selected row or from the given user, then wires
 * listeners that copy picked mailbox references into the receivers and sender fields. OK runs
 * doValidate, which commits the form and returns whether the user confirmed; isExe and getFormVO
 * expose the outcome and the committed values.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.layout.RowSpec;
import com.thoughtworks.xstream.XStream;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.UIRefPane;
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
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import javax.swing.UIManager;

import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.refvo.EmailRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.richclient.form.binding.Binder;
import org.springframework.richclient.form.binding.Binding;
import org.springframework.richclient.form.builder.support.OverlayValidationInterceptorFactory;
import org.springframework.richclient.layout.TableLayoutBuilder;

public class BusinessSumSubmitDialog extends UIDialog implements ActionListener {

	/**
	 * Field initializers run after the UIDialog constructor and before the constructor body, so
	 * billDef is still null here and getBillDef loads the definition; formDef, initialized next,
	 * then takes its first form definition.
	 */
	private BillDef billDef = getBillDef();

	/**
	 * First field-definition source of billDef, set in the constructor; the validator, face source
	 * and every binding look up fields through it.
	 */
	private FieldDefSource fieldDefSource;

	private FormDef formDef = this.getBillDef().getFormDefs()[0];

	DefaultFormModel formModel;

	TableLayoutBuilder builder;

	/**
	 * Filled in jbInit with the bound control, not the label, for each non-separator item; later
	 * code casts the entries for submit_blobname, pk_receive_email and pk_send_email to specific
	 * pane types.
	 */
	Map component;// 键为字段名，值是一个JComponent对象值

	private JPanel buttonPane;

	private JButton okBtn;

	private JButton resetBtn;

	private JButton cancelBtn;
	
	private JButton clearBtn;
	
	/**
	 * Set true only by doOk after validation succeeds; doCancel and doClear set it false.
	 */
	private boolean exe;
	
	/**
	 * Kept so doReset can refill the processor fields after formModel.reset.
	 */
	private UserVO defaultUser;

	private Business_sumVO selectVO;

	/**
	 * The apply_serialno value left by jbInit, whether derived or copied; doReset puts it back.
	 */
	private String defaultSerialno;

	public BusinessSumSubmitDialog(Container parent,UserVO user) {
		super(parent);
		 fieldDefSource = getBillDef().getFieldDefSources()[0];
		 // Assumes the parent is a BaseManagerUI; the cast fails otherwise.
		 Object[] selectedObjects = ((BaseManagerUI) parent).getBillTable().getSelectedObjects();
		 // contr_period becomes required only when exactly one row is selected and its
		 // business-type reference key is ContrList; the change is made on this dialog's own
		 // billDef before jbInit builds the validator.
		 if(selectedObjects.length == 1){
			 if(((Business_sumVO)selectedObjects[0]).getPk_businesstype()!=null&&((Business_sumVO)selectedObjects[0]).getPk_businesstype().getPk().equals("ContrList")){
				 fieldDefSource.getFieldDef("contr_period").setAllowNull(false);
			 }
		 }
		 // selectVO is the first selected row; jbInit prefills from it.
		 if(selectedObjects.length > 0){
			 selectVO = ((Business_sumVO)selectedObjects[0]);
		 }
		 this.defaultUser = user;
		 // Must run after selectVO is set, because jbInit prefills from it.
		 this.jbInit(user);
	}

	private void jbInit(UserVO user) {

		// Binds to a fresh, empty Business_sumVO; the selected row is never the form object, and
		// values are only copied from it.
		formModel = (DefaultFormModel) FormModelHelper
				.createFormModel(new Business_sumVO());
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(
				fieldDefSource));
		// submit_blobname is shown through converters that pair it with the submit_blobbytes
		// property and the eprk_business_sum table key.
		formModel.registerPropertyConverter("submit_blobname",
				new Pub_blobRefVOToStringConverter(formModel, "submit_blobbytes"),
	            new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "submit_blobname"));  
		component = new HashMap();

		// set validator
		BillRuleSource billRuleSource = new BillRuleSource();
		billRuleSource.setFieldDefSource(fieldDefSource);
		// Rules are read from fieldDefSource, the same source the constructor may have changed for
		// contr_period.
		RulesValidator rulesValidator = new RulesValidator(formModel,
				billRuleSource);
		formModel.setValidator(rulesValidator);

		builder = new TableLayoutBuilder();
		builder.unrelatedGapRow();
		builder.unrelatedGapRow();
		// 中心部分放表体item
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			FormItemDef formItemDef = formDef.getFormItemDefs()[i];
			// A Separator item adds a titled separator and a 4dlu row instead of a binding, and
			// gets no entry in component.
			if (formItemDef.getFormItemType().equals("Separator")) {
				String attributes = formItemDef.getLayout() == null ? ""
						: formItemDef.getLayout();
				builder.separator(formItemDef.getParameter(), attributes);
				builder.row(new RowSpec("4dlu"));
				continue;
			}
			FieldDef fieldDef = (FieldDef) fieldDefSource.getFieldDef(formItemDef
					.getField());
			JComponent[] comps = addBinding(formItemDef, fieldDef);
			// Only the control at index 1 is stored; the label at index 0 is dropped.
			component.put(formItemDef.getField(), comps[1]);
			builder.relatedGapRow();
		}
		Business_sumVO sumvo = selectVO;
		// A selected row with a non-empty processor fixes the processor and contract-period
		// fields: they are copied and disabled. Otherwise they stay editable and are filled from
		// the user, while contr_period is left empty.
		if(sumvo!=null&&sumvo.getProcessor()!=null&&!"".equals(sumvo.getProcessor())){
			formModel.getValueModel("processor").setValue(sumvo.getProcessor());
			formModel.getValueModel("processor_phone").setValue(sumvo.getProcessor_phone());
			formModel.getValueModel("processor_identitytype").setValue(sumvo.getProcessor_identitytype());
			formModel.getValueModel("processor_identity_no").setValue(sumvo.getProcessor_identity_no());
			formModel.getValueModel("contr_period").setValue(sumvo.getContr_period());
			formModel.getFieldMetadata("processor").setEnabled(false);
			formModel.getFieldMetadata("processor_phone").setEnabled(false);
			formModel.getFieldMetadata("processor_identitytype").setEnabled(false);
			formModel.getFieldMetadata("processor_identity_no").setEnabled(false);
			formModel.getFieldMetadata("contr_period").setEnabled(false);
		}else{
			formModel.getFieldMetadata("processor").setEnabled(true);
			formModel.getFieldMetadata("processor_phone").setEnabled(true);
			formModel.getFieldMetadata("processor_identitytype").setEnabled(true);
			formModel.getFieldMetadata("processor_identity_no").setEnabled(true);
			formModel.getFieldMetadata("apply_serialno").setEnabled(true);
			formModel.getFieldMetadata("contr_period").setEnabled(true);
			if(user!=null){
				formModel.getValueModel("processor").setValue(user.getUser_name());
				formModel.getValueModel("processor_phone").setValue(user.getTel_no());
				formModel.getValueModel("processor_identitytype").setValue(user.getPk_identity_type());
				formModel.getValueModel("processor_identity_no").setValue(user.getIdentity_no());
			}
		}
		// Without a stored serial number, one is derived from business_apply_no: drop the first
		// character, keep what precedes the last dash minus three characters, append what follows
		// the last dash, then remove every dash. For example Q12-345-678 gives 12-345-678, last
		// dash at index 6, prefix 12-, suffix 678, result 12678.
		if(sumvo!=null&&sumvo.getApply_serialno()==null){
			String applyNo = sumvo.getBusiness_apply_no();
			applyNo = applyNo.substring(1,applyNo.length());
			String prefix="";
			prefix = applyNo.substring(0,applyNo.lastIndexOf("-")-3);
			applyNo = applyNo.substring(applyNo.lastIndexOf("-")+1,applyNo.length());
			applyNo = prefix + applyNo;
			applyNo = applyNo.replace("-","");
			formModel.getValueModel("apply_serialno").setValue(applyNo);
		}else if(sumvo!=null){
			formModel.getValueModel("apply_serialno").setValue(sumvo.getApply_serialno());
		}
		// Captured after derivation so doReset can restore it.
		defaultSerialno = (String) formModel.getValueModel("apply_serialno").getValue();
		// An existing attachment is shown and its delete button enabled; this needs component to
		// map submit_blobname to a BlobRefPane.
		if(sumvo!=null&&sumvo.getSubmit_blobname()!=null){
			formModel.getValueModel("submit_blobname").setValue(selectVO.getSubmit_blobname());
			formModel.getFieldMetadata("submit_blobname").setEnabled(true);
			BlobRefPane blobref = (BlobRefPane) component.get("submit_blobname");
			blobref.getDeletebutton().setEnabled(true);
		}
		if(user != null){
			// Mail settings come from the user only when the user has an email address.
			if(user.getEmail()!= null){
				formModel.getValueModel("email_sender").setValue(user.getEmail());
	    		formModel.getValueModel("email_password").setValue(user.getEmail_password());
	    		formModel.getValueModel("send_server").setValue(user.getEmail_srv_addr());
	    		formModel.getValueModel("email_srv_port").setValue(user.getEmail_srv_port());
			}
		}
		// The two mailbox references are filtered by email_type, 0 for the receive picker and 1
		// for the send picker.
		UIRefPane receiveRef = (UIRefPane)component.get("pk_receive_email");
		receiveRef.getRefModel().addWherePart(" email_type = 0 ");
		UIRefPane sendRef = (UIRefPane)component.get("pk_send_email");
		sendRef.getRefModel().addWherePart(" email_type = 1 ");
		builder.row(new RowSpec("4dlu"));
		builder.row(new RowSpec("4dlu"));
		builder.cell(getButtonPane());
		formModel.getValueModel("pk_receive_email").addValueChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(formModel.getValueModel("pk_receive_email").getValue()!=null){
					EmailRefVO refvo = (EmailRefVO) formModel.getValueModel("pk_receive_email").getValue();
					String receive_email = (String) formModel.getValueModel("receivers").getValue();
					String pk = refvo.getPk();
					if(pk!=null){
						String receive_email_temp = "";
						receive_email_temp = receive_email == null ? refvo.getCode():receive_email+","+refvo.getCode();
						if(receive_email_temp.length()<256){
							receive_email = receive_email_temp;
						}
						formModel.getValueModel("receivers").setValue(receive_email);
					}
				}
				
			}
		});
		// Picking a send mailbox overwrites sender address, password, server and port with that
		// reference's values, including any filled from the user.
		formModel.getValueModel("pk_send_email").addValueChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(formModel.getValueModel("pk_send_email").getValue()!=null){
					EmailRefVO refvo = (EmailRefVO) formModel.getValueModel("pk_send_email").getValue();
					String pk = refvo.getPk();
					if(pk!=null){
		    			formModel.getValueModel("email_sender").setValue(refvo.getCode());
		    			formModel.getValueModel("email_password").setValue(refvo.getPassword());
		    			formModel.getValueModel("send_server").setValue(refvo.getServer());
		    			formModel.getValueModel("email_srv_port").setValue(refvo.getEmail_port());
		    		}
				}
				
			}
		});
		// The password now in the form is written back onto the user object passed in.
		if(formModel.getValueModel("email_password").getValue() != null){
			user.setEmail_password((String) formModel.getValueModel("email_password").getValue());
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(builder.getPanel());
		// Fixed 400 by 530 size, non-resizable and modal, so showing the dialog blocks the caller
		// until it is disposed.
		setPreferredSize(new Dimension(400, 530));
		setModal(true);
		this.setTitle(formDef.getName());
		setResizable(false);
		this.pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by identity with the lazily created fields, so each must be
		// obtained through its getter first, which getButtonPane does.
		if (e.getSource().equals(okBtn)) {
			doOk();
		} else if (e.getSource().equals(cancelBtn)) {
			doCancel();
		} else if (e.getSource().equals(resetBtn)) {
			doReset();
		} else if(e.getSource().equals(clearBtn)){
			doClear();
		}
	}

	public JPanel getButtonPane() {
		// Built once; adding the buttons here also creates them and registers this dialog as their
		// listener.
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER,5,0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
			buttonPane.add(getResetBtn());
			buttonPane.add(getClearBtn());
		}
		return buttonPane;
	}

	public BillDef getBillDef() {
		if (billDef == null) {
			// Loaded once per dialog instance; the stream is closed even if XStream parsing
			// throws, and an IOException from close is swallowed.
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String billDefName = "BusinessSumSubmitDialog";
			InputStream stream  = ConfigFactory.getInputStream("billdef/"+billDefName + ".xml");
			try {
				billDef = (BillDef) xs.fromXML(new InputStreamReader(stream));
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			// Calls setFieldDefToMap on every field-definition source before returning, ahead of
			// any getFieldDef call made by the constructor.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}

	public JComponent[] addBinding(FormItemDef formItemDef, FieldDef fieldDef) {
		// The binder is chosen by the field's component type; an unregistered type aborts dialog
		// construction with IllegalArgumentException.
		Binder binder = BinderReg.getBinder(fieldDef.getComponent());
		if (binder == null)
			throw new IllegalArgumentException("not surpport "
					+ fieldDef.getField());
		Map context = new HashMap();
		// Passes the FieldDef to the binder under the FieldDef_parameter key.
		context.put("FieldDef_parameter", fieldDef);
		Binding binding = binder.bind(formModel, formItemDef.getField(),
				context);

		// Initial enabled state follows the field's editable flag; jbInit later overrides it for
		// the processor, serial number, contract period and attachment fields.
		binding.getControl().setEnabled(fieldDef.isEditable());

		JLabel label = new JLabel(fieldDef.getLabel());
		label.setBackground((Color) UIManager
				.get("UILabel.background"));

		label.setOpaque(false);

		label.setToolTipText(fieldDef.getTooltip());
		
		String attributes = formItemDef.getLayout() == null ? ""
				: formItemDef.getLayout();
		
		// Adds the overlay that marks validation results on the control.
		OverlayValidationInterceptorFactory validationInterceptorFactory = new OverlayValidationInterceptorFactory();
		validationInterceptorFactory.getInterceptor(formModel)
				.processComponent(formItemDef.getField(), binding.getControl());

		// Labels go in a left-aligned column group named label, at preferred width.
		return addBinding(binding, label, attributes, "colGrId=label colSpec=left:pref");
	}

	private JComponent[] addBinding(Binding binding, JLabel label,
			String attributes, String labelAttributes) {
		// Each item fills one row: a 3dlu gap, the label, the control, then a 5dlu right spacer;
		// relatedGapRow in jbInit then ends the row.
		builder.gapCol("3dlu");
		builder.cell(label, labelAttributes);

		// Text is padded after placement; the same label object sits in the layout, so the padding
		// shows.
		label.setText(" " + label.getText() + " ");

		JComponent jcp = binding.getControl();
		// Check boxes are wrapped in a transparent BorderLayout panel and placed in the centre, so
		// they stretch across the cell like other controls.
		if (jcp instanceof JCheckBox) {
			JPanel ui = new JPanel();
			ui.setLayout(new BorderLayout());
			ui.setOpaque(false);
			ui.add(jcp, BorderLayout.CENTER);
			builder.cell(ui, attributes);
		} else {
			builder.cell(jcp, attributes);
		}
		builder.cell("colSpec=right:5dlu");
		return new JComponent[] { label, binding.getControl() };
	}

	public JButton getResetBtn() {
		if (resetBtn == null) {
			resetBtn = new JButton("重置");
			resetBtn.setPreferredSize(new Dimension(73, 26));
			resetBtn.addActionListener(this);
		}
		return resetBtn;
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
	public JButton getClearBtn() {
		if (clearBtn == null) {
			clearBtn = new JButton("清除收件人");
			clearBtn.setPreferredSize(new Dimension(125, 26));
			clearBtn.addActionListener(this);
		}
		return clearBtn;
	}

	/**
	 * exe becomes true only when doValidate returns true; a BusinessException from it leaves the
	 * dialog open and propagates out of the button handler.
	 */
	public void doOk() {
		boolean flag = doValidate();
		if(flag){
			this.dispose();
			exe = true;
		}
	}
	public boolean isExe(){
		return exe;
	}
	
	/**
	 * Clears receivers and the receive reference; setting the reference to null triggers its
	 * listener, which ignores null values.
	 */
	public void doClear(){
		formModel.getValueModel("receivers").setValue(null);
		formModel.getValueModel("pk_receive_email").setValue(null);
		exe = false;
	}

	public void doCancel() {
		this.dispose();
		exe = false;
	}

	/**
	 * Does nothing when the processor came from the selected row, matching the disabled fields set
	 * in jbInit. Otherwise the form is reset, the serial number restored, the user's processor
	 * details refilled and the whole form enabled; mail settings are not refilled.
	 */
	public void doReset() {
		if(selectVO!=null&&selectVO.getProcessor()!=null&&!"".equals(selectVO.getProcessor())){
			return;
		}else{
			formModel.reset();
			if(selectVO!=null){
				// Reset restores the serial number jbInit set, derived or stored.
				formModel.getValueModel("apply_serialno").setValue(defaultSerialno);
			}
			if(defaultUser!=null){
				formModel.getValueModel("processor").setValue(defaultUser.getUser_name());
				formModel.getValueModel("processor_phone").setValue(defaultUser.getTel_no());
				formModel.getValueModel("processor_identitytype").setValue(defaultUser.getPk_identity_type());
				formModel.getValueModel("processor_identity_no").setValue(defaultUser.getIdentity_no());
			}
			formModel.setEnabled(true);
		}
	}

	/**
	 * Returns the form object; its values reflect the form only after doValidate has committed.
	 */
	public Business_sumVO getFormVO() {
		return(Business_sumVO) formModel.getFormObject();
	}

	public boolean doValidate() {
        String warnMsg = "";
        String submit_blobname = (String) formModel.getValueModel("submit_blobname").getValue();
        boolean flag = true;
        // Rule failures are joined, one per line, into a BusinessException before any other check
        // runs.
        if (!this.formModel.isCommittable()) {
            Set set = this.formModel.getValidationResults().getMessages();
            String error = "";
            Iterator iter = set.iterator(); 
            while (iter.hasNext()) { 
            	ValidationMessage item = (ValidationMessage) iter.next(); 
            	error += item.getMessage()+"\t\n";
            }
            throw new BusinessException(error);
        }
        // An identity type whose code is not 0 needs a non-blank number; otherwise a particular
        // identity type key runs PublicCheck.checkErrorId and adds its output as a warning, not an
        // error.
        Identity_typeRefVO idType = (Identity_typeRefVO) formModel.getValueModel("processor_identitytype").getValue();
        String idNo = (String) formModel.getValueModel("processor_identity_no").getValue();
        String errorInfo = "";
        if (idType != null && !"0".equals(idType.getCode()) && (idNo == null || "".equals(idNo.trim()))){
        	errorInfo += "[代办人证件号码]不能为空！\n";
        }else if(idType != null && "0001AA1000000000IK7N".equals(idType.getPk())){
        	warnMsg += PublicCheck.checkErrorId(idNo,"");
        }
        // A missing attachment is only a warning, confirmed later.
        if(submit_blobname == null || submit_blobname.equals("")){
        	warnMsg += "您确定不上传附件？\n";
        }
        String apply_serialno = (String) formModel.getValueModel("apply_serialno").getValue();
        if(apply_serialno==null||"".equals(apply_serialno)){
        	errorInfo+="[申请书号]不能为空！\n";
        }else{
        	// Serial numbers longer than 22 characters are errors; the value derived in jbInit is
        	// checked too.
        	if(apply_serialno.length()>22){
            	errorInfo+="[申请书号]长度不能超过22位！\n";
            }
        }
        boolean receivers_null_flag = false;
        String receivers = (String) formModel.getValueModel("receivers").getValue();
        String reces="";
		if(receivers !=null&&!"".equals(receivers)){
			String[] receive = receivers.split(",");
			for(int i = 0;i<receive.length;i++){
				if(!"".equals(receive[i])){
					if(PublicCheck.checkEmailAddress(receive[i])){
						reces = "".equals(reces)?receive[i]:reces+","+receive[i];
					}else{
						errorInfo+="邮箱地址:"+receive[i]+" 格式不正确！\n";
					}
				}
			}
		}else{
			receivers_null_flag = true;
		}
		// sender_null_flag ends false only for a non-empty, valid sender.
		boolean sender_null_flag = true;
        String sender = (String) formModel.getValueModel("email_sender").getValue();
        if(sender != null && !"".equals(sender)){
        	sender_null_flag = false;
        	if(!PublicCheck.checkEmailAddress(sender)){
        		sender_null_flag = true;
        		errorInfo+="邮箱地址:"+sender+" 格式不正确！\n";
        	}
        }
        // All errors are collected first and raised together, so nothing is committed or asked
        // when any check fails.
        if(!errorInfo.equals(""))  throw new BusinessException(errorInfo);
        // Writes back the cleaned receiver list.
        formModel.getValueModel("receivers").setValue(reces);
        // The missing-receiver question is asked only with a valid sender and no receivers;
        // answering No skips the warning box.
        if(!sender_null_flag && receivers_null_flag ){
        	flag = this.show_WARNING_YES_NO_DLG("您确定收件人信息不填写？");
        }
        // Warnings are shown together in one scrolling confirm box; No makes the method return
        // false.
        if(warnMsg!= null && !"".equals(warnMsg.toString())&& flag){
            JEditorPane editpane = new JEditorPane();
            editpane.setText(warnMsg);
            editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
            editpane.setEditable(false);
            editpane.setPreferredSize(new Dimension(360,120));
            JScrollPane jspane = new JScrollPane(editpane);
            jspane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            if(JOptionPane.showConfirmDialog(this,jspane,"请确定",JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
               flag = false;
            };
        }
        // Commit runs whatever the user answered, so getFormVO holds these values even when doOk
        // keeps the dialog open.
        formModel.commit();
        return flag;
    }
	
	
	/**
	 * Shows the message read-only in a 360 by 120 scrolling pane inside a Yes/No box; only an
	 * explicit No returns false, so closing the box counts as Yes.
	 */
	private boolean show_WARNING_YES_NO_DLG(String message) {

        boolean flag = true;
        JEditorPane editpane = new JEditorPane();
        editpane.setText(message);
        editpane.setEditable(false);

        editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
        editpane.setPreferredSize(new Dimension(360, 120));

        JScrollPane jspane = new JScrollPane(editpane);
        jspane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        if(JOptionPane.showConfirmDialog(this,
                                            jspane,
                                            "请确定",
                                            JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION){
           flag = false;
        };
        return flag;
    }
}
