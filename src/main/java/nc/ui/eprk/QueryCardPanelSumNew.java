/*
 * Query card panel whose commit turns every filled condition field into a ConditionVO and expands
 * summary values of pk_businesstype into in-lists of business types. It refuses the commit,
 * listing every empty mandatory field at once, before any conditions are stored.
 */
package nc.ui.eprk;

import gbu.ui.foundation.def.QueryDef;
import gbu.ui.foundation.query.QueryCardPanel;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.query.ConditionVO;
import gbu.vo.foundation.query.QueryConditionVO;
import gbu.vo.foundation.query.RefResultVO;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

class QueryCardPanelSumNew extends QueryCardPanel {

	private static final long serialVersionUID = 2120853169959670612L;

	public QueryCardPanelSumNew(QueryDef def, int colNum, String pk_corp) {
		super(def, colNum, pk_corp);
	}

	/**
	 * Each condition takes the first operator offered by its QueryConditionVO. Its value is read
	 * after switchValue has run on the field's component, and a reference result is kept when one
	 * comes back.
	 */
	public void commit() {

		StringBuffer nullField = new StringBuffer("");
		ArrayList temp = new ArrayList();

		Iterator it = this.getConditionVOtoJComp().keySet().iterator();

		while (it.hasNext()) {

			QueryConditionVO vo = (QueryConditionVO) it.next();

			ConditionVO cvo = new ConditionVO(vo);
			cvo.setOperaCode(vo.getOperaVO()[0].getOperaCode());
			cvo.setOperaName(vo.getOperaVO()[0].getOperaName());
			cvo.setDataType(vo.getDataType());

			JComponent jc = (JComponent) this.getConditionVOtoJComp().get(vo);

			Object res = vo.switchValue(jc);

			if (res instanceof RefResultVO) {
				cvo.setRefResult((RefResultVO) res);
			}

			cvo.setValue(vo.getValue());

			
			// Summary codes become an in-list: for example, PaySum turns into operator in with
			// seven quoted type codes. Any other value passes unchanged.
			if("pk_businesstype".equals(vo.getFieldCode())){
				if("ContrSum".equals(vo.getValue())){
					cvo.setOperaCode("in");
					cvo.setValue("'ContrList','KeepContr','PaySpecial','CorpContr'");
				}
				if("PaySum".equals(vo.getValue())){
					cvo.setOperaCode("in");
					cvo.setValue("'PersonOut','DeadDraw','RamDraw','Pay','RetireManyDraw','PayMonths','BasePay'");
				}
				if("ChangeSum".equals(vo.getValue())){
					cvo.setOperaCode("in");
					cvo.setValue("'Person','PersonIn','InnerMove','InnerMoveBelong','FreezeThaw','Keep','KeepReturn'");
				}
				if("AlterSum".equals(vo.getValue())){
					cvo.setOperaCode("in");
					cvo.setValue("'PersoninfoAlter','IdentifyinfoAlter','BeneficiaryAlter','TransferAlter','BasePayEdit'");
				}
			}
			
			// The empty check reads the original value on vo, not the expanded one on cvo. Empty
			// optional fields are dropped; each empty mandatory field adds its name and a newline
			// to the message.
			if ((vo.getValue() == null)
					|| (vo.getValue().trim().equals(""))) {

				if (!vo.getIfMust().booleanValue()) {
					continue;
				}

				nullField.append(vo.getFieldName() + "\n");

			} else {

				temp.add(cvo);
			}
		}

		// When any mandatory field is missing, all of them are reported in one exception and
		// setCvos is not called.
		if (!nullField.toString().trim().equals("")) {
			throw new BusinessException(nullField.append("不能为空").toString());
		}

		this.setCvos((ConditionVO[]) temp.toArray(new ConditionVO[temp.size()]));
	}

}
