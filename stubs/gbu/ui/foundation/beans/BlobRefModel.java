// Stand-in for the gbu platform's file reference model: where a stored file lives (table, key and blob columns, path column) and the row's key.
package gbu.ui.foundation.beans;

import java.io.Serializable;

public class BlobRefModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String table_name;

	private String pk_fieldName;

	/** "null" when the table keeps no blob column, only the path. */
	private String blob_fieldName;

	/** Column of the file's path, or null. */
	private String file_path;

	private String pk;

	/** The stored file's name. */
	private String name;

	/** The table that holds the stored file. */
	private String code;

	public String getTable_name() {
		return table_name;
	}

	public void setTable_name(String table_name) {
		this.table_name = table_name;
	}

	public String getPk_fieldName() {
		return pk_fieldName;
	}

	public void setPk_fieldName(String pk_fieldName) {
		this.pk_fieldName = pk_fieldName;
	}

	public String getBlob_fieldName() {
		return blob_fieldName;
	}

	public void setBlob_fieldName(String blob_fieldName) {
		this.blob_fieldName = blob_fieldName;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPk() {
		return pk;
	}

	public void setPk(String pk) {
		this.pk = pk;
	}
}
