/*
 * Manager screen whose new forms start as empty Notice_historyVO objects.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import nc.vo.eprk.Notice_historyVO;

public class NoticeHistoryUI extends BaseManagerUI {
	@Override
	public Object newFormObject() {
		return new Notice_historyVO();
	}

}
