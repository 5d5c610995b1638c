package nc.impl.eprk;

import nc.itf.eprk.UserGroupManage;

/** 用户管理机构服务: a cross-group user's first-level orgs are the child rows of its user row. */
public class UserGroupManageImpl extends EprkBusinessImpl implements UserGroupManage {
}
