package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.util.List;
import java.util.Map;

import nc.itf.eprk.InnerMove;
import nc.vo.eprk.InnerMoveLogVO;
import nc.vo.eprk.Inner_moveVO;
import nc.vo.eprk.enumtype.Movestatus;

import org.hibernate.Session;

/**
 * 人员内部调动服务. The receiving org answers a move sent to it (InnerMoveLogVO, one a move waiting: TO_ANSWER): Answer
 * (同意接收) makes the answer row and its move ANSWERED; Refuse gives both back to RECORD, so the move drops out of the
 * answer list and returns to its sender. Only rows still waiting are answered.
 */
public class InnerMoveImpl extends InfoBusinessImpl implements InnerMove {

	public Object answer(Object vo) {
		return answerAll(new Object[] { vo })[0];
	}

	public Object refuse(Object vo) {
		return refuseAll(new Object[] { vo })[0];
	}

	public Object[] answerAll(Object[] vos) {
		return setMovestatus(vos, Movestatus.ANSWERED.getShort());
	}

	public Object[] refuseAll(Object[] vos) {
		return setMovestatus(vos, Movestatus.RECORD.getShort());
	}

	/** In one transaction: each stored answer row, which must be waiting, and its move take the status. */
	private Object[] setMovestatus(final Object[] vos, final Short status) {
		return execute(new Work<Object[]>() {
			public Object[] run(Session s) {
				Object[] result = new Object[vos.length];
				for (int i = 0; i < vos.length; i++) {
					InnerMoveLogVO log = (InnerMoveLogVO) s.get(InnerMoveLogVO.class, ((InnerMoveLogVO) vos[i]).getPk_innermovelog());
					if (log == null || !Movestatus.TO_ANSWER.getShort().equals(log.getMovestatus()))
						throw new BusinessException("调动记录" + (log == null ? "已被删除" : "[" + log.getPk_person().getName() + "]已经应答过") + "，请刷新后再试！");
					log.setMovestatus(status);
					Inner_moveVO move = log.getPk_inner_move() == null ? null : (Inner_moveVO) s.get(Inner_moveVO.class, log.getPk_inner_move());
					if (move != null)
						move.setMovestatus(status);
					result[i] = log;
				}
				return result;
			}
		});
	}

	private static RuntimeException notHere() {
		return new UnsupportedOperationException("人员内部调动(InnerMoveUI)的服务方法由其所在模块提供");
	}

	public String checkAllvoAnswers(Object[] infos) {
		throw notHere();
	}

	public Map getApply_date(String pk_person) {
		throw notHere();
	}

	public List getInnerMove(Object[] infos) {
		throw notHere();
	}

	public Object[] setInnerMovePsnStatus(String[] pk_info_manages) {
		throw notHere();
	}
}
