/*
 * Activity base whose onCreate gives subclasses a Protocol, a ServersPort, an Async task helper
 * and a ToastShow, all bound to this activity.
 */
package tsou.lib.base;

import android.os.Bundle;

import tsou.lib.common.Async;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.ToastShow;

/**
 * 带网络访问工具的 Activity
 */
public class TsouProtocolActivity extends TsouActivity {
	protected Protocol mProtocol;
	protected ServersPort mServersPort;
	protected Async mCommonAsyncTask;
	protected ToastShow mToastShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses must call super.onCreate before using these fields, which are null until
		// then.
		super.onCreate(savedInstanceState);
		mProtocol = Protocol.getInstance(this);
		mServersPort = ServersPort.getInstance();
		mCommonAsyncTask = new Async(this);
		mToastShow = ToastShow.getInstance(this);
	}
}
