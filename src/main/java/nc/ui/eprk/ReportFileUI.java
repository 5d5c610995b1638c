/*
 * Maintenance screen for report files. New records start in the login organization, and the
 * report_name field is bound to an attachment held in EPRK_REPORT_FILE. Saving is refused when the
 * report start period is later than the end period. getBillForm builds the form once, with
 * converters between the attachment reference and its stored bytes and a rules validator, then
 * caches it for init and validate.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.lang.UFDate;

import nc.itf.eprk.ReportFile;
import nc.vo.eprk.Report_fileVO;

import org.apache.commons.lang.StringUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class ReportFileUI  extends BaseManagerUI {
	
	public ReportFile reportFile;
		
	public Object newFormObject() {
		Report_fileVO vo = new Report_fileVO();
		vo.setPk_org(this.getClientENV().getPk_org());
		return vo;
	}
	
	@Override
	public void init(){
		super.init();	
		//配置报表文件附件参照
		BlobRefPane filename = (BlobRefPane)this.getBillForm().getFormComponent("report_name");
		// Points the attachment component at the report file table, its key column and the
		// report_path property; the blob field name is the string literal null.
		filename.setTable_name((String)"EPRK_REPORT_FILE");
		filename.setBlob_fieldName((String)"null");
		filename.setPk_fieldName((String)"PK_REPORT_FILE");
		filename.setFile_path((String)"report_path");
	} 
    
	
	@SuppressWarnings("unchecked")
	public BillForm getBillForm() {
        // The form is built once; every later call returns the cached instance.
        if( this.billForm!=null ) return this.billForm;

        FieldDefSource fds =  getBillDef().getFieldDefSources()[0];
        FormDef formDef = getBillDef().getFormDefs()[0] ;
        
        AbstractValueObject initObject = (AbstractValueObject)this.newFormObject();
        // A placeholder primary key is set on the initial object before the form model is created
        // from it.
        initObject.setPrimaryKey("temp");
        DefaultFormModel formModel =(DefaultFormModel) FormModelHelper.createFormModel(initObject);
        
        // Field faces come from the first field definition. report_name is then converted in both
        // directions between the attachment reference and the report_bytes property.
        formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
        
        //pub_blobref与Blob转换
        formModel.registerPropertyConverter("report_name", new Pub_blobRefVOToStringConverter(
				formModel, "report_bytes"), new ToPub_blobRefVOConverter(formModel, "eprk_report_file",
				"pk_report_file", "null"));
        
        //Validator filed
        BillRuleSource billRuleSource = createRulesSource();
        // Validation rules come from createRulesSource and are tied to the same field definitions
        // as the form.
        billRuleSource.setFieldDefSource(fds);
        RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
        formModel.setValidator(rulesValidator);
        
        billForm =  new BillForm(formDef,fds,formModel,this) ;
        
        return billForm;
	}
	
	
    public void validate() throws BusinessException {
        super.validate();
        
        // 保存前校验开始时间、截止时间
        Report_fileVO vo = (Report_fileVO)getBillForm().getFormObject();
        String start = vo.getReport_start();
        String end = vo.getReport_end();
        // The period check runs only when both periods are filled; otherwise only the inherited
        // validation applies. A start after the end throws, while equal periods pass.
        if ((StringUtils.isNotBlank(start)) && (StringUtils.isNotBlank(end))) {
          UFDate startDate = new UFDate(start);
          UFDate endDate = new UFDate(end);
          if (startDate.after(endDate))
            throw new BusinessException("【报表起始期】 不能大于 【报表截止期】！");
        }
      }
	
}
