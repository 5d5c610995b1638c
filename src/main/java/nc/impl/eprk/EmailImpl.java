package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;

import nc.itf.eprk.Email;
import nc.vo.eprk.EmailVO;

/** 邮箱服务: the mailboxes belong to the group of the login org. */
public class EmailImpl extends EprkBusinessImpl implements Email {

	public Object save(Object vo) {
		if (((EmailVO) vo).getPk_org() == null)
			((EmailVO) vo).setPk_org(getGroup_org(ClientENV.getInstance().getPk_org()));
		return super.save(vo);
	}
}
