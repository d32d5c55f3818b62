package tsou.lib.task;

/**
 * 后台任务, 由 TaskManager 执行
 */
public abstract class Task implements Runnable {
	public static final int TASK_PRIORITY_HEIGHT = 1, TASK_PRIORITY_NORMAL = 0;

	// 单线程按提交顺序执行, 优先级仅作标记
	public Task(int priority) {
	}

	protected abstract void doTask();

	@Override
	public void run() {
		doTask();
	}
}
