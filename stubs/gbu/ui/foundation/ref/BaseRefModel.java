// Stand-in for the gbu platform's reference model: the rows a picker lists (read by SQL) and the row picked.
package gbu.ui.foundation.ref;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.bd.ref.AbstractRefModel;
import gbu.ui.bd.ref.SQLCache;
import gbu.ui.foundation.util.ClientENV;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.base.AbstractRefDataVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseRefModel extends AbstractRefModel {

	private static final long serialVersionUID = 1L;

	private int defaultFieldCount;

	private String[] hiddenFieldCode = new String[0];

	private String wherePart;

	/** The condition a caller added; the next addWherePart replaces it. */
	private String addedWherePart;

	private transient Vector data;

	/** Column labels of the rows read, lower case. */
	private transient List labels;

	private Vector selectedRow;

	/** All rows picked where the picker allows several; the first is selectedRow. */
	private List selectedRows = new ArrayList();

	/** A value shown from outside whose row the model does not list. */
	private AbstractRefDataVO selectedVO;

	public abstract AbstractRefDataVO createRefDataVO();

	public abstract String[] getFieldCode();

	public abstract String[] getFieldName();

	public abstract String getPkFieldCode();

	public abstract String getRefTitle();

	/** A table name or a parenthesised select. */
	public abstract String getTableName();

	public String getRefCodeField() {
		return getFieldCode()[0];
	}

	public String getRefNameField() {
		return getFieldCode()[getFieldCode().length > 1 ? 1 : 0];
	}

	public ClientENV getClientENV() {
		return ClientENV.getInstance();
	}

	public String getPk_org() {
		return getClientENV().getPk_org();
	}

	public int getDefaultFieldCount() {
		return defaultFieldCount;
	}

	public void setDefaultFieldCount(int defaultFieldCount) {
		this.defaultFieldCount = defaultFieldCount;
	}

	public String[] getHiddenFieldCode() {
		return hiddenFieldCode;
	}

	public void setHiddenFieldCode(String[] hiddenFieldCode) {
		this.hiddenFieldCode = hiddenFieldCode;
	}

	public String getWherePart() {
		return wherePart;
	}

	public void setWherePart(String wherePart) {
		this.wherePart = wherePart;
		data = null;
	}

	/** Replaces the condition added before; the model's own getWherePart() stays and is joined with it. */
	public void addWherePart(String part) {
		addedWherePart = part;
		data = null;
	}

	/** The condition added by addWherePart, or null. */
	public String getAddWherePart() {
		return addedWherePart;
	}

	public void addWherePart(String part, boolean replace) {
		addWherePart(part);
	}

	/** The shown fields, then the hidden ones: the column order of every row. */
	public String[] getColumns() {
		List cols = new ArrayList(Arrays.asList(getFieldCode()));
		for (String f : getHiddenFieldCode())
			if (!cols.contains(f))
				cols.add(f);
		return (String[]) cols.toArray(new String[cols.size()]);
	}

	/** The column's place in a row: by the labels the rows were read with, else in getColumns(). */
	public int getFieldIndex(String field) {
		if (labels != null && labels.contains(field.toLowerCase()))
			return labels.indexOf(field.toLowerCase());
		return Arrays.asList(getColumns()).indexOf(field);
	}

	public int[] getShownColumns() {
		int[] shown = new int[getFieldCode().length];
		for (int i = 0; i < shown.length; i++)
			shown[i] = i;
		return shown;
	}

	/** The order of the rows: by default the code field; "" leaves the order to the table. */
	public String getOrderPart() {
		return getRefCodeField();
	}

	private String[] blurFields;

	/** The fields a typed text is matched against: by default the code and the name. */
	public String[] getBlurFields() {
		return blurFields != null ? blurFields : new String[] { getRefCodeField(), getRefNameField() };
	}

	public void setBlurFields(String[] blurFields) {
		this.blurFields = blurFields;
	}

	/** column -> (stored code -> text shown): the rows give such columns as their texts. None by default. */
	public Hashtable getDispConvertor() {
		return null;
	}

	/** Whether the picker lists all rows at once; a picker here always does. */
	public boolean isSelectAll() {
		return false;
	}

	/** Whether a slow read shows a progress dialog; the rows are read at once here. */
	public boolean isShowProcessDialog() {
		return false;
	}

	public String getMark() {
		return " ";
	}

	/**
	 * getColumns() first, then the table's other columns, which getVO overrides may read. A table that
	 * ends in its own alias ("(select ...) vo") keeps it.
	 */
	public String getRefSql(SQLCache sqlcache) {
		StringBuilder sql = new StringBuilder("select ");
		String[] cols = getColumns();
		for (int i = 0; i < cols.length; i++)
			sql.append(i == 0 ? "" : ",").append(cols[i]);
		String table = getTableName().trim();
		Matcher alias = Pattern.compile("(?s).*[\\w)]\\s+(\\w+)$").matcher(table);
		boolean hasAlias = alias.matches() && !alias.group(1).equalsIgnoreCase("dual");
		String name = hasAlias ? alias.group(1) : "refdata";
		sql.append(", ").append(name).append(".* from ").append(table).append(hasAlias ? "" : " refdata");
		String where = join(getWherePart(), addedWherePart);
		if (where.length() > 0)
			sql.append(" where ").append(where);
		String order = getOrderPart();
		return order == null || order.trim().length() == 0 ? sql.toString() : sql.append(" order by ").append(order).toString();
	}

	private static String join(String a, String b) {
		boolean hasA = a != null && a.trim().length() > 0, hasB = b != null && b.trim().length() > 0;
		return hasA && hasB ? "(" + a + ") and (" + b + ")" : hasA ? a : hasB ? b : "";
	}

	/** The rows, each a Vector of texts in getColumns() order; read once until the where part changes. */
	public Vector getData() {
		if (data == null) {
			SimpleBusiness business = (SimpleBusiness) RemoteObjectUtil.getRemoteObjec("simpleBusiness", SimpleBusiness.class);
			data = new Vector();
			Hashtable convertor = getDispConvertor();
			for (Iterator it = business.queryDataBaseForList(getRefSql(new SQLCache())).iterator(); it.hasNext();) {
				Map row = (Map) it.next();
				labels = new ArrayList();
				for (Object label : row.keySet())
					labels.add(label.toString().toLowerCase());
				Vector values = new Vector();
				for (Object v : row.values())
					values.add(v == null ? null : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString());
				for (int i = 0; convertor != null && i < labels.size(); i++) {
					Map texts = (Map) convertor.get(labels.get(i));
					if (texts != null && values.get(i) != null && texts.get(values.get(i)) != null)
						values.set(i, texts.get(values.get(i)));
				}
				data.add(values);
			}
		}
		return data;
	}

	public void reloadData() {
		data = null;
	}

	public void setSelectedRow(Vector row) {
		selectedRow = row;
		selectedVO = null;
		selectedRows = new ArrayList();
		if (row != null)
			selectedRows.add(row);
	}

	/** Picks these rows (the first is the one getValue reads). */
	public void setSelectedRows(List rows) {
		setSelectedRow(rows.isEmpty() ? null : (Vector) rows.get(0));
		selectedRows = new ArrayList(rows);
	}

	/** The field's value in each picked row. */
	public String[] getValues(String field) {
		if (selectedRows.isEmpty()) {
			Object v = getValue(field);
			return new String[] { v == null ? null : v.toString() };
		}
		int index = getFieldIndex(field);
		String[] values = new String[selectedRows.size()];
		for (int i = 0; i < values.length; i++) {
			Object v = index < 0 ? null : ((Vector) selectedRows.get(i)).get(index);
			values[i] = v == null ? null : v.toString();
		}
		return values;
	}

	public String[] getPkValues() {
		return getValues(getPkFieldCode());
	}

	public void setSelectedVO(AbstractRefDataVO vo) {
		selectedRow = null;
		selectedRows = new ArrayList();
		selectedVO = vo;
	}

	/** Picks the row whose pk this is; a pk the rows lack is still kept. */
	public void setPkValue(String pk) {
		setSelectedRow(null);
		if (pk == null)
			return;
		Vector data = getData();
		int index = getFieldIndex(getPkFieldCode());
		for (Iterator it = data.iterator(); it.hasNext();) {
			Vector row = (Vector) it.next();
			if (pk.equals(String.valueOf(row.get(index)))) {
				setSelectedRow(row);
				return;
			}
		}
		AbstractRefDataVO vo = createRefDataVO();
		vo.setPk(pk);
		setSelectedVO(vo);
	}

	public String getPkValue() {
		Object pk = getValue(getPkFieldCode());
		return pk == null ? null : pk.toString();
	}

	public Object getValue(String field) {
		if (selectedRow != null) {
			int index = getFieldIndex(field);
			return index < 0 ? null : selectedRow.get(index);
		}
		if (selectedVO == null)
			return null;
		if (field.equals(getPkFieldCode()))
			return selectedVO.getPk();
		if (field.equals(getRefCodeField()))
			return selectedVO.getCode();
		return field.equals(getRefNameField()) ? selectedVO.getName() : null;
	}

	public String getRefCodeValue() {
		return (String) getValue(getRefCodeField());
	}

	public String getRefNameValue() {
		return (String) getValue(getRefNameField());
	}

	public AbstractRefDataVO getVO() {
		if (getPkValue() == null)
			return null;
		AbstractRefDataVO vo = createRefDataVO();
		vo.setPk(getPkValue());
		vo.setCode(getRefCodeValue());
		vo.setName(getRefNameValue());
		return vo;
	}
}
