package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.vo.eprk.refvo.OrgRefVO;

import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.ref.BaseRefModel;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import nc.impl.eprk.InfoBusinessImpl;
import nc.ui.eprk.ref.PersonRef;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.refvo.BankRefVO;
import nc.vo.eprk.refvo.Identity_typeRefVO;

/** The draw screens of collection tasks: persons of the tests' own, a new free task opened, a person picked. */
class DrawTaskTestSupport {

	private static int seq;

	/** An approved person of the org in this state (PersonStatus code), retiring at 60, in force since 2005. */
	static PersonVO person(String pk_org, int state, String birthday) {
		return (PersonVO) DrawTestSupport.DB.save(newPerson(pk_org, state, birthday));
	}

	static PersonVO newPerson(String pk_org, int state, String birthday) {
		PersonVO p = new PersonVO();
		p.setCode("HT2" + (++seq));
		p.setName("领取" + seq);
		p.setGender(Short.valueOf((short) 1));
		p.setBirthday(birthday);
		p.setPk_identity_type(DrawTestSupport.ref(new Identity_typeRefVO(), DrawTestSupport.ID_CARD));
		p.setIdentity_no("H2" + System.nanoTime() % 1000000000000L + seq);
		p.setPk_org(DrawTestSupport.ref(new OrgRefVO(), pk_org));
		p.setRetire_age(Integer.valueOf(60));
		p.setEffect_date("2005-01-01");
		p.setPerson_status(Short.valueOf((short) state));
		p.setContr_status(Short.valueOf((short) 0));
		p.setBillstatus(Short.valueOf((short) 5));
		return p;
	}

	/** A first-order beneficiary of the person. */
	static void beneficiary(PersonVO p, String name, int gender, String id, String birthday, String relation, String percent) {
		BeneficiaryVO b = new BeneficiaryVO();
		b.setPk_person(p);
		b.setName(name);
		b.setGender(Short.valueOf((short) gender));
		b.setPk_identity_type(DrawTestSupport.ref(new Identity_typeRefVO(), DrawTestSupport.ID_CARD));
		b.setIdentity_no(id);
		b.setBirthday(birthday);
		b.setRelation(relation);
		b.setPercent(new BigDecimal(percent));
		b.setSequence(Integer.valueOf(1));
		DrawTestSupport.DB.save(b);
	}

	/** A new free task of the screen's business type (applying for persons persons), opened. */
	static Info_manageVO task(BaseMasterDetailUI ui, int persons) {
		Info_manageVO info = newInfo(ui, persons);
		PersonUITest.select(ui, info);
		ui.onButtonClicked("InfoCard");
		return info;
	}

	/** A new free task of the screen's business type at the login org. */
	static Info_manageVO newInfo(BaseMasterDetailUI ui, int persons) {
		Info_manageVO info = new Info_manageVO();
		info.setPk_businesstype(DrawTestSupport.ref(new BusinesstypeRefVO(), ui.getBusinesstype()));
		info.setOperate_org(PersonUITest.org(ClientENV.getInstance().getPk_org()));
		info.setApply_persons(Integer.valueOf(persons));
		info = (Info_manageVO) ui.infoManage.save(info);
		tasks.add(new Object[] { ui.getBusinessProxy(), info.getPk_info_manage() });
		return info;
	}

	/** The tasks made here (their services, pks). */
	private static List tasks = new ArrayList();

	/**
	 * Approves the tasks made here: their draws wait no more (the plan screen checks no retiring age while a
	 * retirement draw of the group waits for approval).
	 */
	static void approveTasks() {
		for (int i = 0; i < tasks.size(); i++) {
			Object[] task = (Object[]) tasks.get(i);
			((InfoBusinessImpl) task[0]).approve((String) task[1]);
		}
		tasks.clear();
	}

	/** Signs in at the org (and at the group again when null). */
	static void signIn(String pk_org) {
		OrgRefVO org = (OrgRefVO) DrawTestSupport.DB.load(OrgRefVO.class, pk_org == null ? "0001" : pk_org);
		ClientENV.getInstance().setPk_org(org.getPk());
		ClientENV.getInstance().setCurOrg(org);
	}

	/** A new task opened, and a new bill added. */
	static Info_manageVO add(BaseMasterDetailUI ui, int persons) {
		Info_manageVO info = task(ui, persons);
		ui.onButtonClicked("Add");
		return info;
	}

	/** The import's rows: one a line, cells comma separated (as a text file gives them). */
	static List rows(String[] lines) {
		List rows = new ArrayList();
		for (int i = 0; i < lines.length; i++)
			rows.add(lines[i].split(",", -1));
		return rows;
	}

	static Map params(Info_manageVO info) {
		Map params = new HashMap();
		params.put("pk_info_manage", info.getPk_info_manage());
		return params;
	}

	/** Sets the field as the user does (the screen's field hook and states run). */
	static void set(BaseMasterDetailUI ui, String field, Object value) {
		ui.getBillForm().setValue(field, value);
		ui.afterFieldChanger(field);
		ui.setFieldState();
	}

	static void pick(BaseMasterDetailUI ui, PersonVO p) {
		PersonRef ref = new PersonRef();
		ref.setPkValue(p.getPk_person());
		set(ui, "pk_person", ref.getVO());
	}

	/** The bank fields of a draw paid to the person. */
	static void bank(BaseMasterDetailUI ui, String accountName) {
		ui.getBillForm().setValue("draw_avenue", Short.valueOf((short) 0));
		ui.getBillForm().setValue("pk_bank", DrawTestSupport.ref(new BankRefVO(), "BANK0001"));
		ui.getBillForm().setValue("province", "北京");
		ui.getBillForm().setValue("city", "北京");
		ui.getBillForm().setValue("branch_bank_name", "工商银行西单支行");
		ui.getBillForm().setValue("account_name", accountName);
		ui.getBillForm().setValue("account_code", "6222000011112222");
	}

	/** Clicks Save, each dialog answered yes (or no); the messages shown. */
	static String save(final BaseMasterDetailUI ui, boolean yes) {
		return PersonUITest.run(yes, new Runnable() {
			public void run() {
				ui.onButtonClicked("Save");
			}
		});
	}

	static boolean editable(BaseMasterDetailUI ui, String field) {
		return ui.getBillForm().getFormModel().getFieldMetadata(field).isEnabled();
	}

	/** Whether the person picker offers the person now. */
	static boolean offered(BaseMasterDetailUI ui, PersonVO p) {
		return offers((UIRefPane) ui.getBillForm().getFormComponent("pk_person"), p.getPk_person());
	}

	/** Whether the picker offers the row of this pk now. */
	static boolean offers(UIRefPane ref, String pk) {
		BaseRefModel model = ref.getRefModel();
		model.reloadData();
		int index = model.getFieldIndex(model.getPkFieldCode());
		for (Iterator it = model.getData().iterator(); it.hasNext();)
			if (pk.equals(((Vector) it.next()).get(index)))
				return true;
		return false;
	}
}
