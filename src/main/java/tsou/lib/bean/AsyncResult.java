/*
 * Result holder for async tasks, with a list, a message, a single item and a status that starts as
 * SUCCESS.
 */
package tsou.lib.bean;

import java.util.List;

/**
 * 异步任务结果
 */
public class AsyncResult<T> {
	public enum ResultType {
		SUCCESS, EMPTY, FAILED, ERROR
	}

	public List<T> list;
	public String msg;
	public T t;
	public ResultType type = ResultType.SUCCESS;

	public T getT() {
		return t;
	}
}
