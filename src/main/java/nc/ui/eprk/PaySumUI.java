/*
 * Lists submitted payback records with their beneficiary detail sets for the orgs registered in
 * OrgSub under the current org, and exports the selected rows to an .xls file. The base class
 * calls the overrides here for the query filter, for blank master and detail records, and for the
 * business proxy, which it resolves to the field pay. onSum gets a target path from getDestPath,
 * writes the bytes that pay.sum returns, and then requeries.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseMasterDetailUI;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.foundation.base.ArraySet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.Pay;
import nc.vo.eprk.Beneficiary_draw_back_VO;
import nc.vo.eprk.PayBackVO;
import nc.vo.eprk.enumtype.Back_flag;

import org.apache.commons.lang.StringUtils;

/**
 * 兑付信息
 */

public class PaySumUI extends BaseMasterDetailUI {


	/**
	 * getBusinessProxy finds this field by name through getField, which sees only public fields.
	 * It must be set before onSum runs.
	 */
	public Pay pay;
	/**
	 * 生成基本FormObject
	 */
	public Object newFormObject() {

		PayBackVO vo = new PayBackVO();
		Set<Beneficiary_draw_back_VO> beneficiary_infoSet = new ArraySet<Beneficiary_draw_back_VO>();
		vo.setBeneficiary_infoset(beneficiary_infoSet);
		return vo;
	}

	@Override
	public String getInitWhere() {
		String pk_org = getClientENV().getPk_org();
		// Builds a query fragment on alias vo: back_flag equal to the SUBMIT code, and pk_org
		// among the OrgSub rows whose root_org is the current org, with the org id placed inside
		// quotes.
		String condtion = " vo.back_flag ='";
		condtion += Back_flag.SUBMIT.getCode().toString()+"'";
		condtion +=" and vo.pk_org in ( select ovo.pk_org from OrgSub ovo where ovo.root_org = '"+pk_org+"')";
		return condtion;
	}

	@Override
	public String[] getKeyFields() {
		return new String[] { "pk_org" };
	}


	@Override
	protected String[] getFilterListButton() {
		return new String[]{"Query", 
								"Card",
								"Addline",
								"Deleteline",
								"Edit",
								"PayEdit",
								"Submit",
								"Back",
								"Return",
								"Import"
								};
	}

	protected String[] getFilterCardButton() {
		return new String[]{"Query", 
				"Card",
				"Addline",
				"Deleteline",
				"Edit",
				"PayEdit",
				"Submit",
				"Back",
				"Import"
				};
}
	
	@Override
	public Object newChildFormObject(Object obj,int index) {
		Beneficiary_draw_back_VO beneficiary_infoVO = new Beneficiary_draw_back_VO();
		// Links the new detail row to its parent. obj must be a PayBackVO or the cast throws
		// ClassCastException.
		beneficiary_infoVO.setPk_dead_draw((PayBackVO)obj);
		return beneficiary_infoVO;
	}
	
	@Override
	public BaseBusiness getBusinessProxy(){
		String businessName = "pay";
		try{
			return (BaseBusiness)this.getClass().getField(businessName).get(this);
		}
		catch(Exception ex)		{
			throw new RuntimeException(ex);
		}
	}
	/**
	 * 导出功能
	 */
	public void onSum(){
		OutputStream os = null;
		try{
			Object[] vos=getBillTable().getSelectedObjects();
			// With nothing selected no file dialog opens, but onQuery below still refreshes the
			// list.
			if (vos.length>0) {
				String dest_path = getDestPath("xls");
				// getDestPath returns null when the user declines to overwrite and an empty string
				// when the dialog is cancelled or closed. Both cases stop the export here.
				if (StringUtils.isBlank(dest_path)) {
					return;
				}
				File file = new File(dest_path);
				HashMap<String,String> param = new  HashMap<String,String>();
				List<String> table_name = new ArrayList<String>();
				os = new FileOutputStream(file);
				// The service builds the spreadsheet from the selected rows and the file name, and
				// the bytes are written unchanged.
				byte[] returnContent = pay.sum(file.getName(),vos);
				os.write(returnContent);
				os.flush();
				os.close();
				show_MSG_DLG("文件下载成功!");
			}
			onQuery();
		}catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("文件下载时发生异常!");
		}finally{
			if (os!=null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	private String getDestPath(String type) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance()
				.getUserExportDir());
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			File tFile = new File(this.addSuffix(file, type));
			if (tFile.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this,
						"文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult == JOptionPane.YES_OPTION) {
					fPath = tFile.getPath();
					// The export directory is updated only in this overwrite branch.
					ClientENV.getInstance().setUserExportDir(tFile);
				} else if (subResult == JOptionPane.NO_OPTION) {
					fPath = null;
				}
			} else {
				fPath = tFile.getPath();
			}
		}
		return fPath;
	}

	private String addSuffix(File file, String type) {
		// Case-insensitive check: report.XLS is kept as is, while report becomes report.xls.
		if (!file.getPath().toLowerCase().endsWith("." + type)) {
			return file.getPath() + "." + type;
		} else {
			return file.getPath();
		}
	}
}
