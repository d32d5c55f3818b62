package tsou.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置
 */
public class MyPreference {
	public SharedPreferences.Editor editor;
	// 构造时读取
	public boolean ispushopen;

	public MyPreference(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tsou_preference", Context.MODE_PRIVATE);
		editor = sp.edit();
		ispushopen = sp.getBoolean("ispushopen", false);
	}
}
