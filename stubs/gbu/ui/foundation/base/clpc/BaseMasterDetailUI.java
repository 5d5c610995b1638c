// Stand-in for the gbu platform's collection-package master-detail screen: the collection-package screen whose bills have child tables.
package gbu.ui.foundation.base.clpc;

public abstract class BaseMasterDetailUI extends BaseManagerUI {

	private static final long serialVersionUID = 1L;
}
