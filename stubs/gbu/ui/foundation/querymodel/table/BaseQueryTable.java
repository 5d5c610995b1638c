// Stand-in for the gbu platform's query-model table: the result rows in pages, sorted by a click on a header, drill-through on a double click.
package gbu.ui.foundation.querymodel.table;

import gbu.ui.foundation.pagination.NewPageNavigationBar;
import gbu.ui.foundation.pagination.PageInfo;
import gbu.ui.foundation.pagination.PageNavigationAdapter;
import gbu.ui.foundation.querymodel.QueryComponent;
import gbu.ui.foundation.querymodel.QueryModelUI;
import gbu.ui.foundation.querymodel.QuerySortFld;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.FieldVO;
import gbu.vo.foundation.querymodel.PenetrateVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public abstract class BaseQueryTable extends QueryComponent {

	private static final long serialVersionUID = 1L;

	protected QueryNormalTableModel model;

	private JTable table;

	private NewPageNavigationBar pageBar = new NewPageNavigationBar();

	/** every row of the last query, in the order shown */
	private List resultList = new ArrayList();

	/** the rows of the page shown */
	private List bindResultList = new ArrayList();

	private QuerySortFld[] sortFlds;

	public BaseQueryTable(ComponentVO componentVO, QueryVO queryVO, QueryNormalTableModel tableModel) {
		super(componentVO, queryVO);
		model = tableModel;
		table = new JTable(model);
		table.setDefaultRenderer(Object.class, new FieldRenderer());
		pageInfo.setM_iRowCountPerPage(Integer.parseInt(getAttribute("pagesize", String.valueOf(pageInfo.getM_iRowCountPerPage()))));
		pageBar.setPageInfo(pageInfo);
		pageBar.addPageNavigationListener(new PageNavigationAdapter(pageInfo, this) {
			public void reLoadPage(PageInfo pageInfo) {
				showPage();
			}
		});
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = table.columnAtPoint(e.getPoint());
				if (col < 0)
					return;
				String code = model.getField(table.convertColumnIndexToModel(col)).getCode();
				boolean asc = !(sortFlds != null && sortFlds.length > 0 && sortFlds[0].getCode().equals(code) && sortFlds[0].isAscending());
				sort(new QuerySortFld[] { new QuerySortFld(code, asc) });
			}
		});
		// Added before any screen's own listener: a click that drills through is consumed, which those skip.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint()), col = table.columnAtPoint(e.getPoint());
				if (e.getClickCount() < 2 || row < 0 || col < 0)
					return;
				FieldVO field = model.getField(table.convertColumnIndexToModel(col));
				if (field.getPenetrates() == null || field.getPenetrates().length == 0)
					return;
				e.consume();
				penetrate(field.getPenetrates(), (Map) bindResultList.get(model.getRealIndex(row)), e);
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(pageBar, BorderLayout.SOUTH);
	}

	public JTable getTable() {
		return table;
	}

	/** The rows of the page shown, in the table's order. */
	public List getBindResultList() {
		return bindResultList;
	}

	/** Every row of the last query, in the order shown. */
	public List getExportResultList() {
		return resultList;
	}

	/** The fields of the columns shown, in their order on screen. */
	public FieldVO[] getFiledvosFromTable() {
		FieldVO[] result = new FieldVO[table.getColumnCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = model.getField(table.convertColumnIndexToModel(i));
		return result;
	}

	public QuerySortFld[] getSortFlds() {
		return sortFlds;
	}

	/** Orders the whole result by these keys and shows its first page. */
	public void sort(QuerySortFld[] flds) {
		sortFlds = flds;
		for (int i = 0; i < table.getColumnCount(); i++) {
			FieldVO f = model.getField(table.convertColumnIndexToModel(i));
			String mark = flds != null && flds.length > 0 && flds[0].getCode().equals(f.getCode()) ? (flds[0].isAscending() ? " ▲" : " ▼") : "";
			table.getColumnModel().getColumn(i).setHeaderValue(f.getName() + mark);
		}
		table.getTableHeader().repaint();
		showResult(resultList);
	}

	protected void showResult(List rows) {
		resultList = arrange(rows);
		pageInfo.setM_iCurrentPage(1);
		showPage();
	}

	/** The rows in the order to show: by the sort keys, else as the query gave them. */
	protected List arrange(List rows) {
		List list = new ArrayList(rows);
		if (sortFlds != null && sortFlds.length > 0)
			Collections.sort(list, getComparator(sortFlds));
		return list;
	}

	private void showPage() {
		int per = Math.max(1, pageInfo.getM_iRowCountPerPage()), total = resultList.size();
		pageInfo.setM_iTotalPage((total + per - 1) / per);
		int page = Math.max(1, Math.min(pageInfo.getM_iCurrentPage(), pageInfo.getM_iTotalPage()));
		pageInfo.setM_iCurrentPage(page);
		bindResultList = new ArrayList(resultList.subList(Math.min(total, (page - 1) * per), Math.min(total, page * per)));
		model.setRows(bindResultList);
		pageBar.updateView();
	}

	/** Compares rows (Maps) by the keys in turn; an empty value comes first. */
	public Comparator getComparator(final QuerySortFld[] flds) {
		return new Comparator() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < flds.length; i++) {
					int c = compareValues(((Map) a).get(flds[i].getCode()), ((Map) b).get(flds[i].getCode()));
					if (c != 0)
						return flds[i].isAscending() ? c : -c;
				}
				return 0;
			}
		};
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}

	/** Opens the drill-through of the row: the only one, else the one picked from a menu. */
	private void penetrate(PenetrateVO[] pens, final Map row, MouseEvent e) {
		final QueryModelUI ui = (QueryModelUI) SwingUtilities.getAncestorOfClass(QueryModelUI.class, this);
		if (ui == null)
			return;
		if (pens.length == 1) {
			ui.openPenetrate(pens[0], row);
			return;
		}
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < pens.length; i++) {
			final PenetrateVO pen = pens[i];
			JMenuItem item = new JMenuItem(pen.getDisname());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					ui.openPenetrate(pen, row);
				}
			});
			menu.add(item);
		}
		menu.show(table, e.getX(), e.getY());
	}

	/** The text a value of the field shows: its format (decimal or date pattern), amounts as #,##0.00. */
	public static String format(FieldVO field, Object value) {
		if (value == null)
			return "";
		String fmt = field.getFormat();
		if (fmt != null && fmt.length() > 0 && value instanceof Number)
			return new DecimalFormat(fmt).format(value);
		if (fmt != null && fmt.length() > 0 && value instanceof java.util.Date)
			return new SimpleDateFormat(fmt).format(value);
		if (field.getColtype() == 3 && value instanceof Number)
			return new DecimalFormat("#,##0.00").format(value);
		return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}

	private class FieldRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
			FieldVO field = model.getField(t.convertColumnIndexToModel(column));
			super.getTableCellRendererComponent(t, format(field, value), selected, focus, row, column);
			setHorizontalAlignment(field.getColtype() == 1 || field.getColtype() == 3 ? SwingConstants.RIGHT : SwingConstants.LEFT);
			return this;
		}
	}
}
