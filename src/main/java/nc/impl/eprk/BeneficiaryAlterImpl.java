/*
 * Builds beneficiary-change bills from an import, one bill per person, and on approval replaces
 * the person's stored beneficiaries with the bill's new set. readImport groups rows by person in
 * order of first appearance. newBill snapshots the current beneficiaries into the bill's before
 * set, and each valid row is added to the new set. Share sums per sequence are tracked in a
 * TreeMap, and after all rows the sequences are checked to start at 1, run without gaps and each
 * sum to exactly 1. exportRows writes the new set back in the import's column order.
 */
package nc.impl.eprk;

import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.ArraySet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nc.itf.eprk.BeneficiaryAlter;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_alterVO;
import nc.vo.eprk.Beneficiary_preVO;
import nc.vo.eprk.Beneficiary_subVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Gender;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.enumtype.Relation_status;
import nc.vo.eprk.refvo.Identity_typeRefVO;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;
import org.springframework.core.enums.LabeledEnum;

/**
 * 身故受益人信息变更服务: the person's beneficiaries (before) beside the new set; when the task is approved the new
 * set replaces the person's beneficiaries. Import id 5: a beneficiary a row: 证件类型, 证件号码 (the person), 受益人姓名,
 * 性别 (男/女), 受益人证件类型, 受益人证件号码, 出生日期, 与员工关系 (父亲, 母亲...), 受益份额 (0-1), 受益顺序; the rows of one
 * person make his new set.
 */
public class BeneficiaryAlterImpl extends InfoBusinessImpl implements BeneficiaryAlter {

	protected String[] recordSource() {
		return new String[] { "eprk_beneficiary_alter", null };
	}

	protected Class billClass() {
		return Beneficiary_alterVO.class;
	}

