package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;

import org.hibernate.Session;

/** 机构信息服务. 这里只有业务申请(I)用到的 queryCorpVO; 其余方法属于单位信息维护(B). */
public class CorporationImpl extends EprkBusinessImpl implements Corporation {

	public CorporationVO queryCorpVO(final String pk_org) {
		List list = execute(new Work<List>() {
			public List run(Session session) {
				return session.createQuery("from CorporationVO vo where vo.pk_org = :pk_org order by vo.corp_no").setParameter("pk_org", pk_org)
						.setMaxResults(1).list();
			}
		});
		return list.isEmpty() ? null : (CorporationVO) list.get(0);
	}

	public CorporationVO affirm(CorporationVO vo) {
		throw new UnsupportedOperationException("affirm");
	}

	public String checkRuleParamHasSet(CorporationVO vo) {
		throw new UnsupportedOperationException("checkRuleParamHasSet");
	}

	public Integer getAccModel() {
		throw new UnsupportedOperationException("getAccModel");
	}

	public String getApply_no() {
		throw new UnsupportedOperationException("getApply_no");
	}

	public int getCanAffirmCorpNum(String pk_org) {
		throw new UnsupportedOperationException("getCanAffirmCorpNum");
	}

	public String getSerial_no() {
		throw new UnsupportedOperationException("getSerial_no");
	}

	public int getSubmitCorpNum(String pk_org) {
		throw new UnsupportedOperationException("getSubmitCorpNum");
	}

	public byte[] getTemplateByte() {
		throw new UnsupportedOperationException("getTemplateByte");
	}

	public Object groupCodeSetSave(CorporationVO vo) {
		throw new UnsupportedOperationException("groupCodeSetSave");
	}

	public void uploadFileAndSendMessage(String serial_no, String filename, byte[] bytes, String type) {
		throw new UnsupportedOperationException("uploadFileAndSendMessage");
	}
}
