package tsou.lib.activity;

/**
 * 周边（同首页）
 */
public class MainNearActivity extends MainHomeActivity {
}
