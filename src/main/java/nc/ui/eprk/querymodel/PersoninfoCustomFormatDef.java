/*
 * Builds a query-model format definition from an XML element and merges in "Person" custom fields
 * fetched from a remote service when the object is created. getCustomFormatDefVO reads params,
 * quote queries with their fields and penetrates, components and output properties into value
 * objects. Custom fields become extra search params through getcustomFileParamvos and getParamVO,
 * appended after the XML params. They also become extra result columns through addCustomFields,
 * appended only to the first quote query. The custom field map is loaded once per instance and
 * shared by both paths.
 */
package nc.ui.eprk.querymodel;

import gbu.itf.foundation.SimpleBusiness;
import gbu.ui.foundation.querymodel.repair.CustomModify;
import gbu.ui.foundation.util.RemoteObjectUtil;
import gbu.vo.foundation.querymodel.ComponentVO;
import gbu.vo.foundation.querymodel.FieldVO;
import gbu.vo.foundation.querymodel.FormatDefVO;
import gbu.vo.foundation.querymodel.ParamVO;
import gbu.vo.foundation.querymodel.PenetrateVO;
import gbu.vo.foundation.querymodel.QueryVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nc.vo.eprk.Custom_fieldVO;
import nc.vo.eprk.enumtype.Field_status;
import nc.vo.eprk.enumtype.Field_type;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PersoninfoCustomFormatDef implements CustomModify{

	/**
	 * Resolved at construction; the next field initializer calls it, so these two fields must stay
	 * in this order.
	 */
	private  SimpleBusiness simpleBusiness=(SimpleBusiness)RemoteObjectUtil.getRemoteObjec("simpleBusiness",SimpleBusiness.class);
	
	/**
	 * Loaded once per instance, with values read as Custom_fieldVO and keys used as column codes
	 * by addCustomFields. The param and column merges both read this same snapshot, so fields
	 * defined later are only seen by a new instance.
	 */
	private Map customFieldMap=simpleBusiness.getCustomFieldMap("Person");
	
	
	
	
	
	public FormatDefVO getCustomFormatDefVO(Element root){
		FormatDefVO vo=new FormatDefVO();
		
		//////////////////////////////////   params    ////////////////////////////////////////////////
		List params = root.selectNodes("params/param");
		
		List customFileParamvos=getcustomFileParamvos(customFieldMap);
		
		int custnum=customFileParamvos.size();
		int paramssize=params.size();
		
		
		// XML params come first and custom params after them; e.g. 3 XML params and 2 custom
		// params give a length of 5, with the custom ones at indexes 3 and 4.
		ParamVO[] paramvos =new ParamVO[params.size()+custnum];
		for (int i = 0; i < params.size(); i++) { 
			DefaultElement one_param = (DefaultElement) params.get(i);
			paramvos[i]=new ParamVO();
			paramvos[i].setCode(one_param.elementTextTrim("code"));
			paramvos[i].setName(one_param.elementTextTrim("name"));
			// parseInt throws on a missing or non-numeric type element, which aborts the whole
			// build.
			paramvos[i].setType(Integer.parseInt(one_param.elementTextTrim("type")));
			// isadded, ismust and invisible must be present, since equalsIgnoreCase is called on
			// their text; any value other than "true", in any letter case, reads as false.
			paramvos[i].setIsadded(one_param.elementTextTrim("isadded").equalsIgnoreCase("true"));
			paramvos[i].setOperate_code(one_param.elementTextTrim("operatecode"));
			paramvos[i].setConsult_code(one_param.elementTextTrim("consultcode"));
			paramvos[i].setDependency(one_param.elementTextTrim("dependency"));
			paramvos[i].setRelation(one_param.elementTextTrim("relation"));
			paramvos[i].setIsMust(one_param.elementTextTrim("ismust").equalsIgnoreCase("true"));
			// Only defaultvalue may be absent, and it then becomes an empty string rather than
			// null.
			paramvos[i].setDefaultValue(one_param.elementTextTrim("defaultvalue")==null?"":one_param.elementTextTrim("defaultvalue"));
			paramvos[i].setInvisiable(one_param.elementTextTrim("invisible").equalsIgnoreCase("true"));
			
		}
		if(custnum!=0){
			for(int i=0;i<custnum;i++){
				// The custom list holds only ParamVO objects built by getParamVO, so this cast
				// holds.
				paramvos[i+paramssize]=(ParamVO)customFileParamvos.get(i);
			}
		}
		
		//////////////////////////////////    quote_querys    ////////////////////////////////////////////////		 

		List quote_querys = root.selectNodes("quote_querys/query");
		QueryVO[] queryvos = new QueryVO[quote_querys.size()];
		for (int i = 0; i < quote_querys.size(); i++) {
			DefaultElement one_query = (DefaultElement) quote_querys.get(i);
			queryvos[i]=new QueryVO();
			queryvos[i].setCode(one_query.attributeValue("code"));
			queryvos[i].setName(one_query.attributeValue("name"));
			queryvos[i].setQuoteId(one_query.attributeValue("quoteId"));

			List query_fields = one_query.selectNodes("query_fields/field");
			List fieldvolist=new ArrayList(); 
			for (int fieldIndex = 0; fieldIndex < query_fields.size(); fieldIndex++) {
				DefaultElement one_field = (DefaultElement) query_fields.get(fieldIndex);
				FieldVO fieldvo=new FieldVO();
				fieldvo.setCode(one_field.elementTextTrim("code"));
				fieldvo.setName(one_field.elementTextTrim("name"));
				fieldvo.setColtype(Integer.parseInt(one_field.elementTextTrim("coltype")));
				fieldvo.setOrder(Integer.parseInt(one_field.elementTextTrim("order")));
				fieldvo.setFormat(one_field.elementTextTrim("format"));

				// Penetrates are optional; a field without them keeps the FieldVO default.
				Element penetrateEle = one_field.element("penetrates");
				if(penetrateEle!=null){
					List penetrates = penetrateEle.elements("penetrate");
					PenetrateVO[]  penetratevos= new PenetrateVO[penetrates.size()];
					for (int penetrateIndex = 0; penetrateIndex < penetrates.size(); penetrateIndex++) {
						DefaultElement one_penetrate = (DefaultElement) penetrates.get(penetrateIndex);
						penetratevos[penetrateIndex]=new PenetrateVO();
						penetratevos[penetrateIndex].setDest_code(one_penetrate.attributeValue("dest_code"));
						penetratevos[penetrateIndex].setDisname(one_penetrate.attributeValue("disname"));
						penetratevos[penetrateIndex].setExpression(one_penetrate.attributeValue("expression"));
					}
					fieldvo.setPenetrates(penetratevos);
				}
				fieldvolist.add(fieldvo);

			}
			// Custom columns go only into the first quote query; with no quote queries none are
			// added at all.
			if(i==0){
				addCustomFields(fieldvolist);
			}

			FieldVO[] fieldvos=(FieldVO[]) fieldvolist.toArray(new FieldVO[fieldvolist.size()]);

			queryvos[i].setQuery_fields(fieldvos);
		}

		//////////////////////////////////    components     ////////////////////////////////////////////////		
		List components = root.selectNodes("components/component");
		ComponentVO[] componentvos=new ComponentVO[components.size()];
		for (int i=0;i < components.size(); i++) {
			DefaultElement one_com = (DefaultElement) components.get(i);
			componentvos[i]=new ComponentVO();
			componentvos[i].setCode(one_com.attributeValue("code"));
			componentvos[i].setName(one_com.attributeValue("name"));
			componentvos[i].setType(Integer.parseInt(one_com.attributeValue("type")));
			List attributes = one_com.selectNodes("attributes/property");
			// A repeated property name overwrites the earlier one, so the last in document order
			// wins; output_map below behaves the same way.
			Map attributes_map=new HashMap();
			for (int attrIndex = 0; attrIndex < attributes.size(); attrIndex++) {
				DefaultElement one_prop = (DefaultElement) attributes.get(attrIndex);
				String name=one_prop.attributeValue("name");
				String value=one_prop.attributeValue("value");
				attributes_map.put(name, value);
			}
			componentvos[i].setAttributes(attributes_map);
		}

		//////////////////////////////////   output_param    ////////////////////////////////////////////////

		List output_property = root.selectNodes("output_param/property");
		Map output_map=new HashMap();
		for (int i = 0; i < output_property.size(); i++) {
			DefaultElement one_prop = (DefaultElement) output_property.get(i);

			String name=one_prop.attributeValue("name");
			String value=one_prop.attributeValue("value");

			output_map.put(name, value);
		}
		vo.setCode(root.elementTextTrim("code"));
		vo.setName(root.elementTextTrim("name"));
		// paramRepairClass is set only when the element exists, otherwise the VO keeps its
		// default.
		if(root.element("paramRepairClass")!=null)
			vo.setParamRepairClass(root.elementTextTrim("paramRepairClass"));
		vo.setParams(paramvos);
		vo.setQuote_querys(queryvos);
		vo.setComponents(componentvos);
		vo.setOutput_param(output_map);
		return vo;
	}
	

	
	
	
	
	/**
	 * Turns each custom field into zero, one or two search params. A field is skipped when its
	 * show-in-query flag is null or false or its status is not VALID. CHAR and REF give one param,
	 * NUM a minimum and maximum pair, DATE a start and end pair, any other type none. Order
	 * follows the map's value iteration; e.g. a valid NUM field F1 shown in query yields codes
	 * MINF1 then MAXF1.
	 */
	private List getcustomFileParamvos(Map customFieldMap) {
		List list=new ArrayList();
		ParamVO pvo=null;
		
		Iterator iterator=customFieldMap.values().iterator();
		while(iterator.hasNext()){
			
			Custom_fieldVO cfvo=(Custom_fieldVO)iterator.next();
			
			String custom_name=cfvo.getCustom_name();
			
			// Status and type are unboxed before the show-in-query check, so both must be non-null
			// even for fields that end up skipped.
			int field_status=cfvo.getField_status().shortValue();
			
			int field_type=cfvo.getField_type().shortValue();
			
			String field_name=cfvo.getField_name();
			
			
			
			if(cfvo.getIs_show_in_query()==null){
				continue;
			}
			
			else if(cfvo.getIs_show_in_query()==true){
				
				if(field_status!=Field_status.VALID.getShort())
					continue;
				
				else if(field_type==Field_type.CHAR.getShort()){
					pvo=getParamVO(cfvo,"char");
					list.add(pvo);
				}
				else if(field_type==Field_type.NUM.getShort()){
					pvo=getParamVO(cfvo,"small_num");
					list.add(pvo);
					pvo=getParamVO(cfvo,"big_num");
					list.add(pvo);
				}
				else if(field_type==Field_type.REF.getShort()){
					pvo=getParamVO(cfvo,"ref");
					list.add(pvo);
				}
				else if(field_type==Field_type.DATE.getShort()){
					pvo=getParamVO(cfvo,"start_date");
					list.add(pvo);
					pvo=getParamVO(cfvo,"end_date");
					list.add(pvo);
				}
			}
		}
		return list;
	}
	
	/**
	 * Sets the values shared by every custom param, then the flag picks type, operator, consult
	 * code and, for range flags, a prefixed code and name. An unknown flag leaves type, operator,
	 * consult code and relation unset. Every custom param is invisible, optional and not marked as
	 * added.
	 */
	private ParamVO getParamVO(Custom_fieldVO cfvo,String flag){
		ParamVO paramvo=new ParamVO();
		
		paramvo.setCode(cfvo.getField_name());
		paramvo.setName(cfvo.getCustom_name());
		
		//下面的属性通用
		paramvo.setIsadded(false);
		paramvo.setIsMust(false);
		paramvo.setDefaultValue(null);
		paramvo.setDependency(null);
		paramvo.setInvisiable(true);
		
		//不通用
		
		if(flag.equals("char")){
			paramvo.setType(0);
			paramvo.setOperate_code("=");
			paramvo.setConsult_code(null);
			paramvo.setRelation("and");
		}
		if(flag.equals("ref")){
			
			paramvo.setType(3);
			paramvo.setOperate_code("=");
			// Ref params look up their values through this reference class name.
			paramvo.setConsult_code("nc.ui.eprk.ref.Custom_refdataQueryRef");
			paramvo.setRelation("and");
		}
		if(flag.equals("small_num")){
			// Range params prefix the field name, so MIN and MAX codes stay distinct from each
			// other and from the plain code that char and ref params use.
			paramvo.setCode("MIN"+cfvo.getField_name());
			paramvo.setName("最小"+cfvo.getCustom_name());
			
			paramvo.setType(0);
			paramvo.setOperate_code(">=");
			paramvo.setConsult_code(null);
			paramvo.setRelation("and");
		}
		if(flag.equals("big_num")){
			paramvo.setCode("MAX"+cfvo.getField_name());
			paramvo.setName("最大"+cfvo.getCustom_name());
			
			paramvo.setType(0);
			paramvo.setOperate_code("<=");
			paramvo.setConsult_code(null);
			paramvo.setRelation("and");
		}
		if(flag.equals("start_date")){
			paramvo.setCode("BEGIN"+cfvo.getField_name());
			paramvo.setName("起始"+cfvo.getCustom_name());
			
			paramvo.setType(4);
			paramvo.setOperate_code(">=");
			paramvo.setConsult_code("日历");
			paramvo.setRelation("and");
		}
		if(flag.equals("end_date")){
			paramvo.setCode("END"+cfvo.getField_name());
			paramvo.setName("截止"+cfvo.getCustom_name());
			
			paramvo.setType(4);
			paramvo.setOperate_code("<=");
			paramvo.setConsult_code("日历");
			paramvo.setRelation("and");
		}
		
		return paramvo;
	}
	
	
	
	
	
	/**
	 * Appends one result column per entry in the custom field map, with none of the status or
	 * show-in-query filtering applied to params. Orders continue from the current list size; e.g.
	 * with 4 XML fields the custom columns get orders 5, 6 and so on.
	 */
	private void addCustomFields(List fieldvolist) {
		
		int order=fieldvolist.size();
		

		Iterator iterator=customFieldMap.entrySet().iterator();
		//用户自定义字段
		while(iterator.hasNext()){
			Map.Entry entry=(Map.Entry)iterator.next();
			String field=(String)entry.getKey();
			Custom_fieldVO cusfvo=(Custom_fieldVO)entry.getValue();
			FieldVO fieldvo=new FieldVO();
			
			
			if(cusfvo.getField_type().equals(Field_type.REF.getShort())){
				// Ref columns drop the first three characters of the field name and lower-case the
				// rest into ref_<rest>_name, e.g. abcColor gives ref_color_name, so such names
				// need at least three characters. Other types use the map key in lower case.
				fieldvo.setCode("ref_"+cusfvo.getField_name().substring(3).toLowerCase()+"_name");
			}else{
				fieldvo.setCode(field.toLowerCase());
			}
			
			fieldvo.setColtype(getColtype(cusfvo.getField_type()));
			
			// A max digit of exactly zero forces coltype 0 even for numeric fields; a null max
			// digit keeps the type-based value.
			if(cusfvo.getMaxdigit()!=null && cusfvo.getMaxdigit().intValue()==0){
				fieldvo.setColtype(0);
			}
			
			
			fieldvo.setName(cusfvo.getCustom_name());
			
			order=order+1;
			fieldvo.setOrder(order);
			fieldvolist.add(fieldvo);
		}
		
	}


	/**
	 * Only NUM maps to 1; CHAR, DATE, REF, unknown and null types all fall through to 0.
	 */
	private int getColtype(Short field_type) {
		if(Field_type.CHAR.getShort().equals(field_type))
			return 0;
		else if(Field_type.DATE.getShort().equals(field_type))
			return 0;
		else if(Field_type.NUM.getShort().equals(field_type))
			return 1;
		else if(Field_type.REF.getShort().equals(field_type))
			return 0;
		return 0;
	}
	
	
	
}
