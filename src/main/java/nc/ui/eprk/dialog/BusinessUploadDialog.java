/*
 * Shows a modal form for one business summary record, built from a bill definition read from an
 * XML config file, so a user can attach or replace two files: a submission file and an other file.
 * jbInit binds each form item to a fresh Business_sumVO, lays the rows out in a table, then copies
 * the selected record's attachment names and key into the two blob panes. OK validates and commits
 * the form model, then closes the dialog and sets the flag that isExe reports. Cancel closes it
 * with the flag cleared, and getFormVO hands back the edited value object.
 */
package nc.ui.eprk.dialog;

import com.jgoodies.forms.layout.RowSpec;
import com.thoughtworks.xstream.XStream;

import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BinderReg;
import gbu.ui.foundation.beans.BlobRefModel;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.pub.beans.UIDialog;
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
import javax.swing.UIManager;

import nc.vo.eprk.Business_sumVO;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.ValidationMessage;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;
import org.springframework.richclient.form.binding.Binder;
import org.springframework.richclient.form.binding.Binding;
import org.springframework.richclient.form.builder.support.OverlayValidationInterceptorFactory;
import org.springframework.richclient.layout.TableLayoutBuilder;

public class BusinessUploadDialog extends UIDialog implements ActionListener {
	/**
	 * Field initialisers run in order, so this first call finds billDef still null and loads it,
	 * and the call on the next line returns the cached definition.
	 */
	private BillDef billDef = getBillDef();
	private FieldDefSource fieldDefSource;
	private FormDef formDef = getBillDef().getFormDefs()[0];

	/**
	 * Form model over a new empty Business_sumVO; only the two blob fields are seeded from
	 * selectVO.
	 */
	DefaultFormModel  formModel;
	TableLayoutBuilder builder;
	/**
	 * Maps each bound field name to its control, so jbInit can look up a BlobRefPane by name after
	 * binding.
	 */
	Map component;

	private JPanel buttonPane;
	private JButton okBtn;
	private JButton cancelBtn;
	/**
	 * Set true only by doOk after successful validation; cleared by doCancel and doClear.
	 */
	private boolean exe;
	private UserVO defaultUser;

	private Business_sumVO selectVO;

	public BusinessUploadDialog(Container parent, Business_sumVO sumVO) {
		super(parent);
		// Only the first field-def source and the first form def are used; selectVO must be set
		// before jbInit, which reads it.
		fieldDefSource = getBillDef().getFieldDefSources()[0];
		this.selectVO = sumVO;
		jbInit();
	}

