// Stand-in for the gbu platform's reading of a query-model definition file (the format PersoninfoCustomFormatDef reads too).
package gbu.ui.foundation.querymodel;

import gbu.ui.foundation.querymodel.repair.CustomModify;
import gbu.util.foundation.config.ConfigFactory;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.FieldVO;
import gbu.vo.foundation.querymodel.FormatDefVO;
import gbu.vo.foundation.querymodel.ParamVO;
import gbu.vo.foundation.querymodel.PenetrateVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * A definition is querymodel/&lt;name&gt;.xml on the class path. Root: code, name, optional paramRepairClass (a
 * ParamRepair) and customModifyClass (a CustomModify that reads the file instead); params/param (code, name, type,
 * isadded, operatecode, consultcode, dependency, relation, ismust, defaultvalue, invisible); quote_querys/query
 * @code@name@quoteId with its sql and query_fields/field (code, name, coltype, order, format,
 * penetrates/penetrate@dest_code@disname@expression); components/component@code@name@type with
 * attributes/property@name@value; output_param/property@name@value.
 */
public class FormatDefParser implements CustomModify {

	public static final String DIR = "querymodel/";

	/** The root element of querymodel/&lt;name&gt;.xml, or null when there is no such file. */
	public static Element readRoot(String name) {
		InputStream in = ConfigFactory.getInputStream(DIR + name + ".xml");
		if (in == null)
			return null;
		try {
			try {
				return new SAXReader().read(in).getRootElement();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new BusinessException("查询定义" + name + "读取失败:" + e.getMessage(), e);
		}
	}

	/** The definition of the root, read by the CustomModify it names, else by this class. */
	public static FormatDefVO read(Element root) {
		String custom = root.elementTextTrim("customModifyClass");
		if (custom == null || custom.length() == 0)
			return new FormatDefParser().getCustomFormatDefVO(root);
		try {
			return ((CustomModify) Class.forName(custom).getDeclaredConstructor().newInstance()).getCustomFormatDefVO(root);
		} catch (ReflectiveOperationException e) {
			throw new BusinessException("查询定义的类" + custom + "无法创建:" + e, e);
		}
	}

	public FormatDefVO getCustomFormatDefVO(Element root) {
		FormatDefVO vo = new FormatDefVO();
		vo.setCode(root.elementTextTrim("code"));
		vo.setName(root.elementTextTrim("name"));
		vo.setParamRepairClass(root.elementTextTrim("paramRepairClass"));
		List params = root.selectNodes("params/param");
		ParamVO[] paramvos = new ParamVO[params.size()];
		for (int i = 0; i < paramvos.length; i++) {
			Element e = (Element) params.get(i);
			ParamVO p = paramvos[i] = new ParamVO();
			p.setCode(e.elementTextTrim("code"));
			p.setName(e.elementTextTrim("name"));
			p.setType(toInt(e.elementTextTrim("type")));
			p.setIsadded(isTrue(e.elementTextTrim("isadded")));
			p.setOperate_code(e.elementTextTrim("operatecode"));
			p.setConsult_code(e.elementTextTrim("consultcode"));
			p.setDependency(e.elementTextTrim("dependency"));
			p.setRelation(e.elementTextTrim("relation"));
			p.setIsMust(isTrue(e.elementTextTrim("ismust")));
			p.setDefaultValue(e.elementTextTrim("defaultvalue") == null ? "" : e.elementTextTrim("defaultvalue"));
			p.setInvisiable(isTrue(e.elementTextTrim("invisible")));
		}
		vo.setParams(paramvos);
		List queries = root.selectNodes("quote_querys/query");
		QueryVO[] queryvos = new QueryVO[queries.size()];
		for (int i = 0; i < queryvos.length; i++) {
			Element e = (Element) queries.get(i);
			QueryVO q = queryvos[i] = new QueryVO();
			q.setCode(e.attributeValue("code"));
			q.setName(e.attributeValue("name"));
			q.setQuoteId(e.attributeValue("quoteId"));
			List fields = e.selectNodes("query_fields/field");
			FieldVO[] fieldvos = new FieldVO[fields.size()];
			for (int j = 0; j < fieldvos.length; j++) {
				Element fe = (Element) fields.get(j);
				FieldVO f = fieldvos[j] = new FieldVO();
				f.setCode(fe.elementTextTrim("code"));
				f.setName(fe.elementTextTrim("name"));
				f.setColtype(toInt(fe.elementTextTrim("coltype")));
				f.setOrder(fe.elementTextTrim("order") == null ? j : toInt(fe.elementTextTrim("order")));
				f.setFormat(fe.elementTextTrim("format"));
				List pens = fe.selectNodes("penetrates/penetrate");
				if (pens.isEmpty())
					continue;
				PenetrateVO[] penvos = new PenetrateVO[pens.size()];
				for (int k = 0; k < penvos.length; k++) {
					Element pe = (Element) pens.get(k);
					penvos[k] = new PenetrateVO();
					penvos[k].setDest_code(pe.attributeValue("dest_code"));
					penvos[k].setDisname(pe.attributeValue("disname"));
					penvos[k].setExpression(pe.attributeValue("expression"));
				}
				f.setPenetrates(penvos);
			}
			q.setQuery_fields(fieldvos);
		}
		vo.setQuote_querys(queryvos);
		List coms = root.selectNodes("components/component");
		ComponentVO[] comvos = new ComponentVO[coms.size()];
		for (int i = 0; i < comvos.length; i++) {
			Element e = (Element) coms.get(i);
			ComponentVO c = comvos[i] = new ComponentVO();
			c.setCode(e.attributeValue("code"));
			c.setName(e.attributeValue("name"));
			c.setType(toInt(e.attributeValue("type")));
			c.setAttributes(properties(e.selectNodes("attributes/property")));
		}
		vo.setComponents(comvos);
		vo.setOutput_param(properties(root.selectNodes("output_param/property")));
		return vo;
	}

	private static Map properties(List props) {
		Map map = new HashMap();
		for (int i = 0; i < props.size(); i++) {
			Element e = (Element) props.get(i);
			map.put(e.attributeValue("name"), e.attributeValue("value"));
		}
		return map;
	}

	private static boolean isTrue(String s) {
		return "true".equalsIgnoreCase(s);
	}

	private static int toInt(String s) {
		return s == null || s.length() == 0 ? 0 : Integer.parseInt(s);
	}
}
