package nc.impl.eprk;

import gbu.ui.foundation.def.BillDef;
import gbu.ui.foundation.def.FieldDef;
import gbu.ui.foundation.def.FieldDefSource;
import gbu.ui.foundation.def.FormItemDef;
import gbu.ui.foundation.util.ClientENV;
import gbu.vo.eprk.refvo.BusinesstypeRefVO;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.util.BillDefXStreamFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import nc.itf.eprk.TemplateDownload;

/**
 * 模板下载服务. The import file of a business type carries the fields the user enters on its bill (the editable form
 * fields of billdef/&lt;type&gt;.xml with the group's custom fields), by their labels; the manager's reply names a
 * business row by the type's key fields (eprk_businesstype.key_field), a corporation by its numbers.
 */
public class TemplateDownloadImpl extends EprkBusinessImpl implements TemplateDownload {

	public String[] getInputFields(String id, String businesstype) {
		BillDef def = billDef(businesstype);
		FieldDefSource fds = def.getFieldDefSources()[0];
		FormItemDef[] items = def.getFormDefs()[0].getFormItemDefs();
		List fields = new ArrayList();
		for (int i = 0; i < items.length; i++) {
			FieldDef field = fds.getFieldDef(items[i].getField());
			if (field != null && field.isEditable())
				fields.add(field.getLabel());
		}
		return (String[]) fields.toArray(new String[0]);
	}

	public String[] getInputFields(String businesstype) {
		if ("Corporation".equals(businesstype))
			return CorporationImpl.FEEDBACK_FIELDS;
		BusinesstypeRefVO type = (BusinesstypeRefVO) load(BusinesstypeRefVO.class, businesstype);
		if (type == null || type.getKey_field() == null || type.getKey_field().trim().length() == 0)
			return new String[0];
		FieldDefSource fds = billDef(businesstype).getFieldDefSources()[0];
		String[] keys = type.getKey_field().split(",");
		String[] fields = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			FieldDef field = fds.getFieldDef(keys[i].trim());
			fields[i] = "<" + (field == null ? keys[i].trim() : field.getLabel()) + ">";
		}
		return fields;
	}

	/** A workbook whose sheet, named by the title, has the import fields in its first row. */
	public byte[] getTemplateByte(String title, String id, String businesstype) {
		String[] fields = getInputFields(id, businesstype);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			WritableWorkbook book = Workbook.createWorkbook(bos);
			WritableSheet sheet = book.createSheet(title, 0);
			for (int c = 0; c < fields.length; c++)
				sheet.addCell(new Label(c, 0, fields[c]));
			book.write();
			book.close();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new BusinessException("生成模板失败:" + e.getMessage(), e);
		}
	}

	private BillDef billDef(String businesstype) {
		String xml = getBillDef(businesstype, businesstype, ClientENV.getInstance().getPk_org());
		BillDef def = (BillDef) BillDefXStreamFactory.getBillDefXStream().fromXML(xml);
		for (int i = 0; i < def.getFieldDefSources().length; i++)
			def.getFieldDefSources()[i].setFieldDefToMap();
		return def;
	}
}
