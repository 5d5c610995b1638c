package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;

import org.hibernate.Session;

/**
 * 机构信息服务 (the corporation screens' service, area B). Here only what the payment-order screens call; the other
 * members are the corporation screens' and not written here.
 */
public class CorporationImpl extends EprkBusinessImpl implements Corporation {

	/** 该机构的单位信息, 没有时为 null. */
	public CorporationVO queryCorpVO(final String pk_org) {
		return execute(new Work<CorporationVO>() {
			public CorporationVO run(Session session) {
				List list = session.createQuery("from CorporationVO vo where vo.pk_org = :pk_org").setParameter("pk_org", pk_org)
						.setMaxResults(1).list();
				return list.isEmpty() ? null : (CorporationVO) list.get(0);
			}
		});
	}

	public CorporationVO affirm(CorporationVO vo) {
		throw new UnsupportedOperationException();
	}

	public String checkRuleParamHasSet(CorporationVO vo) {
		throw new UnsupportedOperationException();
	}

	public Integer getAccModel() {
		throw new UnsupportedOperationException();
	}

	public String getApply_no() {
		throw new UnsupportedOperationException();
	}

	public int getCanAffirmCorpNum(String pk_org) {
		throw new UnsupportedOperationException();
	}

	public String getSerial_no() {
		throw new UnsupportedOperationException();
	}

	public int getSubmitCorpNum(String pk_org) {
		throw new UnsupportedOperationException();
	}

	public byte[] getTemplateByte() {
		throw new UnsupportedOperationException();
	}

	public Object groupCodeSetSave(CorporationVO vo) {
		throw new UnsupportedOperationException();
	}

	public void uploadFileAndSendMessage(String serial_no, String filename, byte[] bytes, String type) {
		throw new UnsupportedOperationException();
	}
}
