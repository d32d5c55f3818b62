/*
 * Builds a screen from a channel list: an ad banner, a five-column row of channel icons and a
 * two-column grid, sized in units of a 640-wide design that lengthConvert scales to the real
 * screen width. onDataAttached drives it by storing the result message and list, starting the ad
 * load through typeAD and appending two grids from getview. A separate path fetches products in
 * loadProducts into productList. CompanyInfo runs that fetch on a worker thread, then builds a
 * product grid on the UI thread. The product adapters read productList directly, so it is state
 * shared across threads and adapters.
 */
package tsou.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luki.base.AppException;

import tsou.activity.zaihuzhou.R;
import tsou.lib.base.TsouAdapter;
import tsou.lib.base.TsouBean;
import tsou.lib.bean.ADBean;
import tsou.lib.bean.AsyncResult;
import tsou.lib.bean.ChannelBean;
import tsou.lib.bean.ImageListBean;
import tsou.lib.bean.WeatherJsonBean;
import tsou.lib.common.Async;
import tsou.lib.config.StaticConstant;
import tsou.lib.config.TsouConfig;
import tsou.lib.config.TypeConstant;
import tsou.lib.protocol.Protocol;
import tsou.lib.util.ServersPort;
import tsou.lib.util.Skip;
import tsou.lib.util.WeatherUtil;
import tsou.lib.view.BaseView;
import tsou.widget.ADLayout;
import tsou.widget.MyGridView;
import tsou.widget.XImageView;

@SuppressLint("SimpleDateFormat")
public class OtherView extends BaseView {

    private ADLayout adLayout;

    private List<ChannelBean> channelBeans;

    /**
     * Written on a worker thread by loadProducts and read on the UI thread by CompanyInfo and the
     * product adapters; it is replaced as a whole through clear and addAll.
     */
    private List<ImageListBean> productList = new ArrayList<ImageListBean>();

    LinearLayout llItem2_1;
    TextView mWeatherText;
    TextView mWeatherDate;
    ImageView mWeatherImage;
    
    /**
     * The message of the last attached result; CompanyInfo passes it to the product adapter's
     * setType.
     */
    private String type;

    public OtherView(Context context) {
        super(context);
        
    }
    
