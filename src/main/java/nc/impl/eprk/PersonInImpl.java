/*
 * Imports and exports transferred-in persons by reusing PersonImpl's import 3 flow through its
 * hooks: bills are Person_inVO with data_source 1 and funds are InInvestVO, and duplicates are
 * searched among both ordinary and transferred-in persons. readMore adds the amount in column 15
 * as an InAssetsVO on the org's account with code 4000, and exportCells writes that amount back.
 */
package nc.impl.eprk;

import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import nc.itf.eprk.PersonIn;
import nc.vo.eprk.InAssetsVO;
import nc.vo.eprk.InInvestVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Invest_assignVO;
import nc.vo.eprk.Person_inVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;

/**
 * 人员转入服务: as a new member, with the assets transferred in (account 4000). Import id 16: the columns of id 3
 * and 转入金额 (of the account 4000 of the person's org).
 */
public class PersonInImpl extends PersonImpl implements PersonIn {

	protected String[] recordSource() {
		return new String[] { "eprk_person_in", "select t.code, a.sum from eprk_inassets a join eprk_person_in p on p.pk_person_in = a.pk_person_in"
				+ " left join eprk_accounttype t on t.pk_accounttype = a.pk_accounttype where p.pk_info_manage = ?" };
	}

	public String checkRuleParamHasSet(Person_inVO vo) {
		return checkRuleParam(vo, "PersonIn", vo.getPk_org().getPk());
	}

	/** Persons of the group and those transferred in. */
	protected String[] personTables() {
		// Each entry is a table and its key column, so samePersons searches both tables.
		return new String[] { "eprk_person pk_person", "eprk_person_in pk_person_in" };
	}

	public List checkSamePerson(String pk_group_org, String pk_identity_type, String identityNO17) {
		return samePersons(pk_group_org, null, pk_identity_type, identityNO17, personTables());
	}

	public List checkSamePerson(String pk_group_org, String pk_person_in, String name, String pk_identity_type, String identityNO17) {
		return samePersons(pk_group_org, pk_person_in, pk_identity_type, identityNO17, personTables());
	}

	protected Object newBill(Info_manageVO info) {
		Person_inVO vo = new Person_inVO();
		vo.setData_source(Integer.valueOf(1));
		vo.setPerson_contrset(new ArraySet());
		vo.setPerson_beneficiaryset(new ArraySet());
		vo.setPerson_fundset(new ArraySet());
		return vo;
	}

	protected Object newFund(Object bill, Invest_assignVO assign) {
		InInvestVO fund = new InInvestVO();
		fund.setPk_person_in((Person_inVO) bill);
		fund.setPk_invest_comb(assign.getPk_invest_comb());
		fund.setInvest_percent(assign.getInvest_percent());
		return fund;
	}

	/** Column 15: the amount transferred in, to the account 4000 of the person's org. */
	protected void readMore(Object bill, OrgRefVO org, String[] r, String line, StringBuffer errors) {
		// An empty amount adds no asset and no error.
		BigDecimal sum = (BigDecimal) number(cell(r, 15), false, "转入金额", line, errors);
		if (sum == null)
			return;
		if (sum.signum() <= 0) {
			errors.append(line + "[转入金额]必须大于0！\n");
			return;
		}
		AccounttypeRefVO account = null;
		// When org is null, readPersons has already reported the org, so the row is dropped even
		// though an asset is added below.
		List accounts = org == null ? null : getAccount(org.getPk());
		for (int i = 0; accounts != null && i < accounts.size(); i++)
			if ("4000".equals(((AccounttypeRefVO) accounts.get(i)).getCode()))
				account = (AccounttypeRefVO) accounts.get(i);
		// Only an account coded 4000 can take the amount; if there are several, the last one is
		// used.
		if (account == null && org != null) {
			errors.append(line + "所属机构没有转入账户(4000)！\n");
			return;
		}
		InAssetsVO asset = new InAssetsVO();
		asset.setPk_person_in((Person_inVO) bill);
		asset.setPk_accounttype(account);
		asset.setSum(sum);
		((Person_inVO) bill).getPerson_contrset().add(asset);
	}

	/** Export 16: after the person's columns 转入金额 (on the account 4000). */
	protected void exportCells(String id, Object bill, List cells) {
		// Sums every 4000 asset of the bill; the cell is null when there is none.
		BigDecimal sum = null;
		for (Iterator it = ((Person_inVO) bill).getPerson_contrset().iterator(); it.hasNext();) {
			InAssetsVO asset = (InAssetsVO) it.next();
			if ("4000".equals(asset.getPk_accounttype().getCode()))
				sum = sum == null ? asset.getSum() : sum.add(asset.getSum());
		}
		cells.add(sum);
	}
}
