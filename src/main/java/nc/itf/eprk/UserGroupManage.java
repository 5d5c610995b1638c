package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

/** 用户集团管理服务. */
public interface UserGroupManage extends BaseBusiness {
}
