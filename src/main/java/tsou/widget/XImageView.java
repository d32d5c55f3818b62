/*
 * An ImageView that loads network images through the shared ImageLoader with memory and disk
 * caching. The image can be set as its picture or, asynchronously, as its background.
 */
package tsou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片 (ImageLoader)
 */
public class XImageView extends ImageView {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public XImageView(Context context) {
		super(context);
	}

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static boolean canLoad(String url) {
		// Empty URLs and an uninitialised loader are both skipped quietly, leaving the current
		// picture unchanged.
		return !TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited();
	}

	public void setImageURL(String url) {
		if (canLoad(url)) {
			ImageLoader.getInstance().displayImage(url, this, OPTIONS);
		}
	}

	public void setBackgroundURL(String url) {
		setBackgroundURL(url, false);
	}

	/** fit: 按图片比例调整高度 */
	public void setBackgroundURL(String url, final boolean fit) {
		if (!canLoad(url)) {
			return;
		}
		ImageLoader.getInstance().loadImage(url, OPTIONS, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bm) {
				// A failed load leaves the background as it was.
				if (bm == null) {
					return;
				}
				setBackground(new BitmapDrawable(getResources(), bm));
				// With fit, the height follows the bitmap's aspect at the current width: a 600 px
				// wide view and an 800x400 bitmap give 300 px. Nothing is resized before the view
				// has a width.
				if (fit && getWidth() > 0 && bm.getWidth() > 0) {
					getLayoutParams().height = getWidth() * bm.getHeight() / bm.getWidth();
					requestLayout();
				}
			}
		});
	}
}
