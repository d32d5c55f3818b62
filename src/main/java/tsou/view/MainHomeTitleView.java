/*
 * Inflates the main_home_title layout as this view's content, binds no data, and exposes a check
 * on the shared user id.
 */
package tsou.view;

import android.content.Context;

import tsou.activity.zaihuzhou.R;
import tsou.lib.base.AppShareData;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.view.BaseView;

public class MainHomeTitleView extends BaseView {
    public MainHomeTitleView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
      
        mContainer = inflate(R.layout.main_home_title, null);
        
    }

    @Override
    protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {

    }

    // True when a user is logged in
    public boolean isUserLogin() {
        // True whenever AppShareData.userId is not the empty string; a null userId throws
        // NullPointerException.
        return !AppShareData.userId.equals("");
    }
}
