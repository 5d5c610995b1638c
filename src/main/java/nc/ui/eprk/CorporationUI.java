/*
 * Swing maintenance screen for corporation records: it creates new records with default statuses,
 * checks edits before saving, limits what can be typed into key fields, and runs the export,
 * submission, feedback and affirm actions. Server work goes through process(...) with the client's
 * org key, or through the corporation service. The submit actions zip the returned bytes in memory
 * and pass the archive to corporation.uploadFileAndSendMessage. File-based actions read a file the
 * user picks and send its bytes. The corporation and simpleBusiness fields are called directly, so
 * they must be assigned before any action or getBillDef runs.
 */
package nc.ui.eprk;

import com.thoughtworks.xstream.XStream;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.beans.FileChooserPane;
import gbu.ui.foundation.beans.UITextField;
import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.FileUtils;
import gbu.util.foundation.PublicCheck;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nc.itf.eprk.Corporation;
import nc.vo.eprk.CorporationVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Datastatus;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 单位信息维护处理类
 * 
 */
public class CorporationUI extends BaseManagerUI {

	/**
	 * Service behind counts, apply and serial numbers, rule checks, affirm, the template bytes and
	 * the final upload.
	 */
	public Corporation corporation;
	/**
	 * Marked transient, so Java serialization skips it; only getBillDef uses it, to fetch the
	 * definition XML.
	 */
	public transient SimpleBusiness simpleBusiness;
	// 新增单据初始化默认值
	public Object newFormObject() {
		// A new record starts with both billstatus and datastatus set to NORMAL.
		CorporationVO corporationVO = new CorporationVO();
		corporationVO.setBillstatus(Billstatus.NORMAL.getShort());
		corporationVO.setDatastatus(Datastatus.NORMAL.getShort());
		return corporationVO;
	}
	
	public String[] getValueFieldName() {
		return new String[]{"corp_no", "name"};
	}
	
	@Override
	public void validate() throws BusinessException {
		// oldVO is the bill as loaded and is null for a new bill; newVO is what the form holds
		// now.
		CorporationVO oldVO = (CorporationVO) this.billObject;
		CorporationVO newVO = (CorporationVO) this.getBillForm().getFormObject();
		FormItemDef[] itemdefs = this.getBillDef().getFormDefs()[0].getFormItemDefs();
		boolean ismod = false;
		// Only fields the field definition marks editable are compared, and the loop stops at the
		// first difference.
		for (int i = 0; i < itemdefs.length; i++) {
			if (this.getBillDef().getFieldDefSources()[0].getFieldDef(itemdefs[i].getField()).isEditable()) {
				Object oldValue = oldVO == null ? null : oldVO.get(itemdefs[i].getField());
				Object newValue = newVO.get(itemdefs[i].getField());
				// The two checks cover both directions: old "A" and new null trips the first
				// check, old null and new "B" trips the second, and both null counts as unchanged.
				if ((oldValue != null) && (!(oldValue.equals(newValue)))) {
					ismod = true;
					break;
				}
				if ((newValue != null) && (!(newValue.equals(oldValue)))) {
					ismod = true;
					break;
				}
			}
		}
		// An unchanged form is rejected before any format check runs.
		if (!ismod) {
			throw new BusinessException("页面没有修改，不需要保存");
		}
		
		Object postcode = this.getBillForm().getValue("postcode");
        // Errors are collected so the user sees every problem at once; for example a 7-digit
        // mobile and a bad email give two lines in one exception.
        StringBuffer errorMsg = new StringBuffer();
        // 手机，电子邮箱校验规则
        String mobile = (String) this.getBillForm().getValue("mobile");
        // Only the length is checked here; setFieldState limits the field to digits, and an empty
        // value is allowed.
        if ((mobile != null) && (!(mobile.equals("")) && mobile.length() != 11)) {
            errorMsg.append("[手机号码]长度必须为11位！\n");
        }
        String email = (String) this.getBillForm().getValue("email");
        if ((email != null) && (!(email.equals("")) && !(PublicCheck.checkEmailAddress(email)))) {
            errorMsg.append("[电子邮件]格式不正确！\n");
        }
        // checkPostcode returns "" for a valid code and an error text otherwise, and it is called
        // a second time to append that text.
        if (!("".equals(PublicCheck.checkPostcode((String)postcode)))) {
            errorMsg.append(PublicCheck.checkPostcode((String)postcode)+"\n");
        } 
        // Server-side rule check; any non-empty message counts as an error.
        String rulewarnMess = corporation.checkRuleParamHasSet(newVO);
        if ((rulewarnMess != null) && !"".equals(rulewarnMess)) {
        	errorMsg.append(rulewarnMess+"\n");
        } 
        if ((errorMsg != null) && !("".equals(errorMsg.toString()))) {
            throw new BusinessException(errorMsg.toString());
        }
	}

