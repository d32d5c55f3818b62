// Stand-in for the photoview library's AlbumActivity: shows an album's pictures one at a time
// with the title and "i/n" (the share extras are ignored).
package photoview;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumActivity extends Activity implements View.OnClickListener {
	private List<AlbumPic> mPics = new ArrayList<AlbumPic>();
	private int mIndex;
	private TextView mPage;
	private ImageView mImage;
	private Button mPrev, mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlbumData data = (AlbumData) getIntent().getSerializableExtra("EXTRA_ALBUM_DATA");
		TextView title = new TextView(this);
		if (data != null) {
			if (data.getAlbumPics() != null)
				mPics = data.getAlbumPics();
			mIndex = Math.max(0, Math.min(data.getIndex(), mPics.size() - 1));
			title.setText(data.getTitle());
		}
		mPage = new TextView(this);
		mImage = new ImageView(this);
		mPrev = new Button(this);
		mPrev.setText("上一张");
		mPrev.setOnClickListener(this);
		mNext = new Button(this);
		mNext.setText("下一张");
		mNext.setOnClickListener(this);
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(mPrev);
		buttons.addView(mNext);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(title);
		root.addView(mPage);
		root.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons);
		setContentView(root);
		show();
	}

	@Override
	public void onClick(View v) {
		if (v == mPrev && mIndex > 0)
			mIndex--;
		else if (v == mNext && mIndex < mPics.size() - 1)
			mIndex++;
		show();
	}

	private void show() {
		if (mPics.isEmpty()) {
			mPage.setText("0/0");
			return;
		}
		mPage.setText((mIndex + 1) + "/" + mPics.size());
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(mPics.get(mIndex).getUrl(), mImage);
	}
}
