package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.Info_processVO;

/** 汇总明细汇总服务. */
public interface InfoProcesSum extends BaseBusiness {

	/** 这些支付信息采集包能否一起汇总. */
	boolean canAuditSum(Info_processVO[] vos);

	/** 这些冻结、解冻采集包不能一起汇总时抛出 BusinessException. */
	void checkFreeThawInfosum(String[] pk_infos);

	/** 这些业务类型(以逗号分隔)不能一站式汇总时抛出 BusinessException. */
	void checkSumAll(String businesstypes);

	/** 该汇总明细中的人员转出信息(Person_outVO), 没有时为 null. */
	List getPersonInfo(String pk_info_process);

	/** 该汇总明细中的待遇支付信息(PayMonthsVO), 没有时为 null. */
	List getPersonPayInfo(String pk_info_process);

	/** 该汇总明细中的人员保留信息(KeepVO), 没有时为 null. */
	List getReservePersonInfo(String pk_info_process);

	/** 该业务类型在集团的业务完结状态. */
	Short getSuccess_status(String pk_businesstype, String pk_group_org);

	/** 该月的汇总文件(zip). */
	byte[] sumMonth(String month);
}
