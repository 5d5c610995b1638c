/*
 * Drives the entry screen for death-benefit claims: a header record for a deceased person plus a
 * child table of beneficiaries, attached to the batch record selected in the info bill table. init
 * narrows the organization and person lookups to sub-organizations of the client's organization
 * through a subquery kept in condtion, which afterFieldChanger and setFieldState reuse when they
 * re-filter the person lookup. Choosing a person runs a mutex check through the deadDraw service
 * and then fills the beneficiary table from that person's stored first-order beneficiaries.
 * validate gathers hard errors and throws them together, beforeSave gathers soft warnings behind a
 * yes/no dialog, and beforeCommit and beforeReport both check the head counts of the selected
 * batches.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.clpc.BaseMasterDetailUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.table.BillTable;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.util.foundation.PublicCheck;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.ArraySet;
import gbu.vo.foundation.lang.UFDate;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nc.itf.eprk.DeadDraw;
import nc.vo.eprk.BeneficiaryVO;
import nc.vo.eprk.Beneficiary_infoVO;
import nc.vo.eprk.Dead_drawVO;
import nc.vo.eprk.Info_manageVO;
import nc.vo.eprk.PersonVO;
import nc.vo.eprk.enumtype.Back_flag;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;
import nc.vo.eprk.enumtype.PersonStatus;
import nc.vo.eprk.refvo.PersonRefVO;

/**
 * 功能描述：死亡领取 MDUI
 */
public class DeadDrawUI extends BaseMasterDetailUI {
    /**
     * Service behind the commit/report count check, the mutex check, the beneficiary query and the
     * person load; it must be set before any of those paths run.
     */
    public DeadDraw deadDraw;
    /**
     * Subquery text that init builds; the org lookup and each person lookup filter use it inside
     * an "in (...)" clause.
     */
    String condtion ="";

	/**
	 * Relation codes that validate rejects for a beneficiary whose gender value is 2.
	 */
	String[] maleArray = new String[]{"02","05","06","08","10"};
	/**
	 * Relation codes that validate rejects for a beneficiary whose gender value is 1.
	 */
	String[] femaleArray = new String[]{"03","04","07","09","11"};

    public String[] getKeyFields() {
        return new String[]{"pk_person","pk_org"};
    }

    /**
     * 行：给表头新建对象
     */
    public Object newFormObject() {
        // A new header starts in the normal bill and data status and with the normal back flag.
        Dead_drawVO vo = new Dead_drawVO();

        vo.setBillstatus(Billstatus.NORMAL.getShort());
        vo.setDatastatus(Datastatus.NORMAL.getShort());

        // An empty set is attached so that code reading the beneficiary set on a new record sees
        // an empty set rather than null.
        Set beneInfoSet = new ArraySet();
        vo.setBeneficiary_infoset(beneInfoSet);

        vo.setBack_flag(Back_flag.NORMAL.getCode().toString());
        return vo;
    }

    /**
     * 行：给表体新建对象
     */
    public Object newChildFormObject(Object object, int row) {
        // Each new child row is linked back to the header passed in, so it saves under that claim.
        Beneficiary_infoVO vo = new Beneficiary_infoVO();
        vo.setPk_dead_draw((Dead_drawVO) object);
        return vo;
    }

    /**
     * 行：批量导入死亡领取
     */
    public void onImport() {
        // The node map is created on first use; "19" is the same node id that onExport passes.
        if(tempNodeMap==null){
            tempNodeMap = new HashMap<String, String>();
        }
        tempNodeMap.put("id", "19");
        // The upload screen is bound to the primary key of the batch selected in the info bill
        // table.
        File_upUI fileUpUI = new File_upUI(getBusinesstype());
        fileUpUI.setPk_info_manage(this.getInfoBillObject().getPk_info_manage());
        ComponentUtil.showBillUI(this, "清单导入",
                fileUpUI, null, false, true);

        // Runs after showBillUI returns: the list is re-queried and the batch is reloaded through
        // infoManage, so counts changed by the import show up.
        this.onQueryNoDialog();
        Info_manageVO vo = (Info_manageVO) infoManage.load(Info_manageVO.class, this.getInfoBillObject().getPk_info_manage());
        this.refreshInfoBillObject(vo);
    }

