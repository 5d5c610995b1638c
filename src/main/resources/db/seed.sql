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
-- area K (query models): a second group 'K001' (sub-org 'K002') and the user's groups 0001 and K001 for the
-- cross-group queries, with the pseudo-org 'ZZZZ' (all the user's groups) and the business types when no other
-- block made them; application packages, collection packages (each with its workflow package of the same key) and
-- their operation logs; a notice sent to 0002 (signed) and 0003 (not yet) with an attachment; persons of 0002 and
-- K002 with the group's Person custom fields in slot 9 (date: 8), shown in query; their calculated contributions
-- for 201001 and 201002 on a personal (3001) and a company (4001) account, and renewal contribution rows
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) select 'ZZZZ', 'ZZZZ', '所有集团', null, 5, 1, 'ZZZZ' from dual where not exists (select 1 from sm_org where pk_org = 'ZZZZ');
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('K001', 'K001', '示例集团二', null, 5, 1, 'K001');
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('K002', 'K00101', '示例集团二广州分公司', 'K001', 5, 2, 'K001');
insert into eprk_user_group (pk_user_group, pk_user, pk_org) values ('K_UG01', '0001', '0001');
insert into eprk_user_group (pk_user_group, pk_user, pk_org) values ('K_UG02', '0001', 'K001');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) select 'ContrList', 'ContrList', '续期缴费', 'eprk_contr_list', 'nc.vo.eprk.Contr_listVO', 'pk_contr_list', '[0001]' from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'ContrList');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) select 'Person', 'Person', '新增人员', 'eprk_person', 'nc.vo.eprk.PersonVO', 'pk_person', '[0001]' from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'Person');
insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) select 'ContrSum', 'ContrSum', '缴费类业务', null from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'ContrSum');
insert into eprk_business_sum (pk_business_sum, pk_org, pk_businesstype, business_apply_no, sum_serialno, sum_count, sum_process_status, isupload, apply_serialno, contr_period, processor) values ('K_BS01', '0001', 'ContrSum', 'K2010020001', 'KS201002', 2, 1, 1, 'KA201002', '2010年01月至2010年02月', '张经办');
insert into eprk_business_sum (pk_business_sum, pk_org, pk_businesstype, business_apply_no, sum_serialno, sum_count, sum_process_status, isupload, apply_serialno, contr_period, processor) values ('K_BS02', 'K001', 'ContrSum', 'K2010020002', 'KS201002B', 1, 0, 0, null, '2010年02月至2010年02月', '李经办');
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, info_status, billstatus, pk_business_sum, yearmoth, account_type, apply_persons, record_persons, total_cash, record_cash) values ('K_IM01', 'K201001001', 'ContrList', '0002', 4, 5, 'K_BS01', '201001', '3001|4001', 2, 2, 775.00, 775.00);
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, info_status, billstatus, pk_business_sum, yearmoth, account_type, apply_persons, record_persons, total_cash, record_cash) values ('K_IM02', 'K201002001', 'ContrList', '0002', 4, 5, 'K_BS01', '201002', '3001|4001', 1, 1, 310.00, 310.00);
insert into eprk_info_manage (pk_info_manage, serial_no, pk_businesstype, operate_org, info_status, billstatus, pk_business_sum, yearmoth, account_type, apply_persons, record_persons, total_cash, record_cash) values ('K_IM03', 'K201002002', 'ContrList', 'K002', 3, 5, 'K_BS02', '201002', '3001|4001', 1, 1, 248.00, 248.00);
insert into eprk_info_process (pk_info_process, serial_no, pk_businesstype, operate_org, sum_org, infotype, info_status, billstatus, pk_business_sum, yearmoth_start, yearmoth, account_type, apply_persons, total_cash) values ('K_IM01', 'K201001001', 'ContrList', '0002', '0001', 'InfoManage', 4, 5, 'K_BS01', '201001', '201001', '3001|4001', 2, 775.00);
insert into eprk_info_process (pk_info_process, serial_no, pk_businesstype, operate_org, sum_org, infotype, info_status, billstatus, pk_business_sum, yearmoth_start, yearmoth, account_type, apply_persons, total_cash) values ('K_IM02', 'K201002001', 'ContrList', '0002', '0001', 'InfoManage', 4, 5, 'K_BS01', '201002', '201002', '3001|4001', 1, 310.00);
insert into eprk_info_process (pk_info_process, serial_no, pk_businesstype, operate_org, sum_org, infotype, info_status, billstatus, pk_business_sum, yearmoth_start, yearmoth, account_type, apply_persons, total_cash) values ('K_IM03', 'K201002002', 'ContrList', 'K002', 'K001', 'InfoManage', 3, 5, 'K_BS02', '201002', '201002', '3001|4001', 1, 248.00);
insert into eprk_info_manage_log (pk_info_manage_log, pk_info_process, operate_org, serial_no, process_business, process_opinion, pk_operator, operate_date, operate_time) values ('K_LOG01', 'K_IM01', '0002', 1, '提交', '同意', '0001', '2010-01-05', '09:10:00');
insert into eprk_info_manage_log (pk_info_manage_log, pk_info_process, operate_org, serial_no, process_business, process_opinion, pk_operator, operate_date, operate_time) values ('K_LOG02', 'K_IM01', '0001', 2, '审核', '同意', '0001', '2010-01-06', '10:00:00');
insert into eprk_info_manage_log (pk_info_manage_log, pk_info_process, operate_org, serial_no, process_business, process_opinion, pk_operator, operate_date, operate_time) values ('K_LOG03', 'K_IM02', '0002', 1, '提交', '同意', '0001', '2010-02-05', '09:30:00');
insert into eprk_info_manage_log (pk_info_manage_log, pk_info_process, operate_org, serial_no, process_business, process_opinion, pk_operator, operate_date, operate_time) values ('K_LOG04', 'K_IM03', 'K002', 1, '提交', '同意', '0001', '2010-02-05', '14:00:00');
insert into eprk_pub_blob (pk_pub_blob, code, name, data) values ('K_BLOB01', 'eprk_notice', '缴费通知.txt', X'4b2d6e6f74696365');
insert into eprk_notice (pk_notice, pk_org, title, content, notice_type, effect_date, invalid_date, validstatus, pk_pub_blob, pk_operator, operate_date, operate_time, billstatus) values ('K_NT01', '0001', '关于2010年缴费的通知', '请各分公司于每月10日前完成缴费。', 0, '2010-01-01', '2010-12-31', 1, 'K_BLOB01', '0001', '2010-01-01', '09:00:00', 5);
insert into eprk_notice_b (pk_notice_b, pk_notice, pk_org, check_type, check_user, check_date) values ('K_NB01', 'K_NT01', '0002', 1, '0001', '2010-01-03');
insert into eprk_notice_b (pk_notice_b, pk_notice, pk_org, check_type, check_user, check_date) values ('K_NB02', 'K_NT01', '0003', 0, null, null);
insert into eprk_custom_ref (pk_custom_ref, ref_code, ref_name, pk_org, code_label, name_label, billstatus, datastatus) values ('K_CR01', 'K01', '人员类别', '0001', '编号', '名称', 5, 0);
insert into eprk_custom_refdata (pk_custom_refdata, pk_custom_ref, code, name) values ('K_CRD01', 'K_CR01', '01', '一类人员');
insert into eprk_custom_refdata (pk_custom_refdata, pk_custom_ref, code, name) values ('K_CRD02', 'K_CR01', '02', '二类人员');
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, maxlength, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('K_CF01', '0001', 'Person', 'CHAR_DEFINE9', '人员分类', 'k_class', 0, 128, 91, 0, true, 5, 0);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, maxlength, maxdigit, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('K_CF02', '0001', 'Person', 'NUM_DEFINE9', '补贴系数', 'k_rate', 1, 14, 2, 92, 0, true, 5, 0);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('K_CF03', '0001', 'Person', 'DATE_DEFINE8', '参加工作日期', 'k_work_date', 2, 93, 0, true, 5, 0);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, pk_custom_ref, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('K_CF04', '0001', 'Person', 'PK_DEFINE9', '人员类别', 'k_kind', 3, 'K_CR01', 94, 0, true, 5, 0);
insert into eprk_person (pk_person, pk_org, code, name, gender, birthday, pk_identity_type, identity_no, pk_corp_dept, plan_code, join_plan_date, person_status, contr_status, billstatus, datastatus, char_define9, num_define9, date_define8, pk_define9) values ('K_P01', '0002', 'K0001', '张三', 1, '1980-01-01', '0001AA1000000000IK7N', '110101198001010011', 'DEPT0001', 'KP0001', '2009-01-01', 0, 0, 5, 0, 'A类', 12.50, '2001-07-01', 'K_CRD01');
insert into eprk_person (pk_person, pk_org, code, name, gender, birthday, pk_identity_type, identity_no, pk_corp_dept, plan_code, join_plan_date, person_status, contr_status, billstatus, datastatus, char_define9, num_define9, date_define8, pk_define9) values ('K_P02', '0002', 'K0002', '李四', 2, '1985-02-02', '0001AA1000000000IK7N', '110101198502020022', 'DEPT0002', 'KP0002', '2009-01-01', 0, 0, 5, 0, 'B类', 30.00, '2007-09-01', 'K_CRD02');
insert into eprk_person (pk_person, pk_org, code, name, gender, birthday, pk_identity_type, identity_no, plan_code, join_plan_date, person_status, contr_status, billstatus, datastatus) values ('K_P03', 'K002', 'K0003', '王五', 1, '1990-03-03', '0001AA1000000000IK7N', '440101199003030033', 'KP0003', '2009-06-01', 0, 0, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_org, pk_plan, account_type, billstatus, datastatus) values ('K_AT3001', '3001', '个人缴费账户', '0002', 'PLAN0001', 3, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_org, pk_plan, account_type, billstatus, datastatus) values ('K_AT4001', '4001', '单位缴费账户', '0002', 'PLAN0001', 4, 5, 0);
insert into eprk_contr_detail (pk_contr_detail, pk_org, period, sumstatus, caculate_date, billstatus, datastatus) values ('K_CD01', '0002', '201001', 1, '2010-01-20', 5, 0);
insert into eprk_contr_detail (pk_contr_detail, pk_org, period, sumstatus, caculate_date, billstatus, datastatus) values ('K_CD02', '0002', '201002', 1, '2010-02-20', 5, 0);
insert into eprk_contr_detail (pk_contr_detail, pk_org, period, sumstatus, caculate_date, billstatus, datastatus) values ('K_CD03', 'K002', '201002', 0, '2010-02-21', 5, 0);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD01', 'K_CD01', 'K_P01', 'K_AT3001', 100.00, 0);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD02', 'K_CD01', 'K_P01', 'K_AT4001', 200.00, 10.00);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD03', 'K_CD01', 'K_P02', 'K_AT3001', 150.00, 0);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD04', 'K_CD01', 'K_P02', 'K_AT4001', 300.00, 15.00);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD05', 'K_CD02', 'K_P01', 'K_AT3001', 110.00, 0);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD06', 'K_CD02', 'K_P01', 'K_AT4001', 200.00, 10.00);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD07', 'K_CD03', 'K_P03', 'K_AT3001', 80.00, 0);
insert into eprk_contr_person_detail (pk_contr_person_detail, pk_contr_detail, pk_person, pk_accounttype, cash, cash_tax) values ('K_CPD08', 'K_CD03', 'K_P03', 'K_AT4001', 160.00, 8.00);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL01', 'K_IM01', '0002', 'K_P01', 'K_AT3001', 0, 100.00, 0, 0, 5, 0);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL02', 'K_IM01', '0002', 'K_P01', 'K_AT4001', 0, 200.00, 0, 10.00, 5, 0);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL03', 'K_IM01', '0002', 'K_P02', 'K_AT3001', 0, 150.00, 0, 0, 5, 0);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL04', 'K_IM01', '0002', 'K_P02', 'K_AT4001', 0, 300.00, 0, 15.00, 5, 0);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL05', 'K_IM02', '0002', 'K_P01', 'K_AT3001', 0, 110.00, 0, 0, 5, 0);
insert into eprk_contr_list (pk_contr_list, pk_info_manage, pk_org, pk_person, pk_accounttype, contr_type, cash, cash_before, cash_tax, billstatus, datastatus) values ('K_CL06', 'K_IM02', '0002', 'K_P01', 'K_AT4001', 0, 200.00, 0, 10.00, 5, 0);