	// 界面设置
	@Override
	public void setFieldState() {
		// The corp_no limits apply only while the form is editable, but the mobile and phone
		// limits are set every time.
		if (this.getBillForm().isEditable()) {
			UITextField code = (UITextField) this.getBillForm().getFormComponent("corp_no");
			code.setAllowAlphabetic(true);// 允许输入字母
			code.setAllowNumeric(true);// 允许输入数字
			code.setAllowOtherCharacter(false);// 允许输入其他字符
			code.setAllowUnicode(false);// 允许输入Unicode
		}
		
		UITextField mobile = (UITextField) this.getBillForm().getFormComponent("mobile");
		mobile.setAllowAlphabetic(false);// 允许输入字母
		mobile.setAllowNumeric(true);// 允许输入数字
		mobile.setAllowOtherCharacter(false);// 允许输入其他字符
		mobile.setAllowUnicode(false);// 允许输入Unicode
		
		UITextField phone = (UITextField) this.getBillForm().getFormComponent("phone");
		phone.setAllowAlphabetic(false);// 允许输入字母
		phone.setAllowNumeric(true);// 允许输入数字
		// Phone leaves the other-character setting at the component's default.
		phone.setAllowUnicode(false);// 允许输入Unicode
		
	}

	// 重写方法设置初始化条件
	public String getInitWhere() {
		// Builds a query condition that keeps only orgs under the current client's root org whose
		// OrgSub row has BACK status; the org key is placed inside the quotes.
		String conditon = " vo.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"
				+ this.getClientENV().getPk_org()
				+ "' and sub.billstatus = "
				+ Billstatus.BACK.getShort()
				+ " ) ";
		return conditon;
	}

	public int getSubmitCorpNum() {
		int submitCorpNum = corporation.getSubmitCorpNum(this.getClientENV().getPk_org());
		return submitCorpNum;
	}

	public void onSubmitOld() {
		int needSubmitCorpNum = corporation.getSubmitCorpNum(this.getClientENV().getPk_org());
		// Stops with a message when the server reports no corporations waiting to be exported.
		if (needSubmitCorpNum == 0) {
			this.show_MSG_DLG("没有需要导出的单位信息！");
			return;
		}
		String apply_no = corporation.getApply_no();
		String dest_path = getDestPath("客户树创建_维护_" + apply_no, "xls");//Excel形式
		// getDestPath returns "" on cancel and null when overwrite is refused, and isBlank treats
		// both as abort.
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		String defaultDir = dest_path.substring(0, dest_path.lastIndexOf(File.separator) + 1);
		String filename = "客户树创建_维护_" + apply_no + ".xls";
		FileOutputStream fos = null;
		try {
			// The server returns the finished spreadsheet bytes, which are written as they are to
			// the chosen path.
			Object newobj = this.process("submit", new Object[] { this.getClientENV().getPk_org(), apply_no });
			byte[] bytes = (byte[]) newobj;
			fos = new FileOutputStream(dest_path);
			fos.write(bytes);
			fos.flush();
			fos.close();
			this.show_MSG_DLG("下载成功!");
			this.onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onSubmit() {
		String apply_no = corporation.getApply_no();
		// A null accounting model becomes 0 in the name; for example apply "A1", model null and
		// serial "S1" give A1_0_S1.zip holding A1_0_S1.txt.
		Integer accModel = corporation.getAccModel()==null?0:corporation.getAccModel();
		String serial_no = corporation.getSerial_no();

		String filename = apply_no+"_"+accModel+"_"+serial_no+".zip";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = null;
		try {
			// The server returns a Map whose "Conrpotion" entry holds the text bytes for the
			// single zip entry.
			Object newobj = this.process("submitBoc", new Object[] { this.getClientENV().getPk_org(), apply_no,serial_no });
			Map map =  (Map) newobj;

			zip = new ZipOutputStream(bos);
			
		    zip.putNextEntry(new ZipEntry(apply_no+"_"+accModel+"_"+serial_no+".txt"));			
		    zip.write((byte[]) map.get("Conrpotion"));
		    zip.closeEntry();
			zip.flush();
			
			// The list is re-queried before the upload, while the zip is still open.
			this.onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		} finally {
			// Closing the zip writes its trailing directory, so bos holds a complete archive only
			// after this block. Any earlier exception or a failed close returns, and nothing is
			// uploaded.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					this.show_MSG_DLG("下载失败!");
					return;
				}
			}
		}
		// Uploads under code I01; the alteration flow uses I02.
		corporation.uploadFileAndSendMessage(serial_no, filename, bos.toByteArray(),"I01");
	}
	