    /**
     * 行：批量导出死亡领取
     */
    public void onExport() {
        infoExport("死亡领取","19","DeadDraw");
    }

    @Override
    public void init() {
        // The parent init runs first, so the form components used below already exist.
        super.init();
        /*机构参照只显示当前机构下的子机构*/
        condtion = condtion +
			  "select sub.pk_org from eprk_v_suborg sub where sub.root_org =  '" + 
			  this.getClientENV().getPk_org() + "'"
			  + " and sub.billstatus = " + Billstatus.BACK.getShort();

        UIRefPane orgRef = (UIRefPane) this.getBillForm().getFormComponent("pk_org");
        // The organization lookup only offers organizations returned by the subquery.
        orgRef.getRefModel().addWherePart("pk_org in ("+condtion+")");

        /*按机构、人员状态及人员的billstatus过滤人员参照*/
        UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
        // The person lookup is limited to persons in those organizations with status EFFECT,
        // PLAN_KEEP or RETIR_DRAW and with billstatus BACK.
        personRef.getRefModel().addWherePart("pk_org in ("+condtion+") and person_status in ('"
                                        +PersonStatus.EFFECT.getCode()+"','"
                                        +PersonStatus.PLAN_KEEP.getCode()+"','"
                                        +PersonStatus.RETIR_DRAW.getCode()+"') "
                                        +"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");

        /*子表中开户银行选择其他时，其他开户银行才可以输入*/
        UITextField otherAccBank = (UITextField) this.getBillForm().getSubTableComponent(0,"other_account_bank");
        // The other-bank editor starts locked; childTableValueChanged unlocks it when the bank
        // chosen is named "其他".
        otherAccBank.setEditable(false);
    }

    @Override
    public Info_manageVO newInfo_manageVO() {
        // Delegates to the parent with no changes.
        Info_manageVO infovo = super.newInfo_manageVO();
        return infovo;
    }

    public boolean beforeCommit() {
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        // The service checks the number of selected batch rows; a non-empty message blocks the
        // commit and is shown to the user.
        String str = deadDraw.getOperCount(i);

        if(!str.equals("")){
            this.show_MSG_DLG(str);
            return false;
        }
        // The head-count check runs only after the row-count check has passed.
        if(!this.check())
            return false;

        return true;
    }

    public boolean beforeReport() {
        int i = this.getInfoBillTable().getTable().getSelectedRowCount();
        // Same gate as beforeCommit, applied before reporting.
        String str = deadDraw.getOperCount(i);

        if(!str.equals("")){
            this.show_MSG_DLG(str);
            return false;
        }
        if(!this.check())
            return false;

        return true;
    }


    /**
     * For each selected batch, a zero apply count is an error; otherwise the apply count must
     * equal the recorded count, and a null record count counts as 0. Example: apply 3 with no
     * record count gives 3 against 0, so the batch is reported as inconsistent. Integer.equals
     * compares values, so 3 equals 3 whether the objects are shared or not. All messages are shown
     * together in one dialog.
     */
    public boolean check(){
        StringBuffer errMsg = new StringBuffer();

        Object[] obj = this.getInfoBillTable().getSelectedObjects();
        for(int i = 0;i<obj.length;i++){
            Info_manageVO infoManageVO = (Info_manageVO) obj[i];
			Integer recordPersons = infoManageVO.getRecord_persons();
			if(recordPersons == null)
				recordPersons = new Integer(0);
            if(infoManageVO.getApply_persons().intValue() == 0)
            	errMsg.append("采集流水号: " + infoManageVO.getSerial_no() + " 的申请人数不能为 0！\n");
            else if((!infoManageVO.getApply_persons().equals(recordPersons))){
                errMsg.append("采集流水号为:");
                errMsg.append(infoManageVO.getSerial_no());
                errMsg.append(" 的申请人数与已录入人数不一致！\n");
            }
        }

        if(errMsg != null && !"".equals(errMsg.toString())){
            show_MSG_DLG(errMsg.toString());
            return false;
        }

        return true;
    }

