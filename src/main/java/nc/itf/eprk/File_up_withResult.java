package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 带结果的文件导入服务. */
public interface File_up_withResult extends BaseBusiness {

	/** 删除该导入记录. */
	void delete(String pk_file_up);
}
