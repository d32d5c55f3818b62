// Stand-in for the luki library's AppManager: the stack of open activities.
package luki.base;

import java.util.Stack;

import android.app.Activity;

public class AppManager {
	private static final AppManager sInstance = new AppManager();
	private final Stack<Activity> mStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return sInstance;
	}

	public void addActivity(Activity activity) {
		mStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		mStack.remove(activity);
	}
}