    public void afterFieldChanger(String key) {
        //选择人员后做互斥校验
        if(key.equals("pk_person")) {
            // After a person is picked, an empty organization is filled in from the person's own
            // organization.
            if(this.getBillForm().getValue("pk_person") !=null){
                PersonRefVO personrefvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
                if(this.getBillForm().getValue("pk_org")==null) {
                    this.getBillForm().setValue("pk_org", personrefvo.getPk_org());
                }
                
                // A non-empty mutex message rejects the person: it is shown, the selection is
                // cleared, and the method returns before any beneficiaries are loaded.
                String error = deadDraw.checkMutex((PersonRefVO)this.getBillForm().getValue("pk_person"));
                if(!error.equals("")&&error!=null) {
                    this.show_MSG_DLG(error);
                    this.getBillForm().setValue("pk_person",null);
            		return;
                }
            }
            else if(this.getBillForm().getValue("pk_person")==null) {
                // Clearing the person also clears the beneficiary rows and every header field that
                // came from the person or the applicant.
                this.getBillForm().clearAllChildTable();
                this.getBillForm().setValue("pk_person.pk_identity_type.name",null);
                this.getBillForm().setValue("pk_person.identity_no", null);
                this.getBillForm().setValue("dead_date",null);
                this.getBillForm().setValue("proposer_name", null);
                this.getBillForm().setValue("proposer_id_type", null);
                this.getBillForm().setValue("proposer_id_no", null);
                this.getBillForm().setValue("proposer_address", null);
                this.getBillForm().setValue("proposer_post", null);
                this.getBillForm().setValue("proposer_phone", null);
                this.getBillForm().setValue("pk_org.name", null);
            }

        }

        //员工的参照列表过滤
        if(key.equals("pk_org")){
            // When the organization changes, the person lookup is narrowed to that exact
            // organization; with no organization it falls back to the sub-organization subquery
            // and the person is cleared.
            UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");
            if(this.getBillForm().getValue("pk_org")!=null){
                personRef.getRefModel().addWherePart("pk_org" +" = '"+this.getBillForm().getValue("pk_org")+"' and person_status in ('"
                                                +PersonStatus.EFFECT.getShortCode()+"','"
                                                +PersonStatus.PLAN_KEEP.getShortCode()+ "','"
                                                +PersonStatus.RETIR_DRAW.getShortCode()+"') "
                                                +"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");
            }else {
                personRef.getRefModel().addWherePart("pk_org" +" in ("+condtion+") and person_status in ('"
                                                +PersonStatus.EFFECT.getShortCode()+"','"
                                                +PersonStatus.PLAN_KEEP.getShortCode()+ "','"
                                                +PersonStatus.RETIR_DRAW.getShortCode()+"')"
                                                +"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");
                this.getBillForm().setValue("pk_person", null);
            }

            PersonRefVO personrefvo = (PersonRefVO) this.getBillForm().getValue("pk_person");
            if(personrefvo != null){
    			// A person who is still selected is dropped if their organization key differs from
    			// the form's organization (an empty string when none is set).
    			String org_pre = personrefvo.getPk_org().getPk();
    			String org_sub= "";
    			if(this.getBillForm().getValue("pk_org") != null)
    			  org_sub=this.getBillForm().getValue("pk_org").toString();
    			if(!org_pre.equals(org_sub)){
    			  this.getBillForm().setValue("pk_person", null);
    			}
            }
        }

        // Loads the person's stored beneficiaries and copies only those with sequence 1 into new
        // child rows linked to the header. An identity type named "无证件" is copied as null. The
        // header's set is replaced and the table is refilled from it, so earlier rows are
        // discarded.
        if(key.equals("pk_person") && this.getBillForm().getValue("pk_person")!=null) {
            String pk_person = ((PersonRefVO)this.getBillForm().getValue("pk_person")).getPk();
            List beneficiaryset = deadDraw.query("from BeneficiaryVO where pk_person ='"+pk_person+"'");
            Dead_drawVO dvo = (Dead_drawVO) this.getBillForm().getFormObject();
            Set myset = new ArraySet();

            Iterator it = beneficiaryset.iterator();
         	while(it.hasNext()){
         		BeneficiaryVO vo = (BeneficiaryVO) it.next();
         		if(vo.getSequence().intValue()==1) {
         			Beneficiary_infoVO bvo = new Beneficiary_infoVO();
         			bvo.setBeneficiary_name(vo.getName());
         			bvo.setBeneficiary_gender(vo.getGender());
         			if("无证件".equals(vo.getPk_identity_type().getName())){
         				bvo.setPk_identity_type(null);
         			}else{
         				bvo.setPk_identity_type(vo.getPk_identity_type());
         			}
         			bvo.setIdentity_no(vo.getIdentity_no());
         			bvo.setBirthday(vo.getBirthday());
         			bvo.setRelation(vo.getRelation());
         			bvo.setBeneficiary_order(vo.getSequence());
         			bvo.setBeneficiary_percent(vo.getPercent());
         			bvo.setPk_dead_draw(dvo);
         			myset.add(bvo);
         		}
         	}

         	dvo.setBeneficiary_infoset(myset);
         	this.getBillForm().getChildBillTables()[0].clear();
         	this.getBillForm().getChildBillTables()[0].addAll(myset);
            return;
         }

    }

