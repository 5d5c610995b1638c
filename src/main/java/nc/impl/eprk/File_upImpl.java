package nc.impl.eprk;

import gbu.bs.eai.excel.Excel2007ToXml;
import gbu.bs.eai.excel.ExcelToXml;
import gbu.itf.foundation.BaseBusiness;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.util.foundation.config.ConfigFactory;
import gbu.util.foundation.xml.XMLUtils;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.base.AbstractValueObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.File_up;
import nc.vo.eprk.File_upVO;
import nc.vo.eprk.enumtype.Billstatus;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.File_status;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 清单导入: keeps the uploaded file (eprk_file_up), reads its rows (txt/csv: GBK, comma separated; xls; xlsx) less
 * the header line, and hands them to the service of the business the import id imports into (DISPATCH):
 * checkImport(String id, List rows, Map params) gives {errors, warnings}, kept as the record's error and warning
 * files; execImport(String id, List rows, Map params) writes the rows ("" or null: done, else the message). A row
 * is a String[] of the line's cells. The import ids, their titles, options and file columns are in
 * input/file_up_UI_config.xml.
 */
public class File_upImpl extends EprkBusinessImpl implements File_up {

	public static final String CONFIGFILE = "input/file_up_UI_config.xml";

	/** 导入接口编号 -> 导入业务的服务名(services.properties). */
	static final Map DISPATCH = new HashMap();
	static {
		DISPATCH.put("1", "personinfoAlter");
		DISPATCH.put("3", "person");
		DISPATCH.put("31", "person");
		DISPATCH.put("4", "identifyinfoAlter");
		DISPATCH.put("5", "beneficiaryAlter");
		DISPATCH.put("6", "corpContr");
		DISPATCH.put("7", "innerMove");
		DISPATCH.put("8", "personOut");
		DISPATCH.put("9", "paySpecial");
		DISPATCH.put("10", "ramDraw");
		DISPATCH.put("13", "keep");
		DISPATCH.put("14", "keepReturn");
		DISPATCH.put("15", "freezeThaw");
		DISPATCH.put("16", "personIn");
		DISPATCH.put("17", "keepContr");
		DISPATCH.put("18", "contrList");
		DISPATCH.put("28", "contrList");
		DISPATCH.put("29", "contrList");
		DISPATCH.put("32", "contrList");
		DISPATCH.put("19", "deadDraw");
		DISPATCH.put("20", "personBelongAccount");
		DISPATCH.put("22", "accounttype");
		DISPATCH.put("23", "draw");
		DISPATCH.put("24", "personBalance");
		DISPATCH.put("26", "pay");
		DISPATCH.put("27", "pay");
		DISPATCH.put("33", "retireManyDraw");
		DISPATCH.put("34", "businessSum");
		DISPATCH.put("35", "balance");
		DISPATCH.put("40", "innerMove");
		DISPATCH.put("45", "transferAlter");
		DISPATCH.put("48", "payMonths");
		DISPATCH.put("50", "corpAccountDetail");
		DISPATCH.put("55", "basePay");
		DISPATCH.put("56", "basePayEdit");
	}

	/** Keeps a new upload of import id; it waits for the check. */
	public File_upVO save(File_upVO vo, String id) {
		if (vo.getFile_type() == null && id != null && id.length() > 0)
			vo.setFile_type(Short.valueOf(id));
		vo.setFile_status(File_status.UN_CONFIRM.getShort());
		if (vo.getBillstatus() == null)
			vo.setBillstatus(Billstatus.NORMAL.getShort());
		return (File_upVO) save((Object) vo);
	}

	/**
	 * Checks the file's rows (the import service's checkImport, and their count against imp_count): the errors and
	 * the warnings become the record's error and warning files; without errors the file is validated.
	 */
	public String[] validate(File_upVO vo, String id, Long imp_count, Map params) {
		File_upVO file = findFile_upVO(vo.getPk_file_up());
		if (file == null)
			throw new BusinessException("导入文件不存在，请重新选择导入文件！");
		List rows = readRows(file);
		String[] result = (String[]) callImport(id, "checkImport", rows, params);
		String errors = result == null || result[0] == null ? "" : result[0];
		String warnings = result == null || result.length < 2 || result[1] == null ? "" : result[1];
		if (imp_count != null && imp_count.longValue() != rows.size())
			errors = "导入记录数[" + imp_count + "]与文件中的记录数[" + rows.size() + "]不一致！" + (errors.length() == 0 ? "" : "\r\n" + errors);
		String name = file.getFile1name() == null ? "" : file.getFile1name().replaceFirst("\\.[^.]*$", "");
		file.setErr_file1name(errors.length() == 0 ? null : name + "_错误信息.txt");
		file.setErr_file1(errors.length() == 0 ? null : errors.getBytes());
		file.setWaring_filename(warnings.length() == 0 ? null : name + "_警告信息.txt");
		file.setWaring_file(warnings.length() == 0 ? null : warnings.getBytes());
		file.setImp_count(imp_count);
		file.setFile_status(errors.length() == 0 ? File_status.VALIDATED.getShort() : File_status.UN_CONFIRM.getShort());
		save((Object) file);
		return new String[] { errors, warnings };
	}