	public void onAlterSubmit() {
		String apply_no = corporation.getApply_no();
		// The alteration flow always uses model 0 in its file names and sends the server no serial
		// number.
		Integer accModel = 0;
		String serial_no = corporation.getSerial_no();

		String filename = apply_no+"_"+accModel+"_"+serial_no+".zip";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = null;
		try {
			Object newobj = this.process("submitAlterBoc", new Object[] { this.getClientENV().getPk_org(), apply_no });
			Map map =  (Map) newobj;

			zip = new ZipOutputStream(bos);
			
		    zip.putNextEntry(new ZipEntry(apply_no+"_"+accModel+"_"+serial_no+".txt"));			
		    zip.write((byte[]) map.get("Conrpotion"));
		    zip.closeEntry();
			zip.flush();

			this.onQuery();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage());
			return;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					this.show_MSG_DLG("下载失败!");
					return;
				}
			}
		}
		corporation.uploadFileAndSendMessage(serial_no, filename, bos.toByteArray(),"I02");
	}
	
	public void onSubmitProcess() {
		String apply_no = corporation.getApply_no();
		JPanel panel1 = new JPanel();
		panel1.add(new JLabel("上传附件*："));
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel1.add(filePane);
			
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(panel1);
		
		// Cancel, or OK with no file picked, ends the action before anything is sent.
		int result = JOptionPane.showConfirmDialog(this, panel, " 请选择要上传的文件 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要上传的文件");
			return;
		}
		byte[] bytes = FileUtils.readFile(selectedFile);
		String filename = selectedFile.getName();
		// Sends the raw file bytes together with the original file name.
		this.process("submitProcess", new Object[] { this.getClientENV().getPk_org(), apply_no , bytes, filename});
		this.show_MSG_DLG("提交管理人成功!");
		this.onQuery();
	}

	private String getDestPath(String fileName, String type) {
		// 导出
		JFileChooser fileChooser = new JFileChooser();
		// Starts in the remembered export folder and proposes fileName plus the extension.
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(fileName + "." + type));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();
		String fPath = "";
		if (file != null) {
			// Result: "" if the dialog is cancelled, null if the user declines to overwrite,
			// otherwise the full path. The export folder is remembered only after an overwrite is
			// confirmed.
			if (result == JFileChooser.APPROVE_OPTION) {
				File tFile = new File(this.addSuffix(file, type));
				if (tFile.exists()) {
					int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
					if (subResult == JOptionPane.YES_OPTION) {
						fPath = tFile.getPath();
						ClientENV.getInstance().setUserExportDir(tFile);
					} else if (subResult == JOptionPane.NO_OPTION) {
						fPath = null;
					}
				} else {
					fPath = tFile.getPath();
				}
			}
		}
		return fPath;
	}

	private String addSuffix(File file, String type) {
		// The suffix check ignores case, so "a.XLS" stays as it is and "a" becomes "a.xls".
		if (!(file.getPath().toLowerCase().endsWith("." + type))) {
			return file.getPath() + "." + type;
		} else {
			return file.getPath();
		}
	}

	public void onConfirm() {
		JPanel panel = new JPanel();
		panel.add(new JLabel("反馈文件："));
		FileChooserPane filePane = new FileChooserPane();
		filePane.setOpaque(false);
		filePane.setPreferredSize(new Dimension(200, 25));
		panel.add(filePane);
		
		int result = JOptionPane.showConfirmDialog(this, panel, " 请选择要反馈的文件 ", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		if (result != JOptionPane.OK_OPTION) {
			return;
		}
		File selectedFile = filePane.getSelectedFile();
		if (selectedFile == null) {
			this.show_MSG_DLG("没有选择要反馈的文件");
			return;
		}
		byte[] bytes = FileUtils.readFile(selectedFile);
		Object newobj = this.process("confirm", new Object[] { this.getClientENV().getPk_org(), bytes });
		// The server returns the number of confirmed corporations as a string, shown in the
		// success message.
		String r = (String) newobj;
		this.show_MSG_DLG("确认成功，共确认" + r + "家单位信息！");
		this.onQuery();
	}

	public void onDownloadTemplet() {
		String dest_path = this.getDestPath("机构信息反馈", "txt");
		if (StringUtils.isBlank(dest_path)) {
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dest_path);
			// The template bytes come from the service and are saved under a .txt name.
			fos.write(corporation.getTemplateByte());
			fos.flush();
			fos.close();
			this.show_MSG_DLG("模板保存成功!");
		} catch (Exception e) {
			e.printStackTrace();
			this.show_MSG_DLG("保存模板时发生异常!");
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onAffirm() {
		int result = this.show_YESNO_DLG("账管人是否已将单位基本信息更新?");
		// Any answer other than 0 from the yes/no dialog cancels the affirm.
		if (result != 0) {
			return;
		}
		
		// In list mode each selected row is affirmed and the list is re-queried. In card mode the
		// single bill is affirmed and the form is refreshed with the returned record.
		if (!this.isIscard()) {//列表
			Object[] vos = getBillTable().getSelectedObjects();
			for (int i = 0; i < vos.length; i++) {
				CorporationVO vo = (CorporationVO) vos[i];
				vo = corporation.affirm(vo);
			}
			this.onQuery();
		} else {
			CorporationVO vo = (CorporationVO) this.getBillObject();
			vo = corporation.affirm(vo);
			this.refreshBillObject(vo);
		}
	}

	// 选中单据全部为UNBACK状态且有账户单位编号时返回选中数量，否则返回0
	public int getCanAllAffirm() {
		// Returns 0 for an empty selection. Three qualifying rows give 3, but if the second row
		// fails the check the result is 0.
		Object[] vos = this.getBillTable().getSelectedObjects();
		int f = 0;
		for (int i = 0; i < vos.length; i++) {
			CorporationVO vo = (CorporationVO) vos[i];
			if (vo.getBillstatus().shortValue() != Billstatus.UNBACK.getShort().shortValue() || vo.getAccount_corp_no() == null) {
				f = 0;
				break;
			} else {
				f++;
			}
		}
		return f;
	}

	public int getCanAllSubmit() {
		int f = this.getSubmitCorpNum();
		return f;
	}

	public int getCanAffirmCorpNum() {
		int affirmCorpNum = corporation.getCanAffirmCorpNum(this.getClientENV().getPk_org());
		return affirmCorpNum;
	}

	/**
	 * Built at construction from the parent's list with Submit, Confirm and AlterSubmit added, so
	 * these buttons are filtered out of card view.
	 */
	String[] filterCardButton = (String[]) ArrayUtils.addAll(super.getFilterCardButton(), new String[] { "Submit","Confirm","AlterSubmit" });

	@Override
	protected String[] getFilterCardButton() {// 过滤列表才看得到的按钮
		return filterCardButton;
	}

	@Override
	public BillDef getBillDef() {
		// Loaded once and cached in billDef; the XML is requested per bill name, business type and
		// client org.
		if (billDef == null) {
			XStream xs = BillDefXStreamFactory.getBillDefXStream();
			String xml = simpleBusiness.getBillDef(getBillDefName(), getBusinesstype(),getClientENV().getPk_org());
			billDef = (BillDef) xs.fromXML(new StringReader(xml));
			// Each field source builds its lookup map here; validate later depends on getFieldDef
			// finding fields through it.
			for (int i = 0; i < billDef.getFieldDefSources().length; i++) {
				billDef.getFieldDefSources()[i].setFieldDefToMap();
			}
		}
		return billDef;
	}
}
