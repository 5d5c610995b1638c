/*
 * Management screen for batch-confirmation records: it builds a bill form whose three file-name
 * fields are bound to blob columns of eprk_business_batchconfirm, limits the list to unconfirmed
 * records of the client's organisation tree, and sends confirmations to the businessBatchconfirm
 * service inside a MyBannerDialog. The dlg field works as a busy flag, and dlgParamMap records
 * which records each dialog was started with, so a second request while dlg is set only re-shows
 * the running dialog. When a batch ends, the table rows are updated, a summary is shown and
 * onQuery reloads the list, calling readFileinfos first.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.itf.foundation.RunnableWithReturn;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.base.clpc.Pub_blobRefVOToStringConverter;
import gbu.ui.foundation.base.clpc.ToPub_blobRefVOConverter;
import gbu.ui.foundation.beans.BillFaceDescriptorSource;
import gbu.ui.foundation.beans.BillForm;
import gbu.ui.foundation.beans.BlobRefPane;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormDef;
import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.ui.foundation.rule.BillRuleSource;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.MyBannerDialog;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.base.AbstractValueObject;
import gbu.vo.foundation.query.ConditionVO;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import nc.itf.eprk.BusinessBatchconfirm;
import nc.vo.eprk.Business_batchconfirmVO;
import nc.vo.eprk.enumtype.AcctProcessResult;
import nc.vo.eprk.enumtype.ConfrimProcessResult;
import nc.vo.eprk.enumtype.Sum_process_status;

import org.apache.commons.lang.ArrayUtils;
import org.springframework.binding.form.support.DefaultFormModel;
import org.springframework.binding.validation.support.RulesValidator;
import org.springframework.richclient.form.FormModelHelper;

public class BusinessBatchconfirmUI extends BaseManagerUI {
	
	/**
	 * Service behind every server call here; getBusinessProxy hands it to the base class, and it
	 * must be set before init, because init ends in onQuery, which calls it.
	 */
	public BusinessBatchconfirm businessBatchconfirm;
	JFileChooser fileChooser;
	
	public Object newFormObject() {
		Business_batchconfirmVO vo = new Business_batchconfirmVO();
		
		return vo;
	}
	
	public BaseBusiness getBusinessProxy() {
		return businessBatchconfirm;
	}
	
	/**
	 * Binds each file-name component to its blob column, keyed by pk_business_batchconfirm, then
	 * loads the list; each component is looked up on the bill form and cast to BlobRefPane.
	 */
	public void init() {
		//设置二进制字段
		BlobRefPane refPane = (BlobRefPane) getBillForm().getFormComponent("processfail_filename");
		refPane.setTable_name("eprk_business_batchconfirm");
		refPane.setBlob_fieldName("processfail_blob");
		refPane.setPk_fieldName("pk_business_batchconfirm");
		
		BlobRefPane confirmrefPane = (BlobRefPane) getBillForm().getFormComponent("confirm_filename");
		confirmrefPane.setTable_name("eprk_business_batchconfirm");
		confirmrefPane.setBlob_fieldName("confirm_blob");
		confirmrefPane.setPk_fieldName("pk_business_batchconfirm");
		
		BlobRefPane confirmrefPane2 = (BlobRefPane) getBillForm().getFormComponent("confirm_filename2");
		confirmrefPane2.setTable_name("eprk_business_batchconfirm");
		confirmrefPane2.setBlob_fieldName("confirm_blob2");
		confirmrefPane2.setPk_fieldName("pk_business_batchconfirm");
		
		onQuery();
	}

	public BillForm getBillForm() {
		// Built once and cached; later calls return the same form.
		if (billForm == null) {
			FieldDefSource fds = (FieldDefSource) getBillDef().getFieldDefSources()[0];
			FormDef formDef = (FormDef) getBillDef().getFormDefs()[0];

			AbstractValueObject initObject = (AbstractValueObject) newFormObject();
			initObject.setPrimaryKey("temp");
			DefaultFormModel formModel = (DefaultFormModel) FormModelHelper.createFormModel(initObject);

			formModel.setFieldFaceSource(new BillFaceDescriptorSource(fds));
			// Each file-name property gets a converter pair built from the same table, key column
			// and blob column given to the matching BlobRefPane in init, plus the bytes property
			// used for display.
			formModel.registerPropertyConverter("processfail_filename", 
					new Pub_blobRefVOToStringConverter(formModel, "processfail_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm", "pk_business_batchconfirm", "processfail_blob"));
			formModel.registerPropertyConverter("confirm_filename",
					new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes"), 
					new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm", "pk_business_batchconfirm", "confirm_blob"));
			formModel.registerPropertyConverter("confirm_filename2",
					new Pub_blobRefVOToStringConverter(formModel, "confirm_blobbytes2"), 
					new ToPub_blobRefVOConverter(formModel, "eprk_business_batchconfirm", "pk_business_batchconfirm", "confirm_blob2"));

			BillRuleSource billRuleSource = createRulesSource();
			billRuleSource.setFieldDefSource(fds);
			// The validator uses a rule source tied to the same field definitions as the form
			// face.
			RulesValidator rulesValidator = new RulesValidator(formModel, billRuleSource);
			formModel.setValidator(rulesValidator);

			billForm = new BillForm(formDef, fds, formModel, this);
		}
		return this.billForm;
	}
	
	/**
	 * A record qualifies when its sum's org lies under the client org's root in OrgSub, or when it
	 * belongs to the client org directly with no pk_business_sum_readonly; either way its
	 * process_result must equal UNCONFIRM.
	 */
	public String getInitWhere()
	{
		StringBuilder builder = new StringBuilder(" exists ( select ivo.id from Business_batchconfirmVO ivo ")
		.append("where ivo.id = vo.id and (ivo.pk_business_sum.pk_org in ( select ovo.pk_org from OrgSub ovo where ovo.root_org =  '")
		.append(getClientENV().getPk_org())
		.append("') or ( ivo.pk_org='")
		.append(getClientENV().getPk_org())
		.append("' and ivo.pk_business_sum_readonly is null) ) and ivo.process_result = ")
		.append(ConfrimProcessResult.UNCONFIRM.getShort())
		.append(" )");
		return builder.toString();
	}
	
	/**
	 * Maps each banner dialog to the record array it was started with; the busy message reads the
	 * count from it and onSeeBack reads the records.
	 */
	private Map dlgParamMap = new HashMap();
	
	/**
	 * Caches filled once by getFilterCardButton and getFilterListButton.
	 */
	String[] filterCardButtons;
	String[] filterListButtons;
	
	//后台批量确认，完成后回调刷新列表
	public void onBatchConfirm()
	{
		// Works on the table selection; an empty selection does nothing.
		final Object[] selectedObject = getBillTable().getSelectedObjects();
		if( selectedObject.length == 0 )
		{
			return;
		}
		
		// Set before the busy check, so isConfirmed reports true even when this call only re-shows
		// a running dialog.
		this.confirmed = true;
		
		// With 5 records in the running job, the message reports 5 and the existing dialog is
		// shown again instead of starting a new one.
		if( this.dlg != null )  //再次进入如果没有关闭
		{
			show_MSG_DLG("已经有 "+ ((Object[])dlgParamMap.get(dlg)).length+" 个业务申请正在批量反馈确认，请等待完成后再进行此操作！");
			dlg.setVisible(true);
			return;
		}
		else  //非再次进入
		{
			// The runnable handles its own outcome: on success it calls backBatchConfirm, on
			// failure backBatchConfirmException, then rethrows, wrapping checked exceptions
			// because this run() declares none.
			this.dlg = MyBannerDialog.createBannerDialog(new RunnableWithReturn()
			{
				public Object run() {
					try
					{
						Object[] retObjs = businessBatchconfirm.batchConfirm(selectedObject);
						backBatchConfirm(retObjs);
						return retObjs;
					}
					catch( Exception e )
					{
						backBatchConfirmException( e );
						if( e instanceof RuntimeException )
						{
							RuntimeException ex = ( RuntimeException )e;
							throw ex;
						}
						else
						{
							throw new RuntimeException( e );
						}
					}
				}
			}, null, false);
			
			// Registered before the dialog is shown so a re-entry can find the record count.
			this.dlgParamMap.put(this.dlg, selectedObject);
			// The runnable's callbacks clear dlg themselves, so nothing here waits for a result.
			this.dlg.autoclose = true;
			this.dlg.setVisible(true);	
		}
	}
	
	//查询成功的校验结果
	//隐藏显示框
	public void backBatchConfirm(Object[] retObjs )
	{
		System.out.println(retObjs.length);
		Object[] returnObjs = retObjs;
		// Every returned record replaces its table row; with exactly one result the card object is
		// refreshed as well.
		for (int i = 0; i < returnObjs.length; i++) {
			getBillTable().updateTableObject(returnObjs[i]);
		}
		if (returnObjs.length == 1) {
			refreshBillObject(returnObjs[0]);
		}
		int total = returnObjs.length;
		int success = 0;// 最终成功
		int process_err = 0;// 入账成功，反馈失败
		int account_err = 0;// 入账失败
		// An acct FAIL counts as an account error whatever the process result; acct success plus
		// confirm success is a success; acct success plus confirm fail is a process error; any
		// other mix counts only in total.
		for (int i = 0; i < returnObjs.length; i++) {
			Business_batchconfirmVO batchvo = (Business_batchconfirmVO) returnObjs[i];
			if (AcctProcessResult.FAIL.getShort().equals(batchvo.getAcct_process_result())) {
				account_err++;
			} else if (AcctProcessResult.SUCESESS.getShort().equals(batchvo.getAcct_process_result())
					&& ConfrimProcessResult.SUCESESS.getShort().equals(batchvo.getProcess_result())) {
				success++;
			} else if (AcctProcessResult.SUCESESS.getShort().equals(batchvo.getAcct_process_result())
					&& ConfrimProcessResult.FAIL.getShort().equals(batchvo.getProcess_result())) {
				process_err++;
			}
		}
		String success_str = "";
		String process_err_str = "";
		String account_err_str = "";
		if (success != 0) {
			success_str = success + "条处理成功";
		}
		// Both error kinds are reported as one failure count; e.g. 4 results with 2 successes, 1
		// acct fail and 1 confirm fail give 4 total, 2 succeeded, 2 failed. A part whose count is
		// zero stays empty, leaving a blank line.
		if ((process_err + account_err) != 0) {
			process_err_str = (process_err + account_err) + "条处理失败";
		}
		String r = new StringBuilder().append("一共处理").append(total).append("条").append("\n").append(
				success_str).append("\n").append(process_err_str).append("\n").append(account_err_str).toString();
		show_MSG_DLG_DeskTop(r);
		// Clearing dlg frees the busy flag so a new confirmation can start.
		dlg = null;
		onQuery(); 
	}
	
	/**
	 * Logs, frees the busy flag and reloads; the runnable rethrows afterwards.
	 */
	public void backBatchConfirmException(Exception e )
	{
		e.printStackTrace();
		dlg = null;
		onQuery();
	}
	
	/**
	 * Confirms only the current bill object; without one nothing happens. The result is read from
	 * the dialog after setVisible returns.
	 */
	public void onConfirm()
	{
		Object billObject = getBillObject();
		if( billObject == null )
		{
			return;
		}
		final Object[] selectedObject = new Object[]{billObject};
		
		if( this.dlg != null )  //再次进入如果没有关闭
		{
			show_MSG_DLG("已经有 "+ ((Object[])dlgParamMap.get(dlg)).length+" 个业务申请正在批量反馈确认，请等待完成后再进行此操作！");
			dlg.setVisible(true);
			return;
		}
		
		this.confirmed = true;
		
		this.dlg = MyBannerDialog.createBannerDialog(new RunnableWithReturn()
		{
			public Object run() {
				return businessBatchconfirm.batchConfirm(selectedObject );
			}
		}, null, false);
		
		this.dlgParamMap.put(this.dlg, selectedObject);
		this.dlg.setVisible(true);		
		// When the dialog reports BBack, dlg stays set so onSeeBack can pick the same job up
		// again.
		if( this.dlg.isBBack() )  //再次进入如果没有关闭
		{
			return;
		}
		
		// A throwable caught by the dialog is rethrown, checked ones wrapped in RuntimeException.
		if( this.dlg.getThrowable() != null )
		{
			if( this.dlg.getThrowable() instanceof RuntimeException )
			{
				RuntimeException ex = ( RuntimeException )this.dlg.getThrowable();
				throw ex;
			}
			else
			{
				throw new RuntimeException( this.dlg.getThrowable() );
			}
		}
		// The dialog result is the array batchConfirm returned; a single record refreshes the
		// card.
		Object[] returnObjs = ( Object[] )this.dlg.getRs();		
		if( returnObjs.length == 1 )
		{
			this.refreshBillObject( returnObjs[0] );
		}
		
		// A dialog that does not close itself is left open with OK enabled and focused and the
		// banner icon cleared, so the user can dismiss it.
		if( !this.dlg.autoclose && this.dlg.isVisible() )  //再次进入如果没有关闭
		{
			this.dlg.getOk().setEnabled(true);
			this.dlg.getOk().transferFocus();
			this.dlg.getBannerLabel().setIcon(null);
		}
		this.dlg = null;
	}
	
	/**
	 * Only acts while a dialog is registered: it asks the service about the records that dialog
	 * was started with, then re-shows the dialog with BBack reset and handles its outcome like
	 * onConfirm, reloading the list instead of one object.
	 */
	public void onSeeBack()
	{
		if( this.dlg != null )  //再次进入如果没有关闭
		{
			
			Object[] runObjects = ( Object[] )this.dlgParamMap.get(this.dlg);
			businessBatchconfirm.querySeccessConfirmed(runObjects);
			
			
			this.dlg.setBBack(false);
			this.dlg.setVisible(true);		
			// dlg is checked again because the batch runnable's callbacks may clear it while the
			// dialog is showing.
			if( this.dlg == null || this.dlg.isBBack() )  //再次进入如果没有关闭
			{
				return;
			}
			
			if( this.dlg.getThrowable() != null )
			{
				if( this.dlg.getThrowable() instanceof RuntimeException )
				{
					RuntimeException ex = ( RuntimeException )this.dlg.getThrowable();
					throw ex;
				}
				else
				{
					throw new RuntimeException( this.dlg.getThrowable() );
				}
			}
			System.out.println(this.dlg.getRs());
			Object[] returnObjs = ( Object[] )this.dlg.getRs();		
			onQuery();
			if( !this.dlg.autoclose && this.dlg.isVisible() )  //再次进入如果没有关闭
			{
				this.dlg.getOk().setEnabled(true);
				this.dlg.getOk().transferFocus();
				this.dlg.getBannerLabel().setIcon(null);
			}
			
			this.dlg = null;	
		}
	}
	
	/**
	 * List mode only. Every selected record must have no sum or a sum in SUBMITED status, and a
	 * null or UNCONFIRM process result; the first record failing either test disables the action,
	 * as does an empty selection.
	 */
	public boolean isBatchConfirmable()
	{
		if( this.isIscard() )
		{
			return false;
		}
		Object[] selectedObject = getBillTable().getSelectedObjects();
		if( selectedObject.length == 0 )
		{
			return false;
		}
		for( int i = 0 ; i < selectedObject.length;i++ )
		{
			Business_batchconfirmVO batchvo = ( Business_batchconfirmVO )selectedObject[i];
			if(batchvo.getPk_business_sum() != null && !Sum_process_status.SUBMITED.getShort().equals(batchvo.getPk_business_sum().getSum_process_status()))
			{
				return false;
			}
			if( batchvo.getProcess_result() != null && !ConfrimProcessResult.UNCONFIRM.getShort().equals(batchvo.getProcess_result()) )
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Card-mode counterpart of isBatchConfirmable, applying the same two tests to the single bill
	 * object.
	 */
	public boolean isConfirmable()
	{
		if( !this.isIscard() )
		{
			return false;
		}
		if(this.billObject == null)
		{
			return false;
		}
		Business_batchconfirmVO batchvo = ( Business_batchconfirmVO )this.billObject;

		if(batchvo.getPk_business_sum() != null && !Sum_process_status.SUBMITED.getShort().equals(batchvo.getPk_business_sum().getSum_process_status()))
		{
			return false;
		}

		if( batchvo.getProcess_result() != null && !ConfrimProcessResult.UNCONFIRM.getShort().equals(batchvo.getProcess_result()) )
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Proceeds only when the yes/no dialog returns 0; all selected rows go to "deleteAll" in one
	 * call, are then removed from the table, and card mode returns to the list.
	 */
	public void onDelete() {
    	
    	//提示删除
    	if (show_YESNO_DLG("是否确定删除") != 0) {
    		return;
    	}
    	
    	Object[] objtoDel = getBillTable().getSelectedObjects();
    	process("deleteAll", new Object[]{objtoDel});
    	
    	for (int i = 0; i < objtoDel.length; i ++) {
    		getBillTable().handleDeletedObject(objtoDel[i]);
    	}
    	if (isIscard()) {
    		onReturn();
    	}
    }
	
    /**
     * Needs a non-empty selection whose every record has a null or UNCONFIRM process result; the
     * sum status is not checked here.
     */
    public boolean isDeletable() {
    	Object[] selectedObject = getBillTable().getSelectedObjects();
		if( selectedObject.length == 0 )
		{
			return false;
		}

		for( int i = 0 ; i < selectedObject.length;i++ )
		{
			Business_batchconfirmVO batchvo = ( Business_batchconfirmVO )selectedObject[i];
			if( batchvo.getProcess_result() != null && !ConfrimProcessResult.UNCONFIRM.getShort().equals(batchvo.getProcess_result()) )
			{
				return false;
			}
			
		}
		return true;
    }
//下载入账失败文件
	public void onDownloadFail() {
		// Writes the record's process-fail blob into a chosen directory under its
		// processfail_filename; the bytes are fetched from the service by table, key column,
		// column name and the record's pk.
		Business_batchconfirmVO confirmvo = (Business_batchconfirmVO) getBillObject();
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		FileFilter filerfilter = new FileFilter() {
			public boolean accept(File f) {
				return !f.isFile();
			}

			public String getDescription() {
				return "目录";
			}
		};
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jFileChooser.setFileFilter(filerfilter);
		// showSaveDialog returns 1 for cancel; approve (0) and error (-1) both continue.
		if (jFileChooser.showSaveDialog(this) == 1) {
			return;
		}
		if (jFileChooser.getSelectedFile() == null)
			return;
		String path = jFileChooser.getSelectedFile().getPath();
		// The chosen directory becomes the starting directory for the next download.
		ClientENV.getInstance().setUserExportDir(jFileChooser.getSelectedFile());// 记住上次下载的目录
		boolean b = false;
		try {
			File file = null;
			b = true;
			file = new File(path + File.separator + confirmvo.getProcessfail_filename());
			// An existing file is overwritten only if the user answers Yes (0).
			if (file.exists()) {
				int subResult = JOptionPane.showConfirmDialog(this, "文件已存在,是否覆盖?", "请注意!", JOptionPane.YES_NO_OPTION);
				if (subResult != 0) {
					return;
				}
			}
			FileOutputStream out2 = null;
			try {
				String pk = confirmvo.getPk_business_batchconfirm();
				byte[] bytes = businessBatchconfirm.getBytes("eprk_business_batchconfirm", "pk_business_batchconfirm", "PROCESSFAIL_BLOB",
						pk);
				out2 = new FileOutputStream(file);
				out2.write(bytes);
				JOptionPane.showMessageDialog(this, "下载完毕!");
				out2.close();
			} catch (FileNotFoundException e) {
				// A file that cannot be opened is reported in a message box; other failures are
				// rethrown wrapped in RuntimeException.
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, e.getMessage());
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException(ex);
			} finally {
				if (out2 != null) {
					out2.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}
	
    public boolean isConfirmed()
    {
    	return confirmed;
    }
	/**
	 * The base card filter list plus "BatchConfirm", computed on first call and cached.
	 */
	protected String[] getFilterCardButton() {
		if( filterCardButtons == null )
		{
			filterCardButtons = ( String[] )ArrayUtils.addAll( super.getFilterCardButton() , new String[]{"BatchConfirm"} );
			
		}
		return filterCardButtons;
	}

	/**
	 * The base list filter plus "Confirm", computed on first call and cached.
	 */
	protected String[] getFilterListButton() {
		if( filterListButtons == null )
		{
			filterListButtons = ( String[] )ArrayUtils.addAll( super.getFilterListButton() , new String[]{"Confirm"} );
			
		}
		return filterListButtons;
	}
	
	/**
	 * readFileinfos runs before every reload, including the one in init and those after each
	 * confirmation.
	 */
	public void onQuery()
	{
		businessBatchconfirm.readFileinfos();
		super.onQuery();
	}
	
	@Override
	public QueryCardPanel getQueryCardPanel()
	{
		// Built lazily, only when the bill definition has at least one query definition; otherwise
		// null is returned. Its where clause comes from buildQueryWhere.
		if( queryCard == null && this.billDef.getQueryDefs() != null && this.billDef.getQueryDefs().length > 0 )
		{
			QueryDef def = this.billDef.getQueryDefs()[0];
			if( def != null )
			{
				//加查询初始条件 处理;
				queryCard = new QueryCardPanel( def , 2 , getClientENV().getPk_org() )
				{
					protected String getWhereSQL(ConditionVO[] conditions) {

						return buildQueryWhere( conditions );
					}
					
				};
			}
		}
		
		return queryCard;
	}
	
	
	/**
	 * Null or empty conditions give null. Otherwise each condition's SQL fragment is appended
	 * after " 1 = 1 ".
	 */
	private String buildQueryWhere(ConditionVO[] conditions)
	{
		if( conditions != null && conditions.length != 0 )
		{
			String str = "";
			{
				for( int i = 0 ; i < conditions.length;i++ )
				{
					if (conditions[i].getFieldCode().equals("vo.pk_business_sum.pk_businesstype"))
					{
						// A business-type condition with this value is replaced by a filter on
						// confirm_filename starting with J; other business-type values use the
						// condition's own SQL with no prefix.
						if ("00000ZHIFU".equals(conditions[i].getValue()))
							str=str+ " and vo.confirm_filename like 'J%' ";
						else
							str = str + conditions[i].getSQLStr();
					}
					else
					{
						// Field codes without "vo." get it while the SQL is built, e.g.
						// process_result becomes vo.process_result, and the old code is restored
						// so the panel's conditions are unchanged for later queries.
						String oldfieldcode = conditions[i].getFieldCode();
						if( !conditions[i].getFieldCode().startsWith( "vo." ))
						{
							conditions[i].setFieldCode( "vo." + conditions[i].getFieldCode());
						}
						str = str + conditions[i].getSQLStr();
						conditions[i].setFieldCode( oldfieldcode );//恢复原来的
					}

				}
				
				str = " 1 = 1 " + str;
				
			}
			return str;
		}
		return null;
		
	}

	/**
	 * Shows multi-line text in a read-only 360 by 120 editor pane inside a borderless scroll pane,
	 * coloured like the desktop frame, so long summaries scroll.
	 */
	public void show_MSG_DLG_DeskTop(String message ) 
	{
		JEditorPane editpane = new JEditorPane();
		editpane.setText(message );
		editpane.setEditable(false);
		editpane.setBackground(JOptionPane.getFrameForComponent( DeskTop.getDesktop()).getBackground()  );
		editpane.setPreferredSize(new Dimension(360,120));
		
		JScrollPane jspane = new JScrollPane( editpane );
		jspane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		
		JOptionPane.showMessageDialog(DeskTop.getDesktop() , jspane ,"提示", JOptionPane.INFORMATION_MESSAGE );
		
	}
	
	/**
	 * The running banner dialog, null when idle; set by onBatchConfirm and onConfirm, cleared when
	 * a job finishes.
	 */
	private MyBannerDialog dlg;
	/**
	 * Set true once a confirmation is requested; nothing in this class resets it.
	 */
	private boolean confirmed ;
}
