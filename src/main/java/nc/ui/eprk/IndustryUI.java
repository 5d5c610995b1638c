/*
 * Maintains the industry tree. Nodes show code and name and are linked to their parent through
 * pk_super. Adding a node attaches it under the selected node, and saving rebuilds the tree and
 * re-expands the selection.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseTreeUI;

import nc.itf.eprk.Industry;
import nc.vo.eprk.IndustryVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.refvo.IndustryRefVO;

public class IndustryUI extends BaseTreeUI {

	public Industry industry;

	public String getBillDefName() {
		return "Industry";
	}

	public String[] getValueFieldName() {
		return new String[] { "code", "name" };
	}

	public String getParentName() {
		return "pk_super";
	}

	public Object newFormObject() {
		IndustryVO industryVO = new IndustryVO();
		industryVO.setBillstatus(Billstatus.NORMAL.getShort());
		industryVO.setDatastatus(Datastatus.NORMAL.getShort());
		return industryVO;
	}

	public void onAdd() {
		setCreatingNew(true);
		// With nothing selected, the first row becomes the selection, so the new node gets that
		// node as its parent.
		if (getTree().getSelectionPath() == null)
			getTree().setSelectionPath(getTree().getPathForRow(0));
		IndustryVO parentvo = (IndustryVO) (Object) getBillObject();
		IndustryVO vo = (IndustryVO) newFormObject();
		IndustryRefVO refvo = new IndustryRefVO();
		// The parent's pk, name and code are copied into a reference VO. With no parent object,
		// the new node has no pk_super.
		if (parentvo != null) {
			refvo.setPk(parentvo.getPrimaryKey());
			refvo.setName(parentvo.getName());
			refvo.setCode(parentvo.getCode());
			vo.setPk_super(refvo);
		}
		getBillForm().setFormObject(vo);
		getBillForm().setEditable(true);
		// The tree stays disabled while the new node is being edited.
		getTree().setEnabled(false);
	}

	@Override
	public void onSave() {
		super.onSave();
		// Refreshing rebuilds the tree, so the selected path is expanded again afterward.
		onRefresh();
		getTree().expandPath(getTree().getSelectionPath());
	}

}
