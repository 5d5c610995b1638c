package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.util.Map;

import nc.itf.eprk.File_up_withResult;
import nc.vo.eprk.File_upVO;

/**
 * 清单导入, the rows handed back to the screen that opened it (PayBackUI): the import service's
 * execImportWithResult(String id, List rows, Map params) turns the validated file's rows into the rows of the
 * caller's table.
 */
public class File_up_withResultImpl extends File_upImpl implements File_up_withResult {

	/** The List of rows for the caller, or the message why there are none. */
	public Object execute(File_upVO vo, String id, Map params) {
		try {
			return callImport(id, "execImportWithResult", readRows(validatedFile(vo)), params);
		} catch (BusinessException e) {
			return e.getMessage();
		}
	}
}
