package tsou.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 单个后台线程执行 Task
 */
public class TaskManager {
	private static TaskManager sInstance = new TaskManager();
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TaskManager");
			t.setDaemon(true);
			return t;
		}
	});

	public static TaskManager getInstance() {
		return sInstance;
	}

	public void submit(Task task) {
		mExecutor.submit(task);
	}
}
