package nc.impl.eprk;

import java.util.List;

import nc.itf.eprk.File_up;
import nc.vo.eprk.File_upVO;

/** 文件导入服务: declared here for the collection-package screens; the import engine writes its members. */
public class File_upImpl extends EprkBusinessImpl implements File_up {

	private static RuntimeException notHere() {
		return new UnsupportedOperationException("文件导入服务由导入模块提供");
	}

	public void delete(String pk_file_up) {
		throw notHere();
	}

	public byte[] findErrFile(File_upVO vo) {
		throw notHere();
	}

	public byte[] findFile(File_upVO vo) {
		throw notHere();
	}

	public File_upVO findFile_upVO(String pk_file_up) {
		throw notHere();
	}

	public byte[] findWarnFile(File_upVO vo) {
		throw notHere();
	}

	public String[] getContrListFields(String id, String businesstype) {
		throw notHere();
	}

	public String[] getCustomField4Org(String id, String businesstype) {
		throw notHere();
	}

	public byte[] getExportByte(String title, String id, String businesstype, List rows) {
		throw notHere();
	}

	public String[] getInputFields(String id, String businesstype) {
		throw notHere();
	}

	public byte[] getTemplateByte(String title, String id, String businesstype) {
		throw notHere();
	}
}
