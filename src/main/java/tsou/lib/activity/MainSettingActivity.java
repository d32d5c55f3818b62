/*
 * Settings screen with three actions: open the personal center (or the login screen when logged
 * out), clear the ImageLoader caches, and log out. The personal entry's visibility comes from
 * TsouConfig, and the logout entry's visibility comes from the login state.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.util.HelpClass;

/**
 * 设置（更多）
 */
public class MainSettingActivity extends TsouProtocolActivity implements View.OnClickListener {
	private View mLogoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_setting);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_setting);
		View personal = findViewById(R.id.screen_setting_personal);
		personal.setVisibility(TsouConfig.SETTING_IS_PERSONAL_IN_SETTING ? VISIBLE : GONE);
		personal.setOnClickListener(this);
		findViewById(R.id.screen_setting_clear).setOnClickListener(this);
		mLogoutView = findViewById(R.id.screen_setting_logout);
		mLogoutView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The check is repeated on every resume, so returning from the login screen updates the
		// logout entry.
		super.onResume();
		// 登录后才显示退出
		mLogoutView.setVisibility(isUserLogin() ? VISIBLE : GONE);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.screen_setting_personal) {
			startActivity(new Intent(this, isUserLogin() ? PersonalCenterActivity.class : LoadOrRegister.class));
		} else if (id == R.id.screen_setting_clear) {
			ImageLoader loader = ImageLoader.getInstance();
			// Caches are cleared only if ImageLoader was initialised, but the cleared toast shows
			// either way.
			if (loader.isInited()) {
				loader.clearMemoryCache();
				loader.clearDiskCache();
			}
			mToastShow.show(R.string.screen_cache_cleared);
		} else if (id == R.id.screen_setting_logout) {
			// Only userId is emptied; userName and passWord in AppShareData keep their values.
			AppShareData.userId = "";
			mLogoutView.setVisibility(GONE);
			mToastShow.show(R.string.screen_logout_done);
		}
	}
}
