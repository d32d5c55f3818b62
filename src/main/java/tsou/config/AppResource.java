/*
 * Fills the shared TsouRescourse fields with this app's values: a white menu background, a custom
 * feedback radio button background, and an empty guide image list.
 */
package tsou.config;

import android.graphics.Color;

import tsou.activity.zaihuzhou.R;
import tsou.lib.config.TsouRescourse;

public class AppResource {
	public static void initResource(){
		initDrawable();
	}
	private static void initDrawable(){
		TsouRescourse.drawable.MENU_BG = Color.WHITE;
		//feeback 自定义
		TsouRescourse.drawable.NEEDS_RADIO_BUTTON_BG = R.drawable.fb_radiobutton_bg;
		//导览图
		TsouRescourse.drawable.GUARD_ARRAY = new int[]{};
	}
}
