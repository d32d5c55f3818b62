package tsou.lib.config;

/**
 * 栏目类型
 */
public class TypeConstant {
	public static final String NEWS = "news", PRODUCT = "product", GROUP = "group", COMPANY = "company",
			NEEDS = "needs", BLOG = "blog", MENU = "menu", SHARE = "share", IMAGE = "image", TXT = "txt";
	public static final String ID_0 = "0", ID_1 = "1", ID_2501 = "2501";
}
