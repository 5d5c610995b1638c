package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nc.itf.eprk.InfoProcesSum;
import nc.vo.eprk.Freeze_thawVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.Ram_drawVO;
import nc.vo.eprk.enumtype.Draw_type;
import nc.vo.eprk.enumtype.SuccessStatus;

import org.hibernate.Session;

/**
 * 汇总服务: the checks before packages are summed (the bills of the tasks in them: a package may be a bag), the one-stop
 * sum of the group and the month's file of the packages.
 */
public class InfoProcesSumImpl extends EprkBusinessImpl implements InfoProcesSum {

	/** The bills of a class in the tasks of the packages (their pks, bags included). */
	protected List bills(final String billClass, final String[] pks) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from " + billClass + " vo where vo.pk_info_manage.pk_info_manage in (select si.pk_info_process from SubInfoProcess si"
						+ " where si.root_pk_info in (:pks))").setParameterList("pks", Arrays.asList(pks)).list();
			}
		});
	}

	private List billsOrNull(String billClass, String pk) {
		List list = bills(billClass, new String[] { pk });
		return list.isEmpty() ? null : list;
	}

	public List getPersonInfo(String pk_info_process) {
		return billsOrNull("Person_outVO", pk_info_process);
	}

	public List getPersonPayInfo(String pk_info_process) {
		return billsOrNull("PayMonthsVO", pk_info_process);
	}

	public List getReservePersonInfo(String pk_info_process) {
		return billsOrNull("KeepVO", pk_info_process);
	}

	/** Retirement draws (one-off, instalments) are summed at one time, the others each alone: the packages' draws must be of one kind, the others in one package. */
	public boolean canAuditSum(Info_processVO[] vos) {
		String[] pks = new String[vos.length];
		for (int i = 0; i < vos.length; i++)
			pks[i] = vos[i].getPk_info_process();
		List draws = bills("Ram_drawVO", pks);
		Set kinds = new LinkedHashSet();
		for (int i = 0; i < draws.size(); i++) {
			String type = ((Ram_drawVO) draws.get(i)).getDraw_type();
			kinds.add(Boolean.valueOf(Draw_type.RETIRE_MANY_DRAW.getCode().equals(type) || Draw_type.RETIRE_ONE_DRAW.getCode().equals(type)));
		}
		return kinds.size() < 2 && (vos.length < 2 || !kinds.contains(Boolean.FALSE));
	}

	/** Freezes and thaws are summed together only with one contribution status before and after. */
	public void checkFreeThawInfosum(String[] pk_infos) {
		List list = bills("Freeze_thawVO", pk_infos);
		for (int i = 1; i < list.size(); i++) {
			Freeze_thawVO a = (Freeze_thawVO) list.get(0), b = (Freeze_thawVO) list.get(i);
			if (!String.valueOf(a.getCont_status()).equals(String.valueOf(b.getCont_status()))
					|| !String.valueOf(a.getAfter_status()).equals(String.valueOf(b.getAfter_status())))
				throw new BusinessException("员工续期冻结/解冻只允许[续期缴费状态]相同的信息采集包进行汇总，请重新选择！");
		}
	}

	/** The one-stop sum feeds back at once: each business type's completion (bill status setting of the group) must need no feedback. */
	public void checkSumAll(String businesstypes) {
		String group = getGroup_org(ClientENV.getInstance().getPk_org());
		StringBuffer msg = new StringBuffer();
		Set types = new LinkedHashSet(Arrays.asList(businesstypes.split(",")));
		for (java.util.Iterator it = types.iterator(); it.hasNext();) {
			String type = (String) it.next();
			if (!SuccessStatus.CHECKED.getShort().equals(getSuccess_status(type, group)))
				msg.append(type).append(",");
		}
		if (msg.length() > 0)
			throw new BusinessException("请将 " + msg + " 的完结状态 设置为\"不需要反馈\"!\n或者使用\"汇总\"功能!");
	}

	/** The completion status of the group's bill status setting of the business type; null when there is none. */
	public Short getSuccess_status(final String pk_businesstype, final String pk_group_org) {
		return execute(new Work<Short>() {
			public Short run(Session s) {
				List list = s.createQuery("select vo.success_status from Billstatus_setVO vo where vo.pk_type = :type and vo.pk_org.pk = :org")
						.setParameter("type", pk_businesstype).setParameter("org", pk_group_org).list();
				return list.isEmpty() ? null : (Short) list.get(0);
			}
		});
	}

	/** The group's one-stop sum: one business application package of the packages, fed back at once. */
	public Info_processVO[] sumAllCcb(final Info_processVO[] vos) {
		return execute(new Work<Info_processVO[]>() {
			public Info_processVO[] run(Session s) {
				Info_processVO[] infos = new Info_processVO[vos.length];
				for (int i = 0; i < vos.length; i++)
					infos[i] = s.get(Info_processVO.class, vos[i].getPk_info_process());
				InfoProcessImpl.businessSum(s, infos, ClientENV.getInstance().getPk_org(), true);
				return infos;
			}
		});
	}

	/**
	 * The month's file (zip): the packages of the login org and the orgs below it whose business period holds the month
	 * (yyyyMM), one line each (tab separated) under a header line.
	 */
	public byte[] sumMonth(final String month) {
		final String org = ClientENV.getInstance().getPk_org();
		List infos = execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Info_processVO vo where vo.pk_parent_bag is null and vo.yearmoth_start <= :m and vo.yearmoth >= :m"
						+ " and vo.operate_org.pk in (select sub.pk_org from OrgSub sub where sub.root_org = :org) order by vo.serial_no")
						.setParameter("m", month).setParameter("org", org).list();
			}
		});
		StringBuffer text = new StringBuffer("采集流水号\t业务类型\t经办机构\t业务起始期\t业务截止期\t申请人数\t申请总额\t状态\r\n");
		for (int i = 0; i < infos.size(); i++) {
			Info_processVO info = (Info_processVO) infos.get(i);
			Object[] cols = { info.getSerial_no(), info.getPk_businesstype() == null ? null : info.getPk_businesstype().getName(),
					info.getOperate_org() == null ? null : info.getOperate_org().getName(), info.getYearmoth_start(), info.getYearmoth(),
					info.getApply_persons(), info.getTotal_cash(),
					gbu.util.foundation.EnumUtil.getLabel(nc.vo.eprk.enumtype.Info_status.class, info.getInfo_status()) };
			for (int c = 0; c < cols.length; c++)
				text.append(c == 0 ? "" : "\t").append(cols[c] == null ? "" : cols[c].toString());
			text.append("\r\n");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("信息采集包" + month + ".txt"));
			zip.write(text.toString().getBytes("UTF-8"));
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
