/*
 * Saves plan contracts: any other object goes to the base save as it is. For a contract, a newly
 * supplied file's bytes are written to the file store, only the relative path is kept on the row,
 * and the bytes are always cleared before saving.
 */
package nc.impl.eprk;

import gbu.bs.foundation.HibernateUtil;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nc.itf.eprk.PlanContract;
import nc.vo.eprk.Plan_contractVO;

/** 计划合同服务: 合同文件存放在服务器文件库(file.dir)的 plan_contract/&lt;合同主键&gt;/&lt;文件名&gt;, 路径记在 contract_file_path. */
public class PlanContractImpl extends EprkBusinessImpl implements PlanContract {

	/** 新选的文件写入文件库; 去掉文件名时也去掉路径. 文件内容不存在行里. */
	public Object save(Object obj) {
		if (!(obj instanceof Plan_contractVO))
			return super.save(obj);
		// Changes are made on a clone, not on the caller's object.
		Plan_contractVO vo = (Plan_contractVO) ValueObjectUtil.cloneBean(obj);
		// A pk is needed first because it is part of the file path.
		if (vo.getPk_plan_contract() == null || vo.getPk_plan_contract().trim().length() == 0)
			vo.setPk_plan_contract(HibernateUtil.newPk());
		// Without a file name, the path is cleared and any bytes are dropped.
		if (vo.getContract_file_name() == null || vo.getContract_file_name().length() == 0) {
			vo.setContract_file_path(null);
		} else if (vo.getContract_file_bytes() != null) {
			String pk = vo.getPk_plan_contract();
			// A pk with a separator or ".." is rejected, so the file stays under
			// plan_contract/<pk>/.
			if (pk.indexOf('/') >= 0 || pk.indexOf('\\') >= 0 || pk.indexOf("..") >= 0)
				throw new RuntimeException("合同主键不合法:" + pk);
			// getName keeps only the last segment of the supplied file name.
			String path = "plan_contract/" + vo.getPk_plan_contract() + "/" + new File(vo.getContract_file_name()).getName();
			File file = storeFile(path);
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(vo.getContract_file_bytes());
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("保存合同文件失败:" + e.getMessage(), e);
			}
			vo.setContract_file_path(path);
		}
		// Bytes are cleared on every branch, so the row never holds file content.
		vo.setContract_file_bytes(null);
		return super.save(vo);
	}
}
