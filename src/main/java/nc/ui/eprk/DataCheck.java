/*
 * Checks a query's date-range parameters: it finds fact_date_start and fact_date_end by code and
 * rejects a start date later than the end date. Otherwise it returns the same map unchanged.
 */
package nc.ui.eprk;

import gbu.ui.foundation.querymodel.repair.ParamRepair;
import gbu.vo.foundation.BusinessException;
import gbu.vo.foundation.lang.UFDate;
import gbu.vo.foundation.querymodel.ParamVO;

import java.util.Iterator;
import java.util.Map;

public class DataCheck extends ParamRepair {

    public Map repair(Map paramValues) {
        ParamVO startparamvo = getParamValue(paramValues, "fact_date_start");
        ParamVO endparamvo = getParamValue(paramValues, "fact_date_end");
        Object start = paramValues.get(startparamvo);
        Object end = paramValues.get(endparamvo);
        // The check runs only when both dates are present. Values are parsed from strings as
        // UFDate, and equal dates pass because only compareTo > 0 throws.
        if (start != null && end != null) {
            UFDate first = new UFDate((String) start);
            UFDate before = new UFDate((String) end);
            if (first.compareTo(before) > 0) {
                throw new BusinessException("开始日期必须早于或等于截止日期!");
            }
        }

        return paramValues;
    }

    /**
     * Scans the map's keys in order for the first ParamVO whose code equals paramCode, and returns
     * null when none matches.
     */
    private ParamVO getParamValue(Map paramValues, String paramCode) {
        Iterator iterator = paramValues.keySet().iterator();
        ParamVO paramvo;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            paramvo = (ParamVO) iterator.next();
        } while (!paramvo.getCode().equals(paramCode));
        return paramvo;
    }
}
