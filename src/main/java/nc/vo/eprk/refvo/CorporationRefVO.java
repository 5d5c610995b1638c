/*
 * Extends the base reference data for a corporation with two string codes, the corporation number
 * and the account corporation number, each a plain property that may be null.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

/** 单位参照 (eprk_corporation). */
public class CorporationRefVO extends AbstractRefDataVO {

	private String corp_no;

	private String account_corp_no;

	public String getCorp_no() {
		return corp_no;
	}

	public void setCorp_no(String corp_no) {
		this.corp_no = corp_no;
	}

	public String getAccount_corp_no() {
		return account_corp_no;
	}

	public void setAccount_corp_no(String account_corp_no) {
		this.account_corp_no = account_corp_no;
	}
}