	private void jbInit() {
		formModel = (DefaultFormModel) FormModelHelper.createFormModel(new Business_sumVO());
		formModel.setFieldFaceSource(new BillFaceDescriptorSource(fieldDefSource));
		// Each blob name field is converted to and from a blob reference tied to table
		// eprk_business_sum and key pk_business_sum, with its bytes held in the matching
		// *_blobbytes property.
		formModel.registerPropertyConverter("submit_blobname", new Pub_blobRefVOToStringConverter(formModel,
				"submit_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum",
				"submit_blobname"));
		formModel.registerPropertyConverter("other_blobname", new Pub_blobRefVOToStringConverter(formModel,
				"other_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum",
				"other_blobname"));
		component = new HashMap();

		BillRuleSource billRuleSource = new BillRuleSource();
		billRuleSource.setFieldDefSource(fieldDefSource);
		RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
		formModel.setValidator(rulesValidator);
		builder = new TableLayoutBuilder();
		builder.unrelatedGapRow();
		builder.unrelatedGapRow();
		for (int i = 0; i < formDef.getFormItemDefs().length; i++) {
			FormItemDef formItemDef = formDef.getFormItemDefs()[i];
			// Separator items add a titled separator plus a 4dlu row; every other item is bound to
			// a control from its field definition.
			if (formItemDef.getFormItemType().equals("Separator")) {
				String attributes = formItemDef.getLayout() == null ? "" : formItemDef.getLayout();
				builder.separator(formItemDef.getParameter(), attributes);
				builder.row(new RowSpec("4dlu"));
			} else {
				FieldDef fd = fieldDefSource.getFieldDef(formItemDef.getField());
				JComponent[] comps = addBinding(formItemDef, fd);
				// Index 1 of the pair from addBinding is the control; index 0 is its label.
				component.put(formItemDef.getField(), comps[1]);
				builder.relatedGapRow();
			}
		}
		Business_sumVO sumvo = selectVO;
		if (sumvo != null && sumvo.getSubmit_blobname() != null) {// 如果sumvo不为空，且含有附件信息时，下载按钮可用
			formModel.getValueModel("submit_blobname").setValue(selectVO.getSubmit_blobname());
			formModel.getFieldMetadata("submit_blobname").setEnabled(true);
			BlobRefPane blobref = (BlobRefPane) component.get("submit_blobname");
			blobref.getDeletebutton().setEnabled(true);
			blobref.getDownloadbutton().setEnabled(true);
			
			((BlobRefModel) blobref.getRefModel()).setPk(selectVO.getPk_business_sum());
			blobref.setTable_name("eprk_business_sum");
			blobref.setPk_fieldName("pk_business_sum");
			blobref.setBlob_fieldName("submit_blob");
			blobref.setFile_path("submit_filepath");
		}
		if (sumvo != null && sumvo.getOther_blobname() != null) {
			formModel.getValueModel("other_blobname").setValue(selectVO.getOther_blobname());
			formModel.getFieldMetadata("other_blobname").setEnabled(true);
			BlobRefPane blobref = (BlobRefPane) component.get("other_blobname");
			blobref.getDeletebutton().setEnabled(true);
			blobref.getDownloadbutton().setEnabled(true);

			((BlobRefModel) blobref.getRefModel()).setPk(selectVO.getPk_business_sum());
			blobref.setTable_name("eprk_business_sum");
			blobref.setPk_fieldName("pk_business_sum");
			blobref.setBlob_fieldName("other_blob");
			blobref.setFile_path("other_blob_filepath");
			// Existing other-file bytes are copied into the form object only when non-empty; no
			// bytes are copied for the submission file.
			if(sumvo.getOther_blobbytes() != null && sumvo.getOther_blobbytes().length >0){
				((Business_sumVO) formModel.getFormObject()).setOther_blobbytes(sumvo.getOther_blobbytes());
			}
		}
		builder.row(new RowSpec("4dlu"));
		builder.row(new RowSpec("4dlu"));
		builder.cell(getButtonPane());
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(builder.getPanel());
		// A 400x150 preferred size is set before pack so pack lays the dialog out at that size.
		setPreferredSize(new Dimension(400, 150));
		setModal(true);
		setTitle(formDef.getName());
		setResizable(false);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okBtn))
			doOk();
		else if (e.getSource().equals(cancelBtn))
			doCancel();
	}

	public JPanel getButtonPane() {
		if (buttonPane == null) {
			buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));
			buttonPane.add(getOkBtn());
			buttonPane.add(getCancelBtn());
		}
		return buttonPane;
	}

	/**
	 * Loads billdef/BusinessUploadDialog.xml once through XStream; the finally block closes the
	 * reader even when parsing throws.
	 */
	public BillDef getBillDef() {
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String billDefName = "BusinessUploadDialog";
			InputStream stream = ConfigFactory.getInputStream(new StringBuilder("billdef/").append(billDefName)
					.append(".xml").toString());
			InputStreamReader reader = new InputStreamReader(stream);
			try {
				billDef = (BillDef) xs.fromXML(reader);
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
			// Each field-def source is indexed with setFieldDefToMap before the definition is
			// returned.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}

	/**
	 * Chooses a binder by the field's component type, passes the FieldDef under key
	 * FieldDef_parameter, enables the control only if the field is editable, and attaches overlay
	 * validation markers; an unregistered component type throws IllegalArgumentException.
	 */
	public JComponent[] addBinding(FormItemDef formItemDef, FieldDef pd) {
		Binder binder = BinderReg.getBinder(pd.getComponent());
		if (binder != null) {
			Map context = new HashMap();
			context.put("FieldDef_parameter", pd);
			Binding binding = binder.bind(formModel, formItemDef.getField(), context);

			binding.getControl().setEnabled(pd.isEditable());

			JLabel label = new JLabel(pd.getLabel());
			label.setBackground((Color) UIManager.get("UILabel.background"));
			label.setOpaque(false);
			label.setToolTipText(pd.getTooltip());

			String attributes = formItemDef.getLayout() == null ? "" : formItemDef.getLayout();
			OverlayValidationInterceptorFactory validationInterceptorFactory = new OverlayValidationInterceptorFactory();

			validationInterceptorFactory.getInterceptor(formModel).processComponent(formItemDef.getField(),
					binding.getControl());
			return addBinding(binding, label, attributes, "colGrId=label colSpec=left:pref");
		} else
			throw new IllegalArgumentException("not surpport " + pd.getField());
	}

	/**
	 * Emits one layout row: a 3dlu gap, the label, the control and a 5dlu right pad. Check boxes
	 * are wrapped in a transparent BorderLayout panel so they fill the cell.
	 */
	private JComponent[] addBinding(Binding binding, JLabel label, String attributes, String labelAttributes) {
		builder.gapCol("3dlu");
		builder.cell(label, labelAttributes);
		label.setText(" " + label.getText() + " ");
		JComponent jcp = binding.getControl();
		if (jcp instanceof JCheckBox) {
			JPanel ui = new JPanel();
			ui.setLayout(new BorderLayout());
			ui.setOpaque(false);
			ui.add(jcp, BorderLayout.CENTER);
			builder.cell(ui, attributes);
		} else {
			builder.cell(binding.getControl(), attributes);
		}
		builder.cell("colSpec=right:5dlu");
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
	 * doValidate throws when the form has errors, so in that case the dialog stays open and exe is
	 * not set.
	 */
	public void doOk(){

		boolean flag = doValidate();
		if (flag) {
			dispose();
			exe = true;
		}
	}

	public boolean isExe() {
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
	 * Does nothing when the selected record has a non-empty processor; selectVO must not be null
	 * here.
	 */
	public void doReset() {
		if (selectVO.getProcessor() != null && !"".equals(selectVO.getProcessor())) {
			return;
		} else {
			formModel.reset();
			formModel.setEnabled(true);
		}

	}

	/**
	 * Holds the committed values only after doValidate has run commit.
	 */
	public Business_sumVO getFormVO() {
		return (Business_sumVO) formModel.getFormObject();
	}

	/**
	 * When the model is not committable, every validation message is joined, each followed by a
	 * tab and a newline, and thrown as one BusinessException. Otherwise a non-empty warning text
	 * is shown in a Yes/No box, and No makes the result false; the model is committed in either
	 * case.
	 */
	public boolean doValidate(){
		String warnMsg = "";
		formModel.getValueModel("submit_blobname").getValue();
		boolean flag = true;
		if (!formModel.isCommittable()) {
			Set set = formModel.getValidationResults().getMessages();
			String error = "";
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				ValidationMessage item = (ValidationMessage) iter.next();
				error += item.getMessage() + "\t\n";
			}
			throw new BusinessException(error);
		} else if (warnMsg != null && !"".equals(warnMsg.toString())) {
			JEditorPane editpane = new JEditorPane();
			editpane.setText(warnMsg);
			editpane.setBackground(JOptionPane.getFrameForComponent(this).getBackground());
			editpane.setEditable(false);
			editpane.setPreferredSize(new Dimension(360, 120));
			JScrollPane jspane = new JScrollPane(editpane);
			jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			int result = JOptionPane.showConfirmDialog(this, jspane, "请确定", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.NO_OPTION) {
				flag = false;
			}
		}
		formModel.commit();
		return flag;
	}

}
