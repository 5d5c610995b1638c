/*
 * Reads import 8 rows into Person_outVO bills of an open collection task; checkImport and
 * execImport both use read, and only execImport saves. execImport saves once no row has an error
 * and then refreshes the task record without SQL. read resolves each row's person by identity
 * under the task's operating org and checks leave date, out type, vesting mode and destination.
 * The destination comes from a named keep plan or else from the row's own columns, and vesting
 * rows come from vesting. All bills of one task must share one out type, taken from bills already
 * stored or else from the first row that gives a valid one.
 */
package nc.impl.eprk;

import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.lang.UFDate;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.PersonOut;
import nc.vo.eprk.Belong_proportionVO;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Person_outVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Person_mode;
import nc.vo.eprk.enumtype.Vest_mode;
import nc.vo.eprk.refvo.AccounttypeRefVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.KeepPlanRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 人员转出服务. Import id 8: 证件类型, 证件号码, 离职日期, 人员转出类型 (正常转出 / 保留账户转出), 归属方式 (按计划规则 /
 * 按单据录入), 保留账户计划号, then the destination: 转入计划号, 转入计划名称, 转入计划受托人名称, 转入计划托管人名称,
 * 转入计划账户管理人名称, 转入企业名称, 转入计划开户银行, 其他开户银行, 支行名称, 省, 市, 户名, 银行账号 (taken from the keep plan
 * when one is named). The vesting rows: one per account of the person's org, rated by the rules under 按计划规则.
 */
public class PersonOutImpl extends InfoBusinessImpl implements PersonOut {

	/**
	 * Destination properties in the order of import columns 6 to 18; index 6 holds a BankRefVO,
	 * and index 7 (other bank) is the only one that may stay empty.
	 */
	private static final String[] DESTINATION = { "in_plan_code", "in_plan_name", "in_assignee_name", "in_trustee_name", "in_admin_name",
			"in_org_name", "in_acc_bank", "other_acc_bank", "in_branch_bank", "province", "city", "account_name", "account_code" };

	/**
	 * Error labels, index for index with DESTINATION.
	 */
	private static final String[] DESTINATION_LABELS = { "转入计划号", "转入计划名称", "转入计划受托人名称", "转入计划托管人名称", "转入计划账户管理人名称",
			"转入企业名称", "转入计划开户银行", "其他开户银行", "支行名称", "省", "市", "户名", "银行账号" };

	/**
	 * No figures SQL: the refresh after import gets only the table.
	 */
	protected String[] recordSource() {
		return new String[] { "eprk_person_out", null };
	}

	/** The errors and warnings of an import's rows, each "" when none. */
	public String[] checkImport(String id, List rows, Map params) {
		// This import has no warnings, so the second string is always "".
		StringBuffer errors = new StringBuffer();
		read(rows, (String) params.get("pk_info_manage"), errors);
		return new String[] { errors.toString(), "" };
	}