	/** Writes the validated file's rows through the import service: "" when done, else its message. */
	public String exec(File_upVO vo, String id, Map params) {
		Object message = callImport(id, "execImport", readRows(validatedFile(vo)), params);
		return message == null ? "" : message.toString();
	}

	/** The stored record, which must have passed the check. */
	protected File_upVO validatedFile(File_upVO vo) {
		File_upVO file = findFile_upVO(vo.getPk_file_up());
		if (file == null)
			throw new BusinessException("导入文件不存在，请重新选择导入文件！");
		if (!File_status.VALIDATED.getShort().equals(file.getFile_status()))
			throw new BusinessException("请先进行校验！");
		return file;
	}

	/** Calls method(id, rows, params) on the service that import id writes into. */
	protected Object callImport(String id, String method, List rows, Map params) {
		return call(id, method, new Class[] { String.class, List.class, Map.class }, new Object[] { id, rows, params });
	}

	private Object call(String id, String method, Class[] types, Object[] args) {
		String name = (String) DISPATCH.get(id);
		if (name == null)
			throw new BusinessException("导入接口[" + id + "]没有对应的业务服务");
		Object service = RemoteObjectUtil.getRemoteObjec(name, BaseBusiness.class);
		try {
			return service.getClass().getMethod(method, types).invoke(service, args);
		} catch (NoSuchMethodException e) {
			throw new BusinessException("服务" + name + "没有方法" + method);
		} catch (InvocationTargetException e) {
			throw e.getTargetException() instanceof RuntimeException ? (RuntimeException) e.getTargetException()
					: new RuntimeException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The data rows of the file (String[] each), the header line left out. */
	public List readRows(File_upVO file) {
		byte[] data = file.getFiles();
		List rows = new ArrayList();
		if (data == null || data.length == 0)
			return rows;
		try {
			if (data.length > 2 && data[0] == -48 && data[1] == -49) {
				Workbook workbook = Workbook.getWorkbook(new ByteArrayInputStream(data));
				try {
					Sheet sheet = workbook.getSheet(0);
					int count = ExcelToXml.getTrueRowNum(sheet);
					for (int r = 0; r < count; r++) {
						String[] cells = new String[sheet.getColumns()];
						for (int c = 0; c < cells.length; c++)
							cells[c] = sheet.getCell(c, r).getContents().trim();
						rows.add(cells);
					}
				} finally {
					workbook.close();
				}
			} else if (data.length > 2 && data[0] == 'P' && data[1] == 'K') {
				for (Iterator it = new Excel2007ToXml(data).parseFileByNum(0).iterator(); it.hasNext();) {
					List cells = (List) it.next();
					String[] row = new String[cells.size()];
					for (int c = 0; c < row.length; c++)
						row[c] = String.valueOf(cells.get(c)).trim();
					rows.add(row);
				}
			} else {
				String[] lines = new String(data, "GBK").split("\r\n|\n|\r");
				for (int i = 0; i < lines.length; i++) {
					if (lines[i].trim().length() == 0)
						continue;
					String[] cells = lines[i].split(",", -1);
					for (int c = 0; c < cells.length; c++)
						cells[c] = cells[c].trim();
					rows.add(cells);
				}
			}
		} catch (Exception e) {
			throw new BusinessException("读取导入文件失败:" + e.getMessage(), e);
		}
		if (!rows.isEmpty())
			rows.remove(0);
		return rows;
	}

	public void delete(String pk_file_up) {
		File_upVO vo = findFile_upVO(pk_file_up);
		if (vo != null)
			delete((Object) vo);
	}

	public File_upVO findFile_upVO(String pk_file_up) {
		return (File_upVO) load(File_upVO.class, pk_file_up);
	}

	public byte[] findFile(File_upVO vo) {
		return getBytes("eprk_file_up", "pk_file_up", "file1", vo.getPk_file_up());
	}

	public byte[] findErrFile(File_upVO vo) {
		return getBytes("eprk_file_up", "pk_file_up", "err_file1", vo.getPk_file_up());
	}

	public byte[] findWarnFile(File_upVO vo) {
		return getBytes("eprk_file_up", "pk_file_up", "waring_file", vo.getPk_file_up());
	}

	/** The columns of import id's file: the fields of its &lt;ui&gt; entry. */
	public String[] getInputFields(String id, String businesstype) {
		List fields = new ArrayList();
		NodeList uis;
		try {
			uis = XMLUtils.getDocumentBuilder().parse(ConfigFactory.getInputStream(CONFIGFILE)).getElementsByTagName("ui");
		} catch (Exception e) {
			throw new BusinessException(e.getMessage());
		}
		for (int i = 0; i < uis.getLength(); i++) {
			Element ui = (Element) uis.item(i);
			NodeList list = ui.getElementsByTagName("fields");
			if (!ui.getAttribute("id").equals(id) || list.getLength() == 0)
				continue;
			String[] names = list.item(0).getTextContent().split(",");
			for (int j = 0; j < names.length; j++)
				if (names[j].trim().length() > 0)
					fields.add(names[j].trim());
			break;
		}
		return (String[]) fields.toArray(new String[0]);
	}

	/** The columns of id, then one a valid account type of the login org (its name, by code). */
	public String[] getContrListFields(String id, String businesstype) {
		return append(getInputFields(id, businesstype), "select name from eprk_accounttype where pk_org = ? and billstatus = ? order by code",
				new Object[] { ClientENV.getInstance().getPk_org(), Billstatus.BACK.getShort() });
	}

	/** The columns of id, then the labels of the custom fields of the business type valid at the login org. */
	public String[] getCustomField4Org(String id, String businesstype) {
		String pk_org = ClientENV.getInstance().getPk_org();
		return append(getInputFields(id, businesstype), "select f.custom_name from eprk_custom_field f where f.pk_org = ? and f.pk_businesstype = ?"
				+ " and f.field_status = ? and not exists (select 1 from eprk_custom_field_setting s where s.pk_org = ?"
				+ " and s.pk_businesstype = f.pk_businesstype and s.field_name = f.field_name and s.field_status <> ?) order by f.field_order, f.field_name",
				new Object[] { getGroup_org(pk_org), businesstype, Field_status.VALID.getShort(), pk_org, Field_status.VALID.getShort() });
	}

	/** The fields followed by the first column of the rows of the query. */
	private String[] append(String[] fields, final String sql, final Object[] args) {
		final List list = new ArrayList();
		for (int i = 0; i < fields.length; i++)
			list.add(fields[i]);
		executeJdbc(new JdbcWork<Object>() {
			public Object run(Connection c) throws Exception {
				try (PreparedStatement ps = c.prepareStatement(sql)) {
					for (int i = 0; i < args.length; i++)
						ps.setObject(i + 1, args[i]);
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next())
							list.add(rs.getString(1));
					}
				}
				return null;
			}
		});
		return (String[]) list.toArray(new String[0]);
	}

