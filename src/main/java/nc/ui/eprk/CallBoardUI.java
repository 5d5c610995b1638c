/*
 * Drives a master-detail notice screen that works in two modes. With an empty node map it is a
 * viewer of currently valid notices addressed to the current org; otherwise it maintains notices
 * of the orgs under the current root org. getBillDefName, init and getInitWhere each test that
 * same node-map condition, so the template, layout and base query agree on the mode. A NoticeVO
 * owns three child sets (target orgs, intervals, designated dates) that newFormObject creates
 * empty and newChildFormObject fills by tab index, while onAddline rebuilds the org set from a
 * multi-select dialog. validate and validateDate gather date-rule messages into one
 * BusinessException, and onDownload saves a notice's attachment into a chosen folder.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.sm.desktop.NoticePanel;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.NoticeType;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.OrgVO;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.Notice;
import nc.ui.eprk.dialog.AddMultiOrgDialog;
import nc.vo.eprk.NoticeVO;
import nc.vo.eprk.Notice_bVO;
import nc.vo.eprk.Notice_designation_validVO;
import nc.vo.eprk.Notice_intervalVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Checktype;
import nc.vo.eprk.enumtype.Trade_period;
import nc.vo.eprk.enumtype.Validstatus;

import org.apache.commons.lang.StringUtils;

public class CallBoardUI extends BaseMasterDetailUI
{
  private static final long serialVersionUID = -3168843285592179009L;
  /**
   * Set when the panel is constructed, so it holds the org of the client environment at that
   * moment.
   */
  private String cur_pk_org = getClientENV().getPk_org();

  public Notice notice;
  private SimpleBusiness simpleBusiness;

  /**
   * The base class's business calls are routed to the notice field.
   */
  public BaseBusiness getBusinessProxy()
  {
    return this.notice;
  }

  public String getBillDefName() {
    // No node map means viewer mode, which uses its own template.
    if ((getNodeMap() == null) || (getNodeMap().size() == 0)) {
      return "CallBoard2";
    }
    return "CallBoard";
  }

  public Object newFormObject()
  {
    NoticeVO vo = new NoticeVO();

    vo.setPk_org(getClientENV().getCurOrg());
    vo.setOperate_date(getClientENV().getWorkDate());
    vo.setPk_operator(getClientENV().getCurUser());
    vo.setOperate_time(getDateTime());
    vo.setNotice_type(NoticeType.ALL.getShort());
    vo.setBillstatus(Billstatus.NORMAL.getShort());
    vo.setValidstatus(Validstatus.INVALID.getShort());
    vo.setEffect_date(getClientENV().getWorkDate());

    Set notice_bset = new ArraySet();
    Set notice_intervalset = new ArraySet();
    Set notice_designation_validset = new ArraySet();
    vo.setNotice_bset(notice_bset);
    vo.setNotice_designation_validset(notice_designation_validset);
    vo.setNotice_intervalset(notice_intervalset);
    return vo;
  }

  public void init()
  {
    super.init();

    // Viewer mode: the status filter is fixed to the published entry and disabled, the child
    // panels are hidden, and the list gets a height of 360.
    if ((getNodeMap() == null) || (getNodeMap().size() == 0)) {
      JComboBox valstatusComb = (JComboBox)getQueryCardPanel().getFieldJComponent("validstatus");
      if (valstatusComb != null) {
        valstatusComb.setSelectedItem("已发布");
        valstatusComb.setEnabled(false);
      }
      getListBodyPanel().setVisible(false);
      getListMainSp().setPreferredSize(new Dimension(0, 360));

      getBillForm().getCardBodyPanel().setVisible(false);
    }

    getBillForm().getCardBodyPanel().setTitle("公告发布设置", null);
    getListBodyPanel().setTitle("公告发布设置", null);

    // Assumes an Addline button is registered in codeToJButton; a missing one would fail here.
    JButton addBut = (JButton)this.codeToJButton.get("Addline");
    addBut.setText("增行");
  }

  public String getInitWhere()
  {
    // Maintenance mode lists type-ALL notices whose org is one of the sub-orgs of the current root
    // org with sub billstatus BACK.
    if ((getNodeMap() != null) && (getNodeMap().size() != 0)) {
      String condtion = " pk_org in (";

      condtion = condtion + "select sub.pk_org from OrgSub sub where sub.root_org =  '" + getClientENV().getPk_org() + "' " + "and sub." + "billstatus" + " = " + Billstatus.BACK.getShort();
      condtion = condtion + " ) ";
  
      return "notice_type = " + NoticeType.ALL.getShort() + 
              "and " + condtion;
    }
    // Viewer condition: status VALID, effect date on or before the work date, no invalid date or
    // one on or after it, and at least one target-org line for the current org.
    return 
      " vo.validstatus = '" + Validstatus.VALID.getShort() + "'  and " + 
      " vo.effect_date <= '" + getClientENV().getWorkDate() + "' and vo.notice_type = " + NoticeType.ALL.getShort() + "and (vo.invalid_date is null or vo.invalid_date >= '" + getClientENV().getWorkDate() + "')  and " + 
      " exists ( select bvo from Notice_bVO bvo where bvo.pk_notice = vo and bvo.pk_org = '" + getClientENV().getPk_org() + "' )";
  }

  public String getFinalSql(String hql)
  {
    hql = super.getFinalSql(hql);
    return hql;
  }

  public void onContent() {
    NoticeVO vo = (NoticeVO)getBillObject();

    NoticePanel.show_MSG_DLG(this, vo.getContent(), new StringBuilder(" 标题：").append(vo.getTitle()).toString());
  }

  public String getCur_pk_org()
  {
    return this.cur_pk_org;
  }

  public void onDownload() {
    NoticeVO vo = (NoticeVO)getBillObject();

    // A notice without an attachment stops here with a BusinessException before any dialog opens.
    if (vo.getPk_pub_blob() == null) {
      throw new BusinessException("此条记录没有附件信息！");
    }
    JFileChooser jFileChooser = new JFileChooser();
    // Mode 1 is DIRECTORIES_ONLY, so the user picks a target folder rather than a file name.
    jFileChooser.setFileSelectionMode(1);

    // 1 is CANCEL_OPTION; cancelling leaves without writing anything.
    if (jFileChooser.showSaveDialog(this) == 1) {
      return;
    }
    if (jFileChooser.getSelectedFile() == null) {
      return;
    }

    String path = jFileChooser.getSelectedFile().getPath();

    File f = new File(path);
    // A typed folder that does not exist yet is created, including missing parents.
    if (!f.exists()) {
      f.mkdirs();
    }
    try
    {
      if (vo.getPk_pub_blob() != null) {
        String refcode = vo.getPk_pub_blob().getName();
        File file = null;

        // The target is the chosen folder plus the attachment's name, e.g. folder /tmp/out and
        // name report.pdf give /tmp/out/report.pdf.
        file = new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(refcode).toString());
        if (file.exists())
        {
          // Option type 0 is YES_NO_OPTION; any answer other than YES (0) cancels and keeps the
          // existing file.
          int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", 0);

          if (subResult != 0) {
            return;
          }

        }

        FileOutputStream out2 = null;
        try {
          out2 = new FileOutputStream(file);

          String pk = vo.getPk_pub_blob().getPk();
          // The attachment bytes are fetched by the attachment's key through the remote
          // SimpleBusiness service and written in one call.
          out2.write(getSimpleBusiness().getBytesFromDirOrData("eprk_pub_blob", "pk_pub_blob", "data", pk, "filepath"));

          out2.close();
        } catch (Exception ex) {
          // Any remote or I/O failure is rethrown unchecked after the stream is closed, so the
          // success message is not shown.
          throw new RuntimeException(ex);
        } finally {
          if (out2 != null) {
            try {
              out2.close();
            } catch (Exception closeEx) {
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    show_MSG_DLG("文件下载成功!");
  }

  public SimpleBusiness getSimpleBusiness() {
    // The remote proxy is looked up on first use and cached for later downloads.
    if (this.simpleBusiness == null) {
      this.simpleBusiness = ((SimpleBusiness)RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class));
    }
    return this.simpleBusiness;
  }

  public Object newChildFormObject(Object obj, int index)
  {
    Notice_bVO vo;
    Notice_intervalVO vio;
    Notice_designation_validVO vdio;
    // index is the child tab: 0 gives a target-org line, 1 an interval, 2 a designated date, and
    // any other index gives null. Each child points back to its parent notice.
    switch (index)
    {
    case 0:
      vo = new Notice_bVO();

      vo.setPk_notice((NoticeVO)obj);

      return vo;
    case 1:
      vio = new Notice_intervalVO();
      // A new interval starts on the work date and, like a designated date, begins as INVALID.
      vio.setStart_data(getClientENV().getWorkDate());
      vio.setPk_notice((NoticeVO)obj);
      vio.setValidstatus(Validstatus.INVALID.getShort());
      return vio;
    case 2:
      vdio = new Notice_designation_validVO();
      vdio.setPk_notice((NoticeVO)obj);
      vdio.setValidstatus(Validstatus.INVALID.getShort());
      return vdio;
    }
    return null;
  }

  public boolean isViewChildToolsBar()
  {
    return true;
  }

  public void onAddline()
  {
    int i = getBillForm().getTab().getSelectedIndex();

    // The first child tab picks its orgs through a multi-select dialog instead of adding a blank line
    if (i == 0) {
      // Candidates are orgs whose one_level_org equals the client's group_org value and whose
      // billstatus is BACK, sorted by org code.
      List orgList = this.notice.query(" from OrgVO vo where vo.one_level_org = '" + getClientENV().getValue("group_org") + "' and billstatus = " + Billstatus.BACK.getShort() + "   order by vo.org_code");

      List oldlist = getBillForm().getChildBillTables()[0].getModel().getRows();

      // Keys of the orgs already in the table pre-tick the dialog, so reopening it shows the
      // current selection.
      Set oldpk_orgSet = new HashSet();
      Iterator iterator = oldlist.iterator();
      while (iterator.hasNext()) {
        Notice_bVO bvo = (Notice_bVO)iterator.next();
        oldpk_orgSet.add(bvo.getPk_org().getPk());
      }
      AddMultiOrgDialog obtainDialog = new AddMultiOrgDialog(this, (OrgVO[])orgList.toArray(new OrgVO[0]));

      obtainDialog.setSelected(oldpk_orgSet);
      ComponentUtil.center(obtainDialog);
      obtainDialog.setVisible(true);
      // Only a confirmed dialog changes anything; the lines are replaced wholesale, so orgs
      // unticked in the dialog are removed.
      if (obtainDialog.isExe()) {
        NoticeVO vo = (NoticeVO)getBillForm().getFormObject();

        vo.getNotice_bset().clear();

        // The model set and the table are cleared and refilled with the same list so both stay in
        // step.
        getBillForm().getChildBillTables()[0].clear();
        List selectList = obtainDialog.getSelectedOrgs();

        List noticeblist = createNotice_bList(vo, selectList);

        vo.getNotice_bset().addAll(noticeblist);
        getBillForm().getChildBillTables()[0].addAll(noticeblist);
      }

      return;
    }
    // Other tabs add a blank line through the base class.
    super.onAddline();
  }

  /**
   * Builds one unchecked target-org line per selected OrgVO, copying its key, code and name into a
   * new OrgRefVO; an empty selection gives an empty list.
   */
  private List createNotice_bList(NoticeVO vo, List orgList)
  {
    List noticeblist = new ArrayList();
    Notice_bVO bvo = null; OrgRefVO orgRefVO = null;
    Iterator iterator = orgList.iterator();
    while (iterator.hasNext()) {
      OrgVO orgvo = (OrgVO)iterator.next();

      bvo = (Notice_bVO)newChildFormObject(vo, 0);

      orgRefVO = new OrgRefVO();
      orgRefVO.setPk(orgvo.getPk_org());
      orgRefVO.setCode(orgvo.getOrg_code());
      orgRefVO.setName(orgvo.getOrg_name());
      bvo.setPk_org(orgRefVO);

      bvo.setCheck_type(Checktype.NOCHECKED.getShort());

      noticeblist.add(bvo);
    }
    return noticeblist;
  }

  public void validate() throws BusinessException
  {
    super.setFieldState();
    NoticeVO vo = (NoticeVO)getBillForm().getFormObject();
    // Messages are collected rather than thrown one by one, so the user sees every failed rule at
    // once.
    StringBuffer errMsg = new StringBuffer();

    if (StringUtils.isNotBlank(vo.getEffect_date())) {
      // Dates are compared as strings, so a work date later than the effect date rejects it.
      if (getClientENV().getWorkDate().compareTo(vo.getEffect_date()) > 0) {
        errMsg.append("生效日期  应满足：生效日期>=当前系统日期！\n");
      }

    }

    // The interval and designated-date checks run in both branches; a set invalid date only adds
    // its own not-in-the-past check.
    if (StringUtils.isNotBlank(vo.getInvalid_date())) {
      if (getClientENV().getWorkDate().compareTo(vo.getInvalid_date()) > 0) {
        errMsg.append("失效日期  应满足：失效日期>=当前系统日期！\n");
      }

      errMsg.append(validateDate(vo));
    }
    else {
      errMsg.append(validateDate(vo));
    }

    if ((StringUtils.isNotBlank(vo.getInvalid_date())) && (StringUtils.isNotBlank(vo.getEffect_date())) && 
      (vo.getEffect_date().compareTo(vo.getInvalid_date()) > 0)) {
      errMsg.append("失效日期  应满足：失效日期>=生效日期！\n");
    }

    // At least one target org is required before saving.
    if ((vo.getNotice_bset() == null) || (vo.getNotice_bset().size() == 0)) {
      errMsg.append("请设置 公告可查看机构信息!\n");
    }

    String msg = errMsg.toString();
    if (StringUtils.isNotBlank(msg))
      throw new BusinessException(msg);
  }

  /**
   * Returns the collected messages, empty when all lines pass, but throws at once for a missing
   * frequency or a validDate above its cap.
   */
  private String validateDate(NoticeVO vo)
  {
    StringBuffer errMsg = new StringBuffer();

    Set notice_intervalset = vo.getNotice_intervalset();
    Set notice_designation_validset = vo.getNotice_designation_validset();

    if (((notice_intervalset != null) && (notice_intervalset.size() != 0)) || ((notice_designation_validset != null) && (notice_designation_validset.size() != 0)))
    {
      StringBuffer intervalErrMessage = new StringBuffer();

      Notice_intervalVO[] intervalVOArray = (Notice_intervalVO[])notice_intervalset.toArray(new Notice_intervalVO[0]);
      for (int i = 0; i < intervalVOArray.length; i++) {
        Notice_intervalVO nio = intervalVOArray[i];
        Integer t_period = intervalVOArray[i].validDate;

        // With an invalid date set, an interval needs start <= end <= invalid date and start >=
        // effect date; without it only start <= end and start >= effect date.
        if (vo.getInvalid_date() != null)
        {
          if ((StringUtils.isNotBlank(nio.getStart_data())) && (StringUtils.isNotBlank(nio.getEnd_data())))
          {
            if ((nio.getEnd_data().compareTo(nio.getStart_data()) >= 0) && (nio.getEnd_data().compareTo(vo.getInvalid_date()) <= 0))
            {
              if ((nio.getStart_data().compareTo(nio.getEnd_data()) > 0) || (nio.getStart_data().compareTo(vo.getEffect_date()) < 0))
              {
                errMsg.append("起始时间  应满足：生效日期<=起始时间<=终止时间！\n");
              }
            }
            else
            {
              errMsg.append("终止时间  应满足：起始时间<终止时间=<失效日期！\n");
            }
          }
          else
          {
            errMsg.append("终止时间和起始时间不能为空！\n");
          }
        }
        else if ((StringUtils.isNotBlank(nio.getStart_data())) && (StringUtils.isNotBlank(nio.getEnd_data())))
        {
          if (nio.getEnd_data().compareTo(nio.getStart_data()) < 0)
          {
            errMsg.append("终止时间  应满足：起始时间<终止时间=<失效日期！\n");
          }
          else if ((nio.getStart_data().compareTo(nio.getEnd_data()) > 0) || (nio.getStart_data().compareTo(vo.getEffect_date()) < 0))
          {
            errMsg.append("起始时间  应满足：生效日期<=起始时间<=终止时间！\n");
          }
        }
        else {
          errMsg.append("终止时间和起始时间不能为空！\n");
        }

        // The frequency check throws immediately instead of collecting a message.
        if (nio.getTrade_period() == null) {
          throw new BusinessException("区间频率不能为空！");
        }

        // validDate caps per frequency are month 31, quarter 92, half year 182 and year 366, and a
        // null validDate passes, e.g. QUARTER with 95 throws.
        if ((nio.getTrade_period().shortValue() == Trade_period.MONTH.getShort().shortValue()) && (t_period != null) && (t_period.intValue() > 31)) {
          throw new BusinessException("当区间频率为:月,发布日期 不能大于31!");
        }

        if ((nio.getTrade_period().shortValue() == Trade_period.QUARTER.getShort().shortValue()) && (t_period != null) && (t_period.intValue() > 92)) {
          throw new BusinessException("当区间频率为:季,发布日期 不能大于92!");
        }

        if ((nio.getTrade_period().shortValue() == Trade_period.HALF_YEAR.getShort().shortValue()) && (t_period != null) && (t_period.intValue() > 182)) {
          throw new BusinessException("当区间频率为:半年,发布日期 不能大于182!");
        }

        if ((nio.getTrade_period().shortValue() == Trade_period.YEAR.getShort().shortValue()) && (t_period != null) && (t_period.intValue() > 366)) {
          throw new BusinessException("当区间频率为:年,发布日期 不能大于366!");
        }
      }

      if ((intervalErrMessage != null) && (!"".equals(intervalErrMessage.toString()))) {
        errMsg.append(intervalErrMessage);
      }
      StringBuffer ndvErrMessage = new StringBuffer();
      Notice_designation_validVO[] designation_validVOArray = (Notice_designation_validVO[])notice_designation_validset.toArray(new Notice_designation_validVO[0]);

      for (int i = 0; i < designation_validVOArray.length; i++) {
        Notice_designation_validVO designation_validVO = designation_validVOArray[i];

        // A designated date before the work date is reported; blank designated dates are skipped.
        if ((StringUtils.isNotBlank(designation_validVO.getDesignation_data())) && 
          (getClientENV().getWorkDate().compareTo(designation_validVO.getDesignation_data()) > 0)) {
          ndvErrMessage.append("指定日期 应满足：指定日期>=当前系统日期！\n");
        }
      }

      if ((ndvErrMessage != null) && (!"".equals(ndvErrMessage.toString())))
        errMsg.append(ndvErrMessage);
    }
    return errMsg.toString();
  }

  public boolean beforeRevocation()
  {
    // 0 is the yes answer; any other answer cancels the revocation.
    if (show_YESNO_DLG("是否确定撤销此公告?") != 0)
    {
      return false;
    }

    return true;
  }

  public void onDelete() {
    // With nothing selected nothing happens. One record gets a plain prompt and several get the
    // count, e.g. 3 selected asks to delete 3 records. Afterwards card view switches to the list
    // and list view re-queries.
    Object[] vos = getBillTable().getSelectedObjects();
    if (vos.length == 0) {
      return;
    }
    if (show_YESNO_DLG(vos.length == 1 ? "是否确认删除" : new StringBuilder("是否确认删除").append(vos.length).append("条记录").toString()) == 0) {
      process("deleteList", new Object[] { vos });
      if (isIscard())
        switchToListView();
      else
        onQuery();
    }
  }

  /**
   * Returns the number of selected notices only when every one is INVALID; any other status
   * returns 0 at once, e.g. two invalid and one valid give 0, and no selection also gives 0.
   */
  public int getCanDelete() {
    int f = 0;
    Object[] vos = getBillTable().getSelectedObjects();
    for (int i = 0; i < vos.length; i++) {
      NoticeVO vo = (NoticeVO)vos[i];
      if (vo.getValidstatus().shortValue() == Validstatus.INVALID.getShort().shortValue())
        f++;
      else {
        return 0;
      }
    }
    return f;
  }
}
