/*
 * Lists working days with status '2' in a paged table and lets the user move the current working
 * day forward. onChangeWorkday reads the current day from the Workday service and asks for the
 * next one in a dialog. It sends that day to the server as changeWorkday, then pushes the new date
 * to the desktop and the client environment. Finally it reloads the table with the same query that
 * init uses.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;
import gbu.ui.foundation.util.ComponentUtil;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.eprk.WorkdayVO;

import java.util.List;

import javax.swing.JOptionPane;

import nc.itf.eprk.Workday;

public class WorkdayUI extends BaseManagerUI {

	public Workday workday;
	@Override
	public Object newFormObject() {
		WorkdayVO workdayVO = new WorkdayVO();
		workdayVO.setWorkday(getClientENV().getWorkDate());
		workdayVO.setPk_org(getClientENV().getPk_org());
		return workdayVO;
	}
	
	public String getBillDefName(){
		return "Workday";
	}
	
	public void onChangeWorkday(){
		String day = workday.getWorkday();
		NextWorkdayDlg dlg = new NextWorkdayDlg(JOptionPane.getFrameForComponent(this),day);
		ComponentUtil.center(dlg);
		dlg.setVisible(true);
		String nextDay = dlg.getNextWorkday();
		// A null result from the dialog means nothing is changed or reloaded.
		if(nextDay != null){
			WorkdayVO workdayVO = new WorkdayVO();
			workdayVO.setPk_org(getClientENV().getPk_org());
			workdayVO.setWorkday(nextDay);
			workdayVO =  (WorkdayVO) process("changeWorkday",new Object[]{workdayVO});
			DeskTop.getDesktop().setWorkday(nextDay);
			getClientENV().setWorkDate(nextDay);
			List list = query(" workday_status = '2' ");
			getBillTable().clear();
			getBillTable().addAll(list);
		}
	}
	public void init() {
		List list = query(" workday_status = '2' ");
		getBillTable().clear();
		getBillTable().addAll(list);
	}
	@Override
	public boolean isPagination() {
		return true;
	}
	
}
