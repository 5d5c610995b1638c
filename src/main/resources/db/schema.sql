-- Tables no value object owns and the views the code reads; run at every start, before Hibernate
-- (hbm2ddl update) creates the eprk_* tables. Plain SQL, one statement a ';', idempotent.

-- organisations: a tree through parent_pk; billstatus 5 = approved (Billstatus.BACK)
create table if not exists sm_org (
	pk_org varchar(64) primary key,
	org_code varchar(100),
	org_name varchar(400),
	parent_pk varchar(64),
	billstatus smallint,
	org_level smallint,
	one_level_org varchar(64),
	need_sum boolean
);

create table if not exists sm_user (
	pk_user varchar(64) primary key,
	user_code varchar(100),
	user_name varchar(400),
	pk_org varchar(64),
	user_role smallint,
	tel_no varchar(100),
	pk_identity_type varchar(64),
	identity_no varchar(100),
	email varchar(200),
	email_password varchar(200),
	email_srv_addr varchar(200),
	email_srv_port varchar(20)
);

-- every org (root_org) with itself and all its descendants (pk_org), down to 7 levels below;
-- billstatus is pk_org's. Plain joins, not a recursive CTE: H2 2.2 cannot reopen a file database
-- holding a view with WITH RECURSIVE ("View H already exists").
create or replace view eprk_v_suborg as
select a.root_org || a.pk_org pk_suborg, a.root_org, a.pk_org, o.billstatus
from (
	select o.pk_org root_org, o.pk_org from sm_org o
	union all
	select p1.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk
	union all
	select p2.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk
	union all
	select p3.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk join sm_org p3 on p3.pk_org = p2.parent_pk
	union all
	select p4.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk join sm_org p3 on p3.pk_org = p2.parent_pk join sm_org p4 on p4.pk_org = p3.parent_pk
	union all
	select p5.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk join sm_org p3 on p3.pk_org = p2.parent_pk join sm_org p4 on p4.pk_org = p3.parent_pk join sm_org p5 on p5.pk_org = p4.parent_pk
	union all
	select p6.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk join sm_org p3 on p3.pk_org = p2.parent_pk join sm_org p4 on p4.pk_org = p3.parent_pk join sm_org p5 on p5.pk_org = p4.parent_pk join sm_org p6 on p6.pk_org = p5.parent_pk
	union all
	select p7.pk_org root_org, o.pk_org from sm_org o join sm_org p1 on p1.pk_org = o.parent_pk join sm_org p2 on p2.pk_org = p1.parent_pk join sm_org p3 on p3.pk_org = p2.parent_pk join sm_org p4 on p4.pk_org = p3.parent_pk join sm_org p5 on p5.pk_org = p4.parent_pk join sm_org p6 on p6.pk_org = p5.parent_pk join sm_org p7 on p7.pk_org = p6.parent_pk
) a join sm_org o on o.pk_org = a.pk_org;

-- users linked to orgs other than their own (UserOrgRef lists them with the login org's users)
create table if not exists sm_userorgration (
	pk_user varchar(64) not null,
	pk_org varchar(64) not null,
	primary key (pk_user, pk_org)
);

-- stored files that a Pub_blobRefVO refers to (pk, code and name: the file name): the bytes in data,
-- or a file of the file store (file.dir) named in filepath; the generic save adds a row for a chosen file
create table if not exists eprk_pub_blob (
	pk_pub_blob varchar(64) primary key,
	code varchar(400),
	name varchar(400),
	data blob,
	filepath varchar(1000)
);

-- field settings of a business type's screens, kept for an org (the group): required flags (a
-- FieldDefSource), list column order (a TableDef) and form order (a FormDef), as XML of the bill
-- definition format; SimpleBusiness.getBillDef applies them
create table if not exists eprk_billdef_custom (
	pk_org varchar(64) not null,
	pk_businesstype varchar(64) not null,
	fielddefsource clob,
	tabledef clob,
	formdef clob,
	primary key (pk_org, pk_businesstype)
);

-- workflows of the business types, defined at a group: each step is an operation
-- (eprk_trade_operate) at an org, followed by next_step (null: the last step)
create table if not exists eprk_workflow_define (
	pk_workflow_define varchar(64) primary key,
	pk_businesstype varchar(64),
	pk_org varchar(64)
);

create table if not exists eprk_workflow_step (
	pk_workflow_step varchar(64) primary key,
	pk_workflow_define varchar(64),
	pk_org varchar(64),
	pk_trade_operate varchar(64),
	next_step varchar(64)
);
