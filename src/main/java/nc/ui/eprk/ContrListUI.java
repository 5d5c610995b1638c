/*
 * Drives a two-level Swing page where each task record (Info_manageVO) holds contribution lines
 * (Contr_listVO) keyed by person, organization and account type. init builds reference-pane
 * filters from the client organization and loads the business settings; afterFieldChanger and
 * setFieldState then narrow those filters and recompute totals as the user edits. validate and
 * beforeSave check one line, while beforeCommit and beforeReport run isCompare across the selected
 * tasks. Rows come in through the import, obtain and monthly-fetch actions, which call ContrList
 * or process and then reload the list and task header. The filter strings, the last loaded person
 * and the business settings are shared between these methods.
 */
package nc.ui.eprk;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import gbu.ui.foundation.base.clpc.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.TableDef;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.itf.eprk.ContrList;
import nc.ui.eprk.dialog.ObtainContrDetaiTableDialog;
import nc.ui.eprk.dialog.ObtainContrDetailDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Contr_listVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.ContrStatus;
import nc.vo.eprk.enumtype.Contrtype_status;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.richclient.table.ColumnToSort;
import org.springframework.richclient.table.SortOrder;
import org.springframework.richclient.table.TableSortIndicator;

/**
 * 续期缴费界面
 * 
 */
public class ContrListUI extends BaseManagerUI {
	/**
	 * Service behind every server call on this page: loading records, mutual-exclusion checks,
	 * duplicate-account checks, month lookups, deletes and exports.
	 */
	public ContrList contrList;

	/**
	 * Person loaded on the most recent pk_person change. The pk_org branch of afterFieldChanger
	 * compares its organization with the newly chosen one and clears person and account when they
	 * differ.
	 */
	PersonVO fromvo = new PersonVO(); // 用于判断汇报关系数据是否发生变化,跟此对象比较

	/**
	 * Subquery text for the sub-organizations of the client organization, built once in init and
	 * embedded in the organization and person reference filters.
	 */
	String condtion = "";

	/**
	 * SQL condition limiting the person reference to the EFFECT and PLAN_KEEP person statuses;
	 * appended to every person filter.
	 */
	String condState = "";

	String pkInfo = "";

	/**
	 * Business settings for the client organization, loaded in init and read in setFieldState, so
	 * init must run before setFieldState.
	 */
	Business_setVO businessSetVo;

	public ContrListUI() {
		super();
	}

	/**
	 * @return java.lang.String[]
	 */
	public String[] getKeyFields() {
		// 返回主表主键名称
		return new String[] { "pk_person", "pk_org", "pk_accounttype" };
	}

	/**
	 * Calls the base init first, because the form components fetched below must already exist.
	 */
	@Override
	public void init() {
		super.init();

		UIRefPane orgRef = (UIRefPane) getBillForm().getFormComponent("pk_org");
		// Appends with +=, so the subquery is built from the client organization, quoted through
		// escapeSql, and limited to sub-organizations whose billstatus is Billstatus.BACK.
		condtion += "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
				+ escapeSql(getClientENV().getPk_org())
				+ "' and sub.billstatus = " + Billstatus.BACK.getShort();

		// 只允许在职或者计划留用的员工做续期缴费
		condState = " person_status in ( " + PersonStatus.EFFECT.getShort()
				+ "," + PersonStatus.PLAN_KEEP.getShort() + ") ";

		// The organization reference offers only the sub-organizations selected by the subquery.
		orgRef.getRefModel().addWherePart("pk_org in (" + condtion + ")");

		UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_person");
		personRef.getRefModel().addWherePart(
				"pk_org in (" + condtion + ") and " + condState);

		UIRefPane accounttypeRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_accounttype");
		// Until an organization is chosen, the account reference is tied to a blank organization
		// key and to codes whose first character is 3 or 4; the pk_org handling and setFieldState
		// later supply filters naming the chosen organization.
		accounttypeRef.getRefModel().addWherePart(
				"pk_org in ('') and substr(code,0,1) in (3,4) ");

		// Loaded once per page; setFieldState reads its is_only_200_300_contrlist flag.
		businessSetVo = contrList.getBusinessSet(this
				.getClientENV().getPk_org());

	}

	/**
	 * New lines start in NORMAL bill status and INIT data status, with the contribution type set
	 * to CONTRLIST.
	 */
	public Object newFormObject() {
		Contr_listVO vo = new Contr_listVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setContr_type(Contrtype_status.CONTRLIST.getShort());
		return vo;
	}

	/**
	 * 清单导入
	 * */
	public void onImport() {

		// tempNodeMap is created lazily here and shared with the other import actions, each of
		// which overwrites the same "id" entry.
		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}

