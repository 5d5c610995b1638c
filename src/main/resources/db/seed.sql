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
-- area B: the pseudo-org 'ZZZZ' of users who work for several groups (its user B_USER01 manages group '0001'),
-- a user of '0002' also linked to '0001', corporations (the group's code; '0002' answered by the account manager,
-- '0003' to submit), closed work days, a work period, a sender and a receiver mailbox, the start-up log (tasks
-- 0..4), a failed client task, business logs, a published notice (to '0001' and '0002', with an attachment) and a
-- draft, the group's template row for Person
insert into sm_org (pk_org, org_code, org_name, parent_pk, billstatus, org_level, one_level_org) values ('ZZZZ', 'ZZZZ', '跨集团用户', null, 5, null, 'ZZZZ');
insert into sm_user (pk_user, user_code, user_name, pk_org) values ('B_USER01', 'B01', '跨集团管理员', 'ZZZZ');
insert into sm_user (pk_user, user_code, user_name, pk_org) values ('B_USER02', 'B02', '北京分公司操作员', '0002');
insert into sm_userorgration (pk_user, pk_org) values ('B_USER02', '0001');
insert into eprk_user_group (pk_user_group, pk_user, pk_org) values ('B_UG01', 'B_USER01', '0001');
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, billstatus, datastatus) values ('B_CORP01', '0001', 'G0001', '示例集团', 5, 0);
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, account_corp_no, postcode, mobile, phone, email, billstatus, datastatus) values ('B_CORP02', '0002', 'C0002', '示例集团北京分公司', 'A0002', '100000', '13800000000', '01012345678', 'bj@example.com', 1, 0);
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, postcode, mobile, billstatus, datastatus) values ('B_CORP03', '0003', 'C0003', '示例集团上海分公司', '200000', '13900000000', 0, 0);
insert into eprk_workday (pk_workday, workday, pk_org, workday_status) values ('B_WD01', '2024-01-02', '0001', '2');
insert into eprk_workday (pk_workday, workday, pk_org, workday_status) values ('B_WD02', '2024-01-03', '0001', '2');
insert into eprk_workday_set (pk_workday_set, pk_org, start_date, end_date, pk_operator, operate_date, operate_time, billstatus, datastatus) values ('B_WDS01', '0001', '2024-01-01', '2024-12-31', '0001', '2024-01-01', '09:00:00', 0, 0);
insert into eprk_email (pk_email, pk_org, address, name, password, repassword, server, email_port, email_type, billstatus, datastatus) values ('B_EMAIL01', '0001', 'sender@example.com', '年金发件箱', 'secret', 'secret', 'localhost', '25', 1, 0, 0);
insert into eprk_email (pk_email, pk_org, address, name, email_port, email_type, billstatus, datastatus) values ('B_EMAIL02', '0001', 'receiver@example.com', '账户管理人收件箱', '25', 0, 0, 0);
insert into eprk_system_status (pk_system_status, system_task, system_task_desc, operate_date, operate_time) values ('B_SS00', 0, '系统初始化', '2024-01-01', '08:00:00');
insert into eprk_system_status (pk_system_status, system_task, system_task_desc, operate_date, operate_time) values ('B_SS01', 1, '基础数据启用', '2024-01-01', '09:00:00');
insert into eprk_system_status (pk_system_status, system_task, system_task_desc, operate_date, operate_time) values ('B_SS02', 2, '人员信息启用', '2024-01-02', '09:00:00');
insert into eprk_system_status (pk_system_status, system_task, system_task_desc, operate_date, operate_time) values ('B_SS03', 3, '缴费业务启用', '2024-01-03', '09:00:00');
insert into eprk_system_status (pk_system_status, system_task, system_task_desc, operate_date, operate_time) values ('B_SS04', 4, '系统正式启用', '2024-01-04', '09:00:00');
insert into eprk_client_task (pk_client_task, pk_org, pk_operator, task_name, task_status, operate_date, operate_time, exception, errfile_name, errfile) values ('B_CT01', '0001', '0001', '人员信息导入', '失败', '2024-01-02', '10:00:00', X'aced00057372001a6a6176612e6c616e672e52756e74696d65457863657074696f6e9e5f06470a3483e5020000787200136a6176612e6c616e672e457863657074696f6ed0fd1f3e1a3b1cc4020000787200136a6176612e6c616e672e5468726f7761626c65d5c635273977b8cb0300044c000563617573657400154c6a6176612f6c616e672f5468726f7761626c653b4c000d64657461696c4d6573736167657400124c6a6176612f6c616e672f537472696e673b5b000a737461636b547261636574001e5b4c6a6176612f6c616e672f537461636b5472616365456c656d656e743b4c001473757070726573736564457863657074696f6e737400104c6a6176612f7574696c2f4c6973743b787071007e000774002ae8bf9ee68ea5e8b4a6e688b7e7aea1e79086e4babae69687e4bbb6e69c8de58aa1e599a8e8b685e697b67572001e5b4c6a6176612e6c616e672e537461636b5472616365456c656d656e743b02462a3c3cfd22390200007870000000007372001f6a6176612e7574696c2e436f6c6c656374696f6e7324456d7074794c6973747ab817b43ca79ede020000787078', '人员信息导入错误.txt', X'b5da33d0d03a20d6a4bcfebac5c2ebb8f1cabdb2bbd5fdc8b7');
insert into eprk_business_log (pk_business_log, source_billtype, source_bill, pk_org, pk_operator, operate_date, operate_time, memo) values ('B_BL01', 'Corporation', 'B_CORP02', '0002', '0001', '2024-01-02', '10:00:00', '单位信息修改');
insert into eprk_business_log (pk_business_log, source_billtype, source_bill, pk_org, pk_operator, operate_date, operate_time, memo) values ('B_BL02', 'Org', '0002', '0002', '0001', '2024-01-02', '11:00:00', '机构信息修改');
insert into eprk_business_log (pk_business_log, source_billtype, source_bill, pk_org, pk_operator, operate_date, operate_time, memo) values ('B_BL03', 'Org', '0003', '0003', '0001', '2024-01-03', '11:00:00', '机构信息修改');
insert into eprk_pub_blob (pk_pub_blob, code, name, data) values ('B_BLOB01', '年度报告说明.txt', '年度报告说明.txt', X'e5b9b4e5baa6e68aa5e5918ae8afb4e6988e3a20e8afb7e4ba8ee6af8fe5b9b4e4b880e69c88e5ba95e5898de68f90e4baa4e4b88ae4b880e5b9b4e5baa6e79a84e5b9b4e98791e8aea1e58892e68aa5e5918ae38082');
insert into eprk_notice (pk_notice, pk_org, title, content, notice_type, effect_date, validstatus, pk_pub_blob, pk_operator, operate_date, operate_time, billstatus) values ('B_NT01', '0001', '关于提交年金计划年度报告的通知', '请各单位于一月底前提交上一年度的年金计划报告。', 0, '2000-01-01', 1, 'B_BLOB01', '0001', '2024-01-02', '2024-01-02 09:00:00', 0);
insert into eprk_notice_b (pk_notice_b, pk_notice, pk_org, check_type) values ('B_NTB01', 'B_NT01', '0001', 0);
insert into eprk_notice_b (pk_notice_b, pk_notice, pk_org, check_type) values ('B_NTB02', 'B_NT01', '0002', 0);
insert into eprk_notice (pk_notice, pk_org, title, content, notice_type, effect_date, validstatus, pk_operator, operate_date, operate_time, billstatus) values ('B_NT02', '0001', '系统维护通知(草稿)', '系统将于周末维护。', 0, '2000-01-01', 0, '0001', '2024-01-03', '2024-01-03 09:00:00', 0);
insert into eprk_notice_b (pk_notice_b, pk_notice, pk_org, check_type) values ('B_NTB03', 'B_NT02', '0001', 0);
insert into eprk_notice_history (pk_notice_history, pk_notice, title, pk_org, pk_operator, operate_date, operate_time) values ('B_NH01', 'B_NT01', '关于提交年金计划年度报告的通知', '0001', '0001', '2024-01-02', '09:00:00');
insert into eprk_billstatus_set (pk_billstatus_set, pk_type, pk_plan, pk_org, billstatus, datastatus) values ('B_BSS01', 'Person', 'PLAN0001', '0001', 5, 0);
