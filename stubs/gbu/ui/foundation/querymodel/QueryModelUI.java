// Stand-in for the gbu platform's query-model screen: parameters, queries and result components read from a definition file.
package gbu.ui.foundation.querymodel;

import gbu.itf.foundation.querymodel.QueryDataPicker;
import gbu.ui.foundation.frame.ButtonObject;
import gbu.ui.foundation.frame.ToftPanel;
import gbu.ui.foundation.querymodel.chart.BaseQueryChart;
import gbu.ui.foundation.querymodel.repair.ParamRepair;
import gbu.ui.foundation.querymodel.table.BaseQueryTable;
import gbu.ui.foundation.querymodel.table.ExportAllAction;
import gbu.ui.foundation.querymodel.table.QueryNormalTable;
import gbu.ui.foundation.querymodel.table.QueryTreeTable;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.ui.sm.desktop.DeskTop;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.FormatDefVO;
import gbu.vo.foundation.querymodel.ParamVO;
import gbu.vo.foundation.querymodel.PenetrateVO;
import gbu.vo.foundation.querymodel.QueryVO;
import gbu.vo.sm.FuncRegisterVO;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.dom4j.Element;
import org.jfree.chart.ChartUtilities;

/**
 * The definition is querymodel/&lt;function code&gt;.xml, else querymodel/&lt;class simple name&gt;.xml (format:
 * FormatDefParser). Query runs each component's query (attribute "query" = a query code, else the first query)
 * through the queryDataPicker service with the parameter values as conditions; component types: 0 list, 1 tree
 * list, 2 chart.
 */
public class QueryModelUI extends ToftPanel {

	private static final long serialVersionUID = 1L;

	protected QueryParamPanel param_panel;

	protected FormatDefVO formatDefVO;

	/** the result components, in the definition's order */
	private List allActComs = new ArrayList();

	/** the rows of the first component's last query */
	private List willBindDataList;

	public void init() {
		Element root = null;
		if (getFuncRegisterVO() != null && getFuncRegisterVO().getFunCode() != null)
			root = FormatDefParser.readRoot(getFuncRegisterVO().getFunCode());
		if (root == null)
			root = FormatDefParser.readRoot(getClass().getSimpleName());
		if (root == null)
			throw new BusinessException("找不到查询定义:" + FormatDefParser.DIR
					+ (getFuncRegisterVO() == null ? getClass().getSimpleName() : getFuncRegisterVO().getFunCode()) + ".xml");
		formatDefVO = FormatDefParser.read(root);
		param_panel = new QueryParamPanel(formatDefVO.getParams());
		QueryVO[] queries = formatDefVO.getQuote_querys();
		ComponentVO[] coms = formatDefVO.getComponents();
		for (int i = 0; coms != null && i < coms.length; i++) {
			Object code = coms[i].getAttributes() == null ? null : coms[i].getAttributes().get("query");
			QueryVO query = queries[0];
			for (int j = 0; j < queries.length; j++)
				if (queries[j].getCode() != null && queries[j].getCode().equals(code))
					query = queries[j];
			allActComs.add(coms[i].getType() == 2 ? new BaseQueryChart(coms[i], query) : coms[i].getType() == 1 ? (QueryComponent) new QueryTreeTable(
					coms[i], query) : new QueryNormalTable(coms[i], query));
		}
		setButtonObjects(new ButtonObject[] { new ButtonObject("查询", "查询", "Query"), new ButtonObject("导出", "导出", "Export") });
		JPanel north = new JPanel(new BorderLayout());
		north.add(getToolBar(), BorderLayout.NORTH);
		param_panel.setBorder(BorderFactory.createTitledBorder("查询条件"));
		north.add(param_panel, BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);
		if (allActComs.size() == 1) {
			add((QueryComponent) allActComs.get(0), BorderLayout.CENTER);
		} else {
			JTabbedPane tabs = new JTabbedPane();
			for (int i = 0; i < allActComs.size(); i++)
				tabs.add(((QueryComponent) allActComs.get(i)).getComponentVO().getName(), (QueryComponent) allActComs.get(i));
			add(tabs, BorderLayout.CENTER);
		}
	}

	public String getTitle() {
		return getFuncRegisterVO() == null && formatDefVO != null ? formatDefVO.getName() : super.getTitle();
	}

	public FormatDefVO getFormatDefVO() {
		return formatDefVO;
	}

	public List getAllActComs() {
		return allActComs;
	}

	public List getWillBindDataList() {
		return willBindDataList;
	}

