-- Views over the eprk_* tables, run at every start after Hibernate (hbm2ddl update) has created them.
-- Plain SQL, one statement a ';', idempotent (create or replace view). A view mapped as a class takes
-- a name eprk_v_* or eprk_view_*: such a class is read only and hbm2ddl creates no table for it.

-- the business types with the summary types (rows of no group: pk_orgs null)
create or replace view eprk_v_businesstype_sup as
select pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs from eprk_businesstype;

-- the workflow steps (Workflow_executeRef): step, its org, the group that defined the
-- workflow, the business type and the operation
create or replace view eprk_view_workflow_execute as
select st.pk_workflow_step pk_workflow_execute, st.pk_org, de.pk_org group_org, de.pk_businesstype,
	st.pk_trade_operate, tr.operate_code, tr.operate_name
from eprk_workflow_step st
join eprk_workflow_define de on de.pk_workflow_define = st.pk_workflow_define
join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate;

-- each package with the packages under it (SubInfoProcess): itself, the packages of a bag (pk_parent_bag)
-- and those of the bags in it, three levels down
create or replace view eprk_v_subinfoprocess as
select a.root_pk_info || a.pk_info_process pk_sub_info, a.root_pk_info, a.pk_info_process
from (
	select p.pk_info_process root_pk_info, p.pk_info_process from eprk_info_process p
	union all
	select p.pk_parent_bag root_pk_info, p.pk_info_process from eprk_info_process p where p.pk_parent_bag is not null
	union all
	select b.pk_parent_bag root_pk_info, p.pk_info_process from eprk_info_process p join eprk_info_process b on b.pk_info_process = p.pk_parent_bag where b.pk_parent_bag is not null
	union all
	select c.pk_parent_bag root_pk_info, p.pk_info_process from eprk_info_process p join eprk_info_process b on b.pk_info_process = p.pk_parent_bag join eprk_info_process c on c.pk_info_process = b.pk_parent_bag where c.pk_parent_bag is not null
) a;
