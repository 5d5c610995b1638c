-- Views over the eprk_* tables, run at every start after Hibernate (hbm2ddl update) has created them.
-- Plain SQL, one statement a ';', idempotent (create or replace view). A view mapped as a class takes
-- a name eprk_v_* or eprk_view_*: such a class is read only and hbm2ddl creates no table for it.

-- the business types with the summary types (rows of no group: pk_orgs null)
create or replace view eprk_v_businesstype_sup as
select pk_businesstype, code, business_name, table_name, vo_name, key_field, pk_orgs from eprk_businesstype;
