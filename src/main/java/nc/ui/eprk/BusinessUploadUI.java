/*
 * Swing manager screen for business summary records that lets an organisation download application
 * forms, upload signed applications with an optional extra attachment, save stored files to disk,
 * and cancel or submit summaries. The list shows the current organisation's records chosen by
 * getInitWhere. Opening a card shows the form, optionally beside a read-only InfoManageSumUI
 * detail tab that is driven by infosInitWhere. Records are loaded and saved through businessSum,
 * while bytes for disk downloads come from getBusinessProxy. Upload state moves through IsUpload
 * values: onDownloadApply sets DOWN, the upload dialogs set UP, and an upload is refused while the
 * stored value equals YES.
 */
package nc.ui.eprk;

import com.l2fprod.common.swing.JTaskPane;
import com.runqian.report4.usermodel.IReport;
import com.runqian.report4.util.ReportUtils;

import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseBillUI;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.beans.UIRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.export.ExportFilter;
import gbu.ui.foundation.frame.FramePanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.BannerDialog;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.pub.beans.UIComboBox;
import gbu.util.foundation.EnumUtil;
import gbu.vo.eprk.refvo.BusinesstypeSupRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.sm.UserVO;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.BusinessSum;
import nc.itf.eprk.InfoManageSum;
import nc.ui.eprk.dialog.BusinessSumDownApplyDialog;
import nc.ui.eprk.dialog.BusinessUploadDialog;
import nc.vo.eprk.Business_setVO;
import nc.vo.eprk.Business_sumVO;
import nc.vo.eprk.Info_processVO;
import nc.vo.eprk.PlanVO;
import nc.vo.eprk.enumtype.AccountAdminEnum;
import nc.vo.eprk.enumtype.BusinessTypeEnum;
import nc.vo.eprk.enumtype.IsUpload;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class BusinessUploadUI extends BaseManagerUI {

	/**
	 * Service behind every record load, query, save and workflow call here; getFilterListButton
	 * and getFilterCardButton call it, so it must be set before the buttons are built.
	 */
	public BusinessSum businessSum;
	/**
	 * Where-clause fragment read by the embedded detail view's getInfoInitWhere; switchToCardView
	 * rewrites it to the shown record's key just before querying the detail list.
	 */
	private String infosInitWhere;
	/**
	 * Embedded detail view, created only when the node map's showInfo entry is "true";
	 * switchToCardView checks it for null to know whether the detail tab exists.
	 */
	private InfoManageSumUI linkui;
	/**
	 * Card tabs when showInfo is on: index 0 holds the form, index 1 the detail frame.
	 */
	private JTabbedPane detialtabpane;
	private boolean showInfo;
	/**
	 * Service used only by onDownloadApply, to build the zip application file for plans not
	 * administered as BC or CLPC_ABC.
	 */
	public InfoManageSum infoManageSum;

	/**
	 * Template for new records, pre-stamped with the current organisation; getBillForm also uses
	 * it as the form model's initial object.
	 */
	public Object newFormObject() {
		Business_sumVO vo = new Business_sumVO();
		vo.setPk_org(this.getClientENV().getCurOrg());
		return vo;
	}

	/**
	 * Builds a CardLayout panel with two cards: "VIEW" holds the query panel above the list and is
	 * shown first, and "FORM" holds the bill form. When showInfo is exactly "true", the form card
	 * becomes a tabbed pane whose second tab is a read-only InfoManageSumUI with its own query
	 * panel hidden, so its rows come only from infosInitWhere.
	 */
	protected JComponent createControl() {
		JTaskPane tablePanel = new JTaskPane();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.setOpaque(false);
		if (this.getQueryPanel() != null) {
			tablePanel.add(this.getQueryPanel(), BorderLayout.NORTH);
		}
		tablePanel.add(this.getListMainPanel(), BorderLayout.CENTER);
		layout = new CardLayout();
		managerPanel = new JPanel(layout);
		cardScrollPane = new JScrollPane(this.getBillForm().getControl());

		if (this.getNodeMap() != null && "true".equals(getNodeMap().get("showInfo"))) {
			showInfo = true;
		}
		if (showInfo) {
			// The anonymous subclass reads infosInitWhere on every query instead of using a fixed
			// string, which lets switchToCardView retarget it for each record.
			linkui = new InfoManageSumUI() {
				@Override
				public String getInfoInitWhere() {
					return BusinessUploadUI.this.infosInitWhere;
				}

				public String getBillDefName() {
					return "InfoManageSum";
				}

			};
			FramePanel fp = createUIFramePanel(linkui);
			linkui.getInfoQueryPanel().setVisible(false);
			detialtabpane = new JTabbedPane();
			detialtabpane.add(cardScrollPane, "申请包信息");
			detialtabpane.add(fp, "申请包明细");
			managerPanel.add(detialtabpane, "FORM");
		} else {
			managerPanel.add(cardScrollPane, "FORM");
		}

		listScrollPane = new JScrollPane(tablePanel);
		managerPanel.add(tablePanel, "VIEW");
		layout.show(managerPanel, "VIEW");
		this.setMinimumSize(new Dimension(0, 0));

		return managerPanel;
	}

	/**
	 * Opening a card also resets the detail tab: the detail view returns to its list and the form
	 * tab is selected. When a record is loaded, infosInitWhere is set to that record's key before
	 * onInfoQuery, because the query reads the field at call time. For key ABC the filter becomes
	 * " pk_business_sum = 'ABC' ".
	 */
	@Override
	public void switchToCardView(Object formObject) {
		super.switchToCardView(formObject);
		if (linkui != null) {
			linkui.switchToListView();
			detialtabpane.setSelectedIndex(0);
			if (this.billObject != null) {
				Business_sumVO sumvo = (Business_sumVO) this.getBillObject();
				infosInitWhere = new StringBuilder(" pk_business_sum = '").append(sumvo.getPk_business_sum()).append("' ").toString();
				linkui.onInfoQuery();
			}
		}
	}

	/**
	 * Wraps a bill UI in a read-only FramePanel whose only button is Query; the button string is
	 * split on commas, so "Query" yields a one-element set. The add, initialize, addClientPanel,
	 * postInit order is the same one onInfoManageSum uses.
	 */
	private FramePanel createUIFramePanel(BaseBillUI linkui) {
		FramePanel fp = new FramePanel();
		fp.setBButtonPower(true);
		String button = "Query";
		Set buttonset = new HashSet();
		if (button != null) {
			String[] buttons = button.split(",");
			for (int i = 0; i < buttons.length; i++) {
				buttonset.add(buttons[i]);
			}
		}
		fp.setFilterButtons(buttonset);
		fp.setReadonly(true);
		fp.add(linkui);
		fp.initialize();
		fp.addClientPanel(linkui);
		linkui.postInit();
		return fp;
	}

	@Override
	public void init() {
		super.init();
		// Points each attachment pane at its blob column in eprk_business_sum, keyed by
		// pk_business_sum; these names must match the converters registered in getBillForm. Only
		// blob_filename, other_blobname and submit_blobname are given a file-path column; the two
		// confirm panes are not.
		BlobRefPane refPane = (BlobRefPane) this.getBillForm().getFormComponent("blob_filename");
		refPane.setTable_name("eprk_business_sum");
		refPane.setBlob_fieldName("sum_blob");
		refPane.setPk_fieldName("pk_business_sum");
		refPane.setFile_path("blob_filepath");
		BlobRefPane confirmrefPane = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename");
		confirmrefPane.setTable_name("eprk_business_sum");
		confirmrefPane.setBlob_fieldName("confirm_blob");
		confirmrefPane.setPk_fieldName("pk_business_sum");
		BlobRefPane confirmrefPane2 = (BlobRefPane) this.getBillForm().getFormComponent("confirm_filename2");
		confirmrefPane2.setTable_name("eprk_business_sum");
		confirmrefPane2.setBlob_fieldName("confirm_blob2");
		confirmrefPane2.setPk_fieldName("pk_business_sum");
		BlobRefPane other_blobname = (BlobRefPane) this.getBillForm().getFormComponent("other_blobname");
		other_blobname.setTable_name("eprk_business_sum");
		other_blobname.setBlob_fieldName("other_blob");
		other_blobname.setPk_fieldName("pk_business_sum");
		other_blobname.setFile_path("other_blob_filepath");
		BlobRefPane submit_blobname = (BlobRefPane) this.getBillForm().getFormComponent("submit_blobname");
		submit_blobname.setTable_name("eprk_business_sum");
		submit_blobname.setBlob_fieldName("submit_blob");
		submit_blobname.setPk_fieldName("pk_business_sum");
		submit_blobname.setFile_path("submit_filepath");
		this.getQueryCardPanel();
	}

	/**
	 * Builds the form once and caches it. The initial object gets the primary key "temp" before
	 * the form model is made. Each blob name property gets a converter pair: the to-string side is
	 * given the matching *_blobbytes property, and the reverse side is given the table, key column
	 * and blob column. Validation rules come from createRulesSource, bound to the first field
	 * definition source.
	 */
	@Override
	public BillForm getBillForm() {
		if (this.billForm == null) {
			FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];
			FormDef formDef = this.getBillDef().getFormDefs()[0];
			AbstractValueObject initObject = (AbstractValueObject) this.newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);
			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			formModel.registerPropertyConverter("blob_filename", new Pub_blobRefVOToStringConverter(formModel, "sum_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "sum_blob"));
			formModel.registerPropertyConverter("confirm_filename", new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "confirm_blob"));
			formModel.registerPropertyConverter("confirm_filename2", new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes2"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "confirm_blob2"));
			formModel.registerPropertyConverter("other_blobname", new Pub_blobRefVOToStringConverter(formModel, "other_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "other_blob"));
			formModel.registerPropertyConverter("submit_blobname", new Pub_blobRefVOToStringConverter(formModel, "submit_blobbytes"), new ToPub_blobRefVOConverter(formModel, "eprk_business_sum", "pk_business_sum", "submit_blob"));
			BillRuleSource billRuleSource = this.createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);
			this.billForm = new BillForm(formDef, fds, formModel, this);
		}
		return this.billForm;
	}

	/**
	 * List filter: the current org's records whose isUpload is not No. A record is kept only where
	 * the group org's Billstatus_setVO, for the highest pk_businesstype among the summary's
	 * Info_manageVO rows, has is_need_org_upload_affirm_file = 'Y'. The group org comes from the
	 * ClientENV value "group_org".
	 */
	public String getInitWhere() {
		return new StringBuilder(" vo.pk_org = '").append(getClientENV().getPk_org()).append("' and vo.isUpload !=").append(IsUpload.No.getShortCode()).append(" ").append("and exists(select s.pk_billstatus_set from Billstatus_setVO s where ").append("s.pk_type=(select max(eim.pk_businesstype) from Info_manageVO eim where eim.pk_business_sum=vo.pk_business_sum) ").append("and s.is_need_org_upload_affirm_file='Y' ")
				.append("and s.pk_org='").append(this.getClientENV().getValue("group_org")).append("')").toString();
	}

	/**
	 * Prefills the query card from an init parameter such as "pk_businesstype='Pay' and x=1". The
	 * string is split on " and " and each part on "=". For the pk_businesstype part, the value is
	 * trimmed and stripped of quotes, giving Pay. A reference field receives that as a key; a
	 * combo box receives the BusinessTypeEnum label for it. A parameter with no "=" past its first
	 * character changes nothing here.
	 */
	@Override
	public void setInitByPara(String para) {
		super.setInitByPara(para);
		String[] strs;
		String pk;
		if (para.indexOf("=") > 0) {
			String[] paraArray = para.split(" and ");
			for (int i = 0; i < paraArray.length; i++) {
				String wherepart = paraArray[i];
				strs = wherepart.split("=");
				if (strs[0].trim().equals("pk_businesstype")) {
					if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null && this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIRefPane) {
						UIRefPane businesstypeRefPane = (UIRefPane) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						pk = strs[1].trim().replaceAll("'", "");
						businesstypeRefPane.setPK(pk);
					} else if (this.getQueryCardPanel().getFieldJComponent("pk_businesstype") != null && this.getQueryCardPanel().getFieldJComponent("pk_businesstype") instanceof UIComboBox) {
						UIComboBox businesstypeRefPane = (UIComboBox) this.getQueryCardPanel().getFieldJComponent("pk_businesstype");
						pk = strs[1].trim().replaceAll("'", "");
						businesstypeRefPane.setSelectedItem(EnumUtil.getLabel(BusinessTypeEnum.class, pk));
					}
				}
			}
		}
	}

	/**
	 * Picks list buttons from the group org's plan, and only inspects account_admin when exactly
	 * one plan exists: BC or CLPC_ABC sets isBC, and CCB sets isCCb. Only the CCB case drops
	 * ExportData; BC, no plan, several plans or any other admin all get ExportData, Query and
	 * Card.
	 */
	@Override
	protected String[] getFilterListButton() {
		String pk_group = businessSum.getGroup_org(getClientENV().getPk_org());
		List planList = businessSum.query(new StringBuilder("from PlanVO vo where vo.pk_org = '").append(pk_group).append("'").toString());
		boolean isBC = false;
		boolean isCCb = false;
		if (planList.size() == 1) {
			PlanVO plan = (PlanVO) planList.get(0);
			// 账管机构为BC或CLPC_ABC时按银行账管处理，为CCB时按建行账管处理
			if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())) {
				isBC = true;
			}
			if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())) {
				isCCb = true;
			}
		}

		if (isBC) {
			return new String[] { "ExportData", "Query", "Card", };
		}
		if (isCCb) {
			return new String[] { "Query", "Card", };
		}
		if (!isBC && !isCCb) {
			return new String[] { "ExportData", "Query", "Card", };
		}
		return new String[] { "Query", "Card", };
	}

	/**
	 * Same decision as getFilterListButton, applied to the card view's buttons.
	 */
	@Override
	protected String[] getFilterCardButton() {
		String pk_group = businessSum.getGroup_org(getClientENV().getPk_org());
		List planList = businessSum.query(new StringBuilder("from PlanVO vo where vo.pk_org = '").append(pk_group).append("'").toString());
		boolean isBC = false;
		boolean isCCb = false;
		if (planList.size() == 1) {
			PlanVO plan = (PlanVO) planList.get(0);
			// 账管机构为BC或CLPC_ABC时按银行账管处理，为CCB时按建行账管处理
			if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())) {
				isBC = true;
			}
			if (AccountAdminEnum.ADMIN_CCB.getCode().toString().equals(plan.getAccount_admin())) {
				isCCb = true;
			}
		}

		if (isBC) {
			return new String[] { "ExportData", "Query", "Card", };
		}
		if (isCCb) {
			return new String[] { "Query", "Card", };
		}
		if (!isBC && !isCCb) {
			return new String[] { "ExportData", "Query", "Card", };
		}
		return new String[] { "Query", "Card", };
	}

	/**
	 * Downloads stored attachments for every row selected in the list table.
	 */
	public void onDownloadBlob() {
		Object[] selectedvos = this.getBillTable().getSelectedObjects();
		this.downloadFiles(selectedvos);
	}

	private void downloadFiles(Object[] selectedvos) {
		boolean isZip = false;
		if (isZip) {
			downloadToZipFile(selectedvos);
			return;
		}

		// The chooser lists and accepts only directories; the chosen one becomes the remembered
		// export directory.
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File f) {
				return !f.isFile();
			}

			@Override
			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);

		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}
		String path = jFileChooser.getSelectedFile().getPath();
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());

		// For each record with a blob_filename, the summary file is written as path/name, and so
		// is the submitted application when submit_blobname is non-empty. A name whose canonical
		// path falls outside the chosen directory, such as ../a.pdf, skips the whole record.
		// Existing files prompt for overwrite, and answering no to either prompt skips both files
		// of that record.
		boolean hasExport = false;
		for (int i = 0; i < selectedvos.length; i++) {
			Business_sumVO logvo = (Business_sumVO) selectedvos[i];
			String refcode = logvo.getBlob_filename();
			if (refcode != null) {
				File file = null;
				file = new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(refcode).toString());
				if (!isInsideDir(new File(path), file)) {
					continue;
				}

				if (!file.exists() || JOptionPane.showConfirmDialog(this, new StringBuilder(String.valueOf(refcode)).append("文件已存在,是否覆盖?").toString(), "请注意!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					boolean flag = true;
					File file1 = null;
					String submit_blobname = logvo.getSubmit_blobname();
					if ("".equals(submit_blobname) || submit_blobname == null) {
						flag = false;
					}
					if (flag && !isInsideDir(new File(path), new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(submit_blobname).toString()))) {
						continue;
					}
					if (!flag || !(file1 = new File(new StringBuilder(String.valueOf(path)).append(File.separator).append(submit_blobname).toString())).exists() || JOptionPane.showConfirmDialog(this, new StringBuilder(String.valueOf(submit_blobname)).append("文件已存在,是否覆盖?").toString(), "请注意!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						FileOutputStream out2 = null;
						FileOutputStream out3 = null;
						byte[] b2 = null;
						byte[] b3 = null;
						try {
							String pk = logvo.getPk_business_sum();

							// Bytes come from getBytesFromDirOrData, given table, key column, blob
							// column, key and file-path column; sum_blob is paired with
							// blob_filepath and submit_blob with SUBMIT_FILEPATH.
							b2 = getBusinessProxy().getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", pk, "blob_filepath");
							if (flag) {
								b3 = getBusinessProxy().getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "submit_blob", pk, "SUBMIT_FILEPATH");
							}
							if (b2 == null && b3 == null) {
								JOptionPane.showMessageDialog(this, "无附件下载!");
								hasExport = false;
							} else {
								// A null or empty array creates no file, so a record with only one
								// stored attachment writes just that one.
								if (b3 != null && b3.length > 0) {
									out3 = new FileOutputStream(file1);
									out3.write(b3);
								}
								if (b2 != null && b2.length > 0) {
									out2 = new FileOutputStream(file);
									out2.write(b2);
								}

								hasExport = true;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, e.getMessage());
						} catch (BusinessException ex) {
							// A service failure is rethrown as a BusinessException that leaves the
							// loop, so later selected rows are not written; the finally block
							// still closes any stream that was opened.
							ex.printStackTrace();
							throw new BusinessException("没有找到文件");
						} catch (Exception ex) {
							ex.printStackTrace();
							throw new BusinessException("下载失败");
						} finally {
							if (out2 != null) {
								try {
									out2.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (out3 != null) {
								try {
									out3.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
		}

		if (hasExport) {
			JOptionPane.showMessageDialog(this, "下载完毕!");
		}
	}

	/**
	 * Compares canonical paths, which resolve .. and symbolic links, against the directory path
	 * with a trailing separator. With dir /out, /out/a.pdf is inside, while /out2/a.pdf and
	 * /out/../a.pdf are not; the separator stops /out2 from matching /out. Any IOException counts
	 * as outside.
	 */
	private boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void downloadToZipFile(Object[] selectedvos) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					return true;
				}
				String filename = file.getName();
				int index = filename.lastIndexOf('.');
				if ((index > 0) && (index < filename.length() - 1)) {
					String suffix = filename.substring(index + 1).toLowerCase();
					if (suffix.equals("zip")) {
						return true;
					}
				}
				return false;
			}

			@Override
			public String getDescription() {
				String des = "zip文件 (*.zip)";
				return des;
			}
		};
		jFileChooser.setFileFilter(filerfilter);
		if (jFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null) {
			return;
		}

		String path = jFileChooser.getSelectedFile().getPath();
		if (!path.endsWith(".zip")) {
			path = new StringBuilder(String.valueOf(path)).append(".zip").toString();
		}
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile().getParentFile());
		boolean hasExport = false;
		try {
			OutputStream outstream = new ZipOutputStream(new FileOutputStream(path));
			for (int i = 0; i < selectedvos.length; i++) {
				Business_sumVO logvo = (Business_sumVO) selectedvos[i];
				String refcode = logvo.getBlob_filename();
				if (refcode != null) {
					((ZipOutputStream) outstream).putNextEntry(new ZipEntry(refcode));
					try {
						String pk = logvo.getPk_business_sum();

						outstream.write(getBusinessProxy().getBytesFromDirOrData("eprk_business_sum", "pk_business_sum", "sum_blob", pk, "blob_filepath"));
						hasExport = true;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, e.getMessage());
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}
				}
			}
			((ZipOutputStream) outstream).closeEntry();
			((ZipOutputStream) outstream).flush();
			((ZipOutputStream) outstream).close();
			if (hasExport)
				JOptionPane.showMessageDialog(this, "下载完毕!");
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Upload flow for the record shown in the card. It reloads the record from the service and
	 * stops with a message when isUpload equals IsUpload.YES. For BasePay and PaySum types, the
	 * service's beforeUploadApply runs first under an auto-closing banner. The record is then read
	 * again so the dialog starts from whatever that call saved.
	 */
	public void onUploadApply() {
		Business_sumVO sumvo = (Business_sumVO) this.getBillObject();
		Business_sumVO sumVOB = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());
		if (IsUpload.YES.getShort().equals(sumVOB.getIsUpload())) {
			show_MSG_DLG("您还没有下载申请书，不能上传申请书");
			return;
		}

		BusinesstypeSupRefVO businesstype = sumVOB.getPk_businesstype();
		if (businesstype != null && ("BasePay".equals(businesstype.getPk()) || "PaySum".equals(businesstype.getPk()))) {
			Business_sumVO vo = ((Business_sumVO) BannerDialog.processAutoClose(new RunnableWithReturn() {
				public Object run() {
					return businessSum.beforeUploadApply(sumVOB);
				}
			}, this));
		}

		Business_sumVO sumVO = businessSum.getBusinesssumVO(sumvo.getPk_business_sum());

		// The dialog edits its own form VO; the user's choices are copied onto sumVO only after
		// the user confirms.
		BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
		dialog.showModal();
		Business_sumVO dialogvo = dialog.getFormVO();
		if (!dialog.isExe()) {
			return;
		}
		// A missing application file, or an attachment name with no dot, shows a message and
		// restarts onUploadApply, which reloads the record and discards this dialog's choices.
		if (dialogvo.getSubmit_blobname() == null || "".equals(dialogvo.getSubmit_blobname().trim())) {
			show_MSG_DLG("没有选择要上传的申请书");
			onUploadApply();
			return;
		}
		if ((dialogvo != null && dialogvo.getSubmit_blobname() != null && dialogvo.getSubmit_blobname().lastIndexOf(".") == -1) || (dialogvo != null && dialogvo.getOther_blobname() != null && dialogvo.getOther_blobname().lastIndexOf(".") == -1)) {
			show_MSG_DLG("您上传的附件不支持,请重新选择");
			onUploadApply();
			return;
		}
		// Map sent to saveApply with the record. It holds TRUE for each attachment given a
		// non-empty new name. A null other_blobname clears the other bytes and path and maps
		// FALSE, while "" leaves no entry and keeps the reloaded values.
		Map m = new HashMap();
		if (dialogvo.getSubmit_blobname() != null && !"".equals(dialogvo.getSubmit_blobname())) {
			sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
			sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
			m.put("submit_blobname", Boolean.TRUE);
		}
		if (dialogvo.getSubmit_blobname() == null) {
			sumVO.setSubmit_blobname(null);
			sumVO.setSubmit_blobbytes(null);
			sumVO.setSubmit_filepath(null);
			m.put("submit_blobname", Boolean.FALSE);
		}
		if (dialogvo.getOther_blobname() != null && !"".equals(dialogvo.getOther_blobname())) {
			sumVO.setOther_blobname(dialogvo.getOther_blobname());
			sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());

			m.put("other_blobname", Boolean.TRUE);
		}
		if (dialogvo.getOther_blobname() == null) {
			sumVO.setOther_blobname(null);
			sumVO.setOther_blobbytes(null);
			sumVO.setOther_blob_filepath(null);
			m.put("other_blobname", Boolean.FALSE);
		}

		// Only the application file has a size limit: its bytes divided by 1<<20 (1048576) must
		// not exceed 5. A 5242880-byte file gives 5.0 and passes, while 5242881 bytes fails. On
		// failure the submit fields are cleared and the dialog reopens on this same in-memory
		// record through onUploadApplyFromVO, so the other attachment is kept.
		if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
			int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
			int otherFile = sumVO.getOther_blobbytes() == null ? 0 : sumVO.getOther_blobbytes().length;
			double length = submitFile;
			if (length / (1 << 20) > 5) {
				show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
				sumVO.setSubmit_blobname(null);
				sumVO.setSubmit_filepath(null);
				sumVO.setSubmit_blobbytes(null);
				sumVO.setSubmit_blob(null);

				onUploadApplyFromVO(sumVO);
				return;
			}
		}

		// Marks the record as uploaded. An attachment carrying fresh bytes loses its old file
		// path, so the saved pair describes only the new upload.
		sumVO.setIsUpload(IsUpload.UP.getShort());
		if (sumVO.getSubmit_blobbytes() != null) {
			sumVO.setSubmit_filepath(null);
		}
		if (sumVO.getOther_blobbytes() != null) {
			sumVO.setOther_blob_filepath(null);
		}

		// saveApply runs under a progress banner, and its return value replaces the shown record.
		Object returnobj = BannerDialog.process(new RunnableWithReturn() {
			public Object run() {
				return businessSum.saveApply(sumVO, m);
			}
		}, this);
		this.refreshBillObject(returnobj);
	}

	/**
	 * Continues an upload from a record already prepared in memory, reached after the size check
	 * clears an oversized application. It repeats onUploadApply's checks but skips the isUpload
	 * guard and beforeUploadApply. A missing or dot-less name falls back to onUploadApply, which
	 * reloads from the service; another oversized file recurses here with the same record. Returns
	 * at once on null.
	 */
	public void onUploadApplyFromVO(Business_sumVO sumvo) {
		if (sumvo == null) {
			return;
		}
		// Held in a final local because the anonymous RunnableWithReturn below captures it.
		final Business_sumVO sumVO = sumvo;
		BusinessUploadDialog dialog = new BusinessUploadDialog(this, sumVO);
		dialog.showModal();
		Business_sumVO dialogvo = dialog.getFormVO();
		if (!dialog.isExe()) {
			return;
		}
		if (dialogvo.getSubmit_blobname() == null || "".equals(dialogvo.getSubmit_blobname().trim())) {
			show_MSG_DLG("没有选择要上传的申请书");
			onUploadApply();
			return;
		}
		if ((dialogvo != null && dialogvo.getSubmit_blobname() != null && dialogvo.getSubmit_blobname().lastIndexOf(".") == -1) || (dialogvo != null && dialogvo.getOther_blobname() != null && dialogvo.getOther_blobname().lastIndexOf(".") == -1)) {
			show_MSG_DLG("您上传的附件不支持,请重新选择");
			onUploadApply();
			return;
		}
		Map m = new HashMap();
		if (dialogvo.getSubmit_blobname() != null && !"".equals(dialogvo.getSubmit_blobname())) {
			sumVO.setSubmit_blobbytes(dialogvo.getSubmit_blobbytes());
			sumVO.setSubmit_blobname(dialogvo.getSubmit_blobname());
			m.put("submit_blobname", Boolean.TRUE);
		}
		if (dialogvo.getSubmit_blobname() == null) {
			sumVO.setSubmit_blobname(null);
			sumVO.setSubmit_blobbytes(null);
			sumVO.setSubmit_filepath(null);
			m.put("submit_blobname", Boolean.FALSE);
		}
		if (dialogvo.getOther_blobname() != null && !"".equals(dialogvo.getOther_blobname())) {
			sumVO.setOther_blobname(dialogvo.getOther_blobname());
			sumVO.setOther_blobbytes(dialogvo.getOther_blobbytes());

			m.put("other_blobname", Boolean.TRUE);
		}
		if (dialogvo.getOther_blobname() == null) {
			sumVO.setOther_blobname(null);
			sumVO.setOther_blobbytes(null);
			sumVO.setOther_blob_filepath(null);
			m.put("other_blobname", Boolean.FALSE);
		}

		if (sumVO.getSubmit_blobbytes() != null || sumVO.getOther_blobbytes() != null) {
			int submitFile = sumVO.getSubmit_blobbytes() == null ? 0 : sumVO.getSubmit_blobbytes().length;
			double length = submitFile;
			if (length / (1 << 20) > 5) {
				show_MSG_DLG("您上传申请书附件大小超过5MB,请重新选择");
				sumVO.setSubmit_blobname(null);
				sumVO.setSubmit_filepath(null);
				sumVO.setSubmit_blobbytes(null);
				sumVO.setSubmit_blob(null);

				onUploadApplyFromVO(sumVO);
				return;
			}
		}

		sumVO.setIsUpload(IsUpload.UP.getShort());
		if (sumVO.getSubmit_blobbytes() != null) {
			sumVO.setSubmit_filepath(null);
		}
		if (sumVO.getOther_blobbytes() != null) {
			sumVO.setOther_blob_filepath(null);
		}

		Object returnobj = BannerDialog.process(new RunnableWithReturn() {
			public Object run() {
				return businessSum.saveApply(sumVO, m);
			}
		}, this);
		this.refreshBillObject(returnobj);
	}

	/**
	 * Download-application flow, which acts only when exactly one row is selected. The first
	 * Info_processVO of the summary seeds the dialog; an empty list throws and ends in the generic
	 * error message.
	 */
	public void onDownloadApply() {

		try {
			Object[] vos = getBillTable().getSelectedObjects();
			if (vos.length == 1) {
				String pk_user = getClientENV().getCurUser().getPk();
				UserVO user = (UserVO) businessSum.load(UserVO.class, pk_user);
				Business_setVO business_setVO = businessSum.getBusinessSet(getClientENV().getCurOrg().getPk());
				Business_sumVO curvo = (Business_sumVO) this.getBillObject();
				Info_processVO infovo = (Info_processVO) businessSum.getInfoList(curvo.getPk_business_sum()).get(0);
				BusinessSumDownApplyDialog dialog = new BusinessSumDownApplyDialog(this, user, infovo);
				dialog.showModal();
				if (!dialog.isExe()) {
					return;
				}
				// Processor details from the dialog are copied onto the record, which is marked
				// DOWN and saved before any file is chosen. Cancelling a later save dialog
				// therefore leaves the record saved, with no file and no success message.
				Business_sumVO dialogvo = dialog.getFormVO();
				curvo.setIsUpload(IsUpload.DOWN.getShort());
				curvo.setProcessor(dialogvo.getProcessor());
				curvo.setProcessor_phone(dialogvo.getProcessor_phone());
				curvo.setProcessor_identitytype(dialogvo.getProcessor_identitytype());
				curvo.setProcessor_identity_no(dialogvo.getProcessor_identity_no());
				curvo.setApply_serialno(dialogvo.getApply_serialno());
				curvo.setContr_period(dialogvo.getContr_period());

				final Business_sumVO vo = (Business_sumVO) businessSum.save(curvo);
				refreshBillObject(vo);

				// The group org here comes from the ClientENV value "group_org", whereas the
				// button filters ask businessSum.getGroup_org. With zero or several plans no file
				// is written, but success is still reported.
				String group_org = (String) getClientENV().getValue("group_org");
				List planList = businessSum.query(new StringBuilder("from PlanVO vo where vo.pk_org = '").append(group_org).append("'").toString());
				if (planList.size() == 1) {
					PlanVO plan = (PlanVO) planList.get(0);
					// 账管机构为BC或CLPC_ABC时生成报表申请书，否则导出zip申请文件
					if (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin())) {
						// For BC and CLPC_ABC, a PDF report is produced when the unite flag is set
						// or when neither flag is set. With unite false and accmanage true, no PDF
						// is made and only the DOC below is written. Both flags true give a PDF
						// and a DOC; both false give a PDF only.
						boolean flag = business_setVO.getIs_create_clpc_unite_sumfile() || (!business_setVO.getIs_create_accmanage_sumfile() && !business_setVO.getIs_create_clpc_unite_sumfile());
						if (flag) {
							String title = "";
							// Five draw-type business types use the first title here, while the
							// DOC branch below uses it only for RamDraw and DeadDraw.
							if ("RetireManyDraw".equals(vo.getPk_businesstype().getPk()) || "Pay".equals(vo.getPk_businesstype().getPk()) || "RamDraw".equals(vo.getPk_businesstype().getPk()) || "PayMonths".equals(vo.getPk_businesstype().getPk()) || "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
								title = new StringBuilder("企业年金计划领取申请书").append(vo.getBusiness_apply_no()).toString();
							} else {
								title = new StringBuilder("企业年金计划维护申请书").append(vo.getBusiness_apply_no()).toString();
							}
							String dest_path = getDestPath(title, "pdf");
							// getDestPath returns "" when the chooser is cancelled and null when
							// overwrite is declined; isBlank covers both and ends the flow
							// quietly.
							if (StringUtils.isBlank(dest_path)) {
								return;
							}
							Object obj = businessSum.downloadCLPCApply(vo);
							if (obj != null) {
								IReport iReport = (IReport) obj;
								ReportUtils.exportToPDF(dest_path, (IReport) iReport.deepClone());
								ClientENV.getInstance().setUserExportDir(new File(dest_path));
							}
						}
					} else {
						// Other account administrators get a zip file named from apply_serialno;
						// it is built by infoManageSum.createExportApplyFile and written in one
						// call.
						String dest_path = getDestPath(new StringBuilder("企业年金计划申请书").append(vo.getApply_serialno()).toString(), "zip");
						if (StringUtils.isBlank(dest_path)) {
							return;
						}
						byte[] b = infoManageSum.createExportApplyFile(vo.getPk_business_sum(), false);
						OutputStream os = new FileOutputStream(dest_path);
						try {
							os.write(b);
							os.flush();
						} finally {
							os.close();
						}
					}

					if (business_setVO.getIs_create_accmanage_sumfile() && (AccountAdminEnum.ADMIN_BC.getCode().toString().equals(plan.getAccount_admin()) || AccountAdminEnum.ADMIN_CLPC_ABC.getCode().toString().equals(plan.getAccount_admin()))) {
						String title = "";
						if ("RamDraw".equals(vo.getPk_businesstype().getPk()) || "DeadDraw".equals(vo.getPk_businesstype().getPk())) {
							title = new StringBuilder("企业年金计划领取申请书").append(vo.getBusiness_apply_no()).toString();
						} else {
							title = new StringBuilder("企业年金计划维护申请书").append(vo.getBusiness_apply_no()).toString();
						}
						String dest_path = getDestPath(title, "doc");
						if (StringUtils.isBlank(dest_path)) {
							return;
						}
						Object obj = businessSum.downloadApply(vo);
						if (obj != null) {
							IReport iReport = (IReport) obj;
							ReportUtils.exportToDOC(dest_path, (IReport) iReport.deepClone());
							ClientENV.getInstance().setUserExportDir(new File(dest_path));
						}
					}

				}
				show_MSG_DLG("文件下载成功!");

			}
		} catch (FileNotFoundException e) {
			// A FileNotFoundException is reported as a same-named file being open elsewhere. Any
			// other failure, including an empty process list, shows a general error message.
			e.printStackTrace();
			show_MSG_DLG("有打开的同名文件，请关闭该文件并重新下载!");
		} catch (Exception e) {
			e.printStackTrace();
			show_MSG_DLG("文件下载异常!");
		}

	}

	/**
	 * Asks for a save path prefilled with fileName.type and filtered to that type. It returns the
	 * path with the suffix ensured; "" if the chooser is cancelled or the overwrite prompt is
	 * closed; and null if overwrite is answered no. Only an accepted overwrite updates the
	 * remembered export directory.
	 */
	private String getDestPath(String fileName, String type) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		fileChooser.setSelectedFile(new File(new StringBuilder(String.valueOf(fileName)).append(".").append(type).toString()));
		fileChooser.setFileFilter(new ExportFilter(type));
		int result = fileChooser.showSaveDialog(this);
		File file = fileChooser.getSelectedFile();

		String fPath = "";
		if (file != null && result == JFileChooser.APPROVE_OPTION) {
			int subResult = 0;
			File tFile = new File(addSuffix(file, type));
			if (tFile.exists()) {
				subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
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
		return fPath;
	}

	/**
	 * Appends ".type" unless the path already ends with it, ignoring case: a.PDF stays as it is,
	 * and a becomes a.pdf.
	 */
	private String addSuffix(File file, String type) {
		if (!file.getPath().toLowerCase().endsWith(new StringBuilder(".").append(type).toString())) {
			return new StringBuilder(String.valueOf(file.getPath())).append(".").append(type).toString();
		}
		return file.getPath();
	}

	/**
	 * Opens a non-modal 800 by 622 dialog, offset 100 pixels right and down from this window. It
	 * shows the current record's detail rows read-only, with only a Query button. The filter is
	 * rebuilt from the bill object's primary key on each query. A BusinessException during setup
	 * is shown as a message.
	 */
	public void onInfoManageSum() {
		InfoManageSumUI linkui = new InfoManageSumUI() {
			@Override
			public String getInfoInitWhere() {
				return new StringBuilder(" pk_business_sum = '").append(BusinessUploadUI.this.getBillObject().getPrimaryKey()).append("' ").toString();
			}

			public String getBillDefName() {
				return "InfoManageSum";
			}

		};
		try {
			JDialog dialog = ComponentUtil.createDialog(this, "汇总明细界面", false);
			dialog.setSize(800, 622);
			Window window = ComponentUtil.getWindowForComponent(this);
			dialog.setLocation(window.getLocation().x + 100, window.getLocation().y + 100);
			FramePanel fp = new FramePanel();
			dialog.getContentPane().add(fp);
			fp.setBButtonPower(true);
			String button = "Query";
			Set buttonset = new HashSet();
			if (button != null) {
				String[] buttons = button.split(",");
				for (int i = 0; i < buttons.length; i++) {
					buttonset.add(buttons[i]);
				}
			}
			fp.setFilterButtons(buttonset);
			fp.setReadonly(true);
			fp.add(linkui);
			fp.initialize();
			fp.addClientPanel(linkui);
			linkui.postInit();
			linkui.onInfoQuery();

			dialog.setVisible(true);
		} catch (BusinessException ex1) {
			JOptionPane.showMessageDialog(this, ex1.getMessage());
		}
	}

	public boolean isSumSubmitAble() {
		return false;
	}

	/**
	 * True only when at least one row is selected and every selected row has sum_process_status
	 * SUMED. An empty selection gives false, and the first row that is not SUMED ends the scan.
	 */
	public boolean isSumed() {
		boolean backable = true;
		if (billTable.getSelectedObjects().length > 0) {
			for (int i = 0; i < billTable.getSelectedObjects().length; i++) {
				Business_sumVO vo = (Business_sumVO) billTable.getSelectedObjects()[i];
				if (vo.getSum_process_status().shortValue() == Sum_process_status.SUMED.getShortCode()) {
					continue;
				} else {
					backable = false;
					break;
				}

			}
		} else {
			backable = false;
		}
		return backable;
	}

	public boolean isBackAble() {
		return false;
	}

	/**
	 * Asks for a split reason in a 200 by 25 text field. A blank reason on OK shows a message and
	 * asks again, until the user cancels or enters text. The non-blank text and the current bill
	 * object go to businessSum's cancelsumWithRemark through process, and the result replaces the
	 * shown record.
	 */
	public void onCancelSum() {
		JTextField field = new JTextField();
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		field.setPreferredSize(new Dimension(200, 25));
		panel.add(field);
		int result = JOptionPane.showConfirmDialog(this, panel, " 请填写拆分原因！ ", JOptionPane.OK_CANCEL_OPTION, -1, null);
		if (result == JOptionPane.OK_OPTION) {
			do {
				if (StringUtils.isBlank(field.getText())) {
					show_MSG_DLG("请填写拆分原因!");
					result = JOptionPane.showConfirmDialog(this, panel, " 请填写拆分原因！ ", JOptionPane.OK_CANCEL_OPTION, -1, null);
					if (result != JOptionPane.OK_OPTION)
						break;

				} else {
					Object newobj = process(businessSum, "cancelsumWithRemark", new Object[] { getBillObject(), field.getText() });
					refreshBillObject(newobj);
					break;
				}
			} while (true);

		} else {
			return;
		}

	}

	/**
	 * After confirmation, takes the first selected row and refuses one with no submit_blobname.
	 * updateIsUpload returns the changed record, which is shown before the list is queried again.
	 */
	public void onSubmitProcess() {
		int subResult = JOptionPane.showConfirmDialog(this, "您是否向处理岗提交此笔业务?", "请注意!", JOptionPane.YES_NO_OPTION);
		if (subResult != JOptionPane.YES_OPTION) {
			return;
		}
		Business_sumVO vo = (Business_sumVO) getBillTable().getSelectedObjects()[0];
		if (vo.getSubmit_blobname() == null) {
			show_MSG_DLG("您还没有上传申请书，不能提交");
			return;
		}

		vo = businessSum.updateIsUpload(vo);
		this.refreshBillObject(vo);
		onQuery();

	}
}
