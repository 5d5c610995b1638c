/*
 * Keeps person general-info change bills and applies them to persons. readImport groups the file's
 * rows by person into one bill, filled by newBill from the person's own fields; each row is turned
 * into a typed value by value() and shown as text by text(), and a change row is kept only when
 * the shown text differs. On approval, approve copies each recorded field's typed value from the
 * bill to the person. exportChangeField writes a task's change rows to a sheet, and exportRows
 * writes one import-format row per change.
 */
package nc.impl.eprk;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.EnumUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.base.ValueObjectUtil;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.PersoninfoAlter;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.Personinfo_alterVO;
import nc.vo.eprk.Personinfo_alter_bVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

import org.hibernate.Session;
import org.springframework.beans.BeanUtils;

/**
 * 员工一般信息变更服务. A bill holds the person's fields as changed and a change row (变更项目 = the field's label,
 * 变更前, 变更后) per changed field; when its task is approved each changed field is written to the person. Import id
 * 1: one change a row: 证件类型, 证件号码, 变更项目 (a label of the screen, its persons' custom fields among them),
 * 变更后内容; the rows of one person make one bill.
 */
public class PersoninfoAlterImpl extends InfoBusinessImpl implements PersoninfoAlter {

	protected String[] recordSource() {
		return new String[] { "eprk_personinfo_alter", null };
	}

	protected Class billClass() {
		return Personinfo_alterVO.class;
	}

	public String checkRuleParamHasSet(Personinfo_alterVO vo) {
		// Looks up the rule parameter under the key "PersoninfoAlter" for the bill's own org.
		return checkRuleParam(vo, "PersoninfoAlter", vo.getPk_org().getPk());
	}

	/** The valid custom fields of the login group's persons: maps custom_name, field_name (the slot, upper case). */
	public List getCustomInfo() {
		// Uses the group of the client's org, so sub-orgs share the group's custom fields.
		final String group = getGroup_org(ClientENV.getInstance().getPk_org());
		return executeJdbc(new JdbcWork<List>() {
			public List run(Connection c) throws Exception {
				// Takes only Person fields whose status equals the VALID code, ordered by
				// field_order and then by field_name.
				PreparedStatement ps = c.prepareStatement("select custom_name, field_name from eprk_custom_field where pk_org = ?"
						+ " and pk_businesstype = 'Person' and field_status = ? order by field_order, field_name");
				ps.setString(1, group);
				ps.setShort(2, Field_status.VALID.getShort().shortValue());
				ResultSet rs = ps.executeQuery();
				List list = new ArrayList();
				while (rs.next()) {
					Map m = new HashMap();
					m.put("custom_name", rs.getString(1));
					m.put("field_name", rs.getString(2));
					list.add(m);
				}
				ps.close();
				return list;
			}
		});
	}

