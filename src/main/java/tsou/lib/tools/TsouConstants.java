package tsou.lib.tools;

/**
 * 公共工具实例
 */
public class TsouConstants {
	public static AsyncImageLoaderToFileSoftReference asynImageLoaderCouponList = new AsyncImageLoaderToFileSoftReference();
}
