/*
 * Lists job levels from eprk_level together with their owning organisation from sm_org, showing
 * level code, name and weight. The key and the organisation columns are hidden. getVO copies the
 * selected row into a LevelRefVO and nests the organisation key, code and name in an OrgRefVO.
 * getRefCodeField and getRefNameField return the level code and name columns.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.LevelRefVO;

public class LevelRef extends BaseRefModel {

    public LevelRef() {
        this.setDefaultFieldCount(3);
        init();
    }

    private void init() {
        this.setHiddenFieldCode(new String[]{this.getPkFieldCode(),
                "pk_org", "org_code", "org_name"});

    }

    @Override
    public AbstractRefDataVO createRefDataVO() {
        return new LevelRefVO();
    }

    @Override
    public String[] getFieldCode() {
        return new String[]{"level_code", "level_name", "level_weight"};
    }

    @Override
    public String[] getFieldName() {
        return new String[]{"职级编号", "职级名称", "职级权重"};
    }

    @Override
    public String getPkFieldCode() {
        return "pk_level";
    }

    @Override
    public String getRefTitle() {
        return "职级参照信息表";
    }

    @Override
    public String getTableName() {
        // The comma join on t.pk_org = s.pk_org keeps only levels whose pk_org matches a row in
        // sm_org.
        return "(select t.pk_level,"
                + "     t.level_code,"
                + "     t.level_name,"
                + "     t.level_weight,"
                + "     s.pk_org,"
                + "     s.org_code,"
                + "     s.org_name from eprk_level t, sm_org s where t.pk_org = s.pk_org)";
    }

    @Override
    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            LevelRefVO vo = (LevelRefVO) this.createRefDataVO();
            vo.setPk(this.getPkValue());
            vo.setCode((String) this.getValue("level_code"));
            vo.setName((String) this.getValue("level_name"));
            vo.setLevel_weight((String) this.getValue("level_weight"));
            // The organisation reference gets its key, code and name here, all taken from the
            // joined sm_org columns.
            OrgRefVO orgRefVO = new OrgRefVO();
            orgRefVO.setPk((String) this.getValue("pk_org"));
            orgRefVO.setCode((String) this.getValue("org_code"));
            orgRefVO.setName((String) this.getValue("org_name"));
            vo.setPk_org(orgRefVO);
            return vo;
        } else {
            return null;
        }
    }

    @Override
    public String getRefCodeField() {
        return "level_code";
    }

    @Override
    public String getRefNameField() {
        return "level_name";
    }

}