	/** An .xls with the columns of import id in its first row. */
	public byte[] getTemplateByte(String title, String id, String businesstype) {
		String[] fields = "2".equals(id) ? getCustomField4Org(id, businesstype)
				: "32".equals(id) ? getContrListFields(id, businesstype) : getInputFields(id, businesstype);
		return xls(title, fields, new ArrayList());
	}

	/**
	 * An .xls of the rows under the columns of import id: the bills of a task (InfoManage.getExportList) as the rows
	 * their import reads again (exportRows(id, bills) of the service id imports into), a row of cells (an Object[], a
	 * Collection or a Map) as it is.
	 */
	public byte[] getExportByte(String title, String id, String businesstype, List rows) {
		List list = rows == null ? new ArrayList() : rows;
		if (!list.isEmpty() && list.get(0) instanceof AbstractValueObject)
			list = (List) call(id, "exportRows", new Class[] { String.class, List.class }, new Object[] { id, list });
		return xls(title, getInputFields(id, businesstype), list);
	}

	private static byte[] xls(String title, String[] fields, List rows) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			WritableWorkbook workbook = Workbook.createWorkbook(out);
			WritableSheet sheet = workbook.createSheet(title == null || title.length() == 0 ? "Sheet1" : title, 0);
			for (int c = 0; c < fields.length; c++)
				sheet.addCell(new Label(c, 0, fields[c]));
			for (int r = 0; r < rows.size(); r++) {
				Object row = rows.get(r);
				Collection cells = row instanceof Object[] ? Arrays.asList((Object[]) row)
						: row instanceof Map ? ((Map) row).values() : row instanceof Collection ? (Collection) row : Collections.singletonList(row);
				int c = 0;
				for (Iterator it = cells.iterator(); it.hasNext(); c++) {
					Object v = it.next();
					sheet.addCell(new Label(c, r + 1, v == null ? "" : v.toString()));
				}
			}
			workbook.write();
			workbook.close();
			return out.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException("生成Excel文件失败:" + e.getMessage(), e);
		}
	}
}
