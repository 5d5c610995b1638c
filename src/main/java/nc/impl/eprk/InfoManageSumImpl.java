package nc.impl.eprk;

import com.runqian.report4.usermodel.IReport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nc.itf.eprk.InfoManageSum;
import nc.vo.eprk.Business_sumVO;

/** 信息采集汇总服务. 这里只有业务申请(I)用到的 createExportApplyFile; 其余方法属于信息审核(F). */
public class InfoManageSumImpl extends EprkBusinessImpl implements InfoManageSum {

	/** 申请包的申请文件(zip): 申请书(文本, 一行一栏, 以制表符分隔)和申请包的汇总文件. */
	public byte[] createExportApplyFile(String pk_business_sum, boolean flag) {
		BusinessSumImpl sums = new BusinessSumImpl();
		Business_sumVO sum = sums.getBusinesssumVO(pk_business_sum);
		IReport report = sums.downloadCLPCApply(sum);
		StringBuilder text = new StringBuilder();
		for (int r = 1; r <= report.getRowCount(); r++) {
			for (int c = 1; c <= report.getColCount(); c++) {
				Object v = report.getCellValue(r, c);
				text.append(c == 1 ? "" : "\t").append(v == null ? "" : v.toString());
			}
			text.append("\r\n");
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			zip.putNextEntry(new ZipEntry("申请书" + sum.getApply_serialno() + ".txt"));
			zip.write(text.toString().getBytes("UTF-8"));
			byte[] file = getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", pk_business_sum, "blob_filepath");
			if (sum.getBlob_filename() != null && file != null) {
				zip.putNextEntry(new ZipEntry(sum.getBlob_filename()));
				zip.write(file);
			}
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public List getFreezeThawInfo(String[] pk_info_manages) {
		throw new UnsupportedOperationException("getFreezeThawInfo");
	}

	public List getPersonInfo(String pk_info_manage) {
		throw new UnsupportedOperationException("getPersonInfo");
	}

	public List getReservePersonInfo(String pk_info_manage) {
		throw new UnsupportedOperationException("getReservePersonInfo");
	}

	public Short getSuccess_status(String pk_businesstype, String pk_group_org) {
		throw new UnsupportedOperationException("getSuccess_status");
	}
}
