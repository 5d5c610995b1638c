-- Seed rows, run once when the database is new (sm_org empty). Plain SQL, one statement a ';'.
-- One group of organisations: group '0001' (root, parent_pk null) with sub-orgs '0002', '0003'
-- and '0004' (child of '0002'); billstatus 5 = approved (Billstatus.BACK).
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('0001', '0001', '示例集团', null, 5, 1, '0001');
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('0002', '000101', '示例集团北京分公司', '0001', 5, 2, '0001');
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('0003', '000102', '示例集团上海分公司', '0001', 5, 2, '0001');
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('0004', '00010101', '示例集团北京分公司海淀营业部', '0002', 5, 3, '0001');
-- the sign-in user
insert into sm_user (pk_user, user_code, user_name, pk_org) values ('0001', 'admin', '系统管理员', '0001');
-- area A lookups: the group's plan, banks, levels, identity types (pk_org null: every group's),
-- trade types, an industry tree (pk_super = parent) and two departments of sub-org '0002'
insert into eprk_plan (pk_plan, code, name, pk_org, billstatus, datastatus) values ('PLAN0001', 'P0001', '示例集团企业年金计划', '0001', 5, 0);
insert into eprk_bank (pk_bank, bank_code, bank_name, pk_org) values ('BANK0001', '102', '中国工商银行', '0001');
insert into eprk_bank (pk_bank, bank_code, bank_name, pk_org) values ('BANK0002', '105', '中国建设银行', '0001');
insert into eprk_level (pk_level, level_code, level_name, level_weight, pk_org, billstatus, datastatus) values ('LEVEL0001', '01', '高级管理人员', '3', '0001', 5, 0);
insert into eprk_level (pk_level, level_code, level_name, level_weight, pk_org, billstatus, datastatus) values ('LEVEL0002', '02', '中层管理人员', '2', '0001', 5, 0);
insert into eprk_level (pk_level, level_code, level_name, level_weight, pk_org, billstatus, datastatus) values ('LEVEL0003', '03', '普通员工', '1', '0001', 5, 0);
insert into eprk_identity_type (pk_identity_type, identity_code, identity_name, if_fixedlength, identity_length1, identity_length2, pk_org, billstatus, datastatus) values ('0001AA1000000000IK7N', '0', '身份证', true, 15, 18, null, 5, 0);
insert into eprk_identity_type (pk_identity_type, identity_code, identity_name, if_fixedlength, pk_org, billstatus, datastatus) values ('0001AA1000000100IK7N', '1', '护照', false, null, 5, 0);
insert into eprk_identity_type (pk_identity_type, identity_code, identity_name, if_fixedlength, pk_org, billstatus, datastatus) values ('0001AA1000000200IK7N', '2', '军官证', false, null, 5, 0);
insert into eprk_identity_type (pk_identity_type, identity_code, identity_name, if_fixedlength, pk_org, billstatus, datastatus) values ('0001AA1000000600IK7N', '6', '无证件', false, null, 5, 0);
insert into eprk_tradetype (pk_tradetype, code, name, pk_org) values ('TRADE0001', '01', '缴费', '0001');
insert into eprk_tradetype (pk_tradetype, code, name, pk_org) values ('TRADE0002', '02', '待遇支付', '0001');
insert into eprk_industry (pk_industry, code, name, pk_super, billstatus, datastatus) values ('IND0000', '0', '全部行业', null, 5, 0);
insert into eprk_industry (pk_industry, code, name, pk_super, billstatus, datastatus) values ('IND0100', 'C', '制造业', 'IND0000', 5, 0);
insert into eprk_industry (pk_industry, code, name, pk_super, billstatus, datastatus) values ('IND0200', 'J', '金融业', 'IND0000', 5, 0);
insert into eprk_industry (pk_industry, code, name, pk_super, billstatus, datastatus) values ('IND0210', 'J66', '货币金融服务', 'IND0200', 5, 0);
insert into eprk_corp_dept (pk_corp_dept, dept_code, dept_name, pk_org) values ('DEPT0001', '01', '人力资源部', '0002');
insert into eprk_corp_dept (pk_corp_dept, dept_code, dept_name, pk_org) values ('DEPT0002', '02', '财务部', '0002');
