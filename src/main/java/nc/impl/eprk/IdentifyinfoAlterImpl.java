/*
 * Imports and approves changes to a person's name, identity type and number within a collection
 * task. readImport finds each row's person and fills the blank after-cells from that person's
 * current values. It then rejects a row when the person repeats, has open business elsewhere,
 * changes nothing, or takes an identity number already used. Each accepted bill keeps the values
 * before and after, plus one child row per changed item. approve copies the after values onto the
 * person, and exportCells writes them back in the import's columns.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.base.ArraySet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.itf.eprk.IdentifyinfoAlter;
import nc.vo.eprk.Identifyinfo_alterVO;
import nc.vo.eprk.Identifyinfo_alter_bVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Info_status;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;

/**
 * 员工关键信息变更服务: a person's name, identity type and number; written to the person when the task is approved.
 * Import id 4: 证件类型, 证件号码 (the person's now), 变更后姓名, 变更后证件类型, 变更后证件号码 (empty: unchanged).
 */
public class IdentifyinfoAlterImpl extends InfoBusinessImpl implements IdentifyinfoAlter {

	/**
	 * Each entry is "table pk-column"; samePersons splits it on the space and skips the row whose
	 * pk-column equals the pk it is given.
	 */
	private static final String[] TABLES = { "eprk_person pk_person" };

	protected String[] recordSource() {
		return new String[] { "eprk_identifyinfo_alter", null };
	}

	protected Class billClass() {
		return Identifyinfo_alterVO.class;
	}

	/**
	 * A null pk makes samePersons bind "-", so no person is skipped.
	 */
	public List checkSameIdentityNo(String pk_group_org, String pk_identity_type, String identityNO17) {
		return samePersons(pk_group_org, null, pk_identity_type, identityNO17, TABLES);
	}

	public List checkSamePerson(String pk_group_org, String name, String pk_identity_type, String identityNO17, String pk_person) {
		return samePersons(pk_group_org, pk_person, pk_identity_type, identityNO17, TABLES);
	}

	/** True when no other change in a task not yet over takes this name, identity type and number. */
	public boolean getSameInfo(String name, String pk_identity_type, String identity_no, String pk_identifyinfo_alter) {
		return others("vo.name_sub = :name and ", name, pk_identity_type, identity_no, pk_identifyinfo_alter) == 0;
	}

	/** True when no other change in a task not yet over takes this identity type and number. */
	public boolean getSameIdentityNoPerson(String pk_identity_type, String identity_no, String pk_identifyinfo_alter) {
		return others("", null, pk_identity_type, identity_no, pk_identifyinfo_alter) == 0;
	}

	/**
	 * Counts change bills with this type and number whose task is free (null status), to audit or
	 * to process. A null pk_alter becomes "-", so no bill is left out. The name is bound only when
	 * one is given, together with the name condition.
	 */
	private int others(final String nameCondition, final String name, final String pk_identity_type, final String identity_no,
			final String pk_alter) {
		return execute(new Work<Integer>() {
			public Integer run(Session s) {
				org.hibernate.query.Query q = s.createQuery("select count(*) from Identifyinfo_alterVO vo where " + nameCondition
						+ "vo.pk_identity_type.pk = :type and vo.identity_no_sub = :no and vo.pk_identifyinfo_alter <> :pk"
						+ " and (vo.pk_info_manage.info_status is null or vo.pk_info_manage.info_status in (:open))")
						.setParameter("type", pk_identity_type).setParameter("no", identity_no).setParameter("pk", pk_alter == null ? "-" : pk_alter)
						.setParameterList("open", new Object[] { Info_status.TO_AUDIT.getShort(), Info_status.TO_PROCESS.getShort() });
				if (name != null)
					q.setParameter("name", name);
				return Integer.valueOf(((Number) q.uniqueResult()).intValue());
			}
		}).intValue();
	}

