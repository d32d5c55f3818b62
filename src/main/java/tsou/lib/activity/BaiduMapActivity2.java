package tsou.lib.activity;

/**
 * 地图（第二种方式，同 BaiduMapActivity）
 */
public class BaiduMapActivity2 extends BaiduMapActivity {
}
