/*
 * Manager screen for Draw_bVO rows. Unless an org is chosen in the query panel, the initial list
 * covers orgs that OrgSub places under the client's org with BACK bill status. onImport opens
 * File_upUI in a list-import dialog, and init adds the export-all action.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.foundation.util.ExportAllAction;

import java.util.HashMap;

import nc.itf.eprk.DrawB;
import nc.vo.eprk.Draw_bVO;
import nc.vo.eprk.enumtype.Billstatus;

public class DrawBUI extends BaseManagerUI {
    /**
     * getInitWhere builds this once and caches it, so the client org captured on the first build
     * is reused on later calls.
     */
    String whereSql;
    public DrawB drawB;

    public Object newFormObject() {
        Draw_bVO vo = new Draw_bVO();
        return vo;
    }

    public String getInitWhere() {
        UIRefPane pk_orgRef = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("vo.pk_org");
        // When an org is selected in the query panel, no initial condition is added.
        if (pk_orgRef.getRefPK() != null)
            return null;
        if (whereSql == null)
            whereSql = new StringBuilder(" exists (").append("select sub.pk_org from ").append("OrgSub").append(" sub")
                    .append(" where sub.root_org =  ").append("'").append(getClientENV().getPk_org()).append("'")
                    .append(" and sub.billstatus =  ").append(Billstatus.BACK.getShort())
                    .append(" and sub.pk_org = vo.pk_org.pk").append(")").toString();
        return whereSql;
    }

    public void onImport() {
        if (tempNodeMap == null) {
            tempNodeMap = new HashMap();
        }
        // The "id" entry is placed in tempNodeMap before the import UI is created and shown.
        tempNodeMap.put("id", "23");
        File_upUI file_upUI = new File_upUI();
        ComponentUtil.showBillUI(this, "清单导入", file_upUI, null, false, true);
    }

    public void init() {
        super.init();

        ExportAllAction.installExportAllAction(this);

    }

}