	/** The change rows of the task's bills as an .xls: 姓名, 证件类型, 证件号码, 变更项目, 变更前, 变更后, 变更日期. */
	public byte[] exportChangeField(final String pk_info_manage) throws Exception {
		List rows = execute(new Work<List>() {
			public List run(Session s) {
				// Joins each change row to its bill and the bill's person, giving one Object[] of
				// seven values per change row, in the same order as head.
				return s.createQuery("select p.name, p.pk_identity_type.name, p.identity_no, b.alter_item, b.alter_pre, b.alter_sub, b.alter_date"
						+ " from Personinfo_alter_bVO b join b.pk_personinfo_alter a join a.pk_person p"
						+ " where a.pk_info_manage.pk_info_manage = :pk order by p.code, b.alter_item").setParameter("pk", pk_info_manage).list();
			}
		});
		String[] head = { "姓名", "证件类型", "证件号码", "变更项目", "变更前", "变更后", "变更日期" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook book = Workbook.createWorkbook(out);
		WritableSheet sheet = book.createSheet("一般信息变更变更项", 0);
		for (int i = 0; i < head.length; i++)
			sheet.addCell(new Label(i, 0, head[i]));
		// List row r goes to sheet row r+1, under the header; null cells are written as empty
		// text.
		for (int r = 0; r < rows.size(); r++) {
			Object[] row = (Object[]) rows.get(r);
			for (int i = 0; i < row.length; i++)
				sheet.addCell(new Label(i, r + 1, row[i] == null ? "" : row[i].toString()));
		}
		// The workbook must be written and closed before the buffer holds the whole file.
		book.write();
		book.close();
		return out.toByteArray();
	}

	/** Each changed field of the bill is the person's. */
	protected void approve(Session s, Object bill) {
		Personinfo_alterVO vo = (Personinfo_alterVO) bill;
		// The person is loaded in the caller's session and changed in place; nothing here saves it
		// explicitly.
		PersonVO person = s.get(PersonVO.class, vo.getPk_person().getPk());
		for (Iterator it = vo.getPersoninfo_alter_bset().iterator(); it.hasNext();) {
			String field = ((Personinfo_alter_bVO) it.next()).getAlter_field();
			// Skips change rows that have no field, or whose field is not a PersonVO property. The
			// value is read from the bill, not from the alter_sub text, so it keeps its type, such
			// as a Short code or a reference VO.
			if (field != null && ValueObjectUtil.getPropertyType(PersonVO.class, field) != null)
				ValueObjectUtil.setProperty(person, field, ValueObjectUtil.getProperty(vo, field));
		}
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		String root = info.getOperate_org().getPk();
		// The screen's field definitions for the operating org, keyed by label so the 变更项目 column
		// can be matched; if two definitions share a label, the later one wins.
		String xml = getBillDef("PersoninfoAlter", "Person", root);
		FieldDef[] defs = ((BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml)).getFieldDefSources()[0].getFieldDefs();
		Map fields = new HashMap();
		for (int i = 0; i < defs.length; i++)
			fields.put(defs[i].getLabel(), defs[i]);
		// Bills are keyed by person pk in file order; failed holds persons whose mutex check
		// failed, so their later rows are skipped without repeating the error.
		Map bills = new LinkedHashMap();
		Map failed = new HashMap();
		String today = ClientENV.getInstance().getWorkDate();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// Column 0 is the identity type and column 1 the identity number; only effective or
			// plan-kept persons under the operating org are found.
			PersonVO person = findPerson(root, col(r, 0), col(r, 1), new Short[] { PersonStatus.EFFECT.getShort(), PersonStatus.PLAN_KEEP.getShort() });
			if (person == null) {
				errors.append(line + "本机构及下级机构中没有证件类型为" + col(r, 0) + "、证件号码为" + col(r, 1) + "的在职或保留人员！\n");
				continue;
			}
			Personinfo_alterVO bill = (Personinfo_alterVO) bills.get(person.getPk_person());
			// On a person's first row, the mutex is checked once and the bill is created.
			if (bill == null && !failed.containsKey(person.getPk_person())) {
				String mutex = checkMutex(person.getPk_person());
				if (mutex.length() > 0) {
					errors.append(line + mutex);
					failed.put(person.getPk_person(), person);
					continue;
				}
				bill = newBill(info, person);
				bills.put(person.getPk_person(), bill);
			}
			// The bill can be null here only for a person in failed.
			if (bill == null)
				continue;
			FieldDef def = (FieldDef) fields.get(col(r, 2));
			String field = def == null ? null : def.getField();
			// These three fields cannot be changed by import, even when the screen has a label for
			// them.
			if (field == null || "pk_person".equals(field) || "pk_org".equals(field) || "billstatus".equals(field)) {
				errors.append(line + "[变更项目]" + col(r, 2) + "不是可以变更的项目！\n");
				continue;
			}
			Object value;
			try {
				// value() reports bad input as an IllegalArgumentException whose message follows
				// the item label in the error.
				value = value(def, field, col(r, 3));
			} catch (RuntimeException e) {
				errors.append(line + "[" + col(r, 2) + "]" + e.getMessage() + "\n");
				continue;
			}
			// pre is the bill's current value, which is the person's value unless an earlier row
			// already set this item.
			String pre = text(def, ValueObjectUtil.getProperty(bill, field)), sub = text(def, value);
			// An earlier row for the same item is replaced, but its pre is kept, so pre stays the
			// person's original value. Example: original X, rows A then B give X→A, then X→B; if B
			// is X again, no change row is left.
			for (Iterator it = bill.getPersoninfo_alter_bset().iterator(); it.hasNext();) {
				Personinfo_alter_bVO old = (Personinfo_alter_bVO) it.next();
				if (col(r, 2).equals(old.getAlter_item())) {
					pre = old.getAlter_pre();
					it.remove();
				}
			}
			// The value is set on the bill even when it equals the old one.
			ValueObjectUtil.setProperty(bill, field, value);
			// Compares display texts, so BigDecimal 1.50 and 1.5, both shown as "1.5", count as no
			// change.
			if (!pre.equals(sub)) {
				Personinfo_alter_bVO b = new Personinfo_alter_bVO();
				b.setAlter_item(col(r, 2));
				b.setAlter_field(field);
				b.setAlter_pre(pre);
				b.setAlter_sub(sub);
				b.setAlter_date(today);
				bill.getPersoninfo_alter_bset().add(b);
			}
		}
		List list = new ArrayList();
		for (Iterator it = bills.values().iterator(); it.hasNext();) {
			Personinfo_alterVO bill = (Personinfo_alterVO) it.next();
			// A bill with no change rows is still returned, and an error is added for it.
			if (bill.getPersoninfo_alter_bset().isEmpty())
				errors.append("证件号码为" + bill.getPk_person().getIdentity_no() + "的人员没有做任何的修改！\n");
			list.add(bill);
		}
		return list;
	}

