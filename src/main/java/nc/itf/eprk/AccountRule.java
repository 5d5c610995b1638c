package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.vo.sm.OrgVO;

import java.util.List;

/** 账户规则服务. */
public interface AccountRule extends BaseBusiness {

	/** 批量保存账户规则(Account_ruleVO), 返回保存后的规则. */
	List batchSave(List rules);

	/** 规则已被使用、不允许修改时抛出 BusinessException. */
	void canEdit(String pk_org, Short rule_level, String pk_rule_set);

	/** 所选机构在该规则类型下的账户规则(Account_ruleVO), 没有规则的账户给出新规则. */
	List getSelectedOrgAccounttypes(Short rule_type, OrgVO[] orgs);
}
