/*
 * Reads back what a stored client task kept: its error file as raw bytes, and the exception it
 * ended with, rebuilt by Java deserialization. Both go through stored, which refuses a null
 * selection and reloads the task by its key. Each raises a BusinessException when its field is
 * empty.
 */
package nc.impl.eprk;

import gbu.vo.foundation.BusinessException;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import nc.itf.eprk.ClientTask;
import nc.vo.eprk.Client_taskVO;

/** 客户端任务服务: a task keeps the exception it ended with (serialized) and the file of its errors. */
public class ClientTaskImpl extends EprkBusinessImpl implements ClientTask {

	public byte[] downloadErrFile(Client_taskVO vo) {
		Client_taskVO task = stored(vo);
		if (task.getErrfile() == null)
			throw new BusinessException("该任务没有错误文件！");
		return task.getErrfile();
	}

	public Throwable lookException(Client_taskVO vo) {
		Client_taskVO task = stored(vo);
		if (task.getException() == null)
			throw new BusinessException("该任务没有异常信息！");
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(task.getException()));
			try {
				return (Throwable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any read or class failure during deserialization is wrapped with its message.
			throw new BusinessException("读取任务异常失败:" + e.getMessage(), e);
		}
	}

	private Client_taskVO stored(Client_taskVO vo) {
		if (vo == null)
			throw new BusinessException("请先选择一个任务！");
		return (Client_taskVO) load(Client_taskVO.class, vo.getPk_client_task());
	}
}
