package tsou.lib.activity;

/**
 * 特殊分类的“更多”（同设置）
 */
public class SpecialMoreActivity extends MainSettingActivity {
}
