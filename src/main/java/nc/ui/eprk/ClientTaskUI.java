/*
 * Screen for Client_taskVO records that lets the user see the exception recorded for the selected
 * task and save its error file to disk, both fetched through the ClientTask proxy. Switching to
 * the card view does nothing here.
 */
package nc.ui.eprk;

import gbu.ui.foundation.base.BaseManagerUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

import nc.itf.eprk.ClientTask;
import nc.vo.eprk.Client_taskVO;

public class ClientTaskUI extends BaseManagerUI{
	public ClientTask clientTask;
	public Object newFormObject() {
		return new Client_taskVO();
	}
	public void onLookException(){
		Client_taskVO vo = (Client_taskVO)getBillObject();
		// The Throwable comes from the proxy and goes straight to the base class's error report.
		Throwable exception = clientTask.lookException(vo);
		super.reportError(exception);
	}
	
	public void onDownloadErrFile(){
		Client_taskVO vo = (Client_taskVO)getBillObject();
		// The file bytes are fetched before the save dialog opens, so they are loaded even if the
		// user then cancels.
		byte[] errfilebytes = clientTask.downloadErrFile(vo);
		
		//选择文件存放路径
		JFileChooser jFileChooser = new JFileChooser();
		int option = jFileChooser.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			if (jFileChooser.getSelectedFile()!=null) {
				File outFile = jFileChooser.getSelectedFile();
				try {
					// An existing file at that path is overwritten; any open or write failure is
					// printed and rethrown as a RuntimeException.
					FileOutputStream fileInputStream = new FileOutputStream(outFile);
					try {
						fileInputStream.write(errfilebytes);
					} finally {
						fileInputStream.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	@Override
	public void switchToCardView(Object formObject) {
		
	}
}
