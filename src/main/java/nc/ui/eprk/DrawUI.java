/*
 * Bill screen for DrawVO headers with Draw_bVO rows. It lists only orgs that OrgSub places under
 * the client's org with BACK bill status. onImport opens File_upUI in a dialog, createControl
 * supplies an empty panel, and refreshBillObject does nothing.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.base.ArraySet;

import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

import nc.itf.eprk.Draw;
import nc.vo.eprk.DrawVO;
import nc.vo.eprk.Draw_bVO;
import nc.vo.eprk.enumtype.Billstatus;

public class DrawUI extends BaseBillUI {
    public Draw draw;

    public Object newFormObject() {
        DrawVO drawVO = new DrawVO();
        new ArraySet();
        return drawVO;
    }

    /**
     * Rows start empty; neither the head object nor the index is used.
     */
    public Object newChildFormObject(Object headObj, int childIndex) {
        Draw_bVO vo = new Draw_bVO();
        return vo;
    }

    public void onImport() {
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap();
        }
        tempNodeMap.put("id", "23");
        File_upUI file_upUI = new File_upUI();
        ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);
    }

    public String getInitWhere() {
        StringBuffer whereSql = new StringBuffer();
        whereSql.append("pk_org in (");
        // 取当前组织下处于退回状态的下级组织
        String pk_orgs = new StringBuilder("select sub.pk_org from ").append("OrgSub").append(" sub")
                .append(" where sub.root_org =  ").append("'").append(getClientENV().getPk_org()).append("'")
                .append(" and sub.billstatus = ").append(Billstatus.BACK.getShort()).toString();
        // Rebuilt on every call, giving for example pk_org in (select sub.pk_org from OrgSub sub
        // where sub.root_org = '<client org>' and sub.billstatus = <BACK code>).
        whereSql.append(pk_orgs + ")");
        return whereSql.toString();
    }

    @Override
    protected JComponent createControl() {
        return new JPanel();
    }

    @Override
    protected void refreshBillObject(Object object) {

    }
}