	/** Stores the rows of a checked import: "" on success, else the errors. */
	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		List vos = read(rows, (String) params.get("pk_info_manage"), errors);
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < vos.size(); i++)
			super.save(vos.get(i));
		updateRecord((String) params.get("pk_info_manage"), recordSource()[0], null);
		return "";
	}

	private static String cell(String[] r, int i) {
		return i < r.length && r[i] != null && r[i].trim().length() > 0 ? r[i].trim() : null;
	}

	/** The rows as new bills of the task; what is wrong goes to errors. */
	private List read(List rows, String pk_info_manage, StringBuffer errors) {
		final Info_manageVO info = (Info_manageVO) load(Info_manageVO.class, pk_info_manage);
		List vos = new ArrayList();
		if (info == null || info.getInfo_status() != null) {
			errors.append("采集任务不存在或已提交，不能导入！\n");
			return vos;
		}
		// Out types of bills already stored on the task; the first one becomes the required type.
		List modes = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("select distinct vo.person_mode from Person_outVO vo where vo.pk_info_manage.pk_info_manage = :pk")
						.setParameter("pk", info.getPk_info_manage()).list();
			}
		});
		// With no stored bills, mode stays null until the first row with a valid out type sets it.
		String mode = modes.isEmpty() ? null : (String) modes.get(0);
		Map seen = new HashMap();
		String today = ClientENV.getInstance().getWorkDate();
		Business_setVO set = getBusinessSet(info.getOperate_org().getPk());
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			// Key of the first match per person; a second row for it reports the earlier row
			// number.
			PersonRefVO person = person(info.getOperate_org().getPk(), cell(r, 0), cell(r, 1));
			if (person == null)
				err.append(line + "本机构及下级机构中没有证件类型为" + cell(r, 0) + "、证件号码为" + cell(r, 1) + "的在职或保留人员！\n");
			else {
				Object before = seen.put(person.getPk(), Integer.valueOf(i + 1));
				if (before != null)
					err.append(line + "与第" + before + "行是同一人员！\n");
				// checkMutex returns "" when nothing conflicts.
				String mutex = checkMutex(person);
				if (mutex.length() > 0)
					err.append(line + mutex);
			}
			// The leave date is required only when the business setting says so, and must then
			// match yyyy-MM-dd before checkLeaveDate compares it with the work date.
			String leave = cell(r, 2);
			if (leave == null && set != null && Boolean.TRUE.equals(set.getIs_need_leave_move_date()))
				err.append(line + "[离职日期]不能为空！\n");
			else if (leave != null && !leave.matches("\\d{4}-\\d{2}-\\d{2}"))
				err.append(line + "[离职日期]格式应为yyyy-MM-dd！\n");
			else
				for (Iterator it = PublicCheck.checkLeaveDate(new UFDate(leave), new UFDate(today)).iterator(); it.hasNext();)
					err.append(line + it.next());
			// Only the two exact labels are accepted; anything else, empty included, is an error.
			String personMode = "正常转出".equals(cell(r, 3)) ? Person_mode.NORMAL_OUT.getCode().toString() : "保留账户转出".equals(cell(r, 3))
					? Person_mode.RESERVE_OUT.getCode().toString() : null;
			if (personMode == null)
				err.append(line + "[人员转出类型]只能为正常转出或保留账户转出！\n");
			else if (mode != null && !mode.equals(personMode))
				err.append(line + "同一个业务下[人员转出类型]必须相同！\n");
			else
				mode = personMode;
			Short vest = "按计划规则".equals(cell(r, 4)) ? Vest_mode.PLAN_ROLE.getShort() : "按单据录入".equals(cell(r, 4)) ? Vest_mode.BILL.getShort() : null;
			if (vest == null)
				err.append(line + "[归属方式]只能为按计划规则或按单据录入！\n");
			Person_outVO vo = new Person_outVO();
			Object[] values = new Object[DESTINATION.length];
			// A named keep plan supplies all destination values, with index 1 taken from its plan
			// name.
			KeepPlanRefVO plan = cell(r, 5) == null ? null : keepPlan(cell(r, 5));
			if (plan != null)
				for (int k = 0; k < DESTINATION.length; k++)
					values[k] = k == 1 ? plan.getKeep_plan_name() : ValueObjectUtil.getProperty(plan, DESTINATION[k]);
			else {
				// Reserve-account transfers need an existing keep plan; normal ones fall back to
				// the row's columns.
				if (Person_mode.RESERVE_OUT.getCode().toString().equals(personMode))
					err.append(line + (cell(r, 5) == null ? "[保留账户计划]不能为空！\n" : "[保留账户计划]" + cell(r, 5) + "不存在！\n"));
				// Destination k is read from column 6 + k, so the bank name comes from column 12.
				for (int k = 0; k < DESTINATION.length; k++)
					values[k] = cell(r, 6 + k);
				// The bank is looked up by exact name; an unknown name gives null and its own
				// error.
				values[6] = values[6] == null ? null : bank((String) values[6]);
				if (cell(r, 12) != null && values[6] == null)
					err.append(line + "[转入计划开户银行]" + cell(r, 12) + "不存在！\n");
			}
			// Every destination value is required except index 7. An unknown bank already reported
			// above is not reported again as empty.
			for (int k = 0; k < DESTINATION.length; k++)
				if (values[k] == null && k != 7 && !(k == 6 && plan == null && cell(r, 12) != null))
					err.append(line + "[" + DESTINATION_LABELS[k] + "]不能为空！\n");
			// A bank named 其他 needs the other-bank column.
			if (values[6] != null && "其他".equals(((BankRefVO) values[6]).getName()) && values[7] == null)
				err.append(line + "[转入计划开户银行]为其他时，[其他开户银行]不能为空！\n");
			// The bill is built only for an error-free row, which also guarantees person is
			// non-null.
			if (err.length() == 0) {
				vo.setPk_info_manage(info);
				vo.setPk_person(person);
				vo.setPk_org(person.getPk_org());
				vo.setLeave_date(leave);
				vo.setPerson_mode(personMode);
				vo.setBenefit_vest_mode(vest);
				vo.setAccount_plan(plan);
				for (int k = 0; k < DESTINATION.length; k++)
					ValueObjectUtil.setProperty(vo, DESTINATION[k], values[k]);
				vo.setBillstatus(Billstatus.NORMAL.getShort());
				vo.setDatastatus(Datastatus.INIT.getShort());
				vo.setBelong_proportion(new ArraySet());
				try {
					// A BusinessException from the vesting calculation becomes a row error, so the
					// bill is not added.
					vo.getBelong_proportion().addAll(vesting(person, vest));
				} catch (BusinessException e) {
					err.append(line + e.getMessage() + "\n");
				}
			}
			errors.append(err);
			if (err.length() == 0)
				vos.add(vo);
		}
		return vos;
	}

	/** One vesting row per account of the person's org, rated by the rules under PLAN_ROLE. */
	private List vesting(PersonRefVO person, Short vest) {
		// One row per account of the person's org, tagged with business type PersonOut. Only under
		// PLAN_ROLE does calculateVestPercent fill the rates; under BILL they are left for entry
		// on the bill.
		List accounts = getAccount(person.getPk_org().getPk());
		Belong_proportionVO[] rows = new Belong_proportionVO[accounts.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Belong_proportionVO();
			rows[i].setPk_person(person);
			rows[i].setPk_accounttype((AccounttypeRefVO) accounts.get(i));
			rows[i].setPk_businesstype("PersonOut");
		}
		if (Vest_mode.PLAN_ROLE.getShort().equals(vest))
			calculateVestPercent(rows, person.getPk_org().getPk());
		List list = new ArrayList();
		for (int i = 0; i < rows.length; i++)
			list.add(rows[i]);
		return list;
	}

	/** The approved person, in service or kept in the plan, of the org or below with this identity. */
	private PersonRefVO person(final String root, final String type, final String number) {
		// Matches identity type by name and number within the approved orgs under root, and only
		// persons that are approved and in service or kept in plan; the first of several matches
		// is used.
		return execute(new Work<PersonRefVO>() {
			public PersonRefVO run(Session s) {
				List list = s.createQuery("from PersonRefVO vo where vo.pk_identity_type.name = :type and vo.identity_no = :no"
						+ " and vo.pk_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :root and sub.billstatus = :back)"
						+ " and vo.pk in (select p.pk_person from PersonVO p where p.billstatus = :back and p.person_status in (:status))")
						.setParameter("type", type).setParameter("no", number).setParameter("root", root)
						.setParameter("back", Billstatus.BACK.getShort())
						.setParameterList("status", new Object[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() }).list();
				return list.isEmpty() ? null : (PersonRefVO) list.get(0);
			}
		});
	}

	private KeepPlanRefVO keepPlan(final String code) {
		return execute(new Work<KeepPlanRefVO>() {
			public KeepPlanRefVO run(Session s) {
				// First keep plan with this code, or null.
				List list = s.createQuery("from KeepPlanRefVO vo where vo.code = :code").setParameter("code", code).list();
				return list.isEmpty() ? null : (KeepPlanRefVO) list.get(0);
			}
		});
	}

	private BankRefVO bank(final String name) {
		return execute(new Work<BankRefVO>() {
			public BankRefVO run(Session s) {
				// First bank with this exact name, or null.
				List list = s.createQuery("from BankRefVO vo where vo.name = :name").setParameter("name", name).list();
				return list.isEmpty() ? null : (BankRefVO) list.get(0);
			}
		});
	}

	/** Export 8: after the identity the columns read(), the keep plan by its number, the bank by its name. */
	protected void exportCells(String id, Object bill, List cells) {
		// Cells follow read's columns 2 onward: enum values become labels, the keep plan its code
		// and the bank its name, so the export can be read back in.
		Person_outVO vo = (Person_outVO) bill;
		cells.add(vo.getLeave_date());
		cells.add(EnumUtil.getLabel(Person_mode.class, vo.getPerson_mode()));
		cells.add(EnumUtil.getLabel(Vest_mode.class, vo.getBenefit_vest_mode()));
		cells.add(vo.getAccount_plan() == null ? null : vo.getAccount_plan().getCode());
		for (int k = 0; k < DESTINATION.length; k++)
			cells.add(k == 6 ? (vo.getIn_acc_bank() == null ? null : vo.getIn_acc_bank().getName()) : ValueObjectUtil.getProperty(vo, DESTINATION[k]));
	}
}
