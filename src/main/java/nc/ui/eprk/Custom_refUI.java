/*
 * Drives a master-detail screen whose header records hold display labels for the code, name and
 * memo columns of their reference data rows. New headers get the client's group org, normal bill
 * and data status, the three default labels and an empty detail set, and each new row points back
 * to its header object. The first child table's three column headers are renamed to the current
 * header's labels in two places: when the bill table selection changes (listener added in init)
 * and whenever setFieldState runs. Missing labels fall back to the default texts. validate rejects
 * two equal non-blank labels, and getInitWhere limits the list to the group org.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nc.itf.eprk.Custom_ref;
import nc.vo.eprk.Custom_refVO;
import nc.vo.eprk.Custom_refdataVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义参照配置UI
 * 
 */
public class Custom_refUI extends BaseMasterDetailUI {

    public Custom_ref custom_ref;

    /**
     * New headers belong to the client's group org and start in normal bill and data status. The default
     * labels are the same texts the detail column headers fall back to when a label is missing.
     */
    public Object newFormObject() {
        Custom_refVO vo = new Custom_refVO();
        // The org comes from the client environment's "group_org" value, the same value
        // getInitWhere filters the list on.
        vo.setPk_org(String.valueOf(getClientENV().getValue("group_org")));
        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.NORMAL.getShort());
        vo.setName_label("名称");
        vo.setCode_label("编码");
        vo.setMemo_label("备注");
        vo.setCustom_refdataset(new ArraySet());
        return vo;
    }

    /**
     * The row's pk_custom_ref holds the parent header object itself rather than a key string;
     * index is not used.
     */
    public Object newChildFormObject(Object parent, int index) {
        Custom_refdataVO vo = new Custom_refdataVO();
        vo.setPk_custom_ref((Custom_refVO) parent);
        return vo;
    }

    public void init() {
        super.init();
        // Each selection change on the bill table retitles columns 0, 1 and 2 of the first child
        // table from the selected header's code_label, name_label and memo_label, in that order.
        this.getBillTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (e.getFirstIndex() >= 0) {
                    // With several rows selected, only the first one sets the titles; an empty
                    // selection leaves the titles as they were.
                    if (getBillTable().getSelectedObjects().length > 0) {
                        Custom_refVO vo = (Custom_refVO) getBillTable().getSelectedObjects()[0];
                        // Only null falls back to the default text here, so an empty label gives a
                        // blank column title, whereas setFieldState treats empty like null.
                        if (vo.get("code_label") != null) {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(0)
                                    .setHeaderValue(vo.get("code_label"));
                            // Redraws the header so the new title appears.
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                        else {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(0).setHeaderValue("编码");
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                        if (vo.get("name_label") != null) {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(1)
                                    .setHeaderValue(vo.get("name_label"));
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                        else {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(1).setHeaderValue("名称");
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                        if (vo.get("memo_label") != null) {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(2)
                                    .setHeaderValue(vo.get("memo_label"));
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                        else {
                            getChildBillTable()[0].getTable().getColumnModel().getColumn(2).setHeaderValue("备注");
                            getChildBillTable()[0].getTable().getTableHeader().updateUI();
                        }
                    }
                }
            }
        });
    }

    public void validate() throws BusinessException {
        Custom_refVO vo = (Custom_refVO) this.getBillForm().getFormObject();
        // dis is set by the first pair found equal, and the remaining pairs are skipped; this does
        // not change the outcome because every match leads to the same message. Labels that are
        // null, empty or whitespace-only never count, and the comparison is exact and
        // case-sensitive. Example: code_label "No" and name_label "No" set dis in the first branch
        // and the exception is thrown; code_label "No" with name_label "no" passes.
        boolean dis = false;
        //编码与名称两个值不能相同
        if (StringUtils.isNotBlank(vo.getCode_label())
                && StringUtils.isNotBlank(vo.getName_label())
                && vo.getName_label().equals(vo.getCode_label())) {
            dis = true;
        }
        //名称与备注两个值不能相同
        else if (StringUtils.isNotBlank(vo.getMemo_label())
                && StringUtils.isNotBlank(vo.getName_label())
                && vo.getName_label().equals(vo.getMemo_label())) {
            dis = true;
        }
        //编码与备注两个值不能相同
        else if (StringUtils.isNotBlank(vo.getCode_label())
                && StringUtils.isNotBlank(vo.getMemo_label())
                && vo.getCode_label().equals(vo.getMemo_label())) {
            dis = true;
        }
        //返回校验信息
        if (dis) {
            throw new BusinessException("[参照编码显示]、[参照名称显示]、[参照备注显示]不能录入相同的值！");
        }
    }

    public void afterFieldChanger(String key) {

    }

    /**
     * Reads the labels from the form's current values, so unsaved edits show up at once. For each
     * of the three labels, a value that is neither null nor empty becomes the title of the
     * matching column; otherwise the default text from newFormObject is restored. Both the bill
     * form's own child table and the one from getChildBillTable() are updated, so the two stay in
     * step. Example: memo_label "" sets column 2 of both tables back to "备注".
     */
    public void setFieldState() {
        if (this.getBillForm().getValue("code_label") != null
                && !"".equals(this.getBillForm().getValue("code_label"))) {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(0)
                    .setHeaderValue(this.getBillForm().getValue("code_label"));
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(0)
                    .setHeaderValue(this.getBillForm().getValue("code_label"));
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
        else {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(0)
                    .setHeaderValue("编码");
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(0).setHeaderValue("编码");
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
        if (this.getBillForm().getValue("name_label") != null
                && !"".equals(this.getBillForm().getValue("name_label"))) {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(1)
                    .setHeaderValue(this.getBillForm().getValue("name_label"));
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(1)
                    .setHeaderValue(this.getBillForm().getValue("name_label"));
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
        else {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(1)
                    .setHeaderValue("名称");
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(1).setHeaderValue("名称");
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
        if (this.getBillForm().getValue("memo_label") != null
                && !"".equals(this.getBillForm().getValue("memo_label"))) {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(2)
                    .setHeaderValue(this.getBillForm().getValue("memo_label"));
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(2)
                    .setHeaderValue(this.getBillForm().getValue("memo_label"));
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
        else {
            this.getBillForm().getChildBillTables()[0].getTable().getColumnModel().getColumn(2)
                    .setHeaderValue("备注");
            this.getBillForm().getChildBillTables()[0].getTable().getTableHeader().updateUI();
            this.getChildBillTable()[0].getTable().getColumnModel().getColumn(2).setHeaderValue("备注");
            this.getChildBillTable()[0].getTable().getTableHeader().updateUI();
        }
    }

    /**
     * The group_org value is placed between single quotes, giving a condition of the form pk_org =
     * '<group org key>'.
     */
    public String getInitWhere() {
        StringBuilder whereStr = new StringBuilder();
        whereStr.append(" pk_org = '").append(getClientENV().getValue("group_org"))
                .append("'");
        return whereStr.toString();
    }

}
