package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.RamDraw;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Ram_drawVO;

import org.hibernate.Session;

/**
 * 退休、出国、期领改趸领申请服务. 导入接口 10: 证件类型, 证件号码, 领取类型 (退休一次领取, 退休分期领取, 出国定居领取, 期领改趸领), 领款途径,
 * 开户银行, 其他开户银行, 省, 市, 支行名称, 户名, 银行账号, 管理费缴费方式, 领取方式, 领取频率, 固定领取期数, 是否设置首期领取, 首期领取金额,
 * 每期领取金额, 指定续期领取日期（月）, 指定续期领取日期（日）, 归属方式, then for a draw abroad 按单据录入 a pair per account: 账户编码, 归属比例.
 */
public class RamDrawImpl extends DrawBusinessImpl implements RamDraw {

	protected Class billClass() {
		return Ram_drawVO.class;
	}

	/** The draws of the task, the first entered first. */
	public List getRamDrawInfo(final String pk_info_manage) {
		return execute(new Work<List>() {
			public List run(Session s) {
				return s.createQuery("from Ram_drawVO vo where vo.pk_info_manage.pk_info_manage = :info order by vo.pk_draw")
						.setParameter("info", pk_info_manage).list();
			}
		});
	}

	protected List readImport(String id, List rows, Info_manageVO info, StringBuffer errors, StringBuffer warnings) {
		return readDraws(rows, info, Ram_drawVO.class, "manager_mode", "管理费缴费方式", new String[] { "1", "2", "3", "5" }, true, errors, warnings);
	}

	/** Export 10: the columns of readDraws, 管理费缴费方式 among them. */
	protected void exportCells(String id, Object bill, List cells) {
		exportDraw(bill, "manager_mode", cells);
	}
}
