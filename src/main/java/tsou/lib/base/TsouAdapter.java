/*
 * Base list adapter over a caller-supplied list that fills in count, item and position-as-id;
 * subclasses supply getView.
 */
package tsou.lib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class TsouAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList;
	protected String mType, mTypeId;

	public TsouAdapter(Context context, List<T> list) {
		mContext = context;
		// The list is kept by reference, so clear and addAll also change the caller's list.
		mList = list;
	}

	public TsouAdapter<T> setType(String type, String typeId) {
		mType = type;
		mTypeId = typeId;
		// Returns this so setType can be chained after construction.
		return this;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void addAll(List<T> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
}
