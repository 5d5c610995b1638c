/*
 * Keeps contribution orders whose pay_status moves from "1" to "2" when the order file is first
 * downloaded and to "3" when a confirmation file is stored. Both files live in the file store
 * reached through storeFile.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import nc.itf.eprk.Payorder;
import nc.vo.eprk.PayorderVO;

/** 缴费指令服务. 指令状态 pay_status: 1 已下发, 2 已下载, 3 已确认; 指令文件与确认文件在文件库 (file.dir) 中. */
public class PayorderImpl extends EprkBusinessImpl implements Payorder {

	/** 保存确认文件 (文件库 payorder/&lt;指令主键&gt;/), 记下缴费金额与日期, 指令已确认. */
	public void affirm(PayorderVO vo, byte[] bytes) {
		// Folders are stripped from the uploaded name; a second upload with the same name
		// overwrites the first.
		String path = "payorder/" + vo.getPk_payorder() + "/" + new File(vo.getAffirm_filename()).getName();
		File file = storeFile(path);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new BusinessException("保存确认文件失败:" + e.getMessage());
		}
		vo.setAffirm_filepath(path);
		vo.setPay_status("3");
		save(vo);
	}

	/** 指令文件; 已下发的指令记为已下载. */
	public byte[] download(PayorderVO vo) {
		PayorderVO order = (PayorderVO) loadObject(vo);
		File file = order.getFilepath() == null ? null : storeFile(order.getFilepath());
		if (file == null || !file.isFile())
			throw new BusinessException("找不到指令文件:" + vo.getFilename());
		// The file's existence is checked through storeFile, but the bytes are read through
		// getBytesFromDirOrData from the row's filepath.
		byte[] bytes = getBytesFromDirOrData("eprk_payorder", "pk_payorder", "null", order.getPk_payorder(), "filepath");
		// Only status "1" advances, so a later download keeps "2" or "3".
		if ("1".equals(order.getPay_status())) {
			order.setPay_status("2");
			save(order);
		}
		return bytes;
	}
}
