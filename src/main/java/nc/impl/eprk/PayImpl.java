package nc.impl.eprk;

import java.util.List;
import java.util.Map;

import nc.itf.eprk.Pay;
import nc.vo.eprk.PayBackVO;

/**
 * 支付领取服务 (area H writes it). Declared here for DrawSumUI, which uses only the generic calls; the
 * business methods below belong to the pay screens and are not written yet.
 */
public class PayImpl extends EprkBusinessImpl implements Pay {

	public String checkMutex(String pk_person) {
		throw new UnsupportedOperationException("checkMutex");
	}

	public Map getPersonByNameId(String name, String identity_no) {
		throw new UnsupportedOperationException("getPersonByNameId");
	}

	public Object payEdit(PayBackVO vo) {
		throw new UnsupportedOperationException("payEdit");
	}

	public Object savePayEdit(PayBackVO vo) {
		throw new UnsupportedOperationException("savePayEdit");
	}

	public byte[] sum(String filename, Object[] vos) {
		throw new UnsupportedOperationException("sum");
	}

	public void updateBackFlag(Object[] vos, String back_flag) {
		throw new UnsupportedOperationException("updateBackFlag");
	}
}
