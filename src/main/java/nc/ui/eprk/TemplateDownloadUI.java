/*
 * Lists bill status settings for the group organisation and saves, for the first selected row's
 * business type, either an import template or a feedback text file. The business type maps through
 * idArray to a template id and display name. The id is then matched in the XML config to get the
 * template title used as the default file name. Field lists and template bytes come from the
 * templateDownload service, which must be injected first. Each query result gets one extra
 * Corporation row.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.util.foundation.config.ConfigFactory;
import gbu.util.foundation.xml.XMLUtils;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nc.itf.eprk.TemplateDownload;
import nc.vo.eprk.Billstatus_setVO;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TemplateDownloadUI extends BaseManagerUI {

	
	public TemplateDownload templateDownload;

	/*
	 * 模版条目：（业务类型，模版id，模版名称）
	 */
	private String [][ ] idArray = {
			{"PersoninfoAlter","1","员工一般信息变更"},				
			{"Person","3","新增人员"},				
			{"IdentifyinfoAlter","4","员工关键信息变更"},			
			{"BeneficiaryAlter","5","身故受益人信息变更"},			
			{"CorpContr","6","公共账户缴费"},			
			{"InnerMove","7","人员内部调动"},				
			{"PersonOut","8","人员转出"},				
			{"PaySpecial","9","特殊缴费"},				
			{"RamDraw","10","退休、出国、期领改趸领申请"},				
			{"Keep","13","人员保留"},				
			{"KeepReturn","14","保留人员回原计划"},				
			{"FreezeThaw","15","员工续期冻结、解冻"},				
			{"PersonIn","16","人员转入"},				
			{"KeepContr","17","保留账户缴费"},				
			{"ContrList","18","续期缴费"},				
			{"DeadDraw","19","死亡领取"},				
			{"Corporation","2","机构信息"},				
			{"RetireManyDraw","33","退休领取"},	
			{"Pay","26","支付领取"},
			{"PayMonths","48","待遇支付"},
			{"TransferAlter","45","转账信息变更"},
			{"BasePayEdit","56","支付信息修改"}
	};
	
	private static final String CONFIG_FILE = "input/file_up_UI_config.xml";
	
	
	public Object newFormObject(){
		Billstatus_setVO vo = new Billstatus_setVO();
		vo.setPk_plan(templateDownload.getGroupPlanRef());
		vo.setPk_org(getClientENV().getCurOrg());
		return vo;
	}
	
	public String getInitWhere() {
		// Keeps rows of the group org whose business type lists that org in brackets in pk_orgs,
		// e.g. org G1 matches pk_orgs '[G1][G2]'.
		return new StringBuilder(" vo.pk_org = '").append(templateDownload.getGroup_org(getClientENV().getPk_org())).append("' and ").append(
		"vo.pk_type in ( select rvo.pk from BusinesstypeRefVO rvo where rvo.pk_orgs like '%[")
				.append(templateDownload.getGroup_org(getClientENV().getPk_org())).append("]%' )").toString();
	}
	
	@Override
	public void setFieldState() {
		// Limits the plan picker to plans of the group org; skipped when the form has no pk_plan
		// field.
		UIRefPane ref = (UIRefPane) getBillForm().getFormComponent("pk_plan");
		if (ref != null) {
			ref.getRefModel().addWherePart(new StringBuilder(" pk_org='")
					.append(templateDownload.getGroup_org(getClientENV().getPk_org())).append("'").toString());
		}
	}

	public String[] getKeyFields() {
		return new String[] { "pk_type" };
	}
	
	public void onBillDownload() {
		JFileChooser jFileChooser = new JFileChooser();
		Object[] vos = getBillTable().getSelectedObjects();
		if (vos == null || vos.length == 0) {
			show_MSG_DLG("请先选择一行记录!");
			return;
		}
		Billstatus_setVO vo = (Billstatus_setVO) vos[0];
		String businessType = vo.getPk_type();
		String id = getId(businessType);
		// Throws BusinessException if the config is unreadable or has no entry for this id, which
		// includes unlisted types whose id is null.
		String title = getTitleByReadeConfigFile(id);
		jFileChooser.setSelectedFile(new File(getClientENV().getUserExportDir(), title + ".xls"));

		// Only CANCEL_OPTION returns here; other non-approve results fall through to the checks
		// below.
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		
		String[] fields =  templateDownload.getInputFields(id,businessType);
		String fieldNames = StringUtils.join(fields, ",");

		try {
			File fs = new File(dest_path);
			// OK_OPTION has the same value as YES_OPTION, so only a yes answer continues to
			// overwrite.
			if (fs.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在，是否覆盖？", "请注意！", JOptionPane.YES_NO_OPTION);
				if (subResult != JOptionPane.OK_OPTION && subResult != JOptionPane.OK_OPTION) {
					return;// 避免继续执行
				}
			}

			// Closing in finally releases the file even when the service call or write fails; any
			// exception is reported as a save failure.
			FileOutputStream fos = new FileOutputStream(fs);
			try {
				fos.write(templateDownload.getTemplateByte(title,id,businessType));
				fos.flush();
			} finally {
				fos.close();
			}

			show_MSG_DLG("模板保存成功!");
			// The directory is remembered only after a successful write, so the next chooser opens
			// there.
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("保存模板时发生异常!");
		}
	}
	
	public void onReplyDownload() {
		JFileChooser jFileChooser = new JFileChooser();
		Object[] vos = getBillTable().getSelectedObjects();
		if (vos == null || vos.length == 0) {
			show_MSG_DLG("请先选择一行记录!");
			return;
		}
		Billstatus_setVO vo = (Billstatus_setVO) vos[0];
		String businessType = vo.getPk_type();
		// Uses the display name rather than the config title, so an unlisted type gives the
		// default name "null反馈.txt".
		String title = getName(businessType);
		jFileChooser.setSelectedFile(new File(getClientENV().getUserExportDir(), title + "反馈.txt"));

		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String dest_path = jFileChooser.getSelectedFile().getPath();
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		StringBuffer writeStr = new StringBuffer();
		// The header line names the two leading columns; Corporation uses the client-side
		// application number column instead.
		if(!businessType.equals("Corporation")){ //除了客户端对应的vo没有<业务申请编号>,其他都带上
			writeStr.append("<业务申请编号>,").append("<成功或失败>").append("\r\n");
		}else{
			writeStr.append("<客户端业务申请编号>,").append("<成功或失败>").append("\r\n");
		}
		// Uses the one-argument overload; with no fields only the header line is written.
		String[] fields =  templateDownload.getInputFields(businessType);
		if(fields != null && fields.length>0)
			writeStr.append(StringUtils.join(fields, ","));
		
		try {
			File fs = new File(dest_path);
			// Unlike the template export, an existing file is replaced without asking.
			FileOutputStream fos = new FileOutputStream(fs);
			try {
				fos.write(writeStr.toString().getBytes());
				fos.flush();
			} finally {
				fos.close();
			}

			show_MSG_DLG("模板保存成功!");
			getClientENV().setUserExportDir(fs.getParentFile());
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("保存模板时发生异常!");
		}
	}

	
	/**
	 * Linear scan, e.g. InnerMove gives "7".
	 */
	private String getId(String businessType){
		String id = null;
		for(int i = 0; i < idArray.length; i++){
			if(idArray[i][0].equals(businessType)){
				id = idArray[i][1];
				break;
			}
		}
		return id;
	}
	
	private String getName(String businessType){
		String name = null;
		for(int i = 0; i < idArray.length; i++){
			if(idArray[i][0].equals(businessType)){
				name = idArray[i][2];
				break;
			}
		}
		return name;
	}
	
	/**
	 * Parses the config on every call and returns the title of the first ui element whose id
	 * equals inputId.
	 */
	private String getTitleByReadeConfigFile(String inputId) {
		Document doc = null;
		String title = null;
		boolean flag = true;
		try {
			doc = XMLUtils.getDocumentBuilder().parse(ConfigFactory.getInputStream(CONFIG_FILE));
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
		NodeList list = doc.getElementsByTagName("ui");
		for (int i = 0; i < list.getLength(); i++) {
			Element element = (Element) list.item(i);
			if (element.getAttribute("id").equals(inputId)) {
				flag = false;
				title = element.getAttribute("title");
				break;
			}
		}
		// flag stays true only when nothing matched, turning a missing entry into an error rather
		// than a null title.
		if(flag)
			throw new BusinessException("功能节点注册或配置失败");
		return title;
	}
	
	@Override
	public List paginationQuery(String hql) {
		// When the query returns a first row, a Corporation row copying its org, bill status and
		// data status is appended, so the organisation-info template can be chosen.
		List list = super.paginationQuery(hql);
		Billstatus_setVO bsvo = new Billstatus_setVO();
		BusinesstypeRefVO rvo = new BusinesstypeRefVO();
		if(!list.isEmpty() && list.get(0)!=null){
			Billstatus_setVO vo = (Billstatus_setVO)list.get(0);
			bsvo.setPk_org(vo.getPk_org());
			bsvo.setBillstatus(vo.getBillstatus());
			bsvo.setDatastatus(vo.getDatastatus());
			bsvo.setPk_type("Corporation");
			list.add(bsvo);
		}
		// The table is refilled with the augmented list so the extra row is shown as well as
		// returned.
		billTable.clear();
		billTable.addAll(list);
		return list;
	}
	
	@Override
	public void onCard(){
		return;
	}

}
