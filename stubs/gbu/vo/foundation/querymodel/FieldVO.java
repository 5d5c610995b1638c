// Stand-in for the gbu platform's query-model result column.
package gbu.vo.foundation.querymodel;

import java.io.Serializable;

public class FieldVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** column key, lower case */
	private String code;

	private String name;

	/** 0 text, 1 number, 3 amount */
	private int coltype;

	private int order;

	private String format;

	/** drill-throughs from a cell of this column */
	private PenetrateVO[] penetrates;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColtype() {
		return coltype;
	}

	public void setColtype(int coltype) {
		this.coltype = coltype;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public PenetrateVO[] getPenetrates() {
		return penetrates;
	}

	public void setPenetrates(PenetrateVO[] penetrates) {
		this.penetrates = penetrates;
	}
}
