-- Views over the eprk_* tables, run at every start after Hibernate (hbm2ddl update) has created them.
-- Plain SQL, one statement a ';', idempotent (create or replace view). A view mapped as a class takes
-- a name eprk_v_* or eprk_view_*: such a class is read only and hbm2ddl creates no table for it.

-- the business types with the summary types (rows of no group: pk_orgs null)
create or replace view eprk_v_businesstype_sup as
select pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs from eprk_businesstype;

-- area C: the workflow steps (Workflow_executeRef): step, its org, the group that defined the
-- workflow, the business type and the operation
create or replace view eprk_view_workflow_execute as
select st.pk_workflow_step pk_workflow_execute, st.pk_org, de.pk_org group_org, de.pk_businesstype,
	st.pk_trade_operate, tr.operate_code, tr.operate_name
from eprk_workflow_step st
join eprk_workflow_define de on de.pk_workflow_define = st.pk_workflow_define
join eprk_trade_operate tr on tr.pk_trade_operate = st.pk_trade_operate;
