package tsou.lib.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tsou.lib.R;
import tsou.lib.base.AppShareData;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.AsyncResult.ResultType;
import tsou.lib.bean.BookChannelBean;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.NetworkConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;
import tsou.widget.ADLayout;

/**
 * 公共异步任务: 后台访问服务器, UI 线程回调
 */
public class Async {
	public interface TaskStatusListener<T> {
		void onResult(AsyncResult.ResultType status, T result, LoadedFrom loadedFrom);
	}

	public enum LoadedFrom {
		NETWORK
	}

	// 最近一次任务的结果
	public static AsyncResult myResult = new AsyncResult();
	private Context mContext;
	private Protocol mProtocol;
	private ServersPort mPort = ServersPort.getInstance();
	private Gson mGson = new Gson();

	public Async(Context context) {
		mContext = context;
		mProtocol = Protocol.getInstance(context);
	}

	/** 广告 */
	public void taskInitAD(final ADLayout layout, String chid, TaskStatusListener<AsyncResult<ADBean>> l) {
		new Req<ADBean>(mPort.AD_List(chid), null, l) {
			@Override
			void parse(String s, AsyncResult<ADBean> r) {
				r.list = mGson.fromJson(s, new TypeToken<List<ADBean>>() {
				}.getType());
			}

			@Override
			void done(AsyncResult<ADBean> r) {
				if (r.type == ResultType.SUCCESS && layout != null) {
					layout.setData(r.list);
				}
			}
		}.execute();
	}

	/** 频道 */
	public void taskInitChannel(String url, TaskStatusListener<AsyncResult<ChannelBean>> l) {
		new Req<ChannelBean>(url, null, l) {
			@Override
			void parse(String s, AsyncResult<ChannelBean> r) {
				r.list = mGson.fromJson(s, new TypeToken<List<ChannelBean>>() {
				}.getType());
			}
		}.execute();
	}

	/** 评论数 */
	public void taskGetAllCommentCount(String type, String id, TaskStatusListener<AsyncResult<Integer>> l) {
		new Req<Integer>(mPort.Dis_Count(type, id), null, l) {
			@Override
			void parse(String s, AsyncResult<Integer> r) {
				r.t = Integer.valueOf(s.replace("\"", ""));
			}
		}.execute();
	}

	/** 收藏 */
	public void taskCollection(String type, String id, TaskStatusListener<AsyncResult<Integer>> l) {
		action(mPort.Collection_Add(AppShareData.userId, type, id), null, R.string.collect_success,
				R.string.collect_already, R.string.collect_fail, l);
	}

	/** 发表评论 */
	public void taskSendReport(String id, String type, String title, String content, String reid,
			TaskStatusListener<AsyncResult<Integer>> l) {
		taskSendReport2(id, type, title, content, reid, l, null);
	}

	/** 发表评论 (带评分) */
	public void taskSendReport2(String id, String type, String title, String content, String reid,
			TaskStatusListener<AsyncResult<Integer>> l, String star) {
		action(NetworkConstant.NewsDis_Add, pairs("cid", TsouConfig.APP_CID, "id", id, "type", type, "uid",
				AppShareData.userId, "title", title, "content", content, "reid", reid, "star", star),
				R.string.comment_success, 0, R.string.comment_fail, l);
	}

	/** 预订 */
	public void taskBook(String name, String tel, List<BookChannelBean> list, String id, String chid,
			TaskStatusListener<AsyncResult<Integer>> l) {
		List<NameValuePair> pairs = pairs("cid", TsouConfig.APP_CID, "chid", chid, "id", id, "uid",
				AppShareData.userId, "name", name, "tel", tel);
		if (list != null) {
			for (BookChannelBean b : list) {
				pairs.add(new BasicNameValuePair("field", b.getTitle() + ":" + b.getValue()));
			}
		}
		action("Book_Add", pairs, R.string.book_success, 0, R.string.book_fail, l);
	}

	/** 加入购物车 */
	public void taskAddToShoppingCart(String isGroup, String id, TaskStatusListener<AsyncResult<Integer>> l) {
		action(mPort.Cart_Add(AppShareData.userId, id, isGroup), null, R.string.cart_success, 0,
				R.string.cart_fail, l);
	}

	private static List<NameValuePair> pairs(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return list;
	}

	/** 用户操作: 回复 "1" 成功 (收藏另有 "2" 已收藏), 提示结果 */
	private void action(String path, List<NameValuePair> pairs, final int ok, final int already, final int fail,
			TaskStatusListener<AsyncResult<Integer>> l) {
		new Req<Integer>(path, pairs, l) {
			@Override
			void parse(String s, AsyncResult<Integer> r) {
				r.msg = s.replace("\"", "");
				if (!"1".equals(r.msg) && !(already != 0 && "2".equals(r.msg))) {
					r.type = ResultType.FAILED;
				}
			}

			@Override
			void done(AsyncResult<Integer> r) {
				ToastShow.getInstance(mContext).show(
						r.type != ResultType.SUCCESS ? fail : "2".equals(r.msg) ? already : ok);
			}
		}.execute();
	}

	/**
	 * 请求: 后台 GET (pairs 为 null) 或 POST; "[]" 为 EMPTY, 空为 FAILED, 异常为 ERROR;
	 * UI 线程保存 myResult, done 后回调
	 */
	private class Req<T> extends AsyncTask<Void, Void, AsyncResult<T>> {
		private String mPath;
		private List<NameValuePair> mPairs;
		private TaskStatusListener<AsyncResult<T>> mListener;

		Req(String path, List<NameValuePair> pairs, TaskStatusListener<AsyncResult<T>> l) {
			mPath = path;
			mPairs = pairs;
			mListener = l;
		}

		/** 解析回复 (后台线程) */
		void parse(String s, AsyncResult<T> r) throws Exception {
		}

		/** 结果处理 (UI 线程) */
		void done(AsyncResult<T> r) {
		}

		@Override
		protected AsyncResult<T> doInBackground(Void... params) {
			AsyncResult<T> r = new AsyncResult<T>();
			try {
				String s = mPairs == null ? mProtocol.getJsonData(mPath) : mProtocol.postRequestJsonData(mPath, mPairs);
				if (s == null || s.length() == 0) {
					r.type = ResultType.FAILED;
				} else if (s.equals("[]")) {
					r.type = ResultType.EMPTY;
				} else {
					parse(s, r);
				}
			} catch (Exception e) {
				r.type = ResultType.ERROR;
			}
			return r;
		}

		@Override
		protected void onPostExecute(AsyncResult<T> r) {
			myResult = r;
			done(r);
			if (mListener != null) {
				mListener.onResult(r.type, r, LoadedFrom.NETWORK);
			}
		}
	}
}
