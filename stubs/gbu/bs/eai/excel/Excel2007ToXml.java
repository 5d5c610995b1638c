// Stand-in for the gbu platform's Excel 2007 (.xlsx) import helper: the cells of a sheet as text, read with Apache POI.
package gbu.bs.eai.excel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Excel2007ToXml {

	private byte[] data;

	/** data: the bytes of an .xlsx file. */
	public Excel2007ToXml(byte[] data) {
		this.data = data;
	}

	/**
	 * The rows of sheet index (0 the first) up to the last one with a non-blank cell: one List a row of
	 * the cells' text as the sheet shows it ("" for a blank cell), from column 0 to the row's last cell.
	 */
	public List parseFileByNum(int index) {
		List rows = new ArrayList();
		try (Workbook workbook = new XSSFWorkbook(new ByteArrayInputStream(data))) {
			Sheet sheet = workbook.getSheetAt(index);
			DataFormatter formatter = new DataFormatter();
			int last = 0;
			for (int r = 0; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				List cells = new ArrayList();
				for (int c = 0; row != null && c < row.getLastCellNum(); c++) {
					String text = row.getCell(c) == null ? "" : formatter.formatCellValue(row.getCell(c));
					cells.add(text);
					if (text.trim().length() > 0)
						last = r + 1;
				}
				rows.add(cells);
			}
			return new ArrayList(rows.subList(0, last));
		} catch (IOException e) {
			throw new RuntimeException("读取Excel文件失败:" + e.getMessage(), e);
		}
	}
}