    /**
     * 行：校验死亡日期、申请人证件及邮编、受益人信息
     */
    @Override
    public void validate() throws BusinessException {
        // Every error is appended here and thrown once at the end, so the user sees all problems
        // together.
        StringBuffer errMessage = new StringBuffer();
        // Set by the relation scans and reset after each report, so it does not carry over to the
        // next beneficiary.
        boolean flag = false;
        Dead_drawVO vo = (Dead_drawVO) this.getBillForm().getFormObject();
        // The client work date stands in for "today" in every date comparison below.
        UFDate sysDate = new UFDate(this.getClientENV().getWorkDate());
        UFDate deadDate = new UFDate(vo.getDead_date());
        // The person is reloaded through the service to read the effective date against which the
        // death date is checked.
        PersonVO pvo = (PersonVO) deadDraw.load(PersonVO.class,vo.getPk_person().getPk());
        UFDate personEffect = new UFDate(pvo.getEffect_date());
        if (deadDate.after(sysDate)) {
            errMessage.append("[死亡日期]应满足：死亡日期＜＝系统当前日期！\n");
        }
        if (personEffect != null && deadDate.before(personEffect)) {
            errMessage.append("[死亡日期]应满足：死亡日期＞＝生效日期！\n");
        }

        // An applicant ID type needs an ID number. Only for the type whose key matches the fixed
        // value is the number checked by PublicCheck.checkErrorId.
        if(vo.getProposer_id_type()!=null) {
//          申请人证件类型 不为空时
            if(vo.getProposer_id_no()==null||"".equals(vo.getProposer_id_no())){
                errMessage.append("[申请人证件类型]非空时，[申请人证件号码]不可为空！\n");
            } else if("0001AA1000000000IK7N".equals(vo.getProposer_id_type().getPk())){
                String errorInfo = PublicCheck.checkErrorId(vo.getProposer_id_no(),"申请人的");
                if(!"".equals(errorInfo)){
                    errMessage.append(errorInfo);
                }
            }
        }
        //申请人证件类型 为空时
        if(vo.getProposer_id_type()== null&&vo.getProposer_id_no()!=null&&!"".equals(vo.getProposer_id_no())) {
            errMessage.append("[申请人证件类型]为空时，[申请人证件号码]应为空！\n");
        }
        // The postcode check always runs; an empty result means the postcode passed.
        String postcodeErrMsg = PublicCheck.checkPostcode(vo.getProposer_post());
        if(!"".equals(postcodeErrMsg)){
            errMessage.append(postcodeErrMsg);
        }

        Set beneficiarySet = vo.getBeneficiary_infoset();
        // beneSumMap maps each beneficiary order to the sum of its shares. beneSet holds identity
        // keys for finding duplicates. seqSet collects the distinct orders.
        HashMap beneSumMap = new HashMap();
        Set beneSet = new ArraySet();
        Set seqSet = new HashSet();

        if(beneficiarySet == null || beneficiarySet.size() == 0){
            errMessage.append("受益人信息不能为空！\n");
        }else{
        	Beneficiary_infoVO[] beneficiaryArray = (Beneficiary_infoVO[]) beneficiarySet.toArray(new Beneficiary_infoVO[0]);
            for(int i = 0;i < beneficiaryArray.length;i++){
                Beneficiary_infoVO beneVO = beneficiaryArray[i];

                //姓名、证件类型、证件号码相同的受益人不能重复
                StringBuffer beneKey = new StringBuffer();
                // The key joins name, type key and number; a missing part appends "null". Example:
                // name "A", no type, number "123" gives "Anull123". Each later row with the same
                // key adds one duplicate message.
                beneKey.append(beneVO.getBeneficiary_name());
                beneKey.append(beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk());
                beneKey.append(beneVO.getIdentity_no());
                if(beneSet.contains(beneKey.toString())) {
                    errMessage.append("受益人（"+beneVO.getBeneficiary_name()+"）重复！\n");
                }else{
                    beneSet.add(beneKey.toString());
                }

                Short beneficiaryGender = beneVO.getBeneficiary_gender();
                String beneficiaryIdNo  = beneVO.getIdentity_no();
                String beneficiaryBirthday = beneVO.getBirthday();
                String beneficiaryRelation = beneVO.getRelation();
                BigDecimal beneficiaryPercent  = beneVO.getBeneficiary_percent();

				String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				if("0001AA1000000000IK7N".equals(id_type)){
					String errorInfo = PublicCheck.checkErrorId(beneficiaryIdNo,"受益人的");
					if(!"".equals(errorInfo)){
                        errMessage.append(errorInfo);
					}
				}

                // A beneficiary's birthday may not be later than the work date.
                UFDate beneBirthday = new UFDate(beneficiaryBirthday);
                if(beneBirthday.after(sysDate)) {
                	errMessage.append("[受益人出生日期]应满足：出生日期＜＝系统当前日期！\n");
                }

                //受益人性别与其和员工关系是否相符
                switch(beneficiaryGender.intValue()){
                case 1:
	                for(int j=0;j<femaleArray.length;j++){
	    				if(femaleArray[j].equals(beneficiaryRelation)){
	    					flag = true;
	    					break;
	    				}
	    			}
	                if(flag){
	                	errMessage.append("受益人（");
	                    errMessage.append(beneVO.getBeneficiary_name());
	                    errMessage.append("）[是员工的]关系不正确！\n");
	    				flag = false;
	    			}
	                break;
                case 2:
	                for(int j=0;j<maleArray.length;j++){
	    				if(maleArray[j].equals(beneficiaryRelation)){
	    					flag  = true;
	    					break;
	    				}
	    			}
	                if(flag){
	                	errMessage.append("受益人（");
	                    errMessage.append(beneVO.getBeneficiary_name());
	                    errMessage.append("）[是员工的]关系不正确！\n");
	    				flag = false;
	    			}
	                break;
                	default:
                	break;
                }

                // A missing order is defaulted to 1 on the row itself, so the default is saved
                // with the record.
                if(!seqSet.contains(beneVO.getBeneficiary_order())) {
                    if(beneVO.getBeneficiary_order()==null||beneVO.getBeneficiary_order().equals(""))
                        beneVO.setBeneficiary_order(new Integer(1));
                    seqSet.add(beneVO.getBeneficiary_order());
                }

                if(beneficiaryPercent!=null) {
                	// Shares are fractions, so the valid range is greater than 0 and at most 1
                	// (100%). Example: 0.5 passes, while 0 or 1.2 is reported.
                	if(beneficiaryPercent.compareTo(BigDecimal.ZERO)<=0 || beneficiaryPercent.compareTo(BigDecimal.ONE)==1) {
                       errMessage.append("受益人（");
                       errMessage.append(beneVO.getBeneficiary_name());
                       errMessage.append("）的[受益份额]应满足：0＜受益份额＜＝100%！\n");
                    }
                    // Shares are added up per order. Example: two order-1 rows of 0.4 and 0.6 give
                    // {1: 1.0}. Rows without a share are left out of the sum.
                    if(beneSumMap.isEmpty()){
                        beneSumMap.put(beneVO.getBeneficiary_order(),beneVO.getBeneficiary_percent());
                    }
                    else if(beneSumMap.containsKey(beneVO.getBeneficiary_order())){
                        BigDecimal val = BigDecimal.ZERO;
                        val = val.add((BigDecimal) beneSumMap.get(beneVO.getBeneficiary_order()));
                        beneSumMap.put(beneVO.getBeneficiary_order(),val.add(beneVO.getBeneficiary_percent()));
                    }else{
                        beneSumMap.put(beneVO.getBeneficiary_order(),beneVO.getBeneficiary_percent());
                    }
                }
                // When the bank is named "其他", the other-bank text is required.
                if(beneVO.getPk_bank() != null && beneVO.getPk_bank().getName().equals("其他") &&
                    (beneVO.getOther_account_bank()== null || beneVO.getOther_account_bank().equals(""))){
                    errMessage.append("受益人中的 [其他开户银行] 不能为空！\n");
                }
            }
            boolean seqFlag = true;
            // Only order 1 is accepted. A single distinct order that is not 1 gives one message;
            // with several distinct orders, each order other than 1 adds a message.
            if(seqSet != null && seqSet.size() ==1 && !seqSet.contains(new Integer(1))) {
                errMessage.append("[受益顺序]必须从1开始！\n");
                seqFlag = false;
            }else if(seqSet != null && seqSet.size()>1) {
                Iterator iterator = seqSet.iterator();
                 while (iterator.hasNext()) {
                     Integer beneficiary_order = (Integer) iterator.next();
                     if(beneficiary_order.intValue() !=1) {
                         errMessage.append("[受益顺序]必须都为第一顺序受益人！\n");
                         seqFlag = false;
                     }
                 }
            }
            if(seqFlag) {
                // Walks keys 1 to the map size and requires each sum to equal exactly 1. compareTo
                // ignores scale, so 1.00 passes. Example: 0.3 + 0.6 = 0.9 reports order 1.
                for (int i = 1; i <= beneSumMap.size(); i++) {
                    //此时只有第一顺序受益人
                    if (((BigDecimal) beneSumMap.get(new Integer(i))).compareTo(BigDecimal.ONE) != 0) {
                        errMessage.append( "[受益顺序]为" + i + "的受益份额之和必须为100%！\n");
                    }
                }
            }
        }

        // All collected errors are thrown as one BusinessException, which stops the save.
        if(errMessage != null && !"".equals(errMessage.toString())){
            throw new BusinessException(errMessage.toString());
        }
    }

