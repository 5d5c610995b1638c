package nc.impl.eprk;

import com.runqian.report4.usermodel.IReport;

import gbu.ui.foundation.util.ClientENV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nc.itf.eprk.InfoManageSum;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.Info_processVO;

import org.hibernate.Session;

/**
 * 信息采集汇总服务 of the tasks (Info_manageVO; their packages have the same pk): the checks before summing (as
 * InfoProcesSumImpl's), the one-stop sum, and the application file of a business application package.
 */
public class InfoManageSumImpl extends InfoProcesSumImpl implements InfoManageSum {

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

	/** The freezes and thaws (Freeze_thawVO) of the tasks. */
	public List getFreezeThawInfo(String[] pk_info_manages) {
		return bills("Freeze_thawVO", pk_info_manages);
	}

	/** 一站式汇总: the tasks waiting for the login org's Sum in one business application package, fed back at once. */
	public Info_manageVO[] sumAll(final Info_manageVO[] vos) {
		return execute(new Work<Info_manageVO[]>() {
			public Info_manageVO[] run(Session s) {
				Info_processVO[] infos = new Info_processVO[vos.length];
				for (int i = 0; i < vos.length; i++)
					infos[i] = s.get(Info_processVO.class, vos[i].getPk_info_manage());
				InfoProcessImpl.businessSum(s, infos, ClientENV.getInstance().getPk_org(), true);
				Info_manageVO[] result = new Info_manageVO[vos.length];
				for (int i = 0; i < vos.length; i++)
					result[i] = s.get(Info_manageVO.class, vos[i].getPk_info_manage());
				return result;
			}
		});
	}
}
