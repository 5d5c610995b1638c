package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

/** 个人归属计算服务. */
public interface PersonBelongAccount extends BaseBusiness {

	/** 上次计算或导入的错误信息, 没有时为空串. */
	String getErrMessage();

	/** 上次计算的人数. */
	int getPersonCount();

	/** 导入的人员清单, 没有时为 null. */
	List tempList();
}
