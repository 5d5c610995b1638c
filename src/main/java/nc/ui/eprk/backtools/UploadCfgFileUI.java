/*
 * Puts the upload panel inside a ToftPanel with a fixed title, and ignores toolbar button clicks.
 */
package nc.ui.eprk.backtools;

import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.ToftPanel;

public class UploadCfgFileUI extends ToftPanel {
	public UploadCfgFileUI() {
		add(new UploadCfgFilePanel());
	}

	public String getTitle() {
		return "配置文件上传工具";
	}

	public void onButtonClicked(ButtonObject bo) {
	}
}
