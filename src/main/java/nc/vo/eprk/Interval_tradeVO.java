/*
 * One detail row of an operation interval: it ties a trade operation reference to a period code, a
 * start and end day within that period, and a count. The pk_interval field holds the whole
 * IntervalVO head object rather than a key string.
 */
package nc.vo.eprk;

import gbu.vo.foundation.base.AbstractValueObject;

import nc.vo.eprk.refvo.TradeOperateRefVO;

/** 操作区间明细 (eprk_interval_trade). */
public class Interval_tradeVO extends AbstractValueObject {

	private String pk_interval_trade;

	/** 区间 (the head row). */
	private IntervalVO pk_interval;

	private TradeOperateRefVO pk_trade_operate;

	/** Trade_period. */
	private Short trade_period;

	/** 周期起始日. */
	private Integer period_start;

	/** 周期截止日. */
	private Integer period_end;

	/** 操作次数. */
	private Integer times;

	public String getPKFieldName() {
		return "pk_interval_trade";
	}

	public String getPk_interval_trade() {
		return pk_interval_trade;
	}

	public void setPk_interval_trade(String pk_interval_trade) {
		this.pk_interval_trade = pk_interval_trade;
	}

	public IntervalVO getPk_interval() {
		return pk_interval;
	}

	public void setPk_interval(IntervalVO pk_interval) {
		this.pk_interval = pk_interval;
	}

	public TradeOperateRefVO getPk_trade_operate() {
		return pk_trade_operate;
	}

	public void setPk_trade_operate(TradeOperateRefVO pk_trade_operate) {
		this.pk_trade_operate = pk_trade_operate;
	}

	public Short getTrade_period() {
		return trade_period;
	}

	public void setTrade_period(Short trade_period) {
		this.trade_period = trade_period;
	}

	public Integer getPeriod_start() {
		return period_start;
	}

	/**
	 * Accepts any Integer, null included; nothing here checks it against period_end or against the
	 * length of the trade_period.
	 */
	public void setPeriod_start(Integer period_start) {
		this.period_start = period_start;
	}

	public Integer getPeriod_end() {
		return period_end;
	}

	public void setPeriod_end(Integer period_end) {
		this.period_end = period_end;
	}

	public Integer getTimes() {
		return times;
	}

	/**
	 * Stores the count as given; zero or negative values are not rejected here.
	 */
	public void setTimes(Integer times) {
		this.times = times;
	}
}
