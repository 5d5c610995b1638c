/*
 * Imports account movements through one shared reader, read. checkImport only collects row errors.
 * execImport saves rows only when no row failed, so one bad row blocks the whole file. read builds
 * a CorpAccountDetailVO per row after looking up the org under the client's current org and the
 * account under that org.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.CorpAccountDetail;
import nc.vo.eprk.CorpAccountDetailVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;

/** 单位账户明细服务: the movements of the orgs' accounts. Import 50: 机构编码, 账户编码, 交易日期 (yyyy-MM-dd), 金额, 摘要. */
public class CorpAccountDetailImpl extends EprkBusinessImpl implements CorpAccountDetail {

	/**
	 * The second element is always empty, and nothing is saved here.
	 */
	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		read(rows, errors);
		return new String[] { errors.toString(), "" };
	}

	/**
	 * Returns the collected errors unchanged when any row failed, and "" after saving.
	 */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List vos = read(rows, errors);
		if (errors.length() > 0)
			return errors.toString();
		// Reached only when every row passed, so a failure on row 5 keeps rows 1 to 4 from being
		// saved as well.
		for (int i = 0; i < vos.size(); i++)
			save(vos.get(i));
		return "";
	}

	private List read(List rows, StringBuffer errors) {
		List vos = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// The account is looked up only when the org was found, so an unknown org is reported
			// through the account message below.
			OrgRefVO org = ContrBusinessImpl.cell(r, 0) == null ? null : findOrg(ClientENV.getInstance().getPk_org(), ContrBusinessImpl.cell(r, 0));
			AccounttypeRefVO account = org == null || ContrBusinessImpl.cell(r, 1) == null ? null : getAccount(org.getPk(), ContrBusinessImpl.cell(r, 1));
			String date = ContrBusinessImpl.cell(r, 2);
			BigDecimal cash;
			// A missing or non-numeric amount makes the constructor throw; either way cash becomes
			// null and the row gets the 金额 message.
			try {
				cash = new BigDecimal(ContrBusinessImpl.cell(r, 3));
			} catch (RuntimeException e) {
				cash = null;
			}
			// Only the first failing check of a row is reported. The date pattern checks digits
			// and dashes only, not month or day ranges.
			if (account == null)
				errors.append(line + "[机构编码]或[账户编码]不存在！\n");
			else if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}"))
				errors.append(line + "[交易日期]应为yyyy-MM-dd！\n");
			else if (cash == null)
				errors.append(line + "[金额]应为数字！\n");
			else {
				CorpAccountDetailVO vo = new CorpAccountDetailVO();
				vo.setPk_org(org);
				vo.setPk_accounttype(account);
				vo.setTrade_date(date);
				vo.setCash(cash);
				vo.setMemo(ContrBusinessImpl.cell(r, 4));
				vos.add(vo);
			}
		}
		return vos;
	}
}
