/*
 * affirm stores an uploaded confirmation file in the file store, then marks the order confirmed
 * (3) and saves it. download reloads the order, requires its instruction file to exist, and moves
 * status 1 to 2.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import nc.itf.eprk.Encashorder;
import nc.vo.eprk.EncashorderVO;

/** 兑付指令服务. 指令状态 encash_status: 1 已下发, 2 已下载, 3 已确认; 指令文件与确认文件在文件库 (file.dir) 中. */
public class EncashorderImpl extends EprkBusinessImpl implements Encashorder {

	/** 保存确认文件 (文件库 encashorder/&lt;指令主键&gt;/), 指令已确认. */
	public void affirm(EncashorderVO vo, byte[] bytes) {
		// getName keeps only the last segment of the uploaded name, so "a/b.txt" is stored as
		// encashorder/<pk>/b.txt.
		String path = "encashorder/" + vo.getPk_encashorder() + "/" + new File(vo.getAffirm_filename()).getName();
		File file = storeFile(path);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), bytes);
		} catch (IOException e) {
			throw new BusinessException("保存确认文件失败:" + e.getMessage());
		}
		vo.setAffirm_filepath(path);
		// The status is set only after the write succeeds; an IOException throws before this, so
		// the order stays unconfirmed.
		vo.setEncash_status("3");
		save(vo);
	}

	/** 指令文件; 已下发的指令记为已下载. */
	public byte[] download(EncashorderVO vo) {
		EncashorderVO order = (EncashorderVO) loadObject(vo);
		File file = order.getFilepath() == null ? null : storeFile(order.getFilepath());
		if (file == null || !file.isFile())
			throw new BusinessException("找不到指令文件:" + vo.getFilename());
		byte[] bytes = getBytesFromDirOrData("eprk_encashorder", "pk_encashorder", "null", order.getPk_encashorder(), "filepath");
		// Only an issued order (1) changes; a downloaded (2) or confirmed (3) order keeps its
		// status on later downloads.
		if ("1".equals(order.getEncash_status())) {
			order.setEncash_status("2");
			save(order);
		}
		return bytes;
	}
}