	/** A bill of the task holding the person's fields. */
	private Personinfo_alterVO newBill(Info_manageVO info, PersonVO person) {
		Personinfo_alterVO bill = new Personinfo_alterVO();
		// Copies each property that the bill can write and PersonVO can read with the same type.
		PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(Personinfo_alterVO.class);
		for (int i = 0; i < pds.length; i++) {
			PropertyDescriptor from = BeanUtils.getPropertyDescriptor(PersonVO.class, pds[i].getName());
			if (pds[i].getWriteMethod() != null && from != null && from.getReadMethod() != null && from.getPropertyType() == pds[i].getPropertyType())
				ValueObjectUtil.setProperty(bill, pds[i].getName(), ValueObjectUtil.getProperty(person, pds[i].getName()));
		}
		// Set after the copy, so the reference loaded by the person's pk wins over anything
		// copied.
		bill.setPk_person((PersonRefVO) load(PersonRefVO.class, person.getPk_person()));
		bill.setPk_info_manage(info);
		bill.setBillstatus(Billstatus.NORMAL.getShort());
		bill.setDatastatus(Datastatus.INIT.getShort());
		bill.setPersoninfo_alter_bset(new ArraySet());
		return bill;
	}

	/** The text of the file as a value of the field (a date, number, enum label or reference name); empty: null. */
	private Object value(FieldDef def, String field, String text) {
		// The type is looked up on the bill class; empty text yields null before any parsing.
		Class type = ValueObjectUtil.getPropertyType(Personinfo_alterVO.class, field);
		if (text == null)
			return null;
		if (def.getEnumType() != null) {
			try {
				// Maps an enum label to its code; an unknown label gives null and is reported as
				// not selectable.
				Short code = EnumUtil.getShort(Class.forName(def.getEnumType()), text);
				if (code == null)
					throw new IllegalArgumentException("不是可选的值！");
				return code;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		if (AbstractRefDataVO.class.isAssignableFrom(type)) {
			// Looks up a reference by exact name and takes only the first match.
			final String hql = "from " + type.getName() + " vo where vo.name = :name";
			List list = execute(new Work<List>() {
				public List run(Session s) {
					return s.createQuery(hql).setParameter("name", text).setMaxResults(1).list();
				}
			});
			if (list.isEmpty())
				throw new IllegalArgumentException(text + "不存在！");
			return list.get(0);
		}
		try {
			// Only Integer and BigDecimal are parsed; any other type falls through as text.
			if (type == Integer.class)
				return Integer.valueOf(text);
			if (type == BigDecimal.class)
				return new BigDecimal(text);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("不是数字！");
		}
		// Chosen by field name only: names ending in "date", birthday and date_define* must have
		// the digit shape dddd-dd-dd.
		if (field.endsWith("date") || field.equals("birthday") || field.startsWith("date_define"))
			if (!text.matches("\\d{4}-\\d{2}-\\d{2}"))
				throw new IllegalArgumentException("格式应为yyyy-MM-dd！");
		return text;
	}

	/** The value as the change rows show it: an enum's label, a reference's name, a number without trailing zeros. */
	private static String text(FieldDef def, Object value) {
		if (value == null)
			return "";
		// Enum fields show the label for the code.
		if (def.getEnumType() != null)
			try {
				return EnumUtil.getLabel(Class.forName(def.getEnumType()), value);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		if (value instanceof AbstractRefDataVO)
			return ((AbstractRefDataVO) value).getName();
		if (value instanceof BigDecimal)
			return ((BigDecimal) value).stripTrailingZeros().toPlainString();
		// Trimmed, so padding alone does not count as a change.
		return value.toString().trim();
	}

	/** Export 1: a row per change, after the identity 变更项目, 变更后内容. */
	protected void exportRows(String id, Object bill, List rows) {
		Personinfo_alterVO vo = (Personinfo_alterVO) bill;
		for (Iterator it = vo.getPersoninfo_alter_bset().iterator(); it.hasNext();) {
			Personinfo_alter_bVO b = (Personinfo_alter_bVO) it.next();
			// Each row is the person's identity columns followed by the item label and its new
			// text.
			List cells = identity(vo.getPk_person());
			cells.add(b.getAlter_item());
			cells.add(b.getAlter_sub());
			rows.add(texts(cells));
		}
	}
}
