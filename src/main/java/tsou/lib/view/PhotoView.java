/*
 * Shows a detail screen's images in a gallery. initGalleryView fetches a JSON list of image URLs
 * in the background, installs an adapter over that list and selects the requested image. Every
 * selection, from the user or from the load, goes through select. select publishes the current URL
 * to StaticConstant.currentImageUrl and writes an "n/total" counter into the title view.
 */
package tsou.lib.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tsou.lib.bean.ContentBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.tools.MyGallery;
import tsou.widget.XImageView;

/**
 * 详情页的图集 (ImagePick)
 */
public class PhotoView {
	private Activity mActivity;
	private String mType, mId;
	private MyGallery mGallery;
	private TextView mTitle;
	/**
	 * Starts empty and is replaced, not appended to, by each successful load; the adapter and
	 * select both read it.
	 */
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * Position to show once the URLs arrive; setIndex can still change it while the request is
	 * running, since it is read only in onPostExecute.
	 */
	private int mIndex;

	public PhotoView(Activity activity, String type, String id, RelativeLayout rl, MyGallery gallery,
			TextView title, ContentBean bean) {
		mActivity = activity;
		mType = type;
		mId = id;
		mGallery = gallery;
		mTitle = title;
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	/** 后台取图片地址, 显示第 position 张 */
	public void initGalleryView(int position) {
		mIndex = position;
		// The request runs off the UI thread; onPostExecute runs back on it, so the gallery is
		// touched only there.
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				try {
					String json = Protocol.getInstance(mActivity).getJsonData("ImagePick?type=" + mType + "&id=" + mId);
					return new Gson().fromJson(json, new TypeToken<List<String>>() {
					}.getType());
				} catch (Exception e) {
					e.printStackTrace();
					// Returning null makes onPostExecute treat a failed request or an unparsable
					// reply like an empty list and leave the gallery as it was.
					return null;
				}
			}

			@Override
			protected void onPostExecute(List<String> urls) {
				if (urls == null || urls.isEmpty()) {
					return;
				}
				mUrls = urls;
				mGallery.setAdapter(new ImageAdapter());
				// An index past the end falls back to the first image: with 3 URLs, mIndex 5 gives
				// 0 and mIndex 2 stays 2.
				int i = mIndex < urls.size() ? mIndex : 0;
				mGallery.setSelection(i);
				// Called directly so the counter and current URL are set without waiting for the
				// selection listener.
				select(i);
			}
		}.execute();
	}

	private void select(int position) {
		StaticConstant.currentImageUrl = mUrls.get(position);
		// The counter is one-based: position 0 of 5 shows 1/5.
		mTitle.setText((position + 1) + "/" + mUrls.size());
	}

	private class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return mUrls.size();
		}

		public Object getItem(int position) {
			return mUrls.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			XImageView image = (XImageView) convertView;
			if (image == null) {
				image = new XImageView(mActivity);
				image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setBackgroundColor(Color.DKGRAY);
			}
			image.setImageURL(mUrls.get(position));
			return image;
		}
	}
}
