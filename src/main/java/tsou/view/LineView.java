/*
 * Shows channel logos in four image slots held by two LinearLayouts and opens a channel's list
 * screen when a slot is tapped. initView inflates multi_item2, routes every slot's click to this
 * view and sizes the first and third slots from the screen width. onDataAttached keeps the channel
 * list and picks one of two slot-to-index mappings by list size. onClick repeats the same size
 * test on the same list, so the two mappings must be kept in step. The nested adapters bind
 * channel logos to multi_item cells and open a cell's channel through Skip.
 */
package tsou.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tsou.activity.zaihuzhou.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.config.StaticConstant;
import tsou.lib.util.Skip;
import tsou.lib.view.BaseView;
import tsou.widget.XImageView;

public class LineView extends BaseView {

    private LinearLayout linear1, linear2;
    private XImageView image1, image2, image3, image4;
    private LinearLayout llItem;

    /**
     * Set by onDataAttached and read by onClick; it stays null until data arrives.
     */
    private List<ChannelBean> channelBeans;

    public LineView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        mContainer = inflate(R.layout.multi_item2, null);
        image1 = (XImageView) mContainer.findViewById(R.id.image1);
        image2 = (XImageView) mContainer.findViewById(R.id.image2);
        image3 = (XImageView) mContainer.findViewById(R.id.image3);
        image4 = (XImageView) mContainer.findViewById(R.id.image4);

        linear1 = (LinearLayout) mContainer.findViewById(R.id.linear1);
        linear2 = (LinearLayout) mContainer.findViewById(R.id.linear2);

        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        image4.setOnClickListener(this);

        linear1.setPadding(20, 20, 20, 10);
        linear2.setPadding(20, 10, 20, 20);

        ViewGroup.LayoutParams lp1 = image1.getLayoutParams();
        // The height keeps a 166:140 ratio to a quarter of the screen width less 40; with sWidth
        // 720 that is (180 - 40) * 166 / 140 = 166.
        lp1.height = (StaticConstant.sWidth / 4 - 40) * 166 / 140;
        image1.setPadding(0, 0, 10, 0);

        image2.setPadding(10, 0, 0, 0);

        ViewGroup.LayoutParams lp3 = image3.getLayoutParams();
        // Same formula as image1, so both slots with a computed height match; all paddings around
        // it are raw pixels, not scaled to the screen.
        lp3.height = (StaticConstant.sWidth / 4 - 40) * 166 / 140;
        image3.setPadding(0, 0, 10, 0);

        image4.setPadding(10, 0, 0, 0);
    }

    @Override
    protected void onDataAttached(AsyncResult<? extends TsouBean> result)
            throws Exception {
        // The cast is unchecked, so the list must hold ChannelBean items. With fewer than ten
        // entries at least three are still needed, or get(2) throws IndexOutOfBoundsException.
        channelBeans = (List<ChannelBean>) result.list;
        // With fewer than ten channels the first image is hidden and the others show channels 0..2
        if (channelBeans.size() < 10) {
            image1.setVisibility(GONE);
            image2.setImageURL(channelBeans.get(0).getLogo());
            image3.setImageURL(channelBeans.get(1).getLogo());
            image4.setImageURL(channelBeans.get(2).getLogo());

        } else {

            // Undoes a GONE left by an earlier call that had fewer than ten channels.
            image1.setVisibility(VISIBLE);
            
            image1.setImageURL(channelBeans.get(0).getLogo());
            image2.setImageURL(channelBeans.get(1).getLogo());
            image3.setImageURL(channelBeans.get(2).getLogo());
            image4.setImageURL(channelBeans.get(3).getLogo());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Mirrors onDataAttached: below ten channels image2 to image4 open indices 0 to 2, and
        // image1, being hidden, falls to default. A click before onDataAttached has set
        // channelBeans throws NullPointerException.
        if (channelBeans.size() < 10) {
            switch (v.getId()) {
                case R.id.image2:
                    new Skip(mContext).skipToListActivity(channelBeans.get(0));
                    break;
                case R.id.image3:
                    new Skip(mContext).skipToListActivity(channelBeans.get(1));
                    break;
                case R.id.image4:
                    new Skip(mContext).skipToListActivity(channelBeans.get(2));
                    break;
                default:
                    break;
            }
        } else {
            // With ten or more channels a slot opens the index one below its number; for example,
            // image4 opens channel 3.
            switch (v.getId()) {
                case R.id.image1:
                    new Skip(mContext).skipToListActivity(channelBeans.get(0));
                    break;
                case R.id.image2:
                    new Skip(mContext).skipToListActivity(channelBeans.get(1));
                    break;
                case R.id.image3:
                    new Skip(mContext).skipToListActivity(channelBeans.get(2));
                    break;
                case R.id.image4:
                    new Skip(mContext).skipToListActivity(channelBeans.get(3));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Adapter for grid cells that show only a channel logo; each cell's image height is computed
     * from the screen width once, when the cell view is first inflated.
     */
    public class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;

        public GridAdapter(Context context, List<T> list) {
            super(context, list);
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            // A recycled cell carries its HolderView in its tag, so findViewById and the height
            // setup run only for newly inflated views.
            if (convertView == null) {
                holderView = new HolderView();
                // 装载资源
                convertView = View.inflate(mContext, R.layout.multi_item, null);
                holderView.imageView = (XImageView) convertView.findViewById(R.id.item_image);
                ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();

                // A third of the screen width less 20, scaled by 78/177 with integer division:
                // sWidth 720 gives 220 * 78 / 177 = 96.
                lp.height = (StaticConstant.sWidth / 3 - 20) * 78 / 177;
                holderView.imageView.setLayoutParams(lp);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.imageView.setImageURL(getItem(position).getLogo());
            // A new listener is attached on every bind so that a recycled view opens the channel
            // at its current position, not the one it was first made for.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T t = getItem(position);
                    new Skip(mContext).skipToListActivity(t);
                }
            });
            return convertView;
        }
    }

    /**
     * Works like GridAdapter, but the image height follows the full screen width less 20 in a
     * 124:614 ratio.
     */
    public class GridAdapter3<T extends ChannelBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;

        public GridAdapter3(Context context, List<T> list) {
            super(context, list);
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                // 装载资源
                convertView = View.inflate(mContext, R.layout.multi_item, null);
                holderView.imageView = (XImageView) convertView.findViewById(R.id.item_image);

                holderView.tvView2 = (TextView) convertView.findViewById(R.id.item_des);

                ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();

                // With sWidth 720 this is 700 * 124 / 614 = 141 after integer division; with
                // sWidth 634 it is exactly 124.
                lp.height = (StaticConstant.sWidth - 20) * 124 / 614;

                holderView.imageView.setLayoutParams(lp);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.imageView.setImageURL(getItem(position).getLogo());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    T t = getItem(position);
                    new Skip(mContext).skipToListActivity(t);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one cell's views for reuse; GridAdapter fills only imageView, and GridAdapter3 fills
     * imageView and tvView2.
     */
    class HolderView {
        LinearLayout bg_box;
        XImageView imageView;
        TextView tvView1;
        TextView tvView2;
    }

}
