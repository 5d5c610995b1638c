/*
 * Defines a reference model for picking account types from eprk_accounttype, joined to its
 * organization and plan, showing code, name and organization columns. Three label-to-code maps,
 * filled by the constructor, let getVO turn the labels for equity subject, tax type and vest type
 * back into codes. getDispConvertor supplies the reverse code-to-label tables. getVO then packs
 * the selected row, with nested organization and plan objects, into an AccounttypeRefVO.
 */
package nc.ui.eprk.ref;

import gbu.ui.foundation.ref.BaseRefModel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.util.HashMap;
import java.util.Hashtable;

import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PlanRefVO;

public class AccounttypeRef extends BaseRefModel {
	/**
	 * Static, so every instance shares it; each constructor call puts the same keys again, which
	 * leaves the contents unchanged. It maps a label to its code, the inverse of the
	 * equity_subject table in getDispConvertor.
	 */
	private static HashMap equity_sub = new HashMap();
	private static HashMap tax_type = new HashMap();
	private static HashMap vest_type = new HashMap();

	public AccounttypeRef() {
		equity_sub.put("员工个人", "0");
		equity_sub.put("员工企业", "1");
		equity_sub.put("企业", "2");
		equity_sub.put("计划", "3");

		tax_type.put("未确定", "0");
		tax_type.put("税后", "1");
		tax_type.put("税前", "2");

		vest_type.put("企业归属", "0");
		vest_type.put("个人归属", "1");
		init();
		// Only the first four field codes are the default visible columns.
		setDefaultFieldCount(4);
	}

	public String[] getFieldCode() {
		return new String[] { "code", "name", "org_code", "org_name" };
	}

	public String[] getFieldName() {
		return new String[] { "账户编号", "账户名称", "机构编号", "机构名称" };
	}

	public String getPkFieldCode() {
		return "pk_accounttype";
	}

	public String getRefTitle() {
		return "账户类型";
	}

	public String getTableName() {
		// The derived table renames the plan's columns to plan_code and plan_name so getVO can
		// read them apart from the account's own code and name. The left joins keep accounts with
		// no organization or plan, whose joined columns then come back null.
		return "( select ea.pk_accounttype,ea.code,ea.name,ea.equity_subject,ea.tax_type,ea.vest_type,so.pk_org,so.org_code,so.org_name,ep.pk_plan,ep.code plan_code,ep.name plan_name from eprk_accounttype ea left join sm_org so on ea.pk_org=so.pk_org left join eprk_plan ep on ea.pk_plan=ep.pk_plan)";
	}

	private void init() {
		// equity_subject is hidden from view, yet getVO still reads it.
		setHiddenFieldCode(new String[] { "pk_accounttype", "equity_subject" });
	}

	public AbstractRefDataVO createRefDataVO() {
		return new AccounttypeRefVO();
	}

	/**
	 * Builds fresh tables on each call, keyed by column name, each mapping a stored code to its
	 * label; for example tax_type "2" shows as 税前.
	 */
	public Hashtable getDispConvertor() {
		Hashtable conv = new Hashtable();
		Hashtable equitySubjectContents = new Hashtable();
		Hashtable taxTypeContents = new Hashtable();
		Hashtable vestTypeContents = new Hashtable();
		taxTypeContents.put("0", "未确定");
		taxTypeContents.put("1", "税后");
		taxTypeContents.put("2", "税前");

		equitySubjectContents.put("0", "员工个人");
		equitySubjectContents.put("1", "员工企业");
		equitySubjectContents.put("2", "企业");
		equitySubjectContents.put("3", "计划");

		vestTypeContents.put("0", "企业归属");
		vestTypeContents.put("1", "个人归属");
		conv.put("equity_subject", equitySubjectContents);
		conv.put("tax_type", taxTypeContents);
		conv.put("vest_type", vestTypeContents);
		return conv;
	}

	public AbstractRefDataVO getVO() {
		AccounttypeRefVO vo = new AccounttypeRefVO();
		OrgRefVO org = null;
		PlanRefVO plan = null;
		vo.setPk(this.getPkValue());
		vo.setCode(this.getRefCodeValue());
		vo.setName(this.getRefNameValue());
		// The row value is looked up in the label-to-code map: the label 企业 gives "2", which
		// becomes Short 2. A value that is not a key, or null, gives null and so a null equity
		// subject.
		String sub = (String) equity_sub.get(((String) this.getValue("equity_subject")));
		if (sub != null && !"".equals(sub)) {
			vo.setEquity_subject(new Short(sub));
		} else {
			vo.setEquity_subject(null);
		}

		// The tax code stays a String, for example "税后" gives "1".
		String tax = (String) tax_type.get(((String) this.getValue("tax_type")));
		if (tax != null && !"".equals(tax)) {
			vo.setTax_type(tax);
		} else {
			vo.setTax_type(null);
		}

		// Same lookup as for the equity subject: 个人归属 gives "1", stored as Short 1.
		String vest = (String) vest_type.get(((String) this.getValue("vest_type")));
		if (vest != null && !"".equals(vest)) {
			vo.setVest_type(new Short(vest));
		} else {
			vo.setVest_type(null);
		}

		// The organization and plan objects are built even when the left joins gave nulls, so the
		// VO gets non-null wrappers whose fields may be null.
		org = new OrgRefVO();
		org.setPk((String) getValue("pk_org"));
		org.setCode((String) getValue("org_code"));
		org.setName((String) getValue("org_name"));
		vo.setPk_org(org);

		plan = new PlanRefVO();
		plan.setPk((String) getValue("pk_plan"));
		plan.setCode((String) getValue("plan_code"));
		plan.setName((String) getValue("plan_name"));
		vo.setPk_plan(plan);
		return vo;

	}

	public String getRefCodeField() {
		return "code";
	}

	public String getRefNameField() {
		return "name";
	}

	public String[] getBlurFields() {
		return new String[] { "code", "name" };
	}

	/**
	 * Sorts by organization code first, then by account code.
	 */
	public String getOrderPart() {
		return "org_code,code";
	}
}
