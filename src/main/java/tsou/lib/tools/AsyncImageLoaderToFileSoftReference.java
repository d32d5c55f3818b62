package tsou.lib.tools;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tsou.lib.R;
import tsou.lib.util.ToastShow;

/**
 * 保存图片到 SD 卡的 tsou 目录
 */
public class AsyncImageLoaderToFileSoftReference {
	public void saveBitMap(final String url, final int timeout, final ProgressDialog pd, final ToastShow toast) {
		pd.show();
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				try {
					File file = new File(Environment.getExternalStorageDirectory(), "tsou/" + Uri.parse(url).getLastPathSegment());
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				pd.dismiss();
				if (file != null) {
					toast.show(pd.getContext().getString(R.string.save_success) + file.getPath());
				} else {
					toast.show(R.string.save_fail);
				}
			}
		}.execute();
	}
}
