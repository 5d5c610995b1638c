/*
 * Builds an organisation tree from sm_org rows filtered by Billstatus.BACK, linking them through
 * pk_org and parent_pk. constructParentSonModel first turns every loaded row into an ExTreeNode
 * and indexes it by pk_org. A second pass attaches each node under its parent, while the client's
 * own organisation goes directly under a root titled with getRefTitle(). Nodes with a blank parent
 * or a parent outside the loaded rows stay out of the tree.
 */
package nc.ui.eprk.ref;

import gbu.ui.bd.ref.AbstractRefTreeModel;
import gbu.ui.bd.ref.ExTreeNode;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import nc.vo.eprk.enumtype.Billstatus;

/**
 * 机构参照树加载的参照.
 * 
 */
public class OrgTreeRef extends AbstractRefTreeModel {

  public OrgTreeRef() {
    super();
    // parent_pk is hidden next to the key so each row carries its parent link without showing it
    // as a column.
    this.setHiddenFieldCode(new String[] {
        this.getPkFieldCode(), "parent_pk"
    });
    init();
  }

  @Override
  public AbstractRefDataVO createRefDataVO() {
    return new OrgRefVO();
  }

  private void init() {
    this.setWherePart(new StringBuilder(" billstatus= ").append(Billstatus.BACK.getShort())
        .append(" ").toString());
  }

  /**
   * 子节点字段，决定树的组织结构.
   */
  @Override
  public String getChildField() {
    return "pk_org";
  }

  @Override
  public String getCodingRule() {
    return null;
  }

  /**
   * 终端特征字段.
   */
  @Override
  public String getEndField() {
    return "parent_pk";
  }

  /**
   * 父结点字段，决定树的组织结构.
   */
  @Override
  public String getFatherField() {
    return "parent_pk";
  }

  @Override
  public String[] getFieldCode() {
    return new String[] {
        "org_code", "org_name"
    };
  }

  @Override
  public String[] getFieldName() {
    return new String[] {
        "机构编号", "机构名称"
    };
  }

  @Override
  public String getPkFieldCode() {
    return "pk_org";
  }

  @Override
  public String getRefTitle() {
    return "机构信息";
  }

  @Override
  public String getTableName() {
    return "sm_org";
  }

  protected DefaultTreeModel constructParentSonModel() {
    ExTreeNode root = null;
    root = new ExTreeNode(this.getRefTitle(), true);

    ExTreeNode loccrt = root;
    DefaultTreeModel tm = new DefaultTreeModel(loccrt, false);

    // Null or empty data becomes an empty vector, so both loops run zero times and the model holds
    // only the root.
    Vector m_vecVOs = (Vector) getData();
    if ((m_vecVOs == null) || m_vecVOs.size() == 0) {
      m_vecVOs = new Vector();
    }

    int cn = m_vecVOs.size();

    ExTreeNode nodepar = null;
    boolean circle = false;

    // 增加根据父结点，查找子节点的快速数据结构.
    Hashtable hAllNode = new Hashtable();
    HashMap hm = new HashMap();

    Vector vAllTreeNode = new Vector();

    // First pass: one node per row, stored under the row's pk_org string in both maps. A later row
    // with the same pk_org replaces the earlier entry.
    for (int j = 0; j < m_vecVOs.size(); j++) {
      Vector row = (Vector) (m_vecVOs.elementAt(j));
      nodepar = new ExTreeNode(row, this.getShownColumns(), this.getMark());
      vAllTreeNode.add(nodepar);
      hm.put(
          row.elementAt(this.getFieldIndex(this.getPkFieldCode())).toString(),
          row
      );

      hAllNode.put(
          row.elementAt(this.getFieldIndex(this.getPkFieldCode())).toString(),
          nodepar
      );
    }

    for (int j = 0; j < m_vecVOs.size(); j++) {

      nodepar = (ExTreeNode) vAllTreeNode.get(j);
      Vector row = (Vector) (m_vecVOs.elementAt(j));
      // 当前登录机构挂在根结点下.
      if (this.getChildCodeValue(row) != null
          && this.getChildCodeValue(row).equals(this.getClientENV().getPk_org())) {
        root.insert(nodepar, root.getChildCount());
        continue;
      }

      // 父代码为空的结点不加入树.
      if (this.getFatherCodeValue(row) == null || this.getFatherCodeValue(row).trim().length() == 0) {
        continue;
      }

      // Skipping a node whose parent is not loaded also hides its descendants, since they attach
      // to a node that never reaches the tree.
      if (hm.get(this.getFatherCodeValue(row).toString()) == null) {
        continue;
      }

      String strFatherNodepar = this.getFatherCodeValue(row);
      ExTreeNode nodeparFather = (ExTreeNode) hAllNode.get(strFatherNodepar);
      if (nodeparFather == null) {
        System.out.println("to find father error:" +
            strFatherNodepar + ":" + nodepar);
        root.insert(nodepar, root.getChildCount());
      } else {
        nodeparFather.insert(nodepar, nodeparFather.getChildCount());
      }
    }
    return tm;
  }
}