	/** Runs the components' queries under the parameters; a required one left empty stops it. */
	public void onQuery() {
		Map values = param_panel.getParamValues();
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (((ParamVO) e.getKey()).isIsMust() && e.getValue() == null)
				throw new BusinessException(((ParamVO) e.getKey()).getName() + "不能为空！");
		}
		Map conditions = getContitionMap();
		QueryDataPicker picker = (QueryDataPicker) RemoteObjectUtil.getRemoteObjec("queryDataPicker", QueryDataPicker.class);
		Map results = new HashMap();
		for (int i = 0; i < allActComs.size(); i++) {
			QueryComponent com = (QueryComponent) allActComs.get(i);
			if (!results.containsKey(com.getQueryId()))
				results.put(com.getQueryId(), picker.queryForList(com.getQueryId(), conditions));
			com.setResult((List) results.get(com.getQueryId()), conditions);
			if (i == 0)
				willBindDataList = (List) results.get(com.getQueryId());
		}
	}

	/**
	 * The conditions of a query: param code -&gt; the value as an SQL literal (quoted, quotes doubled) for each param
	 * with a value, after the definition's ParamRepair.
	 */
	public Map getContitionMap() {
		Map values = param_panel.getParamValues();
		String repair = formatDefVO.getParamRepairClass();
		if (repair != null && repair.length() > 0) {
			try {
				values = ((ParamRepair) Class.forName(repair).getDeclaredConstructor().newInstance()).repair(values);
			} catch (ReflectiveOperationException e) {
				throw new BusinessException("查询定义的类" + repair + "无法创建:" + e, e);
			}
		}
		Map conditions = new LinkedHashMap();
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() != null)
				conditions.put(((ParamVO) e.getKey()).getCode(), "'" + e.getValue().toString().replaceAll("'", "''") + "'");
		}
		return conditions;
	}

	public ChooserFilter[] getChooserFilters() {
		return new ChooserFilter[] { ChooserFilter.XLS_FILTER };
	}

	/** Writes each component to a sheet of its own: a table's columns and all its rows, a chart as a picture. */
	public void onExport() {
		ExportChooser chooser = new ExportChooser(getChooserFilters());
		chooser.setCurrentDirectory(ClientENV.getInstance().getUserExportDir());
		String path = chooser.getSelectedPath(this);
		if (path == null)
			return;
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(new File(path));
			for (int i = 0; i < allActComs.size(); i++) {
				QueryComponent com = (QueryComponent) allActComs.get(i);
				String name = com.getComponentVO().getName();
				WritableSheet sheet = workbook.createSheet(name == null || workbook.getSheet(name) != null ? "Sheet" + (i + 1) : name, i);
				if (com instanceof BaseQueryTable)
					new ExportAllAction((BaseQueryTable) com).writeTo(sheet, 0);
				else if (com instanceof BaseQueryChart)
					sheet.addImage(new WritableImage(0, 0, 12, 25, ChartUtilities.encodeAsPNG(((BaseQueryChart) com).getChart().createBufferedImage(800,
							600))));
			}
			workbook.write();
			workbook.close();
		} catch (Exception e) {
			throw new BusinessException("导出失败:" + e.getMessage(), e);
		}
		ClientENV.getInstance().setUserExportDir(chooser.getSelectedFile().getParentFile());
		show_MSG_DLG("导出成功！");
	}

	/**
	 * Opens the function node dest_code names in a window of its own. A query screen gets the values of the row that
	 * the expression names ("param=column;param=column") as parameters, and queries.
	 */
	public void openPenetrate(PenetrateVO pen, Map row) {
		try {
			FuncRegisterVO node = null;
			for (Iterator it = DeskTop.getFuncRegisterVOs().iterator(); it.hasNext();) {
				FuncRegisterVO vo = (FuncRegisterVO) it.next();
				if (vo.getFunCode().equals(pen.getDest_code()))
					node = vo;
			}
			if (node == null)
				throw new BusinessException("找不到联查的功能节点:" + pen.getDest_code());
			ToftPanel ui = DeskTop.createPanel(node);
			if (ui instanceof QueryModelUI && pen.getExpression() != null && pen.getExpression().trim().length() > 0) {
				String[] pairs = pen.getExpression().split(";");
				for (int i = 0; i < pairs.length; i++) {
					String[] pair = pairs[i].split("=", 2);
					Object v = pair.length < 2 ? null : row.get(pair[1].trim());
					((QueryModelUI) ui).param_panel.setParamValue(pair[0].trim(), v == null ? null : v.toString());
				}
				((QueryModelUI) ui).onQuery();
			}
			JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), pen.getDisname() == null ? node.getFunName() : pen.getDisname(),
					Dialog.ModalityType.MODELESS);
			dialog.getContentPane().add(ui);
			dialog.setSize(900, 600);
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		} catch (RuntimeException e) {
			e.printStackTrace();
			show_Err_DLG(e.getMessage());
		}
	}
}
