/*
 * Manages Balance_contrVO records for the client's organisation, each with two file attachments
 * and a processing step. init narrows the query panel's org reference to the client's org subtree
 * and binds both attachment panes to the eprk_balance_contr table. getBillForm builds the form
 * model with converters for the two attachment fields. onProcess asks the user for a processing
 * choice and an existing file, sends both to the service, then re-queries.
 */
package nc.ui.eprk;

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
import gbu.ui.foundation.querymodel.ComboxItem;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.BalanceContr;
import nc.vo.eprk.Balance_contrVO;
import nc.vo.eprk.enumtype.BalanceType;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class BalanceContrUI extends BaseManagerUI {

    private static final long serialVersionUID = -1624455253101344084L;

    /**
     * Service that receives processed records in onProcess. It is not assigned in this class.
     */
    public BalanceContr balanceContr;


    public Object newFormObject() {
        Balance_contrVO vo = new Balance_contrVO();
        return vo;
    }


    @Override
    public void init() {
        // Base initialisation runs first; the query card panel and bill form are read only after
        // it.
        super.init();
        UIRefPane con_pk_org = (UIRefPane) getQueryCardPanel().getFieldJComponent("pk_org");
        // The hierarchical START WITH / CONNECT BY clause keeps the client's org and every
        // organisation reached from it by following parent_pk downwards.
        con_pk_org.getRefModel().addWherePart(
                "pk_org in (select pk_org from sm_org t start with t.pk_org = '" + getClientENV().getPk_org()
                        + "' connect by prior t.pk_org = t.parent_pk)");
        
        
        
        // Both attachment panes use the same table and key column but different file path fields:
        // filepath here, and process_filepath for the processing file.
        BlobRefPane filename = (BlobRefPane) (Object) getBillForm().getFormComponent("filename");
        filename.setTable_name("eprk_balance_contr");
        filename.setBlob_fieldName("null");
        filename.setPk_fieldName("pk_balance_contr");
        filename.setFile_path("filepath");
        
        
        BlobRefPane affirm_filename = (BlobRefPane) (Object) getBillForm().getFormComponent("process_filename");
        affirm_filename.setTable_name("eprk_balance_contr");
        affirm_filename.setBlob_fieldName("null");
        affirm_filename.setPk_fieldName("pk_balance_contr");
        affirm_filename.setFile_path("process_filepath");
    }


    @Override
    public BillForm getBillForm() {
        // Built once and cached in billForm. The template object gets primary key "temp" before
        // the form model is created from it.
        if (billForm == null) {
            FieldDefSource fds = getBillDef().getFieldDefSources()[0];
            FormDef formDef = getBillDef().getFormDefs()[0];
            AbstractValueObject initObject = (AbstractValueObject) newFormObject();
            initObject.setPrimaryKey("temp");
            DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
            formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
            
            // Each attachment property gets a pair of converters. One renders it as a string using
            // its byte field, and the other converts it back to a blob reference tied to the table
            // and key column.
            formModel.registerPropertyConverter("filename", new Pub_blobRefVOToStringConverter(formModel,
                    "filenamebytes"), new ToPub_blobRefVOConverter(formModel, "eprk_balance_contr",
                    "pk_balance_contr", "null"));
            
            formModel.registerPropertyConverter("process_filename", new Pub_blobRefVOToStringConverter(formModel,
                    "process_filenamebytes"), new ToPub_blobRefVOConverter(formModel, "eprk_balance_contr",
                    "pk_balance_contr", "null"));
            
            BillRuleSource billRuleSource = createRulesSource();
            billRuleSource.setFieldDefSource(fds);
            // Validation uses the rule source bound to the same field definitions that label the
            // form.
            RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
            formModel.setValidator(rulesValidator);
            billForm = new BillForm(formDef, fds, formModel, this);
        }
        return billForm;
    }


    public String getInitWhere() {
        // Unlike the org-subtree filter in init, the list starts with records whose org appears in
        // OrgSub with the client's org as root_org.
        return new StringBuilder("vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '")
                .append(this.getClientENV().getPk_org()).append("')").toString();

    }


    public void onProcess() {
        try {
            Balance_contrVO vo = (Balance_contrVO) (Object) getBillObject();
            JLabel process_type_label = new JLabel("处理方式*");
            JLabel file_label = new JLabel("附件*");
            ComboxItem[] items = null;
            // The choices depend on the balance type: BalanceType.LACK offers codes 10, 20 and 30,
            // and BalanceType.OVER offers codes 40, 50 and 60.
            if (BalanceType.LACK.getShort().equals(vo.getBalance_type())) {
                items = new ComboxItem[] {new ComboxItem("10", "修正缴费申请"), new ComboxItem("20", "补缴"),
                        new ComboxItem("30", "公共账户抵缴费")};
            } else if (BalanceType.OVER.getShort().equals(vo.getBalance_type())) {
                items = new ComboxItem[] {new ComboxItem("40", "修正缴费申请"), new ComboxItem("50", "溢缴退回，溢缴款划回原付款账户"),
                        new ComboxItem("60", "溢缴转公共账户")};
            }

            JComboBox c = new JComboBox();
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            c.setModel(model);
            for (int i = 0; i < items.length; i++) {
                c.addItem(items[i]);
            }

            FileChooserPane filePane = new FileChooserPane();
            filePane.setOpaque(false);
            filePane.setPreferredSize(new Dimension(200, 25));
            
            
            JPanel panel = new JPanel(new GridLayout(2, 2));
            panel.add(process_type_label);
            panel.add(c);
            panel.add(file_label);
            panel.add(filePane);

            boolean flag = false;
            Short process_type = null;
            File file = null;
            // The dialog reappears until an existing file is chosen. An invalid file clears the
            // chooser and shows a message, while cancel or close returns without changing the
            // record.
            while (true) {

                if (flag)
                    break;

                int option = javax.swing.JOptionPane.showConfirmDialog(this, panel, "", JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null);
                if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION)
                    return;

                StringBuffer mess = new StringBuffer();

                // The selected item's code is parsed as a short, so "50" is stored as process_type
                // 50.
                process_type = Short.valueOf(((ComboxItem) c.getSelectedItem()).getCode());
                file = filePane.getSelectedFile();
                if (file == null || !file.exists()) {
                    mess.append("附件不能为空！\n");
                    filePane.clear();
                }
                if (mess.toString().trim().length() != 0) {
                    this.show_MSG_DLG(mess.toString());
                    continue;
                } else {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                InputStream fileis = new FileInputStream(file);
                byte[] bytes;
                try {
                    bytes = new byte[fileis.available()];
                    fileis.read(bytes);
                } finally {
                    fileis.close();
                }
                // Only the file name goes on the record; the bytes travel separately to process.
                // onQuery then reloads the list.
                vo.setProcess_type(process_type);
                vo.setProcess_filename(file.getName());
                balanceContr.process(vo, bytes);
                onQuery();
            }
        } catch (BusinessException e) {
            throw new BusinessException(e.getMessage());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
