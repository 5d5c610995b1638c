// Stand-in for the gbu platform's paging state: rows a page, the current page, the totals and the rows shown.
package gbu.ui.foundation.pagination;

public class PageInfo {

	private int M_iRowCountPerPage = 20;

	private int M_iTotalPage;

	private int M_iTotalRow;

	/** 1-based. */
	private int M_iCurrentPage = 1;

	private int M_iStartRow;

	private int M_iEndRow;

	public int getM_iRowCountPerPage() {
		return M_iRowCountPerPage;
	}

	public void setM_iRowCountPerPage(int rowCountPerPage) {
		M_iRowCountPerPage = rowCountPerPage;
	}

	public int getM_iTotalPage() {
		return M_iTotalPage;
	}

	public void setM_iTotalPage(int totalPage) {
		M_iTotalPage = totalPage;
	}

	public int getM_iTotalRow() {
		return M_iTotalRow;
	}

	public void setM_iTotalRow(int totalRow) {
		M_iTotalRow = totalRow;
	}

	public int getM_iCurrentPage() {
		return M_iCurrentPage;
	}

	public void setM_iCurrentPage(int currentPage) {
		M_iCurrentPage = currentPage;
	}

	public int getM_iStartRow() {
		return M_iStartRow;
	}

	public void setM_iStartRow(int startRow) {
		M_iStartRow = startRow;
	}

	public int getM_iEndRow() {
		return M_iEndRow;
	}

	public void setM_iEndRow(int endRow) {
		M_iEndRow = endRow;
	}
}