	protected void approve(Session s, Object bill) {
		Beneficiary_alterVO vo = (Beneficiary_alterVO) bill;
		// The person is loaded through the given session, so the rebuilt beneficiary set is
		// changed on that session's object.
		PersonVO person = s.get(PersonVO.class, vo.getPk_person().getPk());
		// Cleared first, so no old beneficiary survives unless it is also in the bill's new set.
		person.getPerson_beneficiaryset().clear();
		for (Iterator it = vo.getBeneficiary_subset().iterator(); it.hasNext();) {
			Beneficiary_subVO sub = (Beneficiary_subVO) it.next();
			BeneficiaryVO b = new BeneficiaryVO();
			b.setPk_person(person);
			b.setName(sub.getBeneficiary_name());
			b.setGender(sub.getGender());
			b.setPk_identity_type(sub.getPk_identity_type());
			b.setIdentity_no(sub.getIdentity_no());
			b.setBirthday(sub.getBirthday());
			b.setRelation(sub.getRelation());
			// The bill's beneficial_ratio becomes the stored percent, kept on the 0–1 scale that
			// readImport checks.
			b.setPercent(sub.getBeneficial_ratio());
			b.setSequence(sub.getSequence());
			person.getPerson_beneficiaryset().add(b);
		}
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		// Both maps are keyed by person pk. LinkedHashMap keeps the order in which persons first
		// appear, which is the order of the returned bills.
		Map bills = new LinkedHashMap();
		Map shares = new LinkedHashMap();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// Only effective or plan-kept persons can change beneficiaries.
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "的在职或保留人员！\n");
				continue;
			}
			Beneficiary_alterVO bill = (Beneficiary_alterVO) bills.get(person.getPk_person());
			// The mutex check and the bill creation run only on a person's first row; later rows
			// reuse the bill.
			if (bill == null) {
				String mutex = checkMutex(person.getPk_person());
				if (mutex.length() > 0)
					errors.append(line + mutex);
				bill = newBill(info, person);
				bills.put(person.getPk_person(), bill);
				shares.put(person.getPk_person(), new TreeMap());
			}
			StringBuffer err = new StringBuffer();
			// Gender is taken from its label, so any cell other than 男 or 女 gives null.
			Short gender = EnumUtil.getShort(Gender.class, col(r, 3));
			Identity_typeRefVO type = col(r, 4) == null ? null : getIdentityTypeRefVO(col(r, 4));
			String relation = null;
			// The relation is matched on its label only; a code in the cell is not accepted.
			for (Iterator it = EnumUtil.getEnums(Relation_status.class).iterator(); it.hasNext();) {
				LabeledEnum e = (LabeledEnum) it.next();
				if (e.getLabel().equals(col(r, 7)))
					relation = e.getCode().toString();
			}
			if (col(r, 2) == null)
				err.append(line + "[受益人姓名]不能为空！\n");
			if (gender == null)
				err.append(line + "[性别]只能为男或女！\n");
			if (type == null)
				err.append(line + "[受益人证件类型]" + (col(r, 4) == null ? "不能为空！\n" : col(r, 4) + "不存在！\n"));
			if (col(r, 6) != null && !col(r, 6).matches("\\d{4}-\\d{2}-\\d{2}"))
				err.append(line + "[出生日期]格式应为yyyy-MM-dd！\n");
			if (relation == null)
				err.append(line + "[与员工关系]" + col(r, 7) + "不是可选的关系！\n");
			BigDecimal share = null;
			Integer sequence = null;
			// A blank cell makes BigDecimal or Integer.valueOf throw, and that is caught here too,
			// so blanks are reported as not numbers.
			try {
				share = new BigDecimal(col(r, 8));
				sequence = Integer.valueOf(col(r, 9));
			} catch (RuntimeException e) {
				err.append(line + "[受益份额]和[受益顺序]必须是数字！\n");
			}
			// The share must lie in (0, 1]. For example, 0.5 and 1 pass, while 0 and 1.2 fail.
			if (share != null && (share.signum() <= 0 || share.compareTo(BigDecimal.ONE) > 0))
				err.append(line + "[受益份额]应满足：0＜受益份额＜＝100%！\n");
			errors.append(err);
			if (err.length() > 0)
				continue;
			Map bySequence = (Map) shares.get(person.getPk_person());
			// Adds the share to the running sum for its sequence. For example, two sequence-1 rows
			// of 0.6 and 0.4 leave {1=1.0}.
			bySequence.put(sequence, share.add(bySequence.containsKey(sequence) ? (BigDecimal) bySequence.get(sequence) : BigDecimal.ZERO));
			Beneficiary_subVO sub = new Beneficiary_subVO();
			sub.setPk_person(bill.getPk_person());
			sub.setBeneficiary_name(col(r, 2));
			sub.setGender(gender);
			sub.setPk_identity_type(type);
			sub.setIdentity_no(col(r, 5));
			sub.setBirthday(col(r, 6));
			sub.setRelation(relation);
			sub.setBeneficial_ratio(share);
			sub.setSequence(sequence);
			bill.getBeneficiary_subset().add(sub);
		}
		// Runs only after every row has been read, because the sums are complete only then. A
		// person whose rows all failed has an empty map, and no check runs for them.
		for (Iterator it = shares.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Map bySequence = (Map) e.getValue();
			int expected = 1;
			// The TreeMap gives sequences in ascending order, and expected rises once per entry.
			// For example, sequences {1, 3} fail at 3 because 2 was expected.
			for (Iterator s = bySequence.entrySet().iterator(); s.hasNext(); expected++) {
				Map.Entry seq = (Map.Entry) s.next();
				String who = "证件号码为" + ((Beneficiary_alterVO) bills.get(e.getKey())).getPk_person().getIdentity_no() + "的人员";
				if (((Integer) seq.getKey()).intValue() != expected)
					errors.append(who + "的[受益顺序]必须从1开始且连续！\n");
				// compareTo ignores scale, so 1.00 counts as 100%.
				if (((BigDecimal) seq.getValue()).compareTo(BigDecimal.ONE) != 0)
					errors.append(who + "的[受益顺序]（" + seq.getKey() + "）的[受益份额]必须为100%！\n");
			}
		}
		// Returns one bill per found person, in first-appearance order.
		return new ArrayList(bills.values());
	}

	/** A bill of the task with the person's beneficiaries as the set before. */
	private Beneficiary_alterVO newBill(Info_manageVO info, PersonVO person) {
		Beneficiary_alterVO bill = new Beneficiary_alterVO();
		bill.setPk_info_manage(info);
		bill.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
		bill.setPk_org(person.getPk_org());
		bill.setBillstatus(Billstatus.NORMAL.getShort());
		bill.setDatastatus(Datastatus.INIT.getShort());
		bill.setBeneficiary_preset(new ArraySet());
		bill.setBeneficiary_subset(new ArraySet());
		final String pk_person = person.getPk_person();
		// The before set is read in sequence order from the person's stored beneficiaries.
		List old = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from BeneficiaryVO vo where vo.pk_person.pk_person = :pk order by vo.sequence").setParameter("pk", pk_person).list();
			}
		});
		for (int i = 0; i < old.size(); i++) {
			BeneficiaryVO b = (BeneficiaryVO) old.get(i);
			Beneficiary_preVO pre = new Beneficiary_preVO();
			pre.setPk_person(bill.getPk_person());
			pre.setBeneficiary_name(b.getName());
			pre.setGender(b.getGender());
			pre.setPk_identity_type(b.getPk_identity_type());
			pre.setIdentity_no(b.getIdentity_no());
			pre.setBirthday(b.getBirthday());
			pre.setRelation(b.getRelation());
			pre.setBeneficial_ratio(b.getPercent());
			pre.setSequence(b.getSequence());
			bill.getBeneficiary_preset().add(pre);
		}
		return bill;
	}

	/** Export 5: a row per beneficiary, after the identity the beneficiary's columns as readImport reads them. */
	protected void exportRows(String id, Object bill, List rows) {
		// One export row per beneficiary of the new set. Gender and relation go out as labels,
		// because readImport matches them by label.
		Beneficiary_alterVO vo = (Beneficiary_alterVO) bill;
		for (Iterator it = vo.getBeneficiary_subset().iterator(); it.hasNext();) {
			Beneficiary_subVO sub = (Beneficiary_subVO) it.next();
			List cells = identity(vo.getPk_person());
			cells.add(sub.getBeneficiary_name());
			cells.add(EnumUtil.getLabel(Gender.class, sub.getGender()));
			cells.add(sub.getPk_identity_type() == null ? null : sub.getPk_identity_type().getName());
			cells.add(sub.getIdentity_no());
			cells.add(sub.getBirthday());
			cells.add(EnumUtil.getLabel(Relation_status.class, sub.getRelation()));
			cells.add(sub.getBeneficial_ratio());
			cells.add(sub.getSequence());
			rows.add(texts(cells));
		}
	}
}
