package tsou.lib.config;

/**
 * 可由 AppResource 替换的资源
 */
public class TsouRescourse {
	public static class drawable {
		public static int MENU_BG;
		public static int NEEDS_RADIO_BUTTON_BG;
		// 导览图
		public static int[] GUARD_ARRAY = {};
	}
}
