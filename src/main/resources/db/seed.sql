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

-- area J: payment orders. One business sum a payment order (apply no J-Pnn pay-outs, J-Mnn collections), for sub-org
-- '0002' every status of both types, for the group '0001' itself those the org screens list. payment_type 0 PAY, 1 PAYMENT;
-- payment_status 0 SUMED, 1 SEND, 2 REPPLAYED, 3 CONFIRM, 4 SUBMITED, 5 Upload; process_result 1 成功, 2 失败;
-- iscreatebillcollector 0 NO, 1 YES. Attachments: a file name and its bytes in the blob column the screens read.
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM01', '0002', 'J-P01', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM02', '0002', 'J-P02', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM03', '0002', 'J-P03', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM04', '0002', 'J-P04', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM05', '0002', 'J-P05', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM06', '0002', 'J-P06', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM07', '0002', 'J-M07', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM08', '0002', 'J-M08', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM09', '0002', 'J-M09', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM10', '0002', 'J-M10', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM11', '0002', 'J-M11', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM12', '0002', 'J-M12', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM13', '0001', 'J-P13', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM14', '0001', 'J-P14', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM15', '0001', 'J-M15', 3, '2024年01月至2024年03月', 2);
insert into eprk_business_sum (pk_business_sum, pk_org, business_apply_no, sum_count, contr_period, sum_process_status) values ('J_SUM16', '0001', 'J-M16', 3, '2024年01月至2024年03月', 2);
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob) values ('J_PO01', 'J_SUM01', 0, 0, 1, 0, 12000.00, null, '支付通知J-P01.txt', stringtoutf8('支付通知 业务申请编号：J-P01 支付金额：12000.00'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob, payable_blob_filename, payable_blob) values ('J_PO02', 'J_SUM02', 0, 0, 2, 0, 8000.00, null, '支付通知J-P02.txt', stringtoutf8('支付通知 业务申请编号：J-P02 处理结果：失败'), '应付清单J-P02.txt', stringtoutf8('应付清单 张三,8000.00'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob) values ('J_PO03', 'J_SUM03', 0, 5, 1, 0, 5000.00, null, '支付通知J-P03.txt', stringtoutf8('支付通知 业务申请编号：J-P03'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob, pay_notifi_blob_filename, pay_notifin_blob) values ('J_PO04', 'J_SUM04', 0, 1, 1, 1, 6000.00, null, '支付通知J-P04.txt', stringtoutf8('支付通知 业务申请编号：J-P04'), '支付通知盖章件J-P04.txt', stringtoutf8('支付通知(盖章件) 业务申请编号：J-P04'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob, pay_notifi_blob_filename, pay_notifin_blob) values ('J_PO05', 'J_SUM05', 0, 4, 1, 1, 7000.00, null, '支付通知J-P05.txt', stringtoutf8('支付通知 业务申请编号：J-P05'), '支付通知盖章件J-P05.txt', stringtoutf8('支付通知(盖章件)'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob, back_notifi_blob_filename, back_notifin_blob) values ('J_PO06', 'J_SUM06', 0, 3, 1, 1, 9000.00, null, '支付通知J-P06.txt', stringtoutf8('支付通知 业务申请编号：J-P06'), '支付回执J-P06.txt', stringtoutf8('支付通知回执 到账金额：9000.00'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date) values ('J_PO07', 'J_SUM07', 1, 0, null, 0, 15000.00, null);
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, payment_notifi_blob_filename, payment_notification_blob) values ('J_PO08', 'J_SUM08', 1, 3, null, 0, 16000.00, null, '缴费通知J-M08.txt', stringtoutf8('缴费通知 业务申请编号：J-M08 应缴金额：16000.00'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, payment_notifi_blob_filename, payment_notification_blob) values ('J_PO09', 'J_SUM09', 1, 5, null, 0, 17000.00, '2024-03-05', '缴费通知J-M09.txt', stringtoutf8('缴费通知 业务申请编号：J-M09'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, bill_collector_blob_filename, bill_collector_blob, up_bill_collector_filename, up_bill_collector) values ('J_PO10', 'J_SUM10', 1, 1, null, 1, 18000.00, '2024-03-06', '收账通知J-M10.txt', stringtoutf8('收账通知 业务申请编号：J-M10'), '收账通知盖章件J-M10.txt', stringtoutf8('收账通知(盖章件) 业务申请编号：J-M10'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, bill_collector_blob_filename, bill_collector_blob, up_bill_collector_filename, up_bill_collector) values ('J_PO11', 'J_SUM11', 1, 4, null, 1, 19000.00, '2024-03-07', '收账通知J-M11.txt', stringtoutf8('收账通知 业务申请编号：J-M11'), '收账通知盖章件J-M11.txt', stringtoutf8('收账通知(盖章件)'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, bill_collector_blob_filename, bill_collector_blob, up_down_blob_filename, up_down_blob) values ('J_PO12', 'J_SUM12', 1, 2, null, 1, 20000.00, '2024-03-08', '收账通知J-M12.txt', stringtoutf8('收账通知'), '收账回执J-M12.txt', stringtoutf8('收账回执 到账金额：20000.00'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob) values ('J_PO13', 'J_SUM13', 0, 5, 1, 0, 3000.00, null, '支付通知J-P13.txt', stringtoutf8('支付通知 业务申请编号：J-P13'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, pay_notification_blob_filename, pay_notification_blob, back_notifi_blob_filename, back_notifin_blob) values ('J_PO14', 'J_SUM14', 0, 3, 1, 1, 4000.00, null, '支付通知J-P14.txt', stringtoutf8('支付通知'), '支付回执J-P14.txt', stringtoutf8('支付通知回执'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date, payment_notifi_blob_filename, payment_notification_blob) values ('J_PO15', 'J_SUM15', 1, 3, null, 0, 21000.00, null, '缴费通知J-M15.txt', stringtoutf8('缴费通知 业务申请编号：J-M15'));
insert into eprk_payment_order (pk_payment_order, pk_business_sum, payment_type, payment_status, process_result, iscreatebillcollector, payment_cash, payment_date) values ('J_PO16', 'J_SUM16', 1, 5, null, 0, 22000.00, '2024-03-09');
-- the payer accounts of the orgs (unless a corporation of the org is already there)
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, account_name, account_code, bank_name, billstatus, datastatus) select 'J_CORP01', '0002', 'J0002', '示例集团北京分公司', '示例集团北京分公司', '0200001009000012345', '中国工商银行北京分行', 5, 0 from dual where not exists (select 1 from eprk_corporation where pk_org = '0002');
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, account_name, account_code, bank_name, billstatus, datastatus) select 'J_CORP02', '0001', 'J0001', '示例集团', '示例集团', '0200001009000067890', '中国工商银行总行营业部', 5, 0 from dual where not exists (select 1 from eprk_corporation where pk_org = '0001');
-- contribution and encashment instructions (pay_status / encash_status 1 已下发, 2 已下载, 3 已确认); their files are in
-- the file store under J/ (the repository holds them in data/files/J, under the default file.dir)
insert into eprk_payorder (pk_payorder, pk_org, pay_status, filename, filepath) values ('J_PAYO01', '0002', '1', '缴费指令J01.txt', 'J/payorder/缴费指令J01.txt');
insert into eprk_payorder (pk_payorder, pk_org, pay_status, filename, filepath) values ('J_PAYO02', '0003', '2', '缴费指令J02.txt', 'J/payorder/缴费指令J02.txt');
insert into eprk_encashorder (pk_encashorder, pk_org, encash_status, filename, filepath) values ('J_ENCO01', '0002', '1', '兑付指令J01.txt', 'J/encashorder/兑付指令J01.txt');
insert into eprk_encashorder (pk_encashorder, pk_org, encash_status, filename, filepath) values ('J_ENCO02', '0004', '2', '兑付指令J02.txt', 'J/encashorder/兑付指令J02.txt');
