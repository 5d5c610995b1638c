// Stand-in for the gbu platform's tree reference model: rows linked child -> father into a tree.
package gbu.ui.bd.ref;

import gbu.ui.foundation.ref.BaseRefModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

public abstract class AbstractRefTreeModel extends BaseRefModel {

	private static final long serialVersionUID = 1L;

	private boolean cacheEnabled;

	private boolean notLeafSelectedEnabled = true;

	public abstract String getChildField();

	public abstract String getFatherField();

	public abstract String getEndField();

	public abstract String getCodingRule();

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public boolean isNotLeafSelectedEnabled() {
		return notLeafSelectedEnabled;
	}

	public void setNotLeafSelectedEnabled(boolean notLeafSelectedEnabled) {
		this.notLeafSelectedEnabled = notLeafSelectedEnabled;
	}

	public String getChildCodeValue(Vector row) {
		Object v = row.get(getFieldIndex(getChildField()));
		return v == null ? null : v.toString();
	}

	public String getFatherCodeValue(Vector row) {
		Object v = row.get(getFieldIndex(getFatherField()));
		return v == null ? null : v.toString();
	}

	/** Each row under its father's node; rows without a listed father under the title root. */
	protected DefaultTreeModel constructParentSonModel() {
		ExTreeNode root = new ExTreeNode(getRefTitle(), true);
		Vector rows = getData();
		Map nodes = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			nodes.put(getChildCodeValue(row), new ExTreeNode(row, getShownColumns(), getMark()));
		}
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector) rows.get(i);
			ExTreeNode father = (ExTreeNode) nodes.get(getFatherCodeValue(row));
			(father == null ? root : father).add((ExTreeNode) nodes.get(getChildCodeValue(row)));
		}
		return new DefaultTreeModel(root, false);
	}

	public DefaultTreeModel getTreeModel() {
		if (!cacheEnabled)
			reloadData();
		return constructParentSonModel();
	}
}
