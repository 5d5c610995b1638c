/*
 * Fetches one org's setting for a custom field, keyed by org pk, business type pk and slot name,
 * with a single HQL query.
 */
package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.Custom_field_setting;
import nc.vo.eprk.Custom_field_settingVO;

import org.hibernate.Session;

/** 自定义字段设置服务: an org's switch of one of its group's custom fields. */
public class Custom_field_settingImpl extends EprkBusinessImpl implements Custom_field_setting {

	public Custom_field_settingVO loadCustom_field_setting(final String pk_org, final String pk_businesstype, final String field_name) {
		List list = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Custom_field_settingVO vo where vo.pk_org.pk = :org and vo.pk_businesstype.pk = :type and vo.field_name = :name")
						.setParameter("org", pk_org).setParameter("type", pk_businesstype).setParameter("name", field_name).list();
			}
		});
		// Null when nothing matches. With several matches the first returned is used, since the
		// query has no ordering.
		return list.isEmpty() ? null : (Custom_field_settingVO) list.get(0);
	}
}