    /**
     * 行：对死亡日期、身份证 做校验提示
     */
    @Override
    public boolean beforeSave() {
        // Builds soft warnings; unlike validate, these can be accepted by the user.
        super.beforeSave();

        Dead_drawVO vo = (Dead_drawVO) this.getBillForm().getFormObject();
        StringBuffer warnMsg = new StringBuffer();

        //死亡日期
        UFDate deadDate = new UFDate(vo.getDead_date());
        // The effective date is read from the header's person reference, not reloaded as in
        // validate. An earlier death date only produces a warning here.
        UFDate effectDate = new UFDate(vo.getPk_person().getEffect_date());
        if(deadDate != null && vo.getDead_date() != null && effectDate != null && vo.getPk_person().getEffect_date() != null &&
                deadDate.before(effectDate)){
            warnMsg.append("[死亡日期]应满足：死亡日期＞＝员工的生效日期！\n");
        }

        Set beneficiarySet = vo.getBeneficiary_infoset();

        if(beneficiarySet != null && beneficiarySet.size() != 0){
        	Beneficiary_infoVO[] beneficiaryArray = (Beneficiary_infoVO[]) beneficiarySet.toArray(new Beneficiary_infoVO[0]);
            for(int i = 0;i < beneficiaryArray.length;i++){
                Beneficiary_infoVO beneVO = beneficiaryArray[i];

                Short beneficiaryGender = beneVO.getBeneficiary_gender();
                String beneficiaryIdNo  = beneVO.getIdentity_no();
                String beneficiaryBirthday = beneVO.getBirthday();

                String id_type = beneVO.getPk_identity_type() == null ? null : beneVO.getPk_identity_type().getPk();
				// For the fixed ID type, PublicCheck.checkWarningId compares the ID number with
				// the beneficiary's gender and birthday.
				if("0001AA1000000000IK7N".equals(id_type)){
					String temp = PublicCheck.checkWarningId(beneficiaryIdNo,beneficiaryGender,beneficiaryBirthday,"受益人的");
					if(!"".equals(temp)){
                        warnMsg.append(temp);
					}
				}

                // A warning is raised when the bank account name differs from the beneficiary's
                // name.
                if(!beneVO.getBeneficiary_name().equals(beneVO.getAccount_name())){
                	    warnMsg.append("受益人（");
                        warnMsg.append(beneVO.getBeneficiary_name());
                        warnMsg.append("）的[户名]与受益人[姓名]不一致！\n");
                }
            }
        }
        if(warnMsg != null && !"".equals(warnMsg.toString())){
            int ret = show_YESNO_DLG(warnMsg.toString());
            // Any dialog answer other than 0 cancels the save; 0 lets it continue despite the
            // warnings.
            if (ret != 0){
                return false;
            }
        }
        return true;
    }

