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
-- area C: the group plan's details; user 0001 manages orgs 0001 and 0002; a plan contract; investment
-- combinations split 30/70 for the plan, an assignment of 50%; a retained-account plan and the bank 其他;
-- account types of 0002 (2001 confirmed) and 0003; the business types (pk = BusinessTypeEnum code; the
-- summary types belong to no group) and bill types; bill status settings, operations, a workflow
-- (0004 Audit -> 0002 Audit -> 0001 Sum) and an interval for Person; the group's business settings;
-- a group parameter, a contribution and a vesting rule of 0002, a rule parameter and 0002's vesting account rule
update eprk_plan set serial_no = 'P0001', trust_code = '0001', trust_name = '示例集团', retiring_age_type = 0, male_retiring_age = 60, female_retiring_age = 55, join_plan_date = '2010-01-01', is_group_plan = false, contr_mode = 1, pay_period = 1, pay_day = 15, account_admin = '0' where pk_plan = 'PLAN0001';
insert into eprk_user_group (pk_user_group, pk_user, pk_org) values ('C_UG01', '0001', '0001');
insert into eprk_user_group (pk_user_group, pk_user, pk_org) values ('C_UG02', '0001', '0002');
insert into eprk_plan_contract (pk_plan_contract, pk_plan, pk_org, contract_effect_date, contract_expiry_date) values ('C_PC01', 'PLAN0001', '0001', '2010-01-01', '2030-12-31');
insert into eprk_invest_comb (pk_invest_comb, fund_code, fund_name, pk_org, pk_plan, billstatus, datastatus) values ('C_IC01', 'C01', '稳健型组合', '0001', 'PLAN0001', 5, 0);
insert into eprk_invest_comb (pk_invest_comb, fund_code, fund_name, pk_org, pk_plan, billstatus, datastatus) values ('C_IC02', 'C02', '进取型组合', '0002', 'PLAN0001', 5, 0);
insert into eprk_invest_plan (pk_invest_plan, pk_plan, pk_org, pk_invest_comb, invest_percent, pk_operator, operate_date, operate_time, billstatus, datastatus) values ('C_IP01', 'PLAN0001', '0001', 'C_IC01', 0.3, '0001', '2024-01-02', '09:00:00', 0, 1);
insert into eprk_invest_plan (pk_invest_plan, pk_plan, pk_org, pk_invest_comb, invest_percent, pk_operator, operate_date, operate_time, billstatus, datastatus) values ('C_IP02', 'PLAN0001', '0001', 'C_IC02', 0.7, '0001', '2024-01-02', '09:00:00', 0, 1);
insert into eprk_invest_assign (pk_invest_assign, pk_org, pk_plan, pk_invest_comb, invest_percent, billstatus, datastatus) values ('C_IA01', '0001', 'PLAN0001', 'C_IC01', 0.5, 0, 1);
insert into eprk_bank (pk_bank, bank_code, bank_name, pk_org) values ('C_BANK99', '999', '其他', '0001');
insert into eprk_keep_plan (pk_keep_plan, in_plan_code, keep_plan_name, in_plan_name, in_trustee_name, in_assignee_name, in_admin_name, in_org_name, in_acc_bank, in_branch_bank, province, city, account_name, account_code, is_group_plan, pk_org, billstatus, datastatus) values ('C_KP01', 'K001', '示例保留账户计划', '转入企业年金计划', '转入受托人', '转入委托人', '转入账户管理人', '转入单位', 'BANK0001', '北京分行', '北京', '北京', '转入计划托管户', '6222000000000001', false, '0001', 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT01', '1001', '过渡补贴账户', 'PLAN0001', '0002', 1, 2, '0', 0, 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT02', '2001', '未归属权益账户', 'PLAN0001', '0002', 2, 2, '0', 0, 5, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT03', '2002', '企业归属账户', 'PLAN0001', '0002', 2, 1, '1', 0, 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT04', '3001', '单位缴费账户', 'PLAN0001', '0002', 3, 1, '1', 0, 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT05', '4001', '个人缴费账户', 'PLAN0001', '0002', 4, 0, '1', 1, 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT06', '3001', '单位缴费账户', 'PLAN0001', '0003', 3, 1, '1', 0, 0, 0);
insert into eprk_accounttype (pk_accounttype, code, name, pk_plan, pk_org, account_type, equity_subject, tax_type, vest_type, billstatus, datastatus) values ('C_AT07', '4001', '个人缴费账户', 'PLAN0001', '0003', 4, 0, '1', 1, 0, 0);
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('Person', '01', '新增人员', 'eprk_person', 'nc.vo.eprk.PersonVO', 'pk_person', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PersonIn', '02', '人员转入', 'eprk_person_in', 'nc.vo.eprk.Person_inVO', 'pk_person_in', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PersonOut', '03', '人员转出', 'eprk_person_out', 'nc.vo.eprk.Person_outVO', 'pk_person_out', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PersoninfoAlter', '04', '员工一般信息变更', 'eprk_personinfo_alter', 'nc.vo.eprk.Personinfo_alterVO', 'pk_personinfo_alter', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('IdentifyinfoAlter', '05', '员工关键信息变更', 'eprk_identifyinfo_alter', 'nc.vo.eprk.Identifyinfo_alterVO', 'pk_identifyinfo_alter', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('BeneficiaryAlter', '06', '身故受益人信息变更', 'eprk_beneficiary_alter', 'nc.vo.eprk.Beneficiary_alterVO', 'pk_beneficiary_alter', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('TransferAlter', '07', '转账信息变更', 'eprk_transfer_alter', 'nc.vo.eprk.Transfer_AlterVO', 'pk_transfer_alter', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('FreezeThaw', '08', '员工续期冻结、解冻', 'eprk_freeze_thaw', 'nc.vo.eprk.Freeze_thawVO', 'pk_freeze_thaw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('InnerMove', '09', '人员内部调动', 'eprk_inner_move', 'nc.vo.eprk.Inner_moveVO', 'pk_inner_move', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('InnerMoveBelong', '10', '人员内部调动(归属)', 'eprk_inner_move', 'nc.vo.eprk.Inner_moveVO', 'pk_inner_move', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('Keep', '11', '人员保留', 'eprk_keep', 'nc.vo.eprk.KeepVO', 'pk_keep', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('KeepReturn', '12', '保留人员回原计划', 'eprk_keep_return', 'nc.vo.eprk.Keep_returnVO', 'pk_keep_return', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('ContrList', '13', '续期缴费', 'eprk_contr_list', 'nc.vo.eprk.Contr_listVO', 'pk_contr_list', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('KeepContr', '14', '保留账户缴费', 'eprk_contr_list', 'nc.vo.eprk.Contr_listVO', 'pk_contr_list', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PaySpecial', '15', '特殊缴费', 'eprk_pay_special', 'nc.vo.eprk.Pay_specialVO', 'pk_pay_special', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('CorpContr', '16', '公共账户缴费', 'eprk_corp_contr', 'nc.vo.eprk.Corp_contrVO', 'pk_corp_contr', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('DeadDraw', '17', '死亡领取', 'eprk_draw', 'nc.vo.eprk.Dead_drawVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('RamDraw', '18', '退休、出国、期领改趸领申请', 'eprk_draw', 'nc.vo.eprk.Ram_drawVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('Pay', '19', '支付领取', 'eprk_draw', 'nc.vo.eprk.PayVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('RetireManyDraw', '20', '退休领取', 'eprk_draw', 'nc.vo.eprk.RetireManyDrawVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PayMonths', '21', '待遇支付', 'eprk_draw', 'nc.vo.eprk.PayMonthsVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('BasePay', '22', '待遇领取', 'eprk_draw', 'nc.vo.eprk.BasePayVO', 'pk_draw', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('BasePayEdit', '23', '支付信息修改', 'eprk_base_pay_edit', 'nc.vo.eprk.BasePayEditVO', 'pk_base_pay_edit', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('Corporation', '24', '机构信息', 'eprk_corporation', 'nc.vo.eprk.CorporationVO', 'pk_corporation', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) values ('PlanInfo', '25', '计划信息', 'eprk_plan', 'nc.vo.eprk.PlanVO', 'pk_plan', '[0001]');
insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) values ('ContrSum', '26', '缴费类业务', null);
insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) values ('PaySum', '27', '支付类业务', null);
insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) values ('ChangeSum', '28', '人员变动类业务', null);
insert into eprk_businesstype (pk_businesstype, code, business_name, pk_orgs) values ('AlterSum', '29', '信息变更类业务', null);
insert into eprk_billtype (pk_billtype, bill_name, table_name) values ('C_BT01', '人员信息', 'eprk_person');
insert into eprk_billtype (pk_billtype, bill_name, table_name) values ('C_BT02', '缴费清单', 'eprk_contr_list');
insert into eprk_billtype (pk_billtype, bill_name, table_name) values ('C_BT03', '领取单', 'eprk_draw');
insert into eprk_billtype (pk_billtype, bill_name, table_name) values ('C_BT04', '机构信息', 'eprk_corporation');
insert into eprk_billtype (pk_billtype, bill_name, table_name) values ('C_BT05', '计划信息', 'eprk_plan');
insert into eprk_billstatus_set (pk_billstatus_set, pk_type, pk_plan, pk_org, success_status, is_need_org_upload_affirm_file, billstatus, datastatus) values ('C_BS01', 'Person', 'PLAN0001', '0001', 1, 'N', 0, 0);
insert into eprk_billstatus_set (pk_billstatus_set, pk_type, pk_plan, pk_org, success_status, is_need_org_upload_affirm_file, billstatus, datastatus) values ('C_BS02', 'ContrList', 'PLAN0001', '0001', 1, 'Y', 0, 0);
insert into eprk_trade_operate (pk_trade_operate, operate_code, operate_name) values ('C_TO01', 'Input', '录入');
insert into eprk_trade_operate (pk_trade_operate, operate_code, operate_name) values ('C_TO02', 'Audit', '审核');
insert into eprk_trade_operate (pk_trade_operate, operate_code, operate_name) values ('C_TO03', 'Sum', '汇总');
insert into eprk_workflow_define (pk_workflow_define, pk_businesstype, pk_org) values ('C_WD01', 'Person', '0001');
insert into eprk_workflow_step (pk_workflow_step, pk_workflow_define, pk_org, pk_trade_operate, next_step) values ('C_WS01', 'C_WD01', '0004', 'C_TO02', 'C_WS02');
insert into eprk_workflow_step (pk_workflow_step, pk_workflow_define, pk_org, pk_trade_operate, next_step) values ('C_WS02', 'C_WD01', '0002', 'C_TO02', 'C_WS03');
insert into eprk_workflow_step (pk_workflow_step, pk_workflow_define, pk_org, pk_trade_operate, next_step) values ('C_WS03', 'C_WD01', '0001', 'C_TO03', null);
insert into eprk_interval (pk_interval, pk_org, pk_plan, pk_businesstype, billstatus, datastatus) values ('C_IV01', '0001', 'PLAN0001', 'Person', 0, 0);
insert into eprk_interval_trade (pk_interval_trade, pk_interval, pk_trade_operate, trade_period, period_start, period_end) values ('C_IT01', 'C_IV01', 'C_TO01', 0, 1, 25);
insert into eprk_business_set (pk_business_set, pk_org, is_assets, is_apply_period, is_employed_date, is_join_date, is_join_plan_date, is_identity_char_validate, is_identity_gender_validate, is_identity_birth_validate, is_need_leave_move_date, is_inner_move, is_keep_assign_belong_rate, is_out_assign_belong_rate, is_pay_assign_belong_rate, is_only_200_300_contrlist, is_create_accmanage_sumfile, is_create_clpc_unite_sumfile) values ('C_BSET01', '0001', true, false, false, false, false, false, false, false, false, true, false, false, false, false, false, false);
insert into eprk_rule_set (pk_rule_set, rule_no, rule_name, pk_plan, pk_org, rule_kind, rule_level, if_sum, rule_expression, parse_order, rule_key_values, billstatus, datastatus) values ('C_RS01', 'CP01', '缴费基数', 'PLAN0001', '0001', 0, 0, 0, '个人年工资总额/12', 1, '个人年工资总额=p_last_wage_sum', 0, 0);
insert into eprk_rule_set (pk_rule_set, rule_no, rule_name, pk_plan, pk_org, rule_kind, rule_type, rule_level, rule_expression, parse_order, rule_key_values, billstatus, datastatus) values ('C_RS02', 'CR01', '单位缴费规则', 'PLAN0001', '0002', 1, 0, 1, '缴费基数*0.08', 1, '缴费基数=CP01', 0, 0);
insert into eprk_rule_set (pk_rule_set, rule_no, rule_name, pk_plan, pk_org, rule_kind, rule_type, rule_level, rule_expression, parse_order, rule_key_values, billstatus, datastatus) values ('C_RS03', 'CV01', '企业归属规则', 'PLAN0001', '0002', 1, 1, 1, '1', 1, '', 0, 0);
insert into eprk_rule_parameter (pk_rule_parameter, pk_org, parameter, if_sum, rule_key_values, billstatus, datastatus) values ('C_RP01', '0001', '个人年工资总额/12', 0, '个人年工资总额=p_last_wage_sum', 0, 0);
insert into eprk_account_rule (pk_account_rule, pk_plan, pk_org, pk_account_type, rule_type, pk_rule_set, billstatus, datastatus) values ('C_AR01', 'PLAN0001', '0002', 'C_AT03', 1, 'C_RS03', 0, 0);
