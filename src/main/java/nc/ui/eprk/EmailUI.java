/*
 * Maintains mailbox records for the group org. New records start in normal bill and data status
 * with port 25, and the list is filtered on the client's group_org value. setFieldState blanks and
 * locks both password fields for receiver mailboxes, and validate gathers every problem into one
 * BusinessException. getBillForm builds its form model once and marks fields whose component is
 * PasswordField, so they show masked text.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import nc.itf.eprk.Email;
import nc.vo.eprk.EmailVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.Email_type;

import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.support.BeanPropertyAccessStrategy;
import org.springframework.binding.validation.support.RulesValidator;

/**
 * 邮箱管理UI
 * 
 */
public class EmailUI extends BaseManagerUI {

	public Email email;

	@Override
	public Object newFormObject() {
		EmailVO vo = new EmailVO();
		vo.setBillstatus(Billstatus.NORMAL.getShort());
		vo.setDatastatus(Datastatus.NORMAL.getShort());
		// The port is stored as text, so the default is the string "25".
		vo.setEmail_port("25");
		return vo;
	}

	public String getInitWhere() {
		StringBuffer whereSql = new StringBuffer();
		whereSql.append("pk_org = '");
		// 默认集团
		whereSql.append(getClientENV().getValue("group_org"));
		whereSql.append("'");
		return whereSql.toString();
	}

	@Override
	public void setFieldState() {
		// Any other type, including a null one, unlocks the two fields but keeps whatever was
		// typed in them.
		if (Email_type.RECEIVER.getShort().equals(
				(Short) this.getBillForm().getValue("email_type"))) {
			// 当邮箱类型为收件人时，密码和确认密码设置为空且不可输入
			this.getBillForm().setValue("password", "");
			this.getBillForm().setValue("repassword", "");
			this.getBillForm().setFieldEditable("password", false);
			this.getBillForm().setFieldEditable("repassword",
					false);
		} else {
			this.getBillForm().setFieldEditable("password", true);
			this.getBillForm().setFieldEditable("repassword",
					true);
		}
	}

	public void validate() throws BusinessException {

		// Errors are collected one per line and thrown together, so a single call reports every
		// rule that failed.
		StringBuffer eErrMessage = new StringBuffer();
		// 获得界面数据
		EmailVO vo = (EmailVO) this.getBillForm().getFormObject();
		String address = vo.getAddress();
		String passwd = vo.getPassword();
		String repasswd = vo.getRepassword();
		Short type = vo.getEmail_type();
		String server = vo.getServer();
		String port = vo.getEmail_port();
		// 校验邮箱地址格式
		if (address != null && !address.equals("")) {
			// 公共方法验证
			boolean flag = PublicCheck.checkEmailAddress(address);
			// The check runs only for a non-empty address, using PublicCheck.checkEmailAddress for
			// the format.
			if (!flag) {
				eErrMessage.append("[邮箱地址]格式不正确！\n");
			}
		}
		// 校验端口号，2位至5位数字
		if (port != null && !port.equals("")) {
			// The trimmed port must be 2 to 5 digits: "25" and " 465 " pass, while "8" and
			// "123456" fail.
			boolean flag = port.trim().matches("(^\\d{2,5}$)");
			if (!flag) {
				eErrMessage.append("[邮箱服务器发送端口]只能是2到5位数字！\n");
			}
		}
		// 密码一致性检查
		if (passwd != null) {
			// Skipped when the password is null. A non-null password with a null confirmation asks
			// for the confirmation, and any mismatch is reported.
			if (repasswd != null) {
				if (!passwd.equals(repasswd)) {
					eErrMessage.append("密码不一致！\n");
				}
			} else {
				eErrMessage.append("请输入[确认密码]！\n");
			}
		}
		// 当为发件人是，邮箱服务器，邮箱密码和邮箱服务器的发送端口不能为空
		if (Email_type.SENDER.getShort().equals(type)) {
			// Only sender mailboxes need a server, a password and a port; null and empty both
			// count as missing.
			if (server == null || "".equals(server)) {
				eErrMessage.append("当邮箱类型为发件人时，[邮箱服务器]不能为空！\n");
			}
			if (passwd == null || "".equals(passwd)) {
				eErrMessage.append("当邮箱类型为发件人时，[邮箱密码]不能为空！\n");
			}
			if (port == null || "".equals(port)) {
				eErrMessage.append("当邮箱类型为发件人时，[邮箱服务器发送端口]不能为空！\n");
			}
		}
		// 返回校验结果
		if (eErrMessage.length() > 0) {
			throw new BusinessException(eErrMessage.toString());
		}
	}

	@Override
	public BillForm getBillForm() {
		if (billForm == null) {
			// 获取FieldDefSource
			final FieldDefSource fds = getBillDef().getFieldDefSources()[0];
			// 获取FormDef
			FormDef formDef = getBillDef().getFormDefs()[0];
			// 抬头位置停留在密码时的密文显示支持：
			// password/repassword的component也请直接指定为PasswordField
			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");
			// fds is final so the anonymous strategy can read it. The strategy answers the
			// isPasswordField metadata with true for fields whose component is PasswordField, and
			// passes every other query to the default lookup.
			DefaultFormModel formModel = new DefaultFormModel(
					new BeanPropertyAccessStrategy(initObject) {
						protected Object getUserMetadataFor(String propertyPath,
								String key) {
							if (fds.getFieldDef(propertyPath).getComponent()
									.equals("PasswordField")
									&& "isPasswordField".equals(key))
								return Boolean.TRUE;
							return super.getUserMetadataFor(propertyPath, key);
						}
					}, true);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel,
					billRuleSource);
			formModel.setValidator(rulesValidator);
			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return billForm;
	}

}
