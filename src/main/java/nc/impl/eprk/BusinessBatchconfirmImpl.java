/*
 * Takes feedback files the manager drops into the return directory, stores each as an unconfirmed
 * record linked to its apply package, and later confirms the records. readFileinfos must run
 * before batchConfirm, because a file gets its record only there. batchConfirm reads the posting
 * result from the stored file's first line and, on success, passes the file to
 * BusinessSumImpl.confirmfile for the package. querySeccessConfirmed copies saved results back
 * onto the caller's objects.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import nc.itf.eprk.BusinessBatchconfirm;
import nc.vo.eprk.Business_batchconfirmVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.ConfrimProcessResult;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.hibernate.Session;

/** 业务批量确认服务: 管理人返回的反馈文件读成记录, 逐条确认对应的业务申请包. */
public class BusinessBatchconfirmImpl extends EprkBusinessImpl implements BusinessBatchconfirm {

	/** 管理人返回文件的目录: 文件交换目录(eprk.properties 的 exchange.dir)下的 return; 读过的文件移到其下的 read. */
	static File returnDir() {
		return new File(ConfigFactory.getProperties("eprk.properties").getProperty("exchange.dir"), "return");
	}

	/**
	 * 每个返回文件一条未确认的记录, 属于读取它的(登录)机构: 按第一行的业务申请编号找申请包.
	 */
	public void readFileinfos() {
		// listFiles gives null when the directory is missing, and the loop then does nothing.
		File[] files = returnDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isFile())
				continue;
			try {
				byte[] bytes = Files.readAllBytes(files[i].toPath());
				String[] first = BusinessSumImpl.firstLine(bytes);
				// The trimmed first field of the first line is taken as the apply number; an empty
				// first line gives no number.
				final String no = first.length == 0 ? "" : first[0].trim();
				List sums = execute(new Work<List>() {
					public List run(Session session) {
						return session.createQuery("from Business_sumVO vo where vo.business_apply_no = :no").setParameter("no", no).list();
					}
				});
				// If several packages share the number, the first is used; if none matches, the
				// record is still saved without a package.
				Business_sumVO sum = sums.isEmpty() ? null : (Business_sumVO) sums.get(0);
				Business_batchconfirmVO vo = new Business_batchconfirmVO();
				vo.setPk_business_sum(sum);
				vo.setPk_business_sum_readonly(sum == null ? null : sum.getPk_business_sum());
				vo.setPk_org(new OrgRefVO(ClientENV.getInstance().getPk_org()));
				vo.setProcess_result(ConfrimProcessResult.UNCONFIRM.getShort());
				vo.setConfirm_filename(files[i].getName());
				vo.setConfirm_blob(bytes);
				save(vo);
				// The file is moved only after the record is saved, so a failed save leaves the
				// file to be read again. A file of the same name already in read is overwritten.
				File read = new File(returnDir(), "read");
				read.mkdirs();
				Files.move(files[i].toPath(), new File(read, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// An I/O failure stops the whole run, and files after it are left for the next
				// call.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 入账结果取文件第一行(成功|失败). 入账失败: 仍未确认, 失败文件为管理人的文件(下载后可删除记录). 入账成功: 有申请包时确认该申请包(同业务申请确认的反馈),
	 * 申请包不是已提交时确认失败, 失败文件为原因.
	 */
	public Object[] batchConfirm(Object[] vos) {
		BusinessSumImpl sums = new BusinessSumImpl();
		Object[] result = new Object[vos.length];
		for (int i = 0; i < vos.length; i++) {
			// Reloaded by pk, so the stored file content is used, not what the caller passed.
			Business_batchconfirmVO vo = (Business_batchconfirmVO) load(Business_batchconfirmVO.class,
					((Business_batchconfirmVO) vos[i]).getPk_business_batchconfirm());
			String[] first = BusinessSumImpl.firstLine(vo.getConfirm_blob());
			// Only a second field of 成功 counts as posted; a missing field or any other text counts
			// as failed.
			boolean acct = first.length > 1 && "成功".equals(first[1].trim());
			vo.setAcct_process_result((acct ? AcctProcessResult.SUCESESS : AcctProcessResult.FAIL).getShort());
			byte[] fail = acct ? null : vo.getConfirm_blob();
			Business_sumVO sum = vo.getPk_business_sum();
			// A posted file whose package is not submitted gets a generated reason
			// (platform-charset bytes) as its failure file, and the package is not confirmed.
			if (acct && sum != null && !Sum_process_status.SUBMITED.getShort().equals(sum.getSum_process_status()))
				fail = ("业务申请包" + sum.getBusiness_apply_no() + "不是已提交状态").getBytes();
			else if (acct && sum != null)
				sums.confirmfile(sum, vo.getConfirm_filename(), vo.getConfirm_blob(), vo.getConfirm_filename2(), vo.getConfirm_blob2());
			// The process result changes only for a posted file; a failed posting leaves the
			// record unconfirmed, as readFileinfos saved it.
			if (acct)
				vo.setProcess_result((fail == null ? ConfrimProcessResult.SUCESESS : ConfrimProcessResult.FAIL).getShort());
			vo.setProcessfail_filename(fail == null ? null : "失败_" + vo.getConfirm_filename());
			vo.setProcessfail_blob(fail);
			result[i] = save(vo);
		}
		return result;
	}

	/** 这些记录(在原对象上)取回已存的确认结果. */
	public void querySeccessConfirmed(Object[] vos) {
		for (int i = 0; i < vos.length; i++) {
			Business_batchconfirmVO vo = (Business_batchconfirmVO) vos[i];
			// Records no longer stored leave the caller's object unchanged.
			Business_batchconfirmVO stored = (Business_batchconfirmVO) load(Business_batchconfirmVO.class, vo.getPk_business_batchconfirm());
			if (stored != null) {
				vo.setProcess_result(stored.getProcess_result());
				vo.setAcct_process_result(stored.getAcct_process_result());
			}
		}
	}
}
