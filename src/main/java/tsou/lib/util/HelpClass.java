package tsou.lib.util;

/**
 * 字符串工具
 */
public class HelpClass {
	/** s 等于其中任一值 (s 为 null 时 false) */
	public static boolean isEqual(String s, String... values) {
		if (s == null) {
			return false;
		}
		for (String v : values) {
			if (s.equals(v)) {
				return true;
			}
		}
		return false;
	}

	/** 任一值为 null 或 "" */
	public static boolean isEmpty(String... values) {
		for (String v : values) {
			if (v == null || v.length() == 0) {
				return true;
			}
		}
		return false;
	}

	public static String firstLetterToUpper(String s) {
		return isEmpty(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
	}
}
