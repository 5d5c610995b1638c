/*
 * Lets the receiving side confirm or refuse the selected inner-move log records. Each action asks
 * yes or no and requires every selected record to be awaiting an answer. It then runs the single
 * or batch operation through process, and the returned records replace the shown ones.
 * isAnswerable tests the same status condition without throwing.
 */
package nc.ui.eprk;

import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.base.BaseManagerUI;
import gbu.vo.foundation.BusinessException;

import javax.swing.JOptionPane;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.InnerMoveLogVO;
import nc.vo.eprk.enumtype.Movestatus;

public class InnerMoveAnswerUI extends BaseManagerUI{

	public InnerMove innerMove;

	public Object newFormObject() {
		InnerMoveLogVO vo = new InnerMoveLogVO();
		return vo;
	}	
	
	@Override
	public BaseBusiness getBusinessProxy() {
		return innerMove;
	}
	
	/**
	 * With nothing selected, the status check passes and neither branch runs, so the action does
	 * nothing. One record uses "answer" and refreshBillObject; several use "answerAll", whose
	 * result is treated as an array.
	 */
	public void onAnswer(){
		if(show_YESNO_DLG("是否要确认所选记录？")!=JOptionPane.YES_OPTION){
			return;
		}
		Object[] selectedObjects = getBillTable().getSelectedObjects();
		checkSelectedObjects(selectedObjects);
		
		Object returnObject = null;
		if(selectedObjects.length==1){
			returnObject = process("answer", new Object[]{selectedObjects[0]});
			refreshBillObject(returnObject);
		}else if(selectedObjects.length>1){
			returnObject = process("answerAll", new Object[]{selectedObjects});
			// Each returned object replaces its row in the table.
			for(int i=0;i<((Object[])returnObject).length;i++){
				getBillTable().updateTableObject(((Object[]) returnObject)[i]);
			}
			return;
		}
	}
	
	public void onRefuse(){
		if(show_YESNO_DLG("是否要拒绝所选记录？")!=JOptionPane.YES_OPTION){
			return;
		}
		Object[] selectedObjects = getBillTable().getSelectedObjects();
		checkSelectedObjects(selectedObjects);

		Object returnObject = null;
		if(selectedObjects.length==1){
			returnObject = process("refuse", new Object[]{selectedObjects[0]});
			refreshBillObject(returnObject);
		}else if(selectedObjects.length>1){
			returnObject = process("refuseAll", new Object[]{selectedObjects});
			for(int i=0;i<((Object[])returnObject).length;i++){
				getBillTable().updateTableObject(((Object[]) returnObject)[i]);
			}
			return;
		}
	}
	
	private void checkSelectedObjects(Object[] selectedObjects) {
		for(int i=0;i<selectedObjects.length;i++){
			InnerMoveLogVO vo = (InnerMoveLogVO) selectedObjects[i];
			if(!Movestatus.TO_ANSWER.getShort().equals(vo.getMovestatus())){
				throw new BusinessException("请检查所选记录都是待接受的！");
			}
		}
	}
	
	/**
	 * Returns false on an empty selection or on any record whose status is not TO_ANSWER.
	 */
	public boolean isAnswerable(){
		Object[] selectedObjects = getBillTable().getSelectedObjects();
		if(selectedObjects.length==0){
			return false;
		}
		for(int i=0;i<selectedObjects.length;i++){
			InnerMoveLogVO vo = (InnerMoveLogVO) selectedObjects[i];
			if(!Movestatus.TO_ANSWER.getShort().equals(vo.getMovestatus())){
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Built once when the instance is created, from the client org at that moment. It keeps
	 * records moved to this org, plus records of this org moved to one of its sub-orgs, and drops
	 * any with RECORD status.
	 */
	String initwhere = " (vo.pk_new_org = '"+getClientENV().getPk_org()+"' " +
			"or (vo.pk_new_org!='"+getClientENV().getPk_org()+"' and vo.pk_new_org in (select sub.pk_org from OrgSub sub where sub.root_org =  '"+getClientENV().getPk_org()+"') and vo.pk_org='"+getClientENV().getPk_org()+"')) and "
			+ " vo.movestatus != "+Movestatus.RECORD.getShort();

	public String getInitWhere() {
		return initwhere;			
	}
}
