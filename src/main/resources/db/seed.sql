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

-- area D: the business types custom fields are defined for (added unless there), the slot columns of a person a
-- custom field can take, the group's person custom fields (one in use, one number, one custom reference), a
-- custom reference with two lines, sub-org 0002 switching the number field off, the group's company and a draw
-- summary of sub-org 0002 with a small file
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) select 'Person', '01', '新增人员', 'eprk_person', 'nc.vo.eprk.PersonVO', 'pk_person', '[0001]' from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'Person');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) select 'Corporation', '02', '机构信息', 'eprk_corporation', 'nc.vo.eprk.CorporationVO', 'pk_corporation', '[0001]' from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'Corporation');
insert into eprk_businesstype (pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs) select 'PlanInfo', '03', '计划信息', 'eprk_plan', 'nc.vo.eprk.PlanVO', 'pk_plan', '[0001]' from dual where not exists (select 1 from eprk_businesstype where pk_businesstype = 'PlanInfo');
insert into eprk_custom_fieldnameref (field_name, field_type, field_label) values ('char_define1', '字符', '字符自定义项1'), ('char_define2', '字符', '字符自定义项2'), ('char_define3', '字符', '字符自定义项3'), ('char_define4', '字符', '字符自定义项4'), ('char_define5', '字符', '字符自定义项5'), ('char_define6', '字符', '字符自定义项6'), ('char_define7', '字符', '字符自定义项7'), ('char_define8', '字符', '字符自定义项8'), ('char_define9', '字符', '字符自定义项9'), ('char_define10', '字符', '字符自定义项10');
insert into eprk_custom_fieldnameref (field_name, field_type, field_label) values ('num_define1', '数值', '数值自定义项1'), ('num_define2', '数值', '数值自定义项2'), ('num_define3', '数值', '数值自定义项3'), ('num_define4', '数值', '数值自定义项4'), ('num_define5', '数值', '数值自定义项5'), ('num_define6', '数值', '数值自定义项6'), ('num_define7', '数值', '数值自定义项7'), ('num_define8', '数值', '数值自定义项8'), ('num_define9', '数值', '数值自定义项9'), ('num_define10', '数值', '数值自定义项10');
insert into eprk_custom_fieldnameref (field_name, field_type, field_label) values ('date_define1', '日期', '日期自定义项1'), ('date_define2', '日期', '日期自定义项2'), ('date_define3', '日期', '日期自定义项3'), ('date_define4', '日期', '日期自定义项4'), ('date_define5', '日期', '日期自定义项5'), ('date_define6', '日期', '日期自定义项6'), ('date_define7', '日期', '日期自定义项7'), ('date_define8', '日期', '日期自定义项8');
insert into eprk_custom_fieldnameref (field_name, field_type, field_label) values ('pk_define1', '参照', '参照自定义项1'), ('pk_define2', '参照', '参照自定义项2'), ('pk_define3', '参照', '参照自定义项3'), ('pk_define4', '参照', '参照自定义项4'), ('pk_define5', '参照', '参照自定义项5'), ('pk_define6', '参照', '参照自定义项6'), ('pk_define7', '参照', '参照自定义项7'), ('pk_define8', '参照', '参照自定义项8'), ('pk_define9', '参照', '参照自定义项9'), ('pk_define10', '参照', '参照自定义项10');
insert into eprk_custom_ref (pk_custom_ref, ref_code, ref_name, pk_org, code_label, name_label, memo_label, billstatus, datastatus) values ('D_REF01', 'R01', '学历', '0001', '学历编码', '学历名称', '说明', 0, 0);
insert into eprk_custom_refdata (pk_custom_refdata, pk_custom_ref, code, name, weight, memo) values ('D_RD01', 'D_REF01', '01', '本科', 1, null), ('D_RD02', 'D_REF01', '02', '硕士', 2, null);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, maxlength, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('D_CF01', '0001', 'Person', 'char_define1', '英文名', 'english_name', 0, 64, 1, 0, true, 0, 0);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, custom_code, field_type, maxlength, maxdigit, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('D_CF02', '0001', 'Person', 'num_define1', '补充工资', 'extra_wage', 1, 14, 2, 2, 0, false, 0, 0);
insert into eprk_custom_field (pk_custom_field, pk_org, pk_businesstype, field_name, custom_name, field_type, pk_custom_ref, field_order, field_status, is_show_in_query, billstatus, datastatus) values ('D_CF03', '0001', 'Person', 'pk_define1', '学历', 3, 'D_REF01', 3, 0, true, 0, 0);
insert into eprk_person (pk_person, code, name, pk_org, char_define1) values ('D_PERSON01', 'D0001', '自定义项示例', '0002', 'Zhang San');
insert into eprk_custom_field_setting (pk_custom_field_setting, pk_org, pk_businesstype, pk_custom_field, field_name, field_status) values ('D_CFS01', '0002', 'Person', 'D_CF02', 'num_define1', 1);
insert into eprk_corporation (pk_corporation, pk_org, corp_no, name, billstatus, datastatus) values ('D_CORP01', '0001', 'C0001', '示例集团', 5, 0);
insert into eprk_draw_sum (pk_draw_sum, pk_org, file_name, file_blob) values ('D_DS01', '0002', 'draw_sum.txt', X'e9a286e58f96e6b187e680bb0d0a');
