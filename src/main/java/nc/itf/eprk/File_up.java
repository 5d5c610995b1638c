package nc.itf.eprk;

import gbu.itf.foundation.BaseBusiness;

import java.util.List;

import nc.vo.eprk.File_upVO;

/** 文件导入服务. */
public interface File_up extends BaseBusiness {

	/** 删除该导入记录. */
	void delete(String pk_file_up);

	/** 导入记录的错误信息文件. */
	byte[] findErrFile(File_upVO vo);

	/** 导入记录保存的导入文件. */
	byte[] findFile(File_upVO vo);

	/** 从数据库重新读取的导入记录. */
	File_upVO findFile_upVO(String pk_file_up);

	/** 导入记录的警告信息文件. */
	byte[] findWarnFile(File_upVO vo);

	/** 续期缴费导入文件的字段名. */
	String[] getContrListFields(String id, String businesstype);

	/** 当前机构的单位自定义字段在导入文件中的字段名. */
	String[] getCustomField4Org(String id, String businesstype);

	/** 清单导出文件. */
	byte[] getExportByte(String title, String id, String businesstype, List rows);

	/** 该接口、业务类型导入文件的字段名. */
	String[] getInputFields(String id, String businesstype);

	/** 导入模板文件. */
	byte[] getTemplateByte(String title, String id, String businesstype);
}