    /* 新增行的受益顺序默认为1 */
    @Override
    public void onAddline() {
        super.onAddline();
        // The row the parent just added is taken to be the last one, and its order defaults to 1,
        // the only order validate accepts.
        int r = this.getBillForm().getChildBillTables()[0].getModel().getRowCount();

        BillTable table = this.getBillForm().getChildBillTables()[0];
        Beneficiary_infoVO vo = (Beneficiary_infoVO) table.getModel().getRow(r-1);
        vo.setBeneficiary_order(new Integer(1));
    }

    /*
     * 子表中开户银行选择其他时，其他开户银行才可以输入
     * */
    public void childTableValueChanged(BillTable table,int row ,int col,Object newValue,Object oldValue){
        // Only edits in column index 9 of the first child table are handled.
        if (table == this.getBillForm().getChildBillTables()[0] && col == 9) {
            Beneficiary_infoVO vo = (Beneficiary_infoVO) table.getModel().getRow(row);
            UITextField bankText = (UITextField) this.getBillForm().getSubTableComponent(0,"other_account_bank");
            // Choosing the bank named "其他" unlocks the other-bank editor. Any other choice clears
            // that text on the row and locks the editor again.
            if(vo.getPk_bank()!=null&&vo.getPk_bank().getName().equals("其他")){
                bankText.setEditable(true);
            }else{
                vo.setOther_account_bank("");
                bankText.setEditable(false);
            }
        }
    }

    public void setFieldState() {
        OrgRefVO org = (OrgRefVO) this.getBillForm().getValue("pk_org");
        UIRefPane personRef = (UIRefPane) this.getBillForm().getFormComponent("pk_person");

    	// With no organization selected, the person lookup is reset to the sub-organization
    	// subquery; when an organization is selected, the filter is left unchanged.
    	if(org==null){
        //未选机构时，人员参照限定在下属机构内
        personRef.getRefModel().addWherePart("pk_org" +" in ("+condtion+") and person_status in ('"
                                        +PersonStatus.EFFECT.getCode()+"','"
                                        +PersonStatus.PLAN_KEEP.getCode()+"','"
                                        +PersonStatus.RETIR_DRAW.getCode()+"') "
                                        +"and billstatus in ('"+Billstatus.BACK.getShortCode()+"')");
    	}
    }
}
