/*
 * Backs a Swing management screen for plan records (PlanVO). It fills defaults for a new plan,
 * limits the list to the org group, and switches form fields on or off from the group-plan and
 * retiring-age-type values. It also checks the form before a save. A save runs beforeSave and then
 * afterSave, which passes the record to the plan service and reloads the form from the object it
 * returns; onAffirm works the same way through plan.affirm. onSubmit counts the org's plans
 * waiting to be submitted, picks a target file through getDestPath and addSuffix, and writes the
 * bytes returned by process("submit", ...).
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.DateUtil;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nc.itf.eprk.Plan;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Retiring_age_type;

import org.apache.commons.lang.StringUtils;

public class PlanUI extends BaseManagerUI {

	/**
	 * Remote plan service used for the group-org lookup, pending retire-pay checks, submit counts,
	 * the apply number and the status changes after save and on affirm; it is never assigned in
	 * this class, so it must be set before those methods run.
	 */
	public Plan plan;
	/**
	 * Supplies the XML bill definition read by getBillDef; transient, so it is not kept when this
	 * component is serialized and must be set again after that.
	 */
	public transient SimpleBusiness simpleBusiness;

	/**
	 * New plans start with INIT data status and NORMAL bill status and belong to the current org.
	 */
	public Object newFormObject() {

		PlanVO vo = new PlanVO();
		vo.setDatastatus(Datastatus.INIT.getShort());
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		// The new record takes its org from getCurOrg, while getInitWhere and the other lookups
		// use getPk_org.
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}

	/**
	 * Builds a SQL fragment that limits the list to the group org of the client's org, e.g. a
	 * group of G01 gives " pk_org ='G01' "; the group value goes between the quotes exactly as
	 * returned, so a null becomes the text null.
	 */
	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		String group = plan.getGroup_org(pk_org);
		String s = " pk_org =";
		s += "'" + group + "' ";
		return s;

	}

	@Override
	public void afterFieldChanger(String idt) {
		// Reacts only to is_group_plan, and idt must not be null; a null or false flag clears the
		// group plan code before locking it, so no old code stays on a plan that is not a group
		// plan.
		if (idt.equals("is_group_plan")) {
			Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
			// 当前计划是集合计划时，集合计划号可用
			if (is_group_plan != null && is_group_plan.booleanValue()) {
				getBillForm().setFieldEditable("group_plan_code", true);
			} else {
				getBillForm().setValue("group_plan_code", null);
				getBillForm().setFieldEditable("group_plan_code", false);
			}
		}
	}

	@Override
	public void setFieldState() {

		// 当前计划是集合计划时，集合计划号可用
		Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
		if (is_group_plan != null && is_group_plan.booleanValue()) {
			getBillForm().setFieldEditable("group_plan_code", true);
		} else {
			getBillForm().setValue("group_plan_code", null);
			getBillForm().setFieldEditable("group_plan_code", false);
		}

		// A null type leaves the age fields as they are; only a non-null type other than
		// PLAN_APPOINT clears and locks both ages.
		Short retiring_age_type = (Short) getBillForm().getValue("retiring_age_type");
		// 退休年龄类型为计划指定时，男女退休年龄可用
		if (retiring_age_type != null) {
			if (retiring_age_type.equals(Retiring_age_type.PLAN_APPOINT.getShort())) {
				getBillForm().setFieldEditable("male_retiring_age", true);
				getBillForm().setFieldEditable("female_retiring_age", true);
			} else {
				getBillForm().setValue("male_retiring_age", null);
				getBillForm().setValue("female_retiring_age", null);
				getBillForm().setFieldEditable("male_retiring_age", false);
				getBillForm().setFieldEditable("female_retiring_age", false);
			}
		}

		// This only locks the code once the data status has left INIT; nothing here unlocks it
		// again.
		PlanVO vo = (PlanVO) (Object) getBillObject();
		if (vo != null && !Datastatus.INIT.getShort().equals(vo.getDatastatus())) {
			getBillForm().setFieldEditable("code", false);
		}

		// 受托机构参照过滤
		UIRefPane trust_code = (UIRefPane) getBillForm().getFormComponent("trust_code");
		// Limits the trust_code lookup to orgs in eprk_v_suborg under the client's root org whose
		// billstatus equals BACK.
		trust_code.getRefModel().addWherePart(
				" pk_org in (select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '"
						+ getClientENV().getPk_org() + "' and sub.billstatus = "
						+ Billstatus.BACK.getShort() + ")");

	}

	public boolean beforeSave() {
		// 把UI中的值提取到VO中

		getBillForm().commit();
		PlanVO pvo = (PlanVO) (Object) getBillObject();
		String name_sub = getBillForm().getValue("name") == null ? "" : (String) getBillForm().getValue("name");
		String trust_code_sub = getBillForm().getValue("trust_code") == null ? "" : ((OrgRefVO) getBillForm()
				.getValue("trust_code")).getPk();
		String trust_name_sub = (String) getBillForm().getValue("trust_name") == null ? "" : (String) getBillForm()
				.getValue("trust_name");
		String trustee_type_sub = getBillForm().getValue("trustee_type") == null ? "" : getBillForm().getValue(
				"trustee_type").toString();
		String trustee_name_sub = (String) getBillForm().getValue("trustee_name") == null ? "" : (String) getBillForm()
				.getValue("trustee_name");
		// The form value must be a String here; this copy is also used by the join-date check
		// below, where an empty string means no date was entered.
		String join_plan_date_sub = (String) getBillForm().getValue("join_plan_date") == null ? "" : (String) getBillForm()
				.getValue("join_plan_date");
		String is_group_plan_sub = getBillForm().getValue("is_group_plan") == null ? "" : getBillForm().getValue("is_group_plan")
				.toString();
		String retiring_age_type_sub = getBillForm().getValue("retiring_age_type") == null ? "" : getBillForm().getValue(
				"retiring_age_type").toString();
		String male_retiring_age_sub = getBillForm().getValue("male_retiring_age") == null ? "" : getBillForm().getValue(
				"male_retiring_age").toString();
		String female_retiring_age_sub = getBillForm().getValue("female_retiring_age") == null ? "" : getBillForm().getValue(
				"female_retiring_age").toString();
		BigDecimal last_wage_sub = getBillForm().getValue("last_wage") == null ? BigDecimal.ZERO : (BigDecimal) getBillForm()
				.getValue("last_wage");
		String contr_mode_sub = getBillForm().getValue("contr_mode") == null ? "" : getBillForm().getValue("contr_mode")
				.toString();
		String pay_period_sub = getBillForm().getValue("pay_period") == null ? "" : getBillForm().getValue("pay_period")
				.toString();
		String pay_day_sub = getBillForm().getValue("pay_day") == null ? "" : getBillForm().getValue("pay_day").toString();
		String memo_sub = getBillForm().getValue("memo") == null ? "" : (String) getBillForm().getValue("memo");
		String account_admin_sub = getBillForm().getValue("account_admin") == null ? "" : (String) getBillForm().getValue(
				"account_admin");
		String group_plan_code_sub = getBillForm().getValue("group_plan_code") == null ? "" : (String) getBillForm()
				.getValue("group_plan_code");
		String draw_freq_sub = getBillForm().getValue("draw_freq") == null ? "" : (String) getBillForm().getValue(
				"draw_freq");
		String draw_month_sub = getBillForm().getValue("draw_month") == null ? "" : getBillForm().getValue("draw_month")
				.toString();
		String assign_draw_day_sub = getBillForm().getValue("assign_draw_day") == null ? "" : getBillForm().getValue(
				"assign_draw_day").toString();
		String individ_end_condition_sub = getBillForm().getValue("individ_end_condition") == null ? "" : (String) getBillForm()
				.getValue(
						"individ_end_condition");
		String supply_start_point_sub = getBillForm().getValue("supply_start_point") == null ? "" : (String) getBillForm()
				.getValue(
						"supply_start_point");
		String supply_end_condition_sub = getBillForm().getValue("supply_end_condition") == null ? "" : (String) getBillForm()
				.getValue(
						"supply_end_condition");
		String name = pvo.getName() == null ? "" : pvo.getName();
		String trust_code = pvo.getTrust_code() == null ? "" : pvo.getTrust_code().getPk();
		String trust_name = pvo.getTrust_name() == null ? "" : pvo.getTrust_name();
		String trustee_type = pvo.getTrustee_type() == null ? "" : pvo.getTrustee_type().toString();
		String trustee_name = pvo.getTrustee_name() == null ? "" : pvo.getTrustee_name();
		String join_plan_date = pvo.getJoin_plan_date() == null ? "" : pvo.getJoin_plan_date();
		String is_gruop_plan = pvo.getIs_group_plan() == null ? "" : pvo.getIs_group_plan().toString();
		String age_type = pvo.getRetiring_age_type() == null ? "" : pvo.getRetiring_age_type().toString();
		String male = pvo.getMale_retiring_age() == null ? "" : pvo.getMale_retiring_age().toString();
		String female = pvo.getFemale_retiring_age() == null ? "" : pvo.getFemale_retiring_age().toString();
		BigDecimal last_wage = pvo.getLast_wage() == null ? BigDecimal.ZERO : pvo.getLast_wage();
		String contr_mode = pvo.getContr_mode() == null ? "" : pvo.getContr_mode().toString();
		String period = pvo.getPay_period() == null ? "" : pvo.getPay_period().toString();
		String day = pvo.getPay_day() == null ? "" : pvo.getPay_day().toString();
		String memo = pvo.getMemo() == null ? "" : pvo.getMemo();
		String account_admin = pvo.getAccount_admin() == null ? "" : pvo.getAccount_admin();
		String group_plan_code_old = pvo.getGroup_plan_code() == null ? "" : pvo.getGroup_plan_code();
		String draw_freq = pvo.getDraw_freq() == null ? "" : pvo.getDraw_freq();
		String draw_month = pvo.getDraw_month() == null ? "" : pvo.getDraw_month().toString();
		String assign_draw_day = pvo.getAssign_draw_day() == null ? "" : pvo.getAssign_draw_day().toString();
		String individ_end_condition = pvo.getIndivid_end_condition() == null ? "" : pvo.getIndivid_end_condition();
		String supply_start_point = pvo.getSupply_start_point() == null ? "" : pvo.getSupply_start_point();
		String supply_end_condition = pvo.getSupply_end_condition() == null ? "" : pvo.getSupply_end_condition();
		if (!(name_sub.equals(name) && trust_code_sub.equals(trust_code) && trust_name_sub.equals(trust_name)
				&& trustee_type_sub.equals(trustee_type) && trustee_name_sub.equals(trustee_name)
				&& join_plan_date_sub.equals(join_plan_date) && is_group_plan_sub.equals(is_gruop_plan)
				&& retiring_age_type_sub.equals(age_type) && male_retiring_age_sub.equals(male)
				&& female_retiring_age_sub.equals(female) && last_wage_sub.compareTo(last_wage) == 0
				&& pay_period_sub.equals(period) && pay_day_sub.equals(day) && memo_sub.equals(memo)
				&& account_admin_sub.equals(account_admin) && group_plan_code_sub.equals(group_plan_code_old)
				&& draw_freq_sub.equals(draw_freq) && draw_month_sub.equals(draw_month)
				&& assign_draw_day_sub.equals(assign_draw_day) && individ_end_condition_sub.equals(individ_end_condition)
				&& supply_start_point_sub.equals(supply_start_point)
				&& supply_end_condition_sub.equals(supply_end_condition))) {
		}

		// Failed rules are gathered here, one line each, and raised together as a single
		// BusinessException at the end.
		StringBuffer errMsg = new StringBuffer();
		Short retiring_age_type = (Short) getBillForm().getValue("retiring_age_type");
		Integer male_retiring_age = (Integer) getBillForm().getValue("male_retiring_age");
		Integer female_retiring_age = (Integer) getBillForm().getValue("female_retiring_age");
		Boolean is_group_plan = (Boolean) getBillForm().getValue("is_group_plan");
		String group_plan_code = (String) getBillForm().getValue("group_plan_code");
		String code = (String) getBillForm().getValue("code");

		// A group plan needs a group plan code; both null and an empty string fail.
		if (is_group_plan != null && is_group_plan.booleanValue() && (group_plan_code == null || group_plan_code.equals(""))) {
			errMsg.append("当计划为集合计划时，集合计划号不能为空" + "\n");
		}

		// An empty date skips this check; otherwise both strings are parsed with
		// DateUtil.getUFDate, and a join date equal to the work date passes while any later date
		// fails.
		if (!"".equals(join_plan_date_sub)) {
			UFDate plan_date = DateUtil.getUFDate(join_plan_date_sub);
			UFDate sys_date = DateUtil.getUFDate(getClientENV().getWorkDate());
			if (plan_date.after(sys_date)) {
				errMsg.append("[参加计划日期]应满足：参加计划日期＜＝当前日期" + "\n");
			}
		}

		// 没有未退回的退休支付记录时，校验计划指定的男女退休年龄
		List orgs = plan.HasUnBackRetirePay(pvo.getPk_org().getPk());
		// Ages are checked only when plan.HasUnBackRetirePay returns an empty list and the type is
		// PLAN_APPOINT. Each age must be present and within 18 to 95 inclusive, e.g. 60 passes and
		// 96 or 17 fails. At most one message is added for each sex.
		if (orgs.size() == 0 && retiring_age_type != null
				&& retiring_age_type.equals(Retiring_age_type.PLAN_APPOINT.getShort())) {
			if (male_retiring_age == null) {
				errMsg.append("[男退休年龄]不能为空" + "\n");
			} else if (male_retiring_age.intValue() > 95) {
				errMsg.append("[男退休年龄]不能大于95" + "\n");
			} else if (male_retiring_age.intValue() < 18) {
				errMsg.append("[男退休年龄]不能小于18" + "\n");
			}
			if (female_retiring_age == null) {
				errMsg.append("[女退休年龄]不能为空" + "\n");
			} else if (female_retiring_age.intValue() > 95) {
				errMsg.append("[女退休年龄]不能大于95" + "\n");
			} else if (female_retiring_age.intValue() < 18) {
				errMsg.append("[女退休年龄]不能小于18" + "\n");
			}
		}

		PlanVO plan_vo = null;
		if (orgs.size() > 0) {
			plan_vo = (PlanVO) plan.load(PlanVO.class, getBillObject().getPrimaryKey());
		}
		PlanVO vo = (PlanVO) (Object) getBillObject();
		// A record still in INIT status with a non-empty code must have its code typed again
		// before it is saved. This prompt runs before the gathered errors are thrown, so it
		// appears even when the checks above have failed.
		if (Datastatus.INIT.getShort().equals(vo.getDatastatus()) && code != null && !"".equals(code)) {
			JTextField field = new JTextField();
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			field.setPreferredSize(new Dimension(200, 25));
			panel.add(field);
			int result = JOptionPane.showConfirmDialog(this, panel, " 请确认计划编号", JOptionPane.OK_CANCEL_OPTION, -1, null);
			// 0 is JOptionPane.OK_OPTION; cancelling or closing the first dialog ends the save
			// with false.
			if (result == 0) {
				// A blank entry shows a reminder and reopens the same panel with the same text
				// field; a different code ends the save with false; a matching code leaves the
				// loop.
				while (true) {
					if (!field.getText().equals("")) {
						if (!field.getText().equals(code)) {
							show_MSG_DLG("计划编号不一致,请修改!");
							return false;// 直接返回false，需要用户重新修改再保存
						} else {
							break;
						}
					} else {
						show_MSG_DLG("请确认计划编号!");
					}
					// Cancelling this repeated prompt also ends the save with false; OK goes round
					// the loop to check the text again.
					int result2 = JOptionPane.showConfirmDialog(this, panel, " 请确认计划编号", JOptionPane.OK_CANCEL_OPTION, -1, null);
					if (result2 == 0) {
					} else {
						return false;
					}
				}
			} else {
				return false;
			}

		}
		// Reached only after the code has been confirmed or was not needed, so the errors surface
		// only then.
		if (errMsg.toString().length() > 0) {
			throw new BusinessException(errMsg.toString());
		}
		return true;
	}

	public void afterSave() {

		PlanVO vo = (PlanVO) (Object) getBillObject();
		// The data status must be non-null here; a NORMAL record shows a reminder to contact the
		// account administrator before the status change.
		if (Datastatus.NORMAL.getShort().intValue() == vo.getDatastatus().intValue()) {
			show_MSG_DLG("根据计划基本信息变更项目，请联系账户管理人是否需要提交计划变更申请！");
		}
		// The record returned by the service replaces the form's record, so the form shows the
		// status the service set.
		vo = plan.changeDataStatus(vo);
		refreshBillObject(vo);
	}

	public void onAffirm() {
		int ret = show_YESNO_DLG("账管人是否已将计划基本信息更新！");
		// Any result other than 0 returns without calling plan.affirm or touching the record.
		if (ret != 0) {
			return;
		}
		PlanVO vo = (PlanVO) (Object) getBillObject();

		vo = plan.affirm(vo);
		refreshBillObject(vo);
	}

	@Override
	public BillDef getBillDef() {
		// Loads once and keeps the result in billDef; later calls return the same object even if
		// the client's org changes.
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			// The XML is chosen by bill definition name, business type and the client's org, then
			// deserialized with the XStream instance from BillDefXStreamFactory.
			String xml = simpleBusiness.getBillDef(getBillDefName(), getBusinesstype(), getClientENV()
					.getPk_org());
			billDef = (BillDef) xs.fromXML(new StringReader(xml));
			// Each field definition source gets setFieldDefToMap called once, right after parsing.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}

	public void onSubmit() {
		int needSubmitPlanNum = plan.getSubmitPlanNum(getClientENV().getPk_org());
		// Stops with a message when the org has no plans waiting to be submitted.
		if (needSubmitPlanNum == 0) {
			show_MSG_DLG("没有需要导出的计划信息！");
			return;
		}
		String apply_no = plan.getApply_no();
		// The suggested file name joins a fixed prefix with the apply number, and the type xls
		// makes the chooser filter and add the .xls suffix.
		String dest_path = getDestPath("计划信息维护_" + apply_no, "xls");
		// isBlank covers both results of a save dialog the user backs out of: an empty string when
		// the chooser is cancelled, and null when an existing file is not to be overwritten.
		if (StringUtils.isBlank(dest_path))
			return;

		FileOutputStream fos = null;
		try {
			Object newobj = process("submit", new Object[] { getClientENV().getPk_org(), apply_no });
			// process must return the file content as a byte array; any other result fails the
			// cast, and the catch block shows the message in a dialog.
			byte[] b = (byte[]) newobj;
			fos = new FileOutputStream(dest_path);

			fos.write(b);
			fos.flush();

			fos.close();
			// Setting the stream to null after closing it keeps the finally block from closing it
			// a second time; onQuery then refreshes the list only after a successful write.
			fos = null;

			show_MSG_DLG("下载成功!");

			onQuery();

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());

		} finally {

			// Runs only when an exception left the stream open.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
			}
		}

	}

	public int getSubmitCorpNum() {
		// Returns the same count that onSubmit checks before exporting.
		return plan.getSubmitPlanNum(getClientENV().getPk_org());
	}

	private String getDestPath(String fileName, String type) {
		JFileChooser fileChooser = new JFileChooser();
		// Starts in the export folder stored in ClientENV and suggests the given name with its
		// suffix.
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		// Returns an empty string when the chooser is cancelled or has no selection, and also when
		// the overwrite prompt is closed without an answer.
		if ((file != null) && (result == JFileChooser.APPROVE_OPTION)) {
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				// An existing file needs confirmation: YES returns its path and stores the folder
				// as the new export folder, NO returns null. A path for a new file is returned
				// without storing the folder.
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}

	/**
	 * 给文件加上后缀名
	 */
	private String addSuffix(File file, String type) {

		// The check ignores case, e.g. plan.XLS is kept as it is while plan becomes plan.xls.
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		} else {
			return file.getPath();
		}
	}
}
