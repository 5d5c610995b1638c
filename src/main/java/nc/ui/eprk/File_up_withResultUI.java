/*
 * A variant of the file upload screen that runs the import through the file_up_result service.
 * onExec checks that a file is loaded, an import count is entered and the file has been validated.
 * It then calls execute, reports the result and deletes the uploaded file record. It closes the
 * window unless the service answered with a non-blank message.
 */
package nc.ui.eprk;

import gbu.ui.foundation.util.ComponentUtil;
import gbu.vo.foundation.BusinessException;

import java.util.HashMap;
import java.util.List;

import nc.itf.eprk.File_up_withResult;
import nc.vo.eprk.File_upVO;
import nc.vo.eprk.enumtype.File_status;

import org.apache.commons.lang.StringUtils;

public class File_up_withResultUI extends File_upUI {
	public File_up_withResult file_up_result;

    /**
     * Holds the List returned by the last successful execute.
     */
    public List dataList = null;

    public File_up_withResultUI() {
    	super();
    }

    public File_up_withResultUI(String pk_businesstype) {
        super(pk_businesstype);
    }

    @Override
    public String getBillDefName() {
    	// Reuses the "File_up" bill definition, so this screen shares the base upload form.
    	return "File_up";
    }
    
    public void onExec() {
        this.readeConfigFile();
        File_upVO vo = (File_upVO)this.obj;
        if(vo == null) {
        	throw new BusinessException("请选择导入文件！");
        }

        if(this.getBillForm().getValue("imp_count")==null){
          throw new BusinessException("请输入导入记录数！");
        }

        int file_status = vo.getFile_status();
        // Only a file whose status is VALIDATED may be executed; every other status stops here.
        if (File_status.VALIDATED.getShort().intValue() != file_status) {
            throw new BusinessException("请先进行校验！");
        }

        HashMap map=new HashMap();
        String id = (String)this.tempNodeMap.get("id");        
        map.put("fileup_businesstype", this.getInputBusiness());        
        // execute receives the upload record, the "id" stored in tempNodeMap and a map holding the
        // input business type.
        Object returnobj = this.process(this.file_up_result, "execute", new Object[] {vo, id,map});

        if(returnobj != null) {
        	 if (returnobj instanceof String) {
        		 show_MSG_DLG(returnobj.toString());
	
        	 } else if (returnobj instanceof List) {
                 this.hasInputed = true;
                 this.dataList = (List)returnobj;
                 this.show_MSG_DLG("确认成功!");
        	 }
        }
        
		if (this.obj != null) {
			// The upload record is deleted whatever execute returned, and obj is cleared
			// afterwards.
			file_up_result.delete(((File_upVO) this.obj).getPk_file_up());
		}
        this.obj = null;
        // The window closes when the result is null, a blank string or a List; a non-blank message
        // keeps it open after being shown.
        if(StringUtils.isBlank(returnobj == null ? null : returnobj.toString()) || returnobj instanceof List){
          ComponentUtil.getWindowForComponent(this).dispose();
        }
    }

}