		// Marks this import kind before the upload page is built; the other import actions follow
		// the same steps with their own id value and title.
		tempNodeMap.put("id", "18");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "清单导入", fileupui, null, false, true);

		// Once the modal upload page closes, the line list is requeried and the task record is
		// reloaded, so the header shows the task as stored after the import.
		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	/**
	 * 清单导入(招行)
	 * */
	public void onCMBImport() {

		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}

		// Same steps as onImport with this import kind's id and title.
		tempNodeMap.put("id", "28");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "招行清单导入", fileupui, null, false, true);

		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	/**
	 * 多账户缴费清单导入
	 * */
	public void onContrTempImport() {

		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}

		// Same steps as onImport with this import kind's id and title.
		tempNodeMap.put("id", "32");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "多账户缴费清单导入", fileupui, null, false,
				true);
		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);

	}

	/**
	 * 缴费清单导入
	 * */
	public void onClectricityImport() {

		if (tempNodeMap == null) {
			tempNodeMap = new HashMap<String, String>();
		}

		// Same steps as onImport with this import kind's id and title.
		tempNodeMap.put("id", "29");

		File_upUI fileupui = new File_upUI(getBusinesstype());
		fileupui.setPk_info_manage(getInfoBillObject().getPk_info_manage());

		ComponentUtil.showBillUI(this, "缴费清单导入", fileupui, null, false, true);

		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class,
				getInfoBillObject().getPk_info_manage());
		refreshInfoBillObject(vo);

	}

	/**
	 * 缴费人员数据下载
	 * */
	public void onDownloadContrlist() {

		// The chooser opens in the user's last export directory and proposes a default zip file
		// name there.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(this.getClientENV().getUserExportDir());
		jFileChooser.setSelectedFile(new File(jFileChooser
				.getCurrentDirectory(), "缴费人员信息.zip"));
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return;
		if (jFileChooser.getSelectedFile() == null)
			return;

		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path))
			return;

		try {
			File fs = new File(dest_path);
			// If the file exists, the user must confirm overwriting it; any other answer,
			// including closing the dialog, ends the method without writing.
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?",
						"请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult != JOptionPane.YES_OPTION) {
					if (subResult != JOptionPane.OK_OPTION) {
						return;
					}
				}
			}
			// The server builds the whole export and returns it as one byte array, which is
			// written to the chosen file in a single call.
			byte[] bytes = contrList.ExportContrlistPerson("缴费人员信息",
					"Contrlist_Person");
			FileOutputStream fos = new FileOutputStream(fs);
			// The finally block closes the stream even when the write fails; the outer catch then
			// shows the generic error message.
			try {
				fos.write(bytes);
				fos.flush();
			} finally {
				fos.close();
			}

			show_MSG_DLG("导出成功!");

			// The directory is remembered only after a successful write, so the next export opens
			// there.
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("导出时发生异常!");
		}

	}

	/**
	 * 导出续期缴费数据
	 */
	public void onExport() {
		infoExport("续期缴费", "18", "ContrList");
	}

	/**
	 * 校验所选账户与业务下的账户类型是否一致
	 */
	@Override
	public void validate() throws BusinessException {

		// Compares the line's account type with the account types stored on its task. When the
		// task has no account types (null), no check is made.
		Info_manageVO infovo = (Info_manageVO) getBillForm().getValue(
				"pk_info_manage");

		AccounttypeRefVO acc = (AccounttypeRefVO) getBillForm().getValue(
				"pk_accounttype");

		String accType = infovo.getAccount_type();
		if (accType != null) {
			// A value that is not 4 characters long is read as several codes joined by '|'. The
			// chosen code must equal one of them, since the first-character test is implied by
			// equality. Example: "3001|4001" with 3002 matches nothing and throws.
			if (accType.length() != 4) {
				String[] strs = accType.split("\\|");
				boolean isSame = false;
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].substring(0, 1).equals(
							acc.getCode().substring(0, 1))
							&& strs[i].equals(acc.getCode())) {
						isSame = true; // 用于判断一笔业务中只能存在一种员工个人账户和一种员工企业账户

						break;
					}
				}

				if (isSame == false) {
					throw new BusinessException("一笔业务中只有一种员工企业账户和"
							+ "一种员工个人账户！");
				}
			} else { // 当业务下关联的缴存只有一种时
				// A single stored code only rejects a code with the same first character that
				// differs. Example: stored 3001 accepts 4001 (different first character) but
				// rejects 3002.
				if (accType.substring(0, 1).equals(
						acc.getCode().substring(0, 1))
						&& !(accType.equals(acc.getCode()))) {
					throw new BusinessException("一笔业务中只有一种员工企业账户和一种员工个人账户！");
				}
			}
		}

	}

	/**
	 * 保存前的校验
	 */
	@Override
	public boolean beforeInfoSave() {
		// Adds no checks of its own and returns false only when the base check fails.
		if (!super.beforeInfoSave())
			return false;

		return true;
	}

	/**
	 * 保存前校验缴费金额及冻结状态
	 */
	@Override
	public boolean beforeSave() {
		// Rejects a negative amount. A zero amount needs a confirmation, and confirming returns
		// true at once, so the frozen-status check below is not reached for zero amounts.
		super.beforeSave();
		// 不能小于0
		BigDecimal corp_contr = (BigDecimal) getBillForm().getValue("cash");

		if (corp_contr != null) {
			if (corp_contr.compareTo(BigDecimal.ZERO) < 0) {
				this.show_MSG_DLG("[缴费金额(元)]不能小于0!");
				return false;
			} else if (corp_contr.compareTo(BigDecimal.ZERO) == 0)

			{
				// show_YESNO_DLG returning 0 is taken as yes throughout this class.
				if (this.show_YESNO_DLG("您是否确认[缴费金额(元)]为0!") == 0) {
					return true;
				} else {
					return false;
				}
			}
		}

		// 当缴存冻结的情况时，满足条件：
		PersonRefVO pvo = (PersonRefVO) getBillForm().getValue("pk_person");

		// A person whose contribution status is ContrStatus.PAUSE needs an explicit confirmation
		// before the line can be saved.
		if (pvo != null) {
			if (ContrStatus.PAUSE.getShort().equals(pvo.getContr_status())) { // 冻结

				if (this.show_YESNO_DLG("该账户续期缴费状态为冻结状态，请确认是否进行缴费！") == 0) {
					return true;
				} else {
					return false;
				}

			}
		}

		return true;

	}

	public boolean beforeCommit() {
		// The service answers for the number of selected tasks; a non-empty reply is shown as a
		// message and blocks the action, otherwise isCompare decides.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = contrList.getOperCount(i);
		if (!(str.equals(""))) {
			this.show_MSG_DLG(str);
			return false;
		} else
			return isCompare();
	}

	/**
	 * 报表生成前校验
	 */
	public boolean beforeReport() {
		// Same gate as beforeCommit, applied before a report is generated.
		int i = getInfoBillTable().getTable().getSelectedRowCount();
		String str = contrList.getOperCount(i);
		if (!(str.equals(""))) {
			this.show_MSG_DLG(str);
			return false;
		} else
			return isCompare();
	}

	/*
	 * 续期缴费清单页面->提交、报表按钮 点击时触发
	 */

	public boolean isCompare() {

		// Collects errors for every selected task, then asks the server for mutual-exclusion
		// errors and warnings across those tasks, and returns true only when the user may go on.
		Object[] obj = getInfoBillTable().getSelectedObjects();
		String error = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO infovo = (Info_manageVO) obj[i];
			// Zero applicants is reported on its own; the applicant-versus-recorded count check
			// runs only when the applicant count is non-zero.
			if (infovo.getApply_persons().intValue() == 0) {

				error += "采集流水号: " + infovo.getSerial_no()
						+ " 的[申请人数]不能为0! \n";

			} else if (!infovo.getApply_persons().equals(
					infovo.getRecord_persons())) {

				error += "采集流水号:" + infovo.getSerial_no() + "的[申请人数]与[已录入人数]不一致! \n";
			}

			// A null recorded amount counts as zero. Example: a total of 500 with no recorded
			// amount gives 500 against 0 and an error.
			if (infovo.getTotal_cash().compareTo(
					infovo.getRecord_cash() == null ? BigDecimal.ZERO : infovo
							.getRecord_cash()) != 0) {
				error += "采集流水号:" + infovo.getSerial_no() + "的[缴费总额]与"
						+ "[已录入缴费总额]不一致! \n";

			}

			if (infovo.getPcacc_cash().compareTo(
					infovo.getRecord_pcacc_cash() == null ? BigDecimal.ZERO
							: infovo.getRecord_pcacc_cash()) != 0) {
				error += "采集流水号:" + infovo.getSerial_no() + "的[个人缴费总额]与"
						+ "[已录入个人缴费总额]不一致! \n";

			}

			if (infovo.getCorpacc_cash().compareTo(
					infovo.getRecord_corpacc_cash() == null ? BigDecimal.ZERO
							: infovo.getRecord_corpacc_cash()) != 0) {
				error += "采集流水号:" + infovo.getSerial_no() + "的[单位缴费总额]与"
						+ "[已录入单位缴费总额]不一致! \n";

			}

			// A 4-character account type is a single code, so the task covers only one of the two
			// account families: a code starting with 3 is reported as lacking the 4*** personal
			// account, one starting with 4 as lacking the 3*** corporate account.
			if (infovo.getAccount_type() != null) {
				if (infovo.getAccount_type().length() == 4
						&& infovo.getAccount_type().startsWith("3")) {
					error += "采集流水号:" + infovo.getSerial_no()
							+ "缺少员工个人账户(4***)的缴费信息! \n";
				}

				if (infovo.getAccount_type().length() == 4
						&& infovo.getAccount_type().startsWith("4")) {
					error += "采集流水号:" + infovo.getSerial_no()
							+ "缺少员工企业账户(3***)的缴费信息! \n";
				}
			}
		}

		// Builds a quoted, comma-separated key list for SQL; keys A and B give 'A','B'.
		String pk_info_manage = "";
		for (int j = 0; j < obj.length; j++) {
			Info_manageVO vo = (Info_manageVO) obj[j];
			if (j != 0) {
				pk_info_manage += ",";
			}

			pk_info_manage += ("'" + escapeSql(vo.getPk_info_manage()) + "'");
		}

		List orglist = contrList.getOrgForInfo(pk_info_manage);

		// Reduces the returned rows to distinct organization keys before they are sent to the
		// server check.
		Set orgSet = new ArraySet();

		for (int k = 0; k < orglist.size(); k++) {

			Map temp = (Map) orglist.get(k);
			String pk_org = (String) temp.get("pk_org");
			if (!orgSet.contains(pk_org)) {
				orgSet.add(pk_org);
			}
		}

		if (orglist.size() != 0) {
			// The reply is read as two strings: index 0 holds blocking errors, index 1 holds
			// warnings.
			String[] message = (String[]) process("checkMutexSubmit",
					new Object[] { pk_info_manage,
							(String[]) orgSet.toArray(new String[0]) });

			String errors = error;
			String warns = "";

			String changePersonTip = contrList.getObtainChangePerson(pk_info_manage);
			// message[0]: 能导致数据不一致的提示信息
			errors += message[0];

			warns += message[1];

			warns += changePersonTip;

			// Errors alone block the action. Warnings alone ask the user and continue only on yes.
			// When both are present, the errors are shown, the warning question is asked, and
			// false is returned whatever the answer.
			if (!errors.equals("") && warns.equals("")) {
				this.show_Err_DLG("缴费提交失败: \n" + errors);
				return false;
			} else if (errors.equals("") && !warns.equals("")) {
				if (this.show_YESNO_DLG(warns + "是否继续操作?") != 0) {
					return false;
				}
			} else if (!errors.equals("") && !warns.equals("")) {
				this.show_Err_DLG("缴费提交失败: \n" + errors);
				this.show_YESNO_DLG((warns + "是否继续操作?"));
				return false;
			}
		} else if (!error.equals("")) {
			this.show_Err_DLG("缴费提交失败: \n" + error);
			return false;
		}

		return true;
	}

	/**
	 * 编辑页面字段变化后的处理
	 * 
	 * @param fieldName
	 *            java.lang.String
	 */

	public void afterFieldChanger(String fieldName) {
		// 当单位金额变化时，统计缴费总额。
		if (fieldName.equals("corpacc_cash")) {
			// The total is personal plus corporate amount, with a null partner amount taken as
			// zero; example: corporate 100 and personal null gives 100.
			if (getInfoBillForm().getValue("corpacc_cash") != null) {
				BigDecimal corpacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"pcacc_cash");
				if (pcacc_cash == null)
					pcacc_cash = new BigDecimal(0);
				getInfoBillForm().setValue("total_cash",
						pcacc_cash.add(corpacc_cash));
			} else {
				// When the edited amount is cleared, the total becomes the other amount alone,
				// which may be null.
				BigDecimal pcacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"pcacc_cash");
				getInfoBillForm().setValue("total_cash", pcacc_cash);
			}
		}

		// 当个人金额变化时，统计缴费总额。
		if (fieldName.equals("pcacc_cash")) {
			if (getInfoBillForm().getValue("pcacc_cash") != null) {
				BigDecimal corpacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"corpacc_cash");
				BigDecimal pcacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"pcacc_cash");
				if (corpacc_cash == null)
					corpacc_cash = new BigDecimal(0);
				getInfoBillForm().setValue("total_cash",
						pcacc_cash.add(corpacc_cash));
			} else {
				BigDecimal corpacc_cash = (BigDecimal) getInfoBillForm().getValue(
						"corpacc_cash");
				getInfoBillForm().setValue("total_cash", corpacc_cash);
			}
		}
		// 当选择人员时，根据人员信息自动带出所属组织，并校验汇报关系
		if ("pk_person".equals(fieldName)) {
			// Choosing a person reloads the full PersonVO into fromvo and copies its organization
			// into the form by hand.
			if (getBillForm().getValue("pk_person") != null) {
				String pk_person = ((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk();

				fromvo = (PersonVO) contrList.load(PersonVO.class, pk_person);

				// 由于人员带出属性pk_org需要其它表字段pk，所以load人员绕过参照加载后无法同步pk_org和pk_person显示值，此处手工处理:
				getBillForm().setValue("pk_org", fromvo.getPk_org());

				PersonRefVO personRefVO = (PersonRefVO) getBillForm().getValue(
						"pk_person");

				if (personRefVO != null) {
					// A non-empty answer from the mutual-exclusion check is shown and the person
					// is cleared again.
					String error = contrList.checkMutex(personRefVO);
					if (error != null && !error.equals("")) {
						this.show_MSG_DLG(error);

						getBillForm().setValue("pk_person", null);
					}
				}
			} else {
				// Clearing the person also clears the account type.
				getBillForm().setValue("pk_accounttype", null);
			}
		}

		// 当选择参缴单位变化时，相应的参缴人员和账户参照过滤也要变化
		if (fieldName.equals("pk_org")) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			UIRefPane accounttypeRef = (UIRefPane) getBillForm()
					.getFormComponent("pk_accounttype");

			// Both person and account references are narrowed to the chosen organization; the
			// account filter still allows only codes whose first character is 3 or 4.
			if (getBillForm().getValue("pk_org") != null) {
				personRef.getRefModel().addWherePart(
						"pk_org = '"
								+ escapeSql(getBillForm().getValue("pk_org"))
								+ "' and " + condState);

				accounttypeRef.getRefModel().addWherePart(
						"pk_org = '"
								+ escapeSql(getBillForm().getValue("pk_org"))
								+ "' and substr(code,0,1) in (3,4) ");

			} else {
				getBillForm().setValue("pk_person", null);

				getBillForm().setValue("pk_accounttype", null);
			}

			// Runs only after a person has been loaded; when the new organization differs from
			// that person's organization, or none is chosen, person and account are cleared.
			if (fromvo.getPk_org() != null) {

				String org_pre = fromvo.getPk_org().getPk(); // 所选人员的参缴单位,改变参缴单位时利用此值判断是否发生变化

				String org_sub = "";

				if (getBillForm().getValue("pk_org") != null) {
					org_sub = getBillForm().getValue("pk_org").toString();
				}

				if (!org_pre.equals(org_sub)) {
					getBillForm().setValue("pk_person", null);

					getBillForm().setValue("pk_accounttype", null);
				}
			}

		}

		// 选择账户时检查该账户是否已存在
		if (fieldName.equals("pk_accounttype")) {
			// A null bill object means a new line, so the duplicate check always runs; for an
			// existing line it runs only when the account actually changed.
			Object obj = getBillObject();
			if (getBillForm().getValue("pk_accounttype") != null
					&& getBillForm().getValue("pk_person") != null) {
				String pk_info_manage = getInfoBillObject()
						.getPk_info_manage();
				String pk_person = ((PersonRefVO) getBillForm().getValue(
						"pk_person")).getPk();
				String pk_accounttype = ((AccounttypeRefVO) getBillForm()
						.getValue("pk_accounttype")).getPk();
				if (obj == null) {
					// notAccounttype returning false means the person already has this account in
					// the task; the account field is then cleared.
					if (!contrList.notAccounttype(pk_person, pk_info_manage,
							pk_accounttype)) {
						this.show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息! \n");
						getBillForm().setValue("pk_accounttype", null);
					}
				} else {

					if (!pk_accounttype.equals(((Contr_listVO) obj)
							.getPk_accounttype().getPk())) {
						if (!contrList.notAccounttype(pk_person,
								pk_info_manage, pk_accounttype)) {
							this.show_MSG_DLG("同一个账户在同一个任务中不能存在多次缴费信息! \n");
							getBillForm().setValue("pk_accounttype", null);
						}
					}
				}

			}
		}
	}

	/**
	 * 批量获取月度缴费信息
	 * */
	public void onGetMonthContr() {
		// Asks for a year and month in the form shown in the prompt, e.g. 200808.
		JTextField field = new JTextField();
		JPanel panel = new JPanel(new BorderLayout(0, 5));

		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field, BorderLayout.CENTER);
		if (JOptionPane.showConfirmDialog(this, panel, " 请输入要选择的年月(例200808) ",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
			return;
		}
		// An empty entry re-prompts, and cancelling then ends the loop without fetching anything.
		while (true) {
			if (field.getText().trim().equals("")) {
				show_MSG_DLG("选择年月不能为空！");
				if (JOptionPane.showConfirmDialog(this, panel,
						" 请输入要选择的年月(例200808) ", JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
					break;
				}
			} else {
				String yearmonth = field.getText();
				String message = contrList.getCompareDate(yearmonth);
				// The server validates the entry and returns the literal "true" when it is
				// acceptable, otherwise the message to show; each retry clears the field, and
				// cancelling returns.
				while (!message.equals("true")) {
					show_MSG_DLG(message);
					field.setText("");
					if (JOptionPane
							.showConfirmDialog(this, panel,
									" 请输入要选择的年月(例200808) ",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
						return;
					}
					yearmonth = field.getText();
					message = contrList.getCompareDate(yearmonth);
				}
				// Exactly one task for the month is required: more than one, or none, only shows a
				// message.
				int count = contrList.getInfoManageCount(yearmonth);
				if (count > 1)
					show_MSG_DLG("所属年月存在多个信息采集包！");
				else if (count == 1) {
					// Existing rows must be deleted before a new fetch; declining returns without
					// fetching.
					if (billTable.getTable().getRowCount() > 0) {
						if (this.show_YESNO_DLG("如果再次获取,将把该任务中的数据全部删除,并重新获取新的数据!") == 0) {
							contrList.deleteMonth(getInfoBillObject()
									.getPk_info_manage());
							Info_manageVO vo = (Info_manageVO) infoManage.load(
									Info_manageVO.class, getInfoBillObject()
											.getPk_info_manage());
							refreshInfoBillObject(vo);
							onQueryNoDialog();
						} else
							return;
					}
					// The fetched rows go straight into the table; the requery and reload below
					// then replace them with the stored state.
					List list = contrList.getMonthContr(yearmonth,
							getInfoBillObject());
					this.getQueryDialog().initData();
					if (list == null || list.size() == 0) {
						show_MSG_DLG("所属年月没有缴费记录！");
					} else {
						billTable.getTable().removeAll();
						billTable.addAll(list);
					}
				} else if (count < 1) {
					show_MSG_DLG("所属年月没有缴费记录！");
				}

				onQueryNoDialog();

				Info_manageVO vo = (Info_manageVO) infoManage.load(
						Info_manageVO.class, getInfoBillObject()
								.getPk_info_manage());
				refreshInfoBillObject(vo);

				break;
			}
		}
	}

	/** 获取缴费明细数据到缴费编辑页面 */
	public void onObtain() {
		// 如果列表中已存在数据则询问是否重新获取，重新获取时先删除原有数据
		if (getBillTable().getTable().getModel().getRowCount() != 0) {
			// Refetching deletes all of the task's obtained data and reloads the task header
			// first.
			int intexct = show_YESNO_DLG("如果再次获取,将把该任务中的数据全部删除,并重新获取新的数据");
			if (intexct != 0) {
				return;
			} else {
				contrList.deleteObtain(getInfoBillObject()
						.getPk_info_manage());
				Info_manageVO vo = (Info_manageVO) infoManage.load(
						Info_manageVO.class, getInfoBillObject()
								.getPk_info_manage());
				refreshInfoBillObject(vo);
				onQueryNoDialog();
			}
		}
		// Two modal dialogs run in turn: the first picks organizations, the second collects months
		// for each of those organizations; the server call runs only when both are confirmed.
		ObtainContrDetailDialog obtainDialog = new ObtainContrDetailDialog(this);
		ComponentUtil.center(obtainDialog);
		obtainDialog.setVisible(true);
		if (obtainDialog.isExe()) {
			// 获取缴费明细界面返回的信息
			List selectedOrgs = obtainDialog.getSelectedOrgs();
			// 根据参缴单位打开录入缴费月份信息界面
			ObtainContrDetaiTableDialog tableDialog = new ObtainContrDetaiTableDialog(
					this, selectedOrgs);
			ComponentUtil.center(tableDialog);
			tableDialog.setVisible(true);
			if (tableDialog.isExe()) {
				// 返回人员单位和年月信息 按单位存放
				process("obtain", new Object[] { getInfoBillObject(),
						selectedOrgs, tableDialog.getOrgSelectMonthes() });
				// 查询刷新缴费登记页面数据
				this.SQLWhere = null;
				// SQLWhere was reset to null, so the requery below, paged or not, returns the
				// lines without the previous query filter.
				this.getQueryDialog().initData();
				if (isPagination())
					paginationQueryNoDialog(this.SQLWhere);
				else {
					List billlist = query(this.SQLWhere);
					billTable.clear();
					billTable.addAll(billlist);
				}
			}
		}

		// Runs even when either dialog was cancelled, so the page always shows the stored state
		// afterwards.
		onQueryNoDialog();

		Info_manageVO vo = (Info_manageVO) infoManage.load(
				Info_manageVO.class, getInfoBillObject()
						.getPk_info_manage());
		refreshInfoBillObject(vo);
	}

	// 设置金额最小值及人员、账户参照的过滤条件
	public void setFieldState() {

		// Sets a minimum of zero on every amount field, then narrows the person and account
		// references from the current organization and person.
		UITextField corpacc_cash = (UITextField) getInfoBillForm()
				.getFormComponent("corpacc_cash");
		corpacc_cash.setMinValue(BigDecimal.ZERO);

		UITextField pcacc_cash = (UITextField) getInfoBillForm()
				.getFormComponent("pcacc_cash");
		pcacc_cash.setMinValue(BigDecimal.ZERO);

		UITextField cashText = (UITextField) getBillForm().getFormComponent(
				"cash");
		cashText.setMinValue(BigDecimal.ZERO);

		UITextField cash_before = (UITextField) getBillForm().getFormComponent(
				"cash_before");
		cash_before.setMinValue(BigDecimal.ZERO);

		UITextField cash_tax = (UITextField) getBillForm().getFormComponent(
				"cash_tax");
		cash_tax.setMinValue(BigDecimal.ZERO);

		OrgRefVO org = (OrgRefVO) getBillForm().getValue("pk_org");
		UIRefPane accounttypeRef = (UIRefPane) getBillForm().getFormComponent(
				"pk_accounttype");

		PersonRefVO pRefvo = (PersonRefVO) getBillForm().getValue("pk_person");
		// -1 stands for "no person chosen", so a chosen organization without a person takes the
		// in-service branch below.
		int ps = -1;
		if(pRefvo != null){
			ps = pRefvo.getPerson_status().intValue();
		}

		// With no organization, the filters fall back to the ones init set up.
		if (org == null) {
			UIRefPane personRef = (UIRefPane) getBillForm().getFormComponent(
					"pk_person");
			personRef.getRefModel().addWherePart(
					"pk_org in (" + condtion + ") and " + condState);

			accounttypeRef.getRefModel().addWherePart(
					"pk_org in ('') and substr(code,0,1) in (3,4)  ");
		} else {
			// A PLAN_KEEP person may only use accounts whose code starts with 4.
			if(ps == PersonStatus.PLAN_KEEP.getShort().intValue()){//留用
				accounttypeRef.getRefModel().addWherePart(
						"pk_org = '"
								+ escapeSql(getBillForm().getValue(
										"pk_org")) + "'"
								+ " and substr(code,0,1) in (4)");
			}else{//在职
				// The business setting can restrict the other persons to exactly codes 3001 and
				// 4001; otherwise any code starting with 3 or 4 is allowed.
				if(businessSetVo.getIs_only_200_300_contrlist()){//只允许录入3001和4001账户
					accounttypeRef.getRefModel().addWherePart(
							"pk_org = '"
									+ escapeSql(getBillForm().getValue(
											"pk_org")) + "'"
									+ " and code in (3001,4001)");
				}else{
					accounttypeRef.getRefModel().addWherePart(
						"pk_org = '"
								+ escapeSql(getBillForm().getValue(
										"pk_org")) + "'"
								+ " and substr(code,0,1) in (3,4)");
				}
			}
		}

	}

	/**
	 * 缴费登记――>>信息采集包删除
	 */
	public void onInfoDelete() {
		Object[] obj = getInfoBillTable().getSelectedObjects();

		String pk_info_manage = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO vo = (Info_manageVO) obj[i];
			if (i != 0) {
				pk_info_manage += ",";
			}
			pk_info_manage += ("'" + vo.getPk_info_manage() + "'");
		}

		// Outside the detail view, every selected task and all its data are deleted after
		// confirming their count; in the detail view only the open task is deleted.
		if (currentView != "VIEW") {
			Object[] selectObject = getInfoBillTable().getSelectedObjects();
			int intexct = this.show_YESNO_DLG("是否确定删除" + selectObject.length
					+ "条任务以及任务下所有的数据?");
			if (intexct != 0)
				return;
			// Rows leave the table only after the server call returns.
			process(infoManage, "deleteAll", new Object[] { selectObject });
			for (int i = 0; i < selectObject.length; i++) {
				getInfoBillTable().handleDeletedObject(selectObject[i]);
			}
		} else {
			if (this.show_YESNO_DLG("是否确定删除任务?") != 0) {
				return;
			}
			process(infoManage, "delete", new Object[] { infoBillObject });
			getInfoBillTable().handleDeletedObject(infoBillObject);
		}
		// Both branches end in the list view with button states recomputed.
		switchToListView();
		changeButtonState();
	}

	/**
	 * 作废
	 * */
	public void onDiscard() {
		// Voids the current line after confirmation and shows the record the server returns.
		int intext = this.show_YESNO_DLG("是否确定作废");
		if (intext != 0) {
			return;
		}
		Object newobj = process("discard", new Object[] { getBillObject() });
		refreshBillObject(newobj);
	}

	/**
	 * 任务作废
	 * */
	public void onInfoDiscard() {
		// Voiding a task requires a non-blank opinion typed into the field inside this panel,
		// which is reused for every prompt.
		UITextField field = new UITextField();
		JPanel panel = new JPanel();

		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		Object[] obj = getInfoBillTable().getSelectedObjects();

		String pk_info_manage = "";
		for (int i = 0; i < obj.length; i++) {
			Info_manageVO vo = (Info_manageVO) obj[i];
			if (i != 0) {
				pk_info_manage += ",";
			}
			pk_info_manage += ("'" + vo.getPk_info_manage() + "'");
		}

		// In the detail view only the open task is voided, and the trimmed opinion is stored on it
		// before the server call.
		if (currentView == "VIEW") {
			if (JOptionPane.showConfirmDialog(null, panel, " 请填写作废意见！ ",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
					null) != JOptionPane.OK_OPTION) {
				return;
			}
			// A blank opinion re-prompts, and cancelling then leaves without voiding.
			while (true) {
				if (field.getText().trim().equals("")) {
					show_MSG_DLG("请填写作废意见!");
					if (JOptionPane.showConfirmDialog(null, panel,
							" 请填写作废意见！ ", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
						break;
					}
				} else {
					getInfoBillObject()
							.setProcess_opinion(field.getText().trim());
					Object newobj = process(infoManage, "discard",
							new Object[] { getInfoBillObject() });
					refreshInfoBillObject((Info_manageVO) newobj);

					break;
				}
			}
			return;
		} else {
			Object[] selectObject = getInfoBillTable().getSelectedObjects();
			if (JOptionPane.showConfirmDialog(null, panel, " 请填写作废意见！ ",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
					null) != JOptionPane.OK_OPTION) {
				return;
			}
			// In the list view the opinion is demanded until it is non-blank, and cancelling
			// returns.
			while (field.getText().trim().equals("")) {
				show_MSG_DLG("请填写作废意见!");
				if (JOptionPane.showConfirmDialog(null, panel, " 请填写作废意见！ ",
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION) {
					return;
				}
			}

			// The panel is rebuilt in a two-column grid: the same field, still holding the
			// opinion, goes in row 1 and a warning with the task count in row 3, with row 2 as a
			// spacer.
			panel
					.setLayout(new FormLayout(
							"fill:14dlu,fill:pref,",
							"fill:max(14dlu;pref), fill:max(7dlu;pref), fill:max(14dlu;pref)"));
			panel.remove(field);

			CellConstraints cc = new CellConstraints();
			JLabel warnLabel = new JLabel();

			warnLabel.setText(" 是否确定所选的" + selectObject.length + "条任务作废 ? ");
			panel.add(field, cc.xy(2, 1));
			panel.add(warnLabel, cc.xy(2, 3));
			if (JOptionPane.showConfirmDialog(null, panel, " 请填写作废意见！ ",
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE,
					null) != JOptionPane.OK_OPTION) {
				return;
			}

			// Every selected task gets the same trimmed opinion before they are voided in one
			// call.
			for (int i = 0; i < selectObject.length; i++) {
				Info_manageVO vo = (Info_manageVO) selectObject[i];
				vo.setProcess_opinion(field.getText().trim());
			}
			Object[] returnObject = (Object[]) process(infoManage, "discardAll",
					new Object[] { selectObject });
			// Rows are updated by position, so the returned array is read in the same order as the
			// selection.
			for (int i = 0; i < selectObject.length; i++) {
				getInfoBillTable().updateTableObject(returnObject[i]);
			}

			// With a single task, the detail header is refreshed as well.
			if (returnObject.length == 1) {
				refreshInfoBillObject((Info_manageVO) returnObject[0]);
			}

			getInfoBillTable().getTable().updateUI();
		}
	}

	// 续缴界面联查
	public void onContrQuery() {
		// Opens the query-model function by its code in a new desktop frame.
		FuncRegisterVO rgvo = new FuncRegisterVO();
		rgvo.setClassName("gbu.ui.foundation.querymodel.QueryModelUI");
		rgvo.setFunCode("00012501");
		DeskTop.desktop.onMenuitem_opennew(rgvo);
		// The newly opened frame is taken to be the last one in the desktop's list of open frames.
		final JFrame frame = (JFrame) DeskTop.desktop.getOpenning_frame().get(
				DeskTop.desktop.getOpenning_frame().size() - 1);
		// The frame stays on top only until it first gains focus, after which the listener drops
		// the flag.
		frame.setAlwaysOnTop(true);
		frame.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				frame.setAlwaysOnTop(false);
			}
		});
	}

	public void afterContrQuery() {
	}

	/**
	 * Runs the page's current query with an order by clause taken from the table's sort indicator,
	 * so the rows come back in the order shown on screen.
	 */
	private Object queryExportList() {
		String sql = this.getFinalSql(this.SQLWhere);
		TableSortIndicator normalTableSortIndicator = (org.springframework.richclient.table.TableSortIndicator) this
				.getBillTable().getTable().getClientProperty(
						"TableSortIndicator");
		if (normalTableSortIndicator != null) {
			ColumnToSort[] normalSorters = normalTableSortIndicator
					.getColumnSortList().getSortLevels();
			if (normalSorters.length > 0) {
				// Sort levels are put in ascending level order so the first-level column comes
				// first in the clause.
				Arrays.sort(normalSorters, new Comparator() {
					public int compare(Object arg0, Object arg1) {
						ColumnToSort sortA = (ColumnToSort) arg0;
						ColumnToSort sortB = (ColumnToSort) arg1;
						return sortA.getLevel() - sortB.getLevel();
					}
				});
				sql += " order by ";
				// Column indexes are mapped to property names through the first table definition.
				TableDef tabledef = this.getBillDef().getTableDefs()[0];
				for (int i1 = 0; i1 < normalSorters.length; i1++) {
					ColumnToSort sorterTmp = normalSorters[i1];
					String normalTmp = sorterTmp.getSortOrder() == SortOrder.DESCENDING ? " desc"
							: "";
					if (i1 > 0)
						sql += ",";
					// Example: level 0 on column 2 descending and level 1 on column 0 give " order
					// by vo.<property 2> desc,vo.<property 0>".
					sql += "vo."
							+ tabledef.getProperties()[sorterTmp
									.getColumnIndex()] + normalTmp;
				}
			}
		}

		return (List) this.invoke("query", this.getBusinessProxy(),
				new Object[] { sql });
	}

	
	/**
	 * 返回指定组织及其下级组织、内部调动相关的在职或留用人员的sql
	 * 
	 * @return
	 */
	public String getMorePerson(String pk_org) {
		// Returns SQL text, a union of three selects, for use inside another statement; the
		// organization key is escaped before it is placed in the quotes.
		pk_org = escapeSql(pk_org);
		// The first select takes persons of the organization's sub-organizations with billstatus
		// 5; the second takes persons moved into or out of it with movestatus 1 on tasks in
		// info_status 4; the third takes persons moved into it on tasks in any other info_status.
		// Each select requires person_status 0 or 1.
		String sqlWhere =" (select distinct pk_person from eprk_person ep                 inner join eprk_v_suborg sub on ep.pk_org = sub.pk_org        where sub.root_org = '"+pk_org+"' and sub.billstatus = 5          "
+"  and ep.person_status in (0, 1))                             "
+" union                                                        "
+"   (select distinct pk_person                                 "
+"    from eprk_inner_move eim                                  "
+"   inner join eprk_info_manage info                           "
+"      on eim.pk_info_manage = info.pk_info_manage             "
+"   inner join eprk_person ep on ep.pk_person = eim.pk_person  "
+"   where eim.movestatus = 1                                   "
+"     and (eim.pk_old_org = '"+pk_org+"' or eim.pk_new_org = '"+pk_org+"') "
+"     and info.info_status = 4                                 "
+"     and ep.person_status in (0, 1))                          "
+"   union                                                      "
+" (select distinct pk_person                                   "
+"    from eprk_inner_move eim                                  "
+"   inner join eprk_info_manage info                           "
+"      on eim.pk_info_manage = info.pk_info_manage             "
+"   inner join eprk_person ep on eim.pk_person = ep.pk_person  "
+"   where eim.movestatus = 1                                   "
+"     and eim.pk_new_org = '"+pk_org+"'                              "
+"     and info.info_status != 4                                "
+"     and ep.person_status in (0, 1))                          ";
		return sqlWhere;
	}
	
	/**
	 * 返回指定组织及其下级组织、内部调动相关人员所在的参缴单位的sql
	 * @param pk_org
	 * @return
	 */
	public String getMoreOrg(String pk_org){
		// Returns a union of organization keys as SQL text; the key is escaped before it is placed
		// in the quotes.
		pk_org = escapeSql(pk_org);
		// Mirrors getMorePerson: the sub-organizations with billstatus 5 that appear in sm_org,
		// plus the current organizations of persons taking part in the same two kinds of inner
		// moves.
		String sqlWhere="(select sub.pk_org                                                      from eprk_v_suborg sub                                             inner join sm_org so on so.pk_org = sub.pk_org                      where sub.root_org = '"+pk_org+"'                                      "
				+"     and sub.billstatus = 5                                         "
				+"  )                                                                 "
				+"  union                                                             "
				+" (select distinct vo.pk_org                                         "
				+"          from eprk_inner_move eim                                  "
				+"         inner join eprk_info_manage info                           "
				+"            on eim.pk_info_manage = info.pk_info_manage             "
				+"         inner join eprk_person vo on vo.pk_person = eim.pk_person  "
				+"         where eim.movestatus = 1                                   "
				+"           and (eim.pk_old_org = '"+pk_org+"'  or eim.pk_new_org = '"
				+pk_org+"' ) "
				+"           and info.info_status = 4                                 "
				+"           and vo.person_status in (0, 1))                          "
				+" union                                                              "
				+"(select  distinct vo.pk_org                                         "
				+"          from eprk_inner_move eim                                  "
				+"         inner join eprk_info_manage info                           "
				+"            on eim.pk_info_manage = info.pk_info_manage             "
				+"         inner join eprk_person vo on vo.pk_person = eim.pk_person  "
				+"         where eim.movestatus = 1                                   "
				+"           and eim.pk_new_org = '"+pk_org+"'                               "
				+"           and info.info_status != 4                                "
				+"           and vo.person_status in (0, 1))                          ";
		return sqlWhere;
	}

	/**
	 * String.valueOf turns null into "null" before escaping, and escapeSql doubles each single
	 * quote, so O'Brien becomes O''Brien inside the quoted literals.
	 */
	private static String escapeSql(Object value) {
		return StringEscapeUtils.escapeSql(String.valueOf(value));
	}
}
