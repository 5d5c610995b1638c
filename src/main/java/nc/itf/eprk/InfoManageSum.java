package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

/** 信息采集汇总服务. */
public interface InfoManageSum extends BaseBusiness {

	/** 申请包的申请书导出文件(zip); 唯一的调用传 flag=false. */
	byte[] createExportApplyFile(String pk_business_sum, boolean flag);

	/** 这些信息采集包中的冻结、解冻信息(Freeze_thawVO). */
	List getFreezeThawInfo(String[] pk_info_manages);

	/** 该信息采集包中的人员转出信息(Person_outVO), 没有时为 null. */
	List getPersonInfo(String pk_info_manage);

	/** 该信息采集包中的人员保留信息(KeepVO), 没有时为 null. */
	List getReservePersonInfo(String pk_info_manage);

	/** 该业务类型在集团的业务完结状态. */
	Short getSuccess_status(String pk_businesstype, String pk_group_org);
}
