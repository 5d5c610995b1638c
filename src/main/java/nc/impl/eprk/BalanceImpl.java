/*
 * Loads account balances. readFileinfos scans the balance/in folder, reads each .xls sheet from
 * its second row, and validates the rows with checkImport. It then moves the file into in/done and
 * stores its rows through execImport. Both import methods use read, which resolves the org and
 * account for each row and collects errors. execImport saves nothing when any row has an error.
 */
package nc.impl.eprk;

import gbu.ui.foundation.util.ClientENV;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.eprk.refvo.OrgRefVO;
import gbu.vo.foundation.BusinessException;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import nc.itf.eprk.Balance;
import nc.vo.eprk.BalanceVO;
import nc.vo.eprk.refvo.AccounttypeRefVO;

/**
 * 对账余额服务: the balances of the orgs' accounts the account manager reports. Import 35, and the account manager's
 * files (.xls, first row the header) put in &lt;exchange.dir&gt;/balance/in (moved to in/done once read): 机构编码,
 * 账户编码, 对账日期 (yyyy-MM-dd), 余额.
 */
public class BalanceImpl extends EprkBusinessImpl implements Balance {

	/** Stores the balances of the files the account manager left; refused with the rows' errors. */
	public void readFileinfos() {
		// exchange.dir comes from eprk.properties and defaults to ./data/exchange.
		File in = new File(new File(ConfigFactory.getProperties("eprk.properties").getProperty("exchange.dir", "./data/exchange"), "balance"), "in");
		File[] files = in.listFiles();
		// listFiles returns null when the folder is missing or unreadable; then there is nothing
		// to do.
		if (files == null)
			return;
		// Sorting makes files go in name order.
		Arrays.sort(files);
		for (int f = 0; f < files.length; f++) {
			if (!files[f].isFile() || !files[f].getName().toLowerCase().endsWith(".xls"))
				continue;
			List rows = new ArrayList();
			try {
				Workbook book = Workbook.getWorkbook(files[f]);
				Sheet sheet = book.getSheet(0);
				// Row 0 is the header and is skipped; each row gets as many cells as the sheet has
				// columns.
				for (int r = 1; r < sheet.getRows(); r++) {
					String[] row = new String[sheet.getColumns()];
					for (int c = 0; c < row.length; c++)
						row[c] = sheet.getCell(c, r).getContents();
					rows.add(row);
				}
				book.close();
			} catch (Exception e) {
				// A read failure stops the whole run, naming the file; earlier files are already
				// moved and stored.
				throw new BusinessException("读取文件失败:" + files[f].getName() + " " + e.getMessage());
			}
			String message = checkImport("35", rows, null)[0];
			// Any row error stops the run and leaves this file in the in folder.
			if (message.length() > 0)
				throw new BusinessException(files[f].getName() + ":\n" + message);
			File done = new File(in, "done");
			done.mkdirs();
			// The file is moved before its rows are stored; if the move fails, nothing of this
			// file is stored.
			if (!files[f].renameTo(new File(done, files[f].getName())))
				throw new BusinessException("移动文件失败:" + files[f].getName());
			execImport("35", rows, null);
		}
	}

	public String[] checkImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		read(rows, errors);
		return new String[] { errors.toString(), "" };
	}

	public String execImport(String id, List rows, Map params) {
		StringBuffer errors = new StringBuffer();
		// The rows are read again instead of reusing an earlier check.
		List vos = read(rows, errors);
		if (errors.length() > 0)
			return errors.toString();
		for (int i = 0; i < vos.size(); i++)
			save(vos.get(i));
		return "";
	}

	private List read(List rows, StringBuffer errors) {
		List vos = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] r = (String[]) rows.get(i);
			String line = "第" + (i + 1) + "行: ";
			// An empty org cell skips the lookup; the org is searched under the login org.
			OrgRefVO org = ContrBusinessImpl.cell(r, 0) == null ? null : findOrg(ClientENV.getInstance().getPk_org(), ContrBusinessImpl.cell(r, 0));
			AccounttypeRefVO account = org == null || ContrBusinessImpl.cell(r, 1) == null ? null : getAccount(org.getPk(), ContrBusinessImpl.cell(r, 1));
			String date = ContrBusinessImpl.cell(r, 2);
			BigDecimal balance;
			try {
				// new BigDecimal throws NullPointerException for a null cell and
				// NumberFormatException for other text; catching RuntimeException covers both.
				balance = new BigDecimal(ContrBusinessImpl.cell(r, 3));
			} catch (RuntimeException e) {
				balance = null;
			}
			// Only the first error of a row is reported, in the order account, date, balance. The
			// date is checked for shape only, so a month of 13 passes.
			if (account == null)
				errors.append(line + "[机构编码]或[账户编码]不存在！\n");
			else if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}"))
				errors.append(line + "[对账日期]应为yyyy-MM-dd！\n");
			else if (balance == null)
				errors.append(line + "[余额]应为数字！\n");
			else {
				BalanceVO vo = new BalanceVO();
				vo.setPk_org(org);
				vo.setPk_accounttype(account);
				vo.setBalance_date(date);
				vo.setBalance(balance);
				vos.add(vo);
			}
		}
		return vos;
	}
}
