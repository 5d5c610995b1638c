// Stand-in for the gbu platform's query-model chart: a bar, line or pie chart of the result rows (jfreechart).
package gbu.ui.foundation.querymodel.chart;

import gbu.ui.foundation.querymodel.QueryComponent;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.FieldVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Attributes: charttype (bar, line or pie; bar by default), category (the field whose values name the categories; the
 * first field by default), values (the fields charted, comma-separated; the number and amount fields by default; a pie
 * charts the first).
 */
public class BaseQueryChart extends QueryComponent {

	private static final long serialVersionUID = 1L;

	private JFreeChart chart;

	private ChartPanel chartPanel = new ChartPanel(null);

	public BaseQueryChart(ComponentVO componentVO, QueryVO queryVO) {
		super(componentVO, queryVO);
		add(chartPanel, BorderLayout.CENTER);
		showResult(new ArrayList());
	}

	public JFreeChart getChart() {
		return chart;
	}

	protected void showResult(List rows) {
		FieldVO[] fields = queryVO.getQuery_fields();
		String category = getAttribute("category", fields.length > 0 ? fields[0].getCode() : null);
		List values = new ArrayList();
		String names = getAttribute("values", null);
		for (int i = 0; i < fields.length; i++)
			if (names == null ? fields[i].getColtype() == 1 || fields[i].getColtype() == 3
					: ("," + names.replaceAll("\\s", "") + ",").indexOf("," + fields[i].getCode() + ",") >= 0)
				values.add(fields[i]);
		String type = getAttribute("charttype", "bar"), title = componentVO.getName();
		String categoryName = "";
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getCode().equals(category))
				categoryName = fields[i].getName();
		if ("pie".equalsIgnoreCase(type)) {
			DefaultPieDataset data = new DefaultPieDataset();
			for (int r = 0; r < rows.size() && !values.isEmpty(); r++)
				data.setValue(key((Map) rows.get(r), category), number((Map) rows.get(r), (FieldVO) values.get(0)));
			chart = ChartFactory.createPieChart(title, data, true, true, false);
		} else {
			DefaultCategoryDataset data = new DefaultCategoryDataset();
			for (int r = 0; r < rows.size(); r++)
				for (int v = 0; v < values.size(); v++)
					data.addValue(number((Map) rows.get(r), (FieldVO) values.get(v)), ((FieldVO) values.get(v)).getName(), key((Map) rows.get(r), category));
			chart = "line".equalsIgnoreCase(type) ? ChartFactory.createLineChart(title, categoryName, "", data, PlotOrientation.VERTICAL, true, true, false)
					: ChartFactory.createBarChart(title, categoryName, "", data, PlotOrientation.VERTICAL, true, true, false);
		}
		chartPanel.setChart(chart);
	}

	private static String key(Map row, String category) {
		return String.valueOf(category == null ? null : row.get(category));
	}

	private static Number number(Map row, FieldVO field) {
		Object v = row.get(field.getCode());
		return v instanceof Number ? (Number) v : v == null ? null : Double.valueOf(v.toString());
	}
}
