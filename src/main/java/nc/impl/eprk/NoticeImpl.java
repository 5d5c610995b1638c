/*
 * Saves, revokes and deletes notices. save stores the notice first, then, when it is valid, adds a
 * history row copying title, org, operator and date, stamped with the current time; revocation
 * reloads the notice by key and saves it as invalid.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import nc.itf.eprk.Notice;
import nc.vo.eprk.NoticeVO;
import nc.vo.eprk.Notice_historyVO;
import nc.vo.eprk.enumtype.Validstatus;

/** 公告服务: a notice saved as published (已发布) is written to the history; a published one is not deleted. */
public class NoticeImpl extends EprkBusinessImpl implements Notice {

	public Object save(Object vo) {
		NoticeVO notice = (NoticeVO) super.save(vo);
		// Every save of a valid notice adds one more history row, so saving a published notice
		// twice gives two rows.
		if (Validstatus.VALID.getShort().equals(notice.getValidstatus())) {
			Notice_historyVO history = new Notice_historyVO();
			history.setPk_notice(notice);
			history.setTitle(notice.getTitle());
			history.setPk_org(notice.getPk_org());
			history.setPk_operator(notice.getPk_operator());
			history.setOperate_date(notice.getOperate_date());
			history.setOperate_time(getDateTime());
			super.save(history);
		}
		return notice;
	}

	/** 撤销: the notice is no longer published. */
	public Object revocation(NoticeVO vo) {
		NoticeVO notice = (NoticeVO) load(NoticeVO.class, vo.getPk_notice());
		notice.setValidstatus(Validstatus.INVALID.getShort());
		return super.save(notice);
	}

	public void deleteList(Object[] vos) {
		// All notices are checked before any delete, so one published notice stops the whole list
		// and nothing is deleted.
		for (int i = 0; i < vos.length; i++) {
			NoticeVO notice = (NoticeVO) loadObject(vos[i]);
			if (notice != null && Validstatus.VALID.getShort().equals(notice.getValidstatus()))
				throw new BusinessException("公告[" + notice.getTitle() + "]已发布，不能删除！");
		}
		super.deleteList(vos);
	}
}
