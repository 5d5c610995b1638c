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
-- area E: person information. Business types of the person screens (merged: other areas may add the same
-- type); the group's plan retires men at 60 and women at 55 (Retiring_age_type 0); the group's business
-- settings (merged on the org); two investment combinations split 0.6/0.4; accounts of '0002' (1… personal,
-- 2… company, 4000 transferred in); one free collection task of each person screen at the group; three approved
-- persons of '0002' (two contributing, one kept in the plan), the first with two beneficiaries.
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('Person', 'E01', '新增人员', 'eprk_person', 'nc.vo.eprk.PersonVO', 'pk_person', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('PersonIn', 'E02', '人员转入', 'eprk_person_in', 'nc.vo.eprk.Person_inVO', 'pk_person_in', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('PersonOut', 'E03', '人员转出', 'eprk_person_out', 'nc.vo.eprk.Person_outVO', 'pk_person_out', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('PersoninfoAlter', 'E04', '员工一般信息变更', 'eprk_personinfo_alter', 'nc.vo.eprk.Personinfo_alterVO', 'pk_personinfo_alter', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('IdentifyinfoAlter', 'E05', '员工关键信息变更', 'eprk_identifyinfo_alter', 'nc.vo.eprk.Identifyinfo_alterVO', 'pk_identifyinfo_alter', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('BeneficiaryAlter', 'E06', '身故受益人信息变更', 'eprk_beneficiary_alter', 'nc.vo.eprk.Beneficiary_alterVO', 'pk_beneficiary_alter', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('TransferAlter', 'E07', '转账信息变更', 'eprk_transfer_alter', 'nc.vo.eprk.Transfer_AlterVO', 'pk_transfer_alter', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('FreezeThaw', 'E08', '员工续期冻结、解冻', 'eprk_freeze_thaw', 'nc.vo.eprk.Freeze_thawVO', 'pk_freeze_thaw', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('InnerMove', 'E09', '人员内部调动', 'eprk_inner_move', 'nc.vo.eprk.Inner_moveVO', 'pk_inner_move', '[0001]');
merge into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) key (pk_businesstype) values ('InnerMoveBelong', 'E10', '人员内部调动(归属)', 'eprk_inner_move', 'nc.vo.eprk.Inner_moveVO', 'pk_inner_move', '[0001]');
update eprk_plan set retiring_age_type = 0, male_retiring_age = 60, female_retiring_age = 55 where pk_plan = 'PLAN0001';
merge into eprk_business_set (pk_business_set, pk_org, is_assets, is_apply_period, is_employed_date, is_join_date, is_join_plan_date, is_identity_char_validate, is_identity_gender_validate, is_identity_birth_validate, is_need_leave_move_date, is_inner_move, is_keep_assign_belong_rate, is_out_assign_belong_rate, is_pay_assign_belong_rate) key (pk_org) values ('E_BSET01', '0001', true, false, false, false, true, true, true, false, false, false, false, false, false);
insert into eprk_invest_comb (pk_invest_comb, fund_code, fund_name, pk_org, pk_plan, billstatus, datastatus) values ('E_COMB01', 'E01', '稳健型组合', '0001', 'PLAN0001', 5, 0);
insert into eprk_invest_comb (pk_invest_comb, fund_code, fund_name, pk_org, pk_plan, billstatus, datastatus) values ('E_COMB02', 'E02', '进取型组合', '0001', 'PLAN0001', 5, 0);
insert into eprk_invest_assign (pk_invest_assign, pk_org, pk_plan, pk_invest_comb, invest_percent, billstatus, datastatus) values ('E_ASSIGN01', '0001', 'PLAN0001', 'E_COMB01', 0.6, 5, 0);
insert into eprk_invest_assign (pk_invest_assign, pk_org, pk_plan, pk_invest_comb, invest_percent, billstatus, datastatus) values ('E_ASSIGN02', '0001', 'PLAN0001', 'E_COMB02', 0.4, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, billstatus, datastatus) values ('E_ACC1000', '1000', '个人缴费账户', 'PLAN0001', '0002', 0, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, billstatus, datastatus) values ('E_ACC2000', '2000', '单位缴费账户', 'PLAN0001', '0002', 1, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, billstatus, datastatus) values ('E_ACC4000', '4000', '转入账户', 'PLAN0001', '0002', 2, 5, 0);
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, billstatus, apply_persons, record_persons, record_cash, record_pcacc_cash, record_corpacc_cash) values ('E_INFO_PERSON', 'E0001', 'Person', '0001', 0, 1, 0, 0, 0, 0);
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, billstatus, apply_persons, record_persons, record_cash, record_pcacc_cash, record_corpacc_cash) values ('E_INFO_PERSONIN', 'E0002', 'PersonIn', '0001', 0, 1, 0, 0, 0, 0);
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, billstatus, apply_persons, record_persons, record_cash, record_pcacc_cash, record_corpacc_cash) values ('E_INFO_PERSONOUT', 'E0003', 'PersonOut', '0001', 0, 1, 0, 0, 0, 0);
insert into eprk_person (pk_person, code, name, gender, birthday, pk_identity_type, identity_no, pk_org, employed_date, join_date, join_plan_date, retire_age, plan_code, effect_date, join_status, account_status, person_status, contr_status, data_source, billstatus, datastatus) values ('E_PSN01', 'E001', '张三', 1, '1980-01-01', '0001AA1000000000IK7N', '110101198001011216', '0002', '2002-07-01', '2005-03-01', '2010-01-01', 60, 'EP0001', '2010-01-01', 2, '1', 0, 0, 0, 5, 0);
insert into eprk_person (pk_person, code, name, gender, birthday, pk_identity_type, identity_no, pk_org, employed_date, join_date, join_plan_date, retire_age, plan_code, effect_date, join_status, account_status, person_status, contr_status, data_source, billstatus, datastatus) values ('E_PSN02', 'E002', '李四', 2, '1985-06-15', '0001AA1000000000IK7N', '110101198506152321', '0002', '2007-07-01', '2008-03-01', '2010-01-01', 55, 'EP0002', '2010-01-01', 2, '1', 0, 0, 0, 5, 0);
insert into eprk_person (pk_person, code, name, gender, birthday, pk_identity_type, identity_no, pk_org, employed_date, join_date, join_plan_date, retire_age, plan_code, effect_date, join_status, account_status, person_status, contr_status, data_source, billstatus, datastatus) values ('E_PSN03', 'E003', '王五', 1, '1990-03-20', '0001AA1000000000IK7N', '110101199003201130', '0002', '2012-07-01', '2012-07-01', '2013-01-01', 60, 'EP0003', '2013-01-01', 2, '1', 1, 0, 0, 5, 0);
insert into eprk_beneficiary (pk_beneficiary, pk_person, name, gender, pk_identity_type, identity_no, birthday, relation, percent, sequence) values ('E_BENE01', 'E_PSN01', '张小梅', 2, '0001AA1000000000IK7N', '110101197508081243', '1975-08-08', '04', 0.5, 1);
insert into eprk_beneficiary (pk_beneficiary, pk_person, name, gender, pk_identity_type, identity_no, birthday, relation, percent, sequence) values ('E_BENE02', 'E_PSN01', '张小明', 1, '0001AA1000000000IK7N', '110101198812121355', '1988-12-12', '10', 0.5, 1);
-- area E: a keep plan of the group for members transferred out with their accounts kept; the vesting rule of the
-- company account 2000 of '0002' (retiring at 60 or later: all, else 60%)
insert into eprk_keep_plan (pk_keep_plan, in_plan_code, keep_plan_name, in_plan_name, in_trustee_name, in_assignee_name, in_admin_name, in_org_name, in_acc_bank, in_branch_bank, province, city, account_name, account_code, pk_org, billstatus, datastatus) values ('E_KEEP01', 'EK001', '示例保留账户计划', '示例保留账户计划', '示例托管银行', '示例受托人', '示例账户管理人', '示例集团', 'BANK0001', '北京分行营业部', '北京', '北京', '示例集团保留账户', '6222000000000001', '0001', 5, 0);
insert into eprk_rule_set (pk_rule_set, rule_no, rule_name, pk_plan, pk_org, rule_kind, rule_type, rule_level, rule_expression, rule_key_values, billstatus, datastatus) values ('E_RULE_VEST01', 'EV01', '按退休年龄归属', 'PLAN0001', '0002', 1, 1, 1, '退休年龄>=60?1:0.6', '退休年龄=p_retire_age', 5, 0);
insert into eprk_account_rule (pk_account_rule, pk_plan, pk_org, pk_account_type, rule_type, pk_rule_set, billstatus, datastatus) values ('E_ARULE01', 'PLAN0001', '0002', 'E_ACC2000', 1, 'E_RULE_VEST01', 5, 0);
