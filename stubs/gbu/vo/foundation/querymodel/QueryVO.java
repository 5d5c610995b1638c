// Stand-in for the gbu platform's query-model query: the query quoteId names and its result columns.
package gbu.vo.foundation.querymodel;

import java.io.Serializable;

public class QueryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String name;

	private String quoteId;

	private FieldVO[] query_fields;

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

	public String getQuoteId() {
		return quoteId;
	}

	public void setQuoteId(String quoteId) {
		this.quoteId = quoteId;
	}

	public FieldVO[] getQuery_fields() {
		return query_fields;
	}

	public void setQuery_fields(FieldVO[] query_fields) {
		this.query_fields = query_fields;
	}
}
