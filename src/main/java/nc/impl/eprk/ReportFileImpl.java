package nc.impl.eprk;

import gbu.bs.foundation.BaseBusinessImpl;
import gbu.bs.foundation.HibernateUtil;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ValueObjectUtil;

import java.io.File;
import java.io.FileOutputStream;

import nc.itf.eprk.ReportFile;
import nc.vo.eprk.Report_fileVO;

/** 报表文件服务: an uploaded report is kept in the file store (file.dir) under report/&lt;pk&gt;/; the row keeps its path. */
public class ReportFileImpl extends EprkBusinessImpl implements ReportFile {

	public Object save(Object vo) {
		// The cast assumes a Report_fileVO, and the clone keeps the caller's object unchanged.
		Report_fileVO report = (Report_fileVO) ValueObjectUtil.cloneBean(vo);
		// Without bytes, the row is saved with its path unchanged.
		if (report.getReport_bytes() != null) {
			// A pk is assigned only when it is null, because the path needs it.
			if (report.getPk_report_file() == null)
				report.setPk_report_file(HibernateUtil.newPk());
			// getName strips any directories from the report name.
			String path = "report/" + report.getPk_report_file() + "/" + new File(report.getReport_name()).getName();
			File file = BaseBusinessImpl.storeFile(path);
			file.getParentFile().mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(report.getReport_bytes());
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// Any failure while writing is reported as a BusinessException.
				throw new BusinessException("保存报表文件失败:" + e.getMessage(), e);
			}
			report.setReport_path(path);
			report.setReport_bytes(null);
		}
		return super.save(report);
	}
}
