package tsou.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import tsou.lib.activity.TsouCompanyDetailsActivity;
import tsou.lib.activity.TsouNeedsDetailsActivity;
import tsou.lib.activity.TsouProductDetailsActivity;
import tsou.lib.activity.TypeOtherActivity;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ContentBean;
import tsou.lib.bean.NeedsBean;
import tsou.lib.config.TypeConstant;

/**
 * 页面跳转: 栏目列表与详情
 */
public class Skip {
	private Context mContext;

	public Skip(Context context) {
		mContext = context;
	}

	public Intent getListIntent(ChannelBean bean) {
		return getListIntent(bean.getType(), bean.getTypeid(), bean.getChid(), bean.getTitle());
	}

	public Intent getListIntent(String type, String typeId, String chid, String title) {
		return new Intent(mContext, TypeOtherActivity.class).putExtra("ExtraType", type).putExtra("ExtraTypeID", typeId)
				.putExtra("ExtraChid", chid).putExtra("ExtraTitle", title);
	}

	public void skipToListActivity(ChannelBean bean) {
		if (bean != null) {
			start(getListIntent(bean));
		}
	}

	/** 按类型打开详情页 */
	public void skipToContentActivity(ContentBean bean, String typeId, Serializable extra) {
		String type = bean.getType();
		Class<?> c = TsouCompanyDetailsActivity.class;
		if (HelpClass.isEqual(type, TypeConstant.PRODUCT, TypeConstant.GROUP)) {
			c = TsouProductDetailsActivity.class;
		} else if (TypeConstant.NEEDS.equals(type)) {
			c = TsouNeedsDetailsActivity.class;
		}
		Intent intent = new Intent(mContext, c);
		if (extra instanceof NeedsBean) {
			intent.putExtra("needsBean", extra);
		}
		intent.putExtra("ExtraContentBean", bean).putExtra("ExtraID", bean.getId()).putExtra("ExtraType", type)
				.putExtra("ExtraTypeID", typeId == null ? TypeConstant.ID_0 : typeId)
				.putExtra("ExtraChid", bean.getChid() == null ? "" : bean.getChid())
				.putExtra("ExtraTitle", bean.getTitle()).putExtra("ExtraPageURL", bean.getPageUrl());
		start(intent);
	}

	public void skipToProductContentActivity(String id, String type, String typeId, String chid, TsouBean bean,
			Serializable extra) {
		ContentBean contentBean = new ContentBean(type, bean);
		if (!HelpClass.isEmpty(id)) {
			contentBean.setId(id);
		}
		if (!HelpClass.isEmpty(chid)) {
			contentBean.setChid(chid);
		}
		skipToContentActivity(contentBean, typeId, extra);
	}

	private void start(Intent intent) {
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
	}
}