    /**
     * Asks WeatherUtil for weather and, in the callback, fills the text with the status, the date
     * with today as yyyy/MM/dd and the icon with a raw resource named by the reported logo.
     */
    private void loadNewWeatherInfo() {

        WeatherUtil.loadNewWeatherInfo(mContext, new WeatherUtil.CallBack() {
            @Override
            public void back(WeatherJsonBean data) {
                mWeatherText.setText(data.getWeather0().getStatus());
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                mWeatherDate.setText(df.format(new Date()));
                // getIdentifier returns 0 when no raw resource has that name, and the URI below is
                // then built with 0.
                int rid = mContext.getResources().getIdentifier(data.getWeather0().getLogo(), "raw",
                        mContext.getPackageName());
                Uri picture = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + rid);
                mWeatherImage.setImageURI(picture);
                mWeatherImage.invalidate();
            }
        });

    }

    @Override
    protected void initView() {

        mContainer = inflate(R.layout.other_layout, null);
        adLayout = (ADLayout) mContainer.findViewById(R.id.ad_lay);

        // 640 by 280 design units; on a 720-pixel-wide screen this becomes 720 by 315.
        setParams(adLayout, 640, 280);

    }

    private void initData() {

    }

    /**
     * Starts the ad load and returns the banner at once; the listener adjusts it later, and only
     * when the load reports SUCCESS.
     */
    public View typeAD() throws Exception {

        mCommonAsyncTask.taskInitAD(adLayout, null, new Async.TaskStatusListener<AsyncResult<ADBean>>() {
            @Override
            public void onResult(AsyncResult.ResultType status, AsyncResult<ADBean> result, Async.LoadedFrom loadedFrom) {
                if (status == AsyncResult.ResultType.SUCCESS) {
                    // The title, point and navigator switches and the point gravity apply only in
                    // compatible mode; auto scroll is checked on its own.
                    if (TsouConfig.AD_COMPATIBLE) {
                        if (!TsouConfig.AD_HAS_TITLE) {
                            adLayout.hideTitle();

                        }
                        if (!TsouConfig.AD_HAS_POINTS) {
                            adLayout.hidePoint();
                        }
                        if (TsouConfig.AD_NAV_ABLE) {
                            adLayout.openNavigator();
                        }
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adLayout.getADPointLayout()
                                .getLayoutParams();
                        lp.gravity = TsouConfig.AD_POINTS_POSITION;
                    }
                    if (TsouConfig.AD_AUTO_SCROLL) {
                        adLayout.openAutoScroll();
                    }
                }
            }
        });
        return adLayout;
    }

    /**
     * Builds one grid block from beans, from fromIndex up to but not including size, with columns
     * cells per row. scale is the cell width and p the cell height, both in design units, and the
     * grid is given scale * columns design units of width. For the first row, 5 * 128 = 640 is the
     * full design width; on a 720-pixel screen each cell is 144 wide and 126 * 720 / 640 = 141
     * high.
     */
    private View getview(int columns, int fromIndex, int size, AsyncResult<? extends TsouBean> result, int scale,
            int p, List beans) {
        View view = View.inflate(mContext, R.layout.multi_recommend_item0, null);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_normal);
        XImageView imageView = (XImageView) view.findViewById(R.id.image0);

        gridView.setSelector(new BitmapDrawable(mContext.getResources()));
        gridView.setNumColumns(columns);
        // INVISIBLE, not GONE, so the hidden image still takes its place in the block.
        imageView.setVisibility(BaseView.INVISIBLE);
        // Both bounds are clamped to the channels there are, so fewer channels show fewer cells.
        gridView.setAdapter(new GridAdapter(getContext(), beans.subList(Math.min(fromIndex, beans.size()), Math.min(size, beans.size())), lengthConvert(p),
                lengthConvert(scale)).setType(result.msg, ""));
        setParams(gridView, scale * columns, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view;
    }

    // Scales a length given for a 640px wide screen to the actual screen width
    private int lengthConvert(int length) {
        // Multiplies before dividing so that integer division loses at most one pixel: with sWidth
        // 1080, a length of 280 becomes 302400 / 640 = 472.
        return StaticConstant.sWidth * length / 640;
    }

    /**
     * Values of 0 or less pass through unscaled, so MATCH_PARENT and WRAP_CONTENT keep their
     * meaning; calling setLayoutParams makes the view lay out again.
     */
    private void setParams(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width > 0 ? lengthConvert(width) : width;
        layoutParams.height = height > 0 ? lengthConvert(height) : height;
        view.setLayoutParams(layoutParams);
    }

    private void setParams(int width, int height, View... v) {
        for (View view : v) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width > 0 ? lengthConvert(width) : width;
            layoutParams.height = height > 0 ? lengthConvert(height) : height;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Arguments come in top, bottom, left, right order and are scaled; the parent must be a
     * LinearLayout, or the cast throws ClassCastException.
     */
    private void setLLMargins(View view, int top, int bottom, int left, int right) {
        ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = lengthConvert(top);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = lengthConvert(bottom);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = lengthConvert(left);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = lengthConvert(right);
    }

    /**
     * Same as setLLMargins, but the parent must be a RelativeLayout.
     */
    private void setRLMargins(View view, int top, int bottom, int left, int right) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = lengthConvert(top);
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin = lengthConvert(bottom);
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin = lengthConvert(left);
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin = lengthConvert(right);
    }

    /**
     * Takes top, bottom, left, right and reorders them into the left, top, right, bottom order
     * that View.setPadding expects, scaling each one.
     */
    private void setPadding(View view, int top, int bottom, int left, int right) {
        view.setPadding(lengthConvert(left), lengthConvert(top), lengthConvert(right), lengthConvert(bottom));
    }

    @Override
    protected void onDataAttached(AsyncResult<? extends TsouBean> result) throws Exception {

        type = result.msg;
        // The first row uses indices 0 to 4, and the grid below uses 5 to 12, as far as there are
        // channels.
        channelBeans = (List<ChannelBean>) result.list;
        // 2. 自动广告列表
        typeAD();

        TextView ad_top = (TextView) findViewById(R.id.ad_top);
        setParams(ad_top, 640, 116);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll3);
        // addView appends, so each call of this method adds two more grids to ll2 and ll3 instead
        // of replacing the old ones.
        ll2.addView(getview(5, 0, 5, result, 128, 126, channelBeans));
        // ll3 is fixed at 596 design units high; the grid inside holds at most eight cells, in
        // four rows of two.
        setParams(ll3, 640, 596);
        ll3.addView(getview(2, 5, 13, result, 320, 126, channelBeans));

    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be the ChannelBean to open; any other tag type throws
        // ClassCastException.
        ChannelBean t = (ChannelBean) v.getTag();
        new Skip(mContext).skipToListActivity(t);
    }

    /**
     * Channel adapter whose cell image size is given by the caller in already-scaled pixels and
     * fixed when a cell is first inflated; the logo is loaded as the image's background.
     */
    public class GridAdapter<T extends ChannelBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;

        private int height;
        private int width;

        public GridAdapter(Context context, List<T> list, int height, int width) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            this.height = height;
            this.width = width;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                // 装载资源
                convertView = View.inflate(mContext, R.layout.multi_item, null);
                holderView.imageView = (XImageView) convertView.findViewById(R.id.item_image);
                ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();
                lp.height = height;
                lp.width = width;
                holderView.imageView.setLayoutParams(lp);

                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.imageView.setBackgroundURL(getItem(position).getLogo());
            // Rebound on every call so that recycled cells open the channel at their current
            // position.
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

    class HolderView {
        LinearLayout bg_box;
        XImageView imageView;
        TextView tvView1;
        TextView tvView2;
    }

    /**
     * This makes a blocking network call, so it must run off the UI thread, as CompanyInfo does.
     * productList is only replaced when the reply is non-empty and not "[]". Otherwise the old
     * contents stay.
     */
    public void loadProducts() {
        // Only AppException is caught; an exception that Gson throws on malformed JSON propagates
        // to the caller.
        try {
            String json = Protocol.getInstance(this.mContext).getJsonData(
                    ServersPort.getInstance().Pro_List("102267", 2));
            if ((json != null) && (!json.equals("")) && (!json.equals("[]"))) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ImageListBean items.
                Type type = new TypeToken<ArrayList<ImageListBean>>() {
                }.getType();
                Gson gson = new Gson();
                productList.clear();
                productList.addAll(gson.fromJson(json, type));
            }

        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    /**
     * The end index is clamped to the list size but fromIndex is not, so fromIndex must not exceed
     * the clamped end or subList throws; unlike getview, the grid's width is left as the layout
     * sets it.
     */
    private View getProductView(int columns, int fromIndex, int size, int scale, int p, List<? extends TsouBean> beans) {
        View view = View.inflate(mContext, R.layout.multi_recommend_item0, null);
        MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_normal);
        XImageView imageView = (XImageView) view.findViewById(R.id.image0);

        gridView.setSelector(new BitmapDrawable(mContext.getResources()));
        gridView.setNumColumns(columns);
        imageView.setVisibility(BaseView.INVISIBLE);

        int realsize = size;
        if (realsize > beans.size()) {
            realsize = beans.size();
        }

        gridView.setAdapter(new CompanyGridAdapter(getContext(), beans.subList(fromIndex, realsize),
                lengthConvert(p), lengthConvert(scale)).setType(null, ""));
        return view;
    }

    /**
     * Product adapter over multi_item0 cells, with the image size fixed on first inflation and the
     * logo taken from its own list through getItem.
     */
    public class CompanyGridAdapter<T extends ImageListBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;
        private int height;
        private int width;

        public CompanyGridAdapter(Context context, List<T> list, int height, int width) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            this.height = height;
            this.width = width;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                // 装载资源
                convertView = View.inflate(mContext, R.layout.multi_item0, null);
                holderView.imageView = (XImageView) convertView.findViewById(R.id.item_image);
                ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();
                lp.height = height;
                lp.width = width;
                holderView.imageView.setLayoutParams(lp);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.imageView.setImageURL(getItem(position).getLogo());
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads from productList by position, not from this adapter's own list,
                    // so the two must line up.
                    String iid = productList.get(position).getIid();
                    new Skip(mContext).skipToProductContentActivity(iid, TypeConstant.PRODUCT, TypeConstant.ID_0, "",
                            productList.get(position), productList.get(position));
                }
            });
            return convertView;
        }
    }

    /**
     * Fetches products off the UI thread, then builds a two-column product grid; like any
     * AsyncTask, an instance can be executed only once.
     */
    public class CompanyInfo extends AsyncTask<Void, Void, Void> {
        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Void... params) {
            // This runs on a worker thread and fills productList, which onPostExecute then reads on
            // the UI thread.
            loadProducts();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing is built when productList is empty, which is the case after a failed or
            // empty first fetch.
            if (productList.size() > 0) {
                View view = View.inflate(mContext, R.layout.multi_recommend_item0, null);
                MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_normal);
                XImageView imageView = (XImageView) view.findViewById(R.id.image0);

                gridView.setSelector(new BitmapDrawable(mContext.getResources()));
                gridView.setNumColumns(2);
                imageView.setVisibility(BaseView.INVISIBLE);
                // Each cell is 288 by 288 design units, or 324 by 324 on a 720-pixel screen;
                // GridAdapter8 takes width before height, unlike the other adapters here.
                gridView.setAdapter(new GridAdapter8(getContext(), productList, lengthConvert(288), lengthConvert(288))
                        .setType(type, ""));
                
            }
        }
    }

    /**
     * Product adapter for special_item cells showing image, title, price and sales count; every
     * field is read from productList by position, not from its own list, so it must be given
     * productList itself.
     */
    public class GridAdapter8<T extends ImageListBean> extends TsouAdapter<T> {
        private LayoutInflater inflater;
        private int height;
        private int width;

        public GridAdapter8(Context context, List<T> list, int width, int height) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            this.height = height;
            this.width = width;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HolderView1 holderView = null;
            if (convertView == null) {
                holderView = new HolderView1();
                // 装载资源
                convertView = View.inflate(mContext, R.layout.special_item, null);
                holderView.imageView = (XImageView) convertView.findViewById(R.id.item_image);

                holderView.title = (TextView) convertView.findViewById(R.id.item_title);
                holderView.time = (TextView) convertView.findViewById(R.id.item_pirce);
                holderView.article = (TextView) convertView.findViewById(R.id.item_count);
                holderView.rl = (RelativeLayout) convertView.findViewById(R.id.llItem);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView1) convertView.getTag();
            }

            // The size is applied on every bind, not only on inflation, so recycled cells always
            // take this adapter's width and height.
            ViewGroup.LayoutParams lp = holderView.imageView.getLayoutParams();
            lp.height = height;
            lp.width = width;
            holderView.imageView.setLayoutParams(lp);

            holderView.imageView.setImageURL(productList.get(position).getLogo());
            holderView.title.setText(productList.get(position).getTitle());
            // The price is prefixed with the ￥ sign, and the sales count below is followed by a
            // fixed text suffix.
            holderView.time.setText("￥" + productList.get(position).getPrice2());

            holderView.article.setText(productList.get(position).getNumsale() + "人购买");

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String iid = productList.get(position).getIid();
                    new Skip(mContext).skipToProductContentActivity(iid, TypeConstant.PRODUCT, TypeConstant.ID_0, "",
                            productList.get(position), productList.get(position));
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one special_item cell's views for reuse; GridAdapter8 fills imageView, title, time,
     * article and rl.
     */
    class HolderView1 {
        XImageView imageView;
        XImageView imageViewUp;
        TextView time;
        TextView title;
        TextView article;
        RelativeLayout rl;
    }

}
