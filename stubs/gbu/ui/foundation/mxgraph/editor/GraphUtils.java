// Stand-in for the gbu platform's graph editor helpers: here only the organisations the graph shows.
package gbu.ui.foundation.mxgraph.editor;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.sm.OrgVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphUtils {

	private static final GraphUtils INSTANCE = new GraphUtils();

	private GraphAdaptor graphAdaptor = new GraphAdaptor();

	public static GraphUtils getInstance() {
		return INSTANCE;
	}

	public GraphAdaptor getGraphAdaptor() {
		return graphAdaptor;
	}

	/** Reads the organisations of the graph. */
	public static class GraphAdaptor {

		/** The signed-in group's organisations (the group and those whose first-level org it is), by code. */
		public OrgVO[] loadOrgs() {
			String group = (String) ClientENV.getInstance().getValue("group_org");
			SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
			List orgs = new ArrayList();
			for (Iterator it = business.query("from OrgVO vo order by vo.org_code").iterator(); it.hasNext();) {
				OrgVO org = (OrgVO) it.next();
				if (group == null || group.equals(org.getPk_org()) || group.equals(org.getOne_level_org()))
					orgs.add(org);
			}
			return (OrgVO[]) orgs.toArray(new OrgVO[orgs.size()]);
		}
	}
}
