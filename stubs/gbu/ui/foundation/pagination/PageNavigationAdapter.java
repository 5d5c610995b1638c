// Stand-in for the gbu platform's page listener: the navigation bar calls reLoadPage after it changes the page.
package gbu.ui.foundation.pagination;

import java.awt.Component;

public class PageNavigationAdapter {

	protected PageInfo pageInfo;

	protected Component ui;

	public PageNavigationAdapter(PageInfo pageInfo, Component ui) {
		this.pageInfo = pageInfo;
		this.ui = ui;
	}

	/** Loads the page pageInfo names now; nothing by default. */
	public void reLoadPage(PageInfo pageInfo) {
	}
}
