/*
 * Logs in or registers with a name and password, then runs a follow-up task chosen by the launch
 * intent's "Extra" code. Both buttons share onClick, where the button id picks the User_Login or
 * User_Reg path, fetched on a background AsyncTask. Any reply other than empty or "0" is stored as
 * the user id in AppShareData before doTask runs.
 */
package tsou.lib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import luki.base.AppException;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouProtocolActivity;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.util.HelpClass;
import tsou.lib.util.Skip;
import tsou.lib.util.TabManager;

/**
 * 登录 / 注册，成功后按 Extra 执行任务
 */
public class LoadOrRegister extends TsouProtocolActivity implements View.OnClickListener {
	/**
	 * Codes read from the "Extra" intent extra by doTask; a missing extra means TASK_FINISH.
	 */
	public static final int TASK_FINISH = 0, TASK_CHANGE_MAIN_TAB_BY_CLASS = 1, TASK_CHANGE_MAIN_BY_TYPE = 2, TASK_OTHER = 3;
	private EditText mNameEdit, mPassEdit;
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_login);
		if (HelpClass.isEmpty(mTitle))
			mMainTitleView.setText(R.string.screen_login);
		mNameEdit = (EditText) findViewById(R.id.screen_login_name);
		mPassEdit = (EditText) findViewById(R.id.screen_login_pass);
		findViewById(R.id.screen_login_btn).setOnClickListener(this);
		findViewById(R.id.screen_register_btn).setOnClickListener(this);
	}

	public void onClick(View v) {
		final String name = mNameEdit.getText().toString().trim();
		final String pass = mPassEdit.getText().toString().trim();
		if (HelpClass.isEmpty(name, pass)) {
			mToastShow.show(R.string.screen_input_empty);
			return;
		}
		final boolean login = v.getId() == R.id.screen_login_btn;
		final String path = login ? mServersPort.User_Login(name, pass) : mServersPort.User_Reg(name, pass);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return mProtocol.getJsonData(path);
				} catch (AppException e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String uid) {
				// A null or empty reply gets the generic toast, and "0" gets the login or
				// registration failure text; any other value is taken as the new user id.
				if (HelpClass.isEmpty(uid)) {
					mToastShow.show();
				} else if ("0".equals(uid)) {
					mToastShow.show(login ? R.string.screen_login_fail : R.string.screen_reg_fail);
				} else {
					AppShareData.userId = uid;
					AppShareData.userName = name;
					AppShareData.passWord = pass;
					doTask();
				}
			}
		}.execute();
	}

	// 登录后的任务
	private void doTask() {
		Intent data = getIntent();
		Intent intent = null;
		switch (data.getIntExtra("Extra", TASK_FINISH)) {
		case TASK_CHANGE_MAIN_TAB_BY_CLASS:
			// The DATA extra must hold a Class object, which becomes the activity of the new tab.
			intent = new Intent(this, (Class<?>) data.getSerializableExtra("DATA"));
			break;
		case TASK_CHANGE_MAIN_BY_TYPE:
			intent = new Skip(this).getListIntent(data.getStringExtra("ExtraType"), TypeConstant.ID_0, "", mTitle);
			break;
		case TASK_OTHER:
			intent = new Intent(this, TsouConfig.TAB_OTHER_CLASS);
			break;
		// TASK_FINISH and any unknown code just close this screen.
		default:
			finish();
			return;
		}
		final Intent tab = intent;
		// 点击处理完后再替换当前标签页
		mHandler.post(new Runnable() {
			public void run() {
				TabManager tm = TabManager.instance();
				// Replaces the spec at the current tab position with one tagged "item" and starts
				// it, so that tab now shows the target screen.
				tm.setTabSpac(tm.getCurPosition(), tm.new TabSpac("item", tab));
				tm.startTabActivity(tm.getCurPosition());
			}
		});
	}
}
