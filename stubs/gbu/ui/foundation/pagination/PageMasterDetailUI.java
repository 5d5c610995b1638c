// Stand-in for the gbu platform's paged master-detail screen: the master-detail screen with its list of heads in pages.
package gbu.ui.foundation.pagination;

import gbu.ui.foundation.base.BaseMasterDetailUI;

public abstract class PageMasterDetailUI extends BaseMasterDetailUI {

	private static final long serialVersionUID = 1L;

	public boolean isPagination() {
		return true;
	}
}
