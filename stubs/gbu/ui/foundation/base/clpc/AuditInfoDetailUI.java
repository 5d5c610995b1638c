// Stand-in for the gbu platform's audit detail panel: the packages being audited, with the audit buttons of the screen that opened it.
package gbu.ui.foundation.base.clpc;

public class AuditInfoDetailUI extends InfoDetailLogUI {

	private static final long serialVersionUID = 1L;
}