	/**
	 * Runs in the session of InfoBusinessImpl.approve, so the loaded person takes the change along
	 * with the bill's status.
	 */
	protected void approve(Session s, Object bill) {
		Identifyinfo_alterVO vo = (Identifyinfo_alterVO) bill;
		PersonVO person = s.get(PersonVO.class, vo.getPk_person().getPk());
		person.setName(vo.getName_sub());
		person.setPk_identity_type(vo.getPk_identity_type());
		person.setIdentity_no(vo.getIdentity_no_sub());
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		String group = getGroup_org(root);
		List list = new ArrayList();
		Map seen = new HashMap();
		Map seenNo = new HashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			StringBuffer err = new StringBuffer();
			// Only a person in force or planned for keeping, in the operating org or below, can be
			// changed; a row with no such person is reported and checked no further.
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "的在职或保留人员！\n");
				continue;
			}
			if (seen.put(person.getPk_person(), person) != null)
				err.append(line + "人员重复！\n");
			err.append(prefix(line, checkMutex(person.getPk_person())));
			// A blank cell keeps the current value, and whitespace is stripped from a new name, so
			// "张 三" becomes "张三".
			String name = col(r, 2) == null ? person.getName() : col(r, 2).replaceAll("\\s", "");
			// An unknown type name gives null, which is reported as an error just below.
			Identity_typeRefVO type = col(r, 3) == null ? person.getPk_identity_type() : getIdentityTypeRefVO(col(r, 3));
			String no = col(r, 4) == null ? person.getIdentity_no() : col(r, 4);
			if (type == null)
				err.append(line + "[变更后证件类型]" + col(r, 3) + "不存在！\n");
			else if (name.equals(person.getName()) && no.equals(person.getIdentity_no()) && type.getPk().equals(person.getPk_identity_type().getPk()))
				err.append(line + "没有做任何的修改！\n");
			else {
				// The number check of PublicCheck runs only for the type named 身份证.
				if ("身份证".equals(type.getName()))
					err.append(prefix(line, PublicCheck.checkErrorId(no, "")));
				// The three duplicate checks form an else-if chain, so only the first that fails
				// is reported. They cover persons of the group other than this one, change bills
				// in open tasks, and earlier rows of this file, keyed by type pk plus the
				// 17-character form of the number.
				if (!checkSamePerson(group, name, type.getPk(), PublicCheck.converIdNo2Seventeen(no.toUpperCase()), person.getPk_person()).isEmpty())
					err.append(line + "系统中已存在[" + type.getName() + "]号码为 " + no + " 的人员！\n");
				else if (!getSameIdentityNoPerson(type.getPk(), no, null))
					err.append(line + "在其他的任务中,已经存在重复的[" + type.getName() + "]号码为" + no + "信息!\n");
				else if (seenNo.put(type.getPk() + "," + PublicCheck.converIdNo2Seventeen(no.toUpperCase()), person.getPk_person()) != null)
					err.append(line + "导入文件中已经存在重复的[" + type.getName() + "]号码为" + no + "信息!\n");
			}
			errors.append(err);
			if (err.length() > 0)
				continue;
			Identifyinfo_alterVO vo = new Identifyinfo_alterVO();
			vo.setPk_info_manage(info);
			vo.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
			vo.setPk_org(person.getPk_org());
			vo.setName_before(person.getName());
			vo.setName_sub(name);
			vo.setPk_identity_type_before(person.getPk_identity_type());
			vo.setPk_identity_type(type);
			vo.setIdentity_no_before(person.getIdentity_no());
			vo.setIdentity_no_sub(no);
			vo.setBillstatus(Billstatus.NORMAL.getShort());
			vo.setDatastatus(Datastatus.INIT.getShort());
			// The child set starts empty, and addChange adds one entry per item whose value
			// differs.
			vo.setIdentifyinfo_alter_bset(new ArraySet());
			addChange(vo, "姓名", person.getName(), name);
			addChange(vo, "证件类型", person.getPk_identity_type().getName(), type.getName());
			addChange(vo, "证件号码", person.getIdentity_no(), no);
			list.add(vo);
		}
		return list;
	}

	/**
	 * Adds the row label, plus a newline when one is missing; for example, prefix("第2行: ", "x")
	 * gives "第2行: x\n", and a null or empty message gives "".
	 */
	private static String prefix(String line, String msg) {
		return msg == null || msg.length() == 0 ? "" : line + msg + (msg.endsWith("\n") ? "" : "\n");
	}

	/**
	 * An unchanged item adds nothing, so a name-only change yields a single child row stamped with
	 * the login work date.
	 */
	private static void addChange(Identifyinfo_alterVO vo, String item, String pre, String sub) {
		if (pre.equals(sub))
			return;
		Identifyinfo_alter_bVO b = new Identifyinfo_alter_bVO();
		b.setAlter_item(item);
		b.setAlter_pre(pre);
		b.setAlter_sub(sub);
		b.setAlter_date(ClientENV.getInstance().getWorkDate());
		vo.getIdentifyinfo_alter_bset().add(b);
	}

	/** Export 4: after the identity 变更后姓名, 变更后证件类型, 变更后证件号码. */
	protected void exportCells(String id, Object bill, List cells) {
		Identifyinfo_alterVO vo = (Identifyinfo_alterVO) bill;
		cells.add(vo.getName_sub());
		// A null type gives a null cell, which texts turns into "". Read back by the import, that
		// empty cell means the type is unchanged.
		cells.add(vo.getPk_identity_type() == null ? null : vo.getPk_identity_type().getName());
		cells.add(vo.getIdentity_no_sub());
	}
}
