/*
 * Lists investment fund combinations from eprk_invest_comb, showing fund code and name with the
 * key hidden. The subquery also selects pk_org and pk_plan so that getVO can wrap them as an
 * OrgRefVO and a PlanRefVO holding only a key, next to the fund code and name. getRefCodeField and
 * getRefNameField point at the same two fund columns used for display.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import nc.vo.eprk.refvo.InvestCombRefVO;
import nc.vo.eprk.refvo.PlanRefVO;

public class InvestCombRef extends BaseRefModel {

    public InvestCombRef() {

        setDefaultFieldCount(2);
        init();
    }

    private void init() {
        setHiddenFieldCode(new String[] { getPkFieldCode() });

    }

    @Override
    public AbstractRefDataVO createRefDataVO() {

        return new InvestCombRefVO();
    }

    @Override
    public String[] getFieldCode() {

        return new String[] { "fund_code", "fund_name" };
    }

    @Override
    public String[] getFieldName() {

        return new String[] { "投资基金代码", "投资基金名称" };
    }

    @Override
    public String getPkFieldCode() {

        return "pk_invest_comb";
    }

    @Override
    public String getRefTitle() {

        return "投资组合参照信息表";
    }

    @Override
    public String getTableName() {

        // Keeps pk_org and pk_plan in each row even though they are not display columns, because
        // getVO reads them.
        return "(select t.pk_invest_comb,     t.pk_org,     t.pk_plan,     t.fund_code,     t.fund_name from eprk_invest_comb t )";
    }

    @Override
    public String getRefCodeField() {

        return "fund_code";
    }

    @Override
    public String getRefNameField() {

        return "fund_name";
    }

    @Override
    public AbstractRefDataVO getVO() {
        if (this.getPkValue() != null) {
            InvestCombRefVO vo = new InvestCombRefVO();
            vo.setPk(this.getPkValue());
            vo.setPk_invest_comb((String) this.getValue("pk_invest_comb"));
            // Only the key is set on the org and plan references here; their code and name are not
            // filled in.
            OrgRefVO orgRefVO = new OrgRefVO();
            orgRefVO.setPk((String) this.getValue("pk_org"));
            vo.setPk_org(orgRefVO);
            PlanRefVO planRefVO = new PlanRefVO();
            planRefVO.setPk((String) this.getValue("pk_plan"));
            vo.setPk_plan(planRefVO);
            vo.setName((String) this.getValue("fund_name"));
            vo.setCode((String) this.getValue("fund_code"));
            return vo;
        } else {
            return null;
        }
    }
}
