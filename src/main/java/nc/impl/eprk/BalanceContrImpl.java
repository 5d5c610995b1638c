package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import nc.itf.eprk.BalanceContr;
import nc.vo.eprk.Balance_contrVO;
import nc.vo.eprk.enumtype.BalanceType;

/**
 * 差额处理服务: a short (少缴) or over (多缴) payment of an org and how it was settled (少缴: 10 修正缴费申请, 20 补缴, 30
 * 公共账户抵缴费; 多缴: 40 修正缴费申请, 50 溢缴退回, 60 溢缴转公共账户). Its files are kept in the file store under
 * balance_contr/&lt;pk&gt;/ (filepath, process_filepath).
 */
public class BalanceContrImpl extends EprkBusinessImpl implements BalanceContr {

	/** A file chosen for the balance goes to the file store. */
	public Object save(Object obj) {
		Balance_contrVO vo = (Balance_contrVO) obj;
		if (vo.getPk_balance_contr() == null || vo.getPk_balance_contr().length() == 0)
			vo.setPk_balance_contr(gbu.bs.foundation.HibernateUtil.newPk());
		if (vo.getFilenamebytes() != null) {
			vo.setFilepath(store(vo.getPk_balance_contr(), vo.getFilename(), vo.getFilenamebytes()));
			vo.setFilenamebytes(null);
		}
		return super.save(vo);
	}

	/** Settles the balance: the way (of its balance type) and the processing file. */
	public void process(Balance_contrVO vo, byte[] bytes) {
		Balance_contrVO stored = (Balance_contrVO) load(Balance_contrVO.class, vo.getPk_balance_contr());
		if (stored == null)
			throw new BusinessException("差额记录不存在！");
		if (stored.getProcess_type() != null)
			throw new BusinessException("该差额已处理！");
		int type = vo.getProcess_type() == null ? 0 : vo.getProcess_type().intValue();
		if (BalanceType.LACK.getShort().equals(stored.getBalance_type()) ? type < 10 || type > 30 : type < 40 || type > 60)
			throw new BusinessException("处理方式与差额类型不符！");
		stored.setProcess_type(vo.getProcess_type());
		stored.setProcess_filename(vo.getProcess_filename());
		stored.setProcess_filepath(store(stored.getPk_balance_contr(), vo.getProcess_filename(), bytes));
		super.save(stored);
	}

	private static String store(String pk, String name, byte[] bytes) {
		String path = "balance_contr/" + pk + "/" + new File(name).getName();
		File file = storeFile(path);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new BusinessException("保存文件失败:" + e.getMessage());
		}
		return path;
	}
}
