package nc.impl.eprk;

import nc.itf.eprk.InfoManageLog;

/** 信息采集包操作日志服务: a log row's attachment, a file of the file store (filepath) or the bytes of process_blob. */
public class InfoManageLogImpl extends EprkBusinessImpl implements InfoManageLog {

	public byte[] getAccessoriesFromDir(String pk_info_manage_log) {
		return getBytesFromDirOrData("eprk_info_manage_log", "pk_info_manage_log", "process_blob", pk_info_manage_log, "filepath");
	}
}
