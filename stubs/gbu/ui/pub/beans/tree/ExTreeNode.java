// Stand-in for the gbu platform's tree node of a value object, with a tag (the node's check box).
package gbu.ui.pub.beans.tree;

import gbu.vo.foundation.base.AbstractValueObject;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private AbstractValueObject vo;

	private boolean tag;

	/** text: what the tree shows; vo: the object the node stands for. */
	public ExTreeNode(String text, Object vo) {
		super(text);
		this.vo = (AbstractValueObject) vo;
	}

	public AbstractValueObject getVO() {
		return vo;
	}

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}
}
