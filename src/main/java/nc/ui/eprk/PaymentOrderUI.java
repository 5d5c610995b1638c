/*
 * Runs a client screen for payment orders: it sets up the query filter and seven attachment panes,
 * builds the edit form on first use, limits the list with a where clause that depends on the login
 * organization, and acts on the rows selected in the bill table. init fills the status combo,
 * binds each attachment pane to its blob column and then runs the first query. Issuing notices
 * hands the selection to the PaymentOrder service and then queries again. Downloading writes each
 * selected order's bill-collector blob to disk. The enablement checks look at the selection and
 * payment status, and the remaining checks return false.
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
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.ComboBoxUtil;
import gbu.vo.foundation.base.AbstractValueObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.PaymentOrder;
import nc.vo.eprk.Payment_orderVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Payment_status;
import nc.vo.eprk.enumtype.Payment_type;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class PaymentOrderUI extends BaseManagerUI {
	
	/**
	 * Service for batch payment notices and file reading. Nothing in this class assigns it, so it
	 * must be set before onIssuedPaymentNotifi or onReadExcel runs, or those calls throw
	 * NullPointerException.
	 */
	public PaymentOrder paymentOrder;
	
	/**
	 * Gives a fresh, empty value object; getBillForm uses it as the form model's starting object.
	 */
	public Object newFormObject() {
        
         Payment_orderVO vo = new Payment_orderVO();
         return vo;
	}
	
	@Override
	public void init() {
		
		// Offers only a placeholder and the SUMED label, and preselects index 1, so the first
		// query filters on SUMED.
		JComboBox comboBox = (JComboBox) getQueryCardPanel().getFieldJComponent("vo.payment_status");
		ComboBoxUtil.setItems(comboBox, new Object[] { "请选择",
				Payment_status.SUMED.getLabel() });
		comboBox.setSelectedIndex(1);
		// Each attachment pane is bound to a table, a blob column and the pk_payment_order key,
		// which is how the pane finds its stored bytes for the current row.
		BlobRefPane refPane = (BlobRefPane)getBillForm().getFormComponent("receive_blob_filename");
		refPane.setTable_name("EPRK_PAYMENT_ORDER");
		refPane.setBlob_fieldName("receive_blob");
		refPane.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane = (BlobRefPane)getBillForm().getFormComponent("payment_notifi_blob_filename");
		confirmrefPane.setTable_name("eprk_payment_order");
		confirmrefPane.setBlob_fieldName("PAYMENT_NOTIFICATION_BLOB");
		confirmrefPane.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane2 = (BlobRefPane)getBillForm().getFormComponent("bill_collector_blob_filename");
		confirmrefPane2.setTable_name("eprk_payment_order");
		confirmrefPane2.setBlob_fieldName("BILL_COLLECTOR_BLOB");
		confirmrefPane2.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane3 = (BlobRefPane)getBillForm().getFormComponent("pay_notification_blob_filename");
		confirmrefPane3.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane3.setBlob_fieldName("pay_notification_blob");
		confirmrefPane3.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane4 = (BlobRefPane)getBillForm().getFormComponent("payable_blob_filename");
		confirmrefPane4.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane4.setBlob_fieldName("payable_blob");
		confirmrefPane4.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane5 = (BlobRefPane)getBillForm().getFormComponent("payment_blob_confrim_filename");
		confirmrefPane5.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane5.setBlob_fieldName("payment_blob_confrim");
		confirmrefPane5.setPk_fieldName("pk_payment_order");
		
		BlobRefPane confirmrefPane6 = (BlobRefPane)getBillForm().getFormComponent("up_down_blob_filename");
		confirmrefPane6.setTable_name("EPRK_PAYMENT_ORDER");
		confirmrefPane6.setBlob_fieldName("up_down_blob");
		confirmrefPane6.setPk_fieldName("pk_payment_order");
		
		// Runs only after every pane is configured, so the first result set loads into a form that
		// is fully set up.
		onQuery();
	}
	
	
	 @Override
     public BillForm getBillForm() {
          // 延迟单据加载,直到真正需要时再加载
          if (billForm == null) {
              // Only the first field definition source and the first form definition are used.
              FieldDefSource fds = this.getBillDef().getFieldDefSources()[0];
              FormDef formDef = this.getBillDef().getFormDefs()[0];
              AbstractValueObject initObject = (AbstractValueObject) newFormObject();
              // 设置 formObject 的主键（临时主键）
              initObject.setPrimaryKey("temp");
              DefaultFormModel formModel = (DefaultFormModel) FormModelHelper
                   .createFormModel(initObject);
              // 根据字段资源定义设置字段描述源
              formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
              
            //Blob字段
				// 回执文件
				formModel.registerPropertyConverter("receive_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"receive_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"receive_blob"));
      			// 缴款通知单
				formModel.registerPropertyConverter("payment_notifi_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"payment_notification_blob_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"payment_notification_blob"));
				// 托收通知单
				formModel.registerPropertyConverter("bill_collector_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"bill_collector_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"bill_collector_blob"));
				// 付款通知单
				formModel.registerPropertyConverter("pay_notification_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"pay_notification_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"pay_notification_blob"));
				// 应付凭证
				formModel.registerPropertyConverter("payable_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"payable_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"payable_blob"));
				// 托收确认单
				formModel.registerPropertyConverter("payment_blob_confrim_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"payment_blob_confrim_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"payment_blob_confrim"));
				// 上下游确认函
				formModel.registerPropertyConverter("up_down_blob_filename",
						new Pub_blobRefVOToStringConverter(formModel,
								"up_down_blobbytes"),
						new ToPub_blobRefVOConverter(formModel,
								"EPRK_PAYMENT_ORDER", "pk_payment_order",
								"up_down_blob"));

              // 需要借助 RulesSource 和 RulesValidator 来构造
              BillRuleSource billRuleSource = this.createRulesSource();
              // The rules read field definitions from the same source as the face descriptors, so
              // labels and validation rules describe the same fields.
              billRuleSource.setFieldDefSource(fds);
              RulesValidator rulesValidator = new RulesValidator(formModel,
                        billRuleSource);
              formModel.setValidator(rulesValidator);
              // 构造 BillForm
              billForm = new BillForm(formDef, fds, formModel, this);
          }
          // The form is built on the first call and stored in billForm, and every later call
          // returns that same instance, so converter and validator settings apply only once.
          return billForm;
     }
	
	public String getInitWhere() {
		
		// Orders are filtered through their linked business summary's organization.
		String pk_org = this.getClientENV().getPk_org();

		// 集团组织查询其下属组织的数据
		if (pk_org.equals(this.getClientENV().getValue("group_org"))) {

			// At group level the filter covers every sub-organization rooted at the login
			// organization whose OrgSub billstatus equals Billstatus.BACK, limited to the PAYMENT
			// type, and excludes payment_status codes 1 to 5.
			String conditon = new StringBuilder(
					" vo.pk_business_sum.pk_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '")
					.append(getClientENV().getPk_org())// 登入人组织
					.append("' and sub.billstatus = ").append(
							Billstatus.BACK.getShort()).
					append(" )  and vo.payment_type=").append(Payment_type.PAYMENT.getShortCode()).
                    append(" and vo.payment_status not in (1,2,3,4,5)")
					.toString();

			return conditon;

		} else {
			
			// Outside the group organization the filter is an exact pk_org match, and code 0 is
			// also excluded, so it drops codes 0 to 5 where the group branch drops 1 to 5.
			return new StringBuilder(" vo.pk_business_sum.pk_org = '").append(
					getClientENV().getPk_org()).append("'   and vo.payment_type="
					+Payment_type.PAYMENT.getShortCode()).
                    append(" and vo.payment_status not in (0,1,2,3,4,5)")
					.toString();

		}
	}
	
	 //下发付款通知
	 public void onIssuedPaymentNotifi(){
		 // With nothing selected the service call is skipped, but the list is still queried again.
		 Object[] selectedObjects = (Object[]) getBillTable().getSelectedObjects();
		 if(selectedObjects.length > 0){
			 paymentOrder.batchPaymentNotice(selectedObjects);
		 }
		 onQuery();
	 }
	 
	 //下载托收通知
	 public void onDownloadBillCollNotifi(){
		 Object[] selectedvos = getBillTable().getSelectedObjects();
			
			downloadFiles(selectedvos);
	 }
	 
	 /**
	  * Asks for a target directory, then writes one file per selected order, named by its
	  * bill-collector file name, with bytes fetched by the business proxy using the order's key.
	  */
	 private void downloadFiles(Object[] selectedvos) {
			// 目前固定按目录逐个下载，不打包为zip
			boolean isZip = false;
			if(isZip){
				downloadToZipFile(selectedvos);
				return;
			}
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setCurrentDirectory(ClientENV.getInstance()
					.getUserExportDir());
			FileFilter filerfilter = new FileFilter() {

				@Override
				public boolean accept(File f) {
					return !(f.isFile());
				}

				@Override
				public String getDescription() {
					return "目录";
				}

			};
			// Directory-only mode, together with a filter that shows anything that is not a file,
			// means the chosen path is a folder.
			jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			jFileChooser.setFileFilter(filerfilter);
			int result = jFileChooser.showSaveDialog(this);
			// A cancelled dialog or no selection returns before anything is written and before the
			// export directory is remembered.
			if (result == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
			String path = jFileChooser.getSelectedFile().getPath();
			// The chosen folder is stored so the next chooser opens there.
			ClientENV.getInstance().setUserExportDir(
					jFileChooser.getSelectedFile());
			boolean hasExport = false;
			try {
				for (int i = 0; i < selectedvos.length; i++) {
					Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
					String refcode = logvo.getBill_collector_blob_filename();
					// Orders with no bill-collector file name are skipped silently.
					if (refcode != null) {
						File file = null;

						file = new File(path + File.separator + refcode);
						// The name is resolved against the chosen folder, and any result whose
						// canonical path lands outside it, for example a name like ../x, is
						// skipped without a message.
						if (!isInsideDirectory(new File(path), file)) {
							continue;
						}

						// An existing file is overwritten only on an explicit Yes; any other
						// answer skips that order.
						if (file.exists()
								&& (result = JOptionPane.showConfirmDialog(this,
										refcode + "文件已存在,是否覆盖?", "请注意!",
										JOptionPane.YES_NO_OPTION)) != JOptionPane.YES_OPTION) {
							continue;
						}
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(file);
							// The blob is looked up by the order's own pk_payment_order key.
							String pk = logvo.getPk_payment_order();

							out.write(this.getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "bill_collector_blob",pk)); 
							out.flush();
							out.close();
							hasExport = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(this, e.getMessage());
						} catch (Exception ex) {
							ex.printStackTrace();
							throw new RuntimeException(ex);
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
				}
				// The completion message appears only if at least one file was written.
				if (hasExport) {
					JOptionPane.showMessageDialog(this, "下载完毕!");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}

		}
	 
	 /**
	  * Compares canonical paths, so symbolic links and .. segments are resolved before the check.
	  */
	 private static boolean isInsideDirectory(File dir, File file) throws IOException {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling with a shared prefix from passing: with base
			// /tmp/out becoming /tmp/out/, the path /tmp/outx/a is rejected.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
	 
	 private void downloadToZipFile(Object[] selectedvos) {
			JFileChooser jFileChooser = new JFileChooser();
			jFileChooser.setCurrentDirectory(ClientENV.getInstance()
					.getUserExportDir());
			// Shows folders and names whose text after the last dot is zip in any case. index > 0
			// rejects a bare .zip, and the length check rejects a name that ends in a dot.
			FileFilter filerfilter = new FileFilter() {
				@Override
				public boolean accept(File file) {
					if (file.isDirectory()) {
						return true;
					}
					String filename = file.getName();
					int index = filename.lastIndexOf('.');
					if ((index > 0) && (index < filename.length() - 1)) {
						String suffix = filename.substring(index + 1)
								.toLowerCase();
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
			int result = jFileChooser.showSaveDialog(this);
			if (result == JFileChooser.CANCEL_OPTION) {
				return;
			}
			if (jFileChooser.getSelectedFile() == null) {
				return;
			}
			String path = jFileChooser.getSelectedFile().getPath();
			// The suffix check is case-sensitive: report becomes report.zip and report.zip stays
			// as it is, but report.ZIP becomes report.ZIP.zip.
			if (!path.endsWith(".zip")) {
				path = path + ".zip";
			}
			// The parent of the chosen file is remembered here, because the selection is a file
			// and not a folder.
			ClientENV.getInstance().setUserExportDir(
					jFileChooser.getSelectedFile().getParentFile());
			boolean hasExport = false;

			try {
				OutputStream outstream = null;
				// Each selected order with a file name becomes one entry named by that file name,
				// holding the blob fetched by its key.
				outstream = new ZipOutputStream((new FileOutputStream(path)));
				for (int i = 0; i < selectedvos.length; i++) {
					Payment_orderVO logvo = (Payment_orderVO) selectedvos[i];
					String refcode = logvo.getBill_collector_blob_filename();
					if (refcode != null) {
						((ZipOutputStream) outstream)
								.putNextEntry(new ZipEntry(refcode));
						try {
							String pk = logvo.getPk_payment_order();
							outstream.write(this.getBusinessProxy().getBytes("eprk_payment_order", "pk_payment_order", "bill_collector_blob",pk)); 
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
				if (hasExport) {
					JOptionPane.showMessageDialog(this, "下载完毕!");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}

		}
	 
	 
	 
	// 付款通知
	public boolean isPaymentNotificationAble() {
		// Enabled only when at least one row is selected and every selected order has SUMED
		// status; one non-SUMED row disables it.
		boolean paymentNotificationAble = true;
		if (getBillTable().getSelectedObjects().length > 0) {
			for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
				Payment_orderVO infovo = (Payment_orderVO) getBillTable()
						.getSelectedObjects()[i];
				if (!Payment_status.SUMED.getShort().equals(infovo.getPayment_status())
						){
					paymentNotificationAble = false;
					break;
				}
			}
		} else {
			paymentNotificationAble = false;
		}

		return paymentNotificationAble;

	}
	//下载托收通知按钮
		public boolean isDownloadBillCollectorNotiAble(){
			// The complement of the payment-notice check for a non-empty selection: enabled only
			// when no selected order has SUMED status, and disabled when nothing is selected.
			boolean downloadBillCollectorNotiAble = true;
			if (getBillTable().getSelectedObjects().length > 0) {
				for (int i = 0; i < getBillTable().getSelectedObjects().length; i++) {
					Payment_orderVO infovo = (Payment_orderVO) getBillTable().getSelectedObjects()[i];				
					if (Payment_status.SUMED.getShort().equals(infovo.getPayment_status())) {
						downloadBillCollectorNotiAble = false;
						break;
					}
				}
			} else {
				downloadBillCollectorNotiAble = false;
			}	
			return downloadBillCollectorNotiAble;		
		}
	//托收通知按钮
        public boolean isBillCollectorNotiAble(){

        	// Returns false unconditionally, whatever the selection.
        	return false;
        
        }
	
	// 上传托收通知
	public boolean isUploadBillCollectorNotiAble() {
		// Returns false unconditionally.
		return false;
	}

	// 付款通知
	public boolean isPayNotificationAble() {
		// Returns false unconditionally.
		return false;
	}

	// 下载付款通知
	public boolean isDownloadPayNotificationAble() {
		
		// Returns false unconditionally.
		return false;
	}

	public void onReadExcel() {
		// Delegates entirely to the service with no arguments, so the file to read is chosen on
		// the service side.
		paymentOrder.readFileinfos();
	}

	public boolean isConfirmPaymentNotifiAble() {
		// Returns false unconditionally.
		return false;
	}

	public boolean isDownloadPaymentNotifiAble() {
		// Returns false unconditionally.
		return false;
	}

	public boolean isDownloadPayNotificationConfirmAble() {
		// Returns false unconditionally.
		return false;	
		
	}

	public boolean isSendTrusteeAble() {
		// Returns false unconditionally.
		return false;
		
	}

	public boolean isPayNotificationConfirmAble() {
		
		// Returns false unconditionally.
		return false;
	}
	
	 // 上传托收通知按钮
    public boolean isUpBillCollectorNotiAble() {

           // Returns false unconditionally.
           return false;

    }
    // 下载托收通知按钮
    public boolean isDownBillCollectorNotiAble() {

           // Returns false unconditionally, unlike isDownloadBillCollectorNotiAble, which checks
           // status.
           return false;

    }
    
  //付款通知书按钮
  	public boolean isPayNotifiAble(){
  		// Returns false unconditionally.
  		return false;
  	}
    
 //上传付款通知书按钮
  	public boolean isUploadPayNotifiAble(){
  		// Returns false unconditionally.
  		return false;
  	}
  //下载付款通知书按钮
  	public boolean isDownPayNotifiAble(){
  		// Returns false unconditionally.
  		return false;
  	}
  	//回单上传
  	public boolean isUpPayNotifiAble(){
  		// Returns false unconditionally.
  		return false;
  	}
  	//打回
  	public boolean isBackAble(){
  		// Returns false unconditionally.
  		return false;
  	}
	
}
