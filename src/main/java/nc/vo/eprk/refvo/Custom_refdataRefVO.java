/*
 * Adds a BigDecimal weight to custom reference data; the setter stores it as given, with no scale
 * or null checks.
 */
package nc.vo.eprk.refvo;

import gbu.vo.foundation.base.AbstractRefDataVO;

import java.math.BigDecimal;

/** 自定义参照数据 (eprk_custom_refdata). */
public class Custom_refdataRefVO extends AbstractRefDataVO {

	/** 权重 */
	private BigDecimal weight;

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}
}
