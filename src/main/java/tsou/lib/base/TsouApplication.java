/*
 * Application start-up that loads AppConfig constants, then AppResource, then initialises the
 * ImageLoader singleton with the default configuration. It also holds a NotifyLocation callback
 * set through setNotifyLocation.
 */
package tsou.lib.base;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import tsou.config.AppConfig;
import tsou.config.AppResource;

/**
 * 应用入口: 先加载配置, 再初始化图片加载
 */
public class TsouApplication extends Application {
	private NotifyLocation mNotifyLocation;

	public interface NotifyLocation {
		void knowLocation();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.initConstants();
		AppResource.initResource();
		// Doing this once here means later ImageLoader.getInstance() callers find it initialised.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setNotifyLocation(NotifyLocation notifyLocation) {
		mNotifyLocation = notifyLocation;
	}
}
