/*
 * Fills a grid with program items held as AliData, each cell showing an icon, a title and a
 * playing marker. Items arrive through addItem and clear, and every bind goes through
 * updateItemView. That method uses a bundled drawable when the item has a positive image id, and
 * otherwise downloads the picture on a new thread. The holder remembers which item it last showed,
 * so a download starts only when a cell changes item. A finished download is shown only if the
 * cell still shows the item it was started for.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.bean.AliData;
import com.quavidex.csmart.R;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private static final String TAG = GridViewAdapter.class.getSimpleName();
    /**
     * Only addItem and clear take the lock; the reads done while binding do not.
     */
    private List<AliData> mItems = new ArrayList<AliData>();
    private Context mContext;
    LayoutInflater inflater = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display settings for the universal image loader. Images are cached in memory and on disk,
     * and the default cover is shown while loading, for an empty address and on failure. Images
     * are stretched to the view size, decoded as RGB_565 at two bytes per pixel, and fade in over
     * 100 ms.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.cover_default)
            .showImageForEmptyUri(R.drawable.cover_default)
            .showImageOnFail(R.drawable.cover_default)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .displayer(new FadeInBitmapDisplayer(100))
            .build();

    public GridViewAdapter(Context context) {
        this.mContext = context;
    }

    public void addItem(final AliData item) {
        // The lock is the class object, so it is shared by every instance of this adapter.
        synchronized (GridViewAdapter.class) {
            mItems.add(item);
        }
    }

    /**
     * Empties the items without triggering a refresh of the grid.
     */
    public void clear() {
        synchronized (GridViewAdapter.class) {
            mItems.clear();
        }
    }

    @Override
    public int getCount() {

        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null outside the range 0 to size-1; with three items, position 3 or -1 gives
        // null rather than an exception.
        return position >= 0 && position <= mItems.size() - 1 ? mItems
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gview_category, null);

            holder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_playstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (null != holder) {
            updateItemView(convertView, position);
        }
        return convertView;
    }

    /**
     * Expects the view's tag to hold a ViewHolder, so it works only on views produced by getView.
     */
    public void updateItemView(View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // A positive resource id takes priority over the image address, and no download starts for
        // such an item.
        if (mItems.get(position).getImgId() > 0) {
            holder.iv.setImageResource(mItems.get(position).getImgId());
        } else if (!mItems.get(position).getItemId().equals(holder.itemId)) {
            // One thread per download; a result is dropped once the holder shows another item.
            MyThread myThread = new MyThread(mItems.get(position).getImageUrl(),
                    holder, mItems.get(position).getItemId());
            myThread.start();
        }

        // The playing marker becomes INVISIBLE rather than GONE, so the cell layout keeps its
        // space.
        if (mItems.get(position).getPlaying()) {
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.INVISIBLE);
        }

        holder.tv.setText(mItems.get(position).getTitle());
        // This is set after the download check, so that check compares against the item the holder
        // showed before. Posted results then compare against this new id. For example, a recycled
        // holder moving from item A to item B starts a download for B, and a late result for A is
        // dropped.
        holder.itemId = mItems.get(position).getItemId();

    }

    /**
     * Per-cell state: the views, the id of the item last bound, and the downloaded bitmap
     * currently on screen.
     */
    class ViewHolder {
        ImageView iv; // 节目图标
        TextView tv; // 节目名称
        TextView tv_status; // 节目播放状态
        String itemId;
        Bitmap iv_bitmap;
    }

    /**
     * Wraps a Runnable that downloads off the main thread and then posts the result to the image
     * view, whose queue runs it on the UI thread.
     */
    class MyThread extends Thread {

        public MyThread(final String imageUrl, final ViewHolder holder, final String itemId) {
            super(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = downloadBitMap(imageUrl);
                    holder.iv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Drops the result if the holder has been rebound to another item
                            // since this download began.
                            if (!itemId.equals(holder.itemId)) {
                                return;
                            }
                            // Frees the previously downloaded bitmap before the new one takes its
                            // place. This runs on the UI thread, so the view switches to the new
                            // image in the same step.
                            if (holder.iv_bitmap != null) {
                                holder.iv_bitmap.recycle();
                            }
                            holder.iv_bitmap = bitmap;
                            holder.iv.setImageBitmap(bitmap);
                        }
                    });
                }

                /**
                 * 请求服务器获取 bitmap 对象
                 *
                 * @param imageUrl 图片的地址
                 */
                private Bitmap downloadBitMap(String imageUrl) {
                    // Any failure, including an address that cannot be parsed, is logged and ends
                    // with a null bitmap; setImageBitmap then leaves the cell without an image.
                    Bitmap bitmap = null;
                    URL url = null;

                    try {
                        url = new URL(imageUrl);
                    } catch (MalformedURLException e1) {
                        logShow("downloadBitMap MalformedURLException:" + e1.getMessage());
                    }

                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) url
                                .openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream inputStream = conn.getInputStream();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes at a quarter of the width and height, which is a sixteenth of
                        // the pixels; an 800 by 800 picture comes out at 200 by 200.
                        options.inSampleSize = 4;
                        bitmap = BitmapFactory.decodeStream(inputStream, null,
                                options);

                        inputStream.close();
                    } catch (IOException e) {
                        logShow("downloadBitMap IOException:" + e.getMessage());
                    } catch (Exception e) {
                        logShow("downloadBitMap Exception:" + e.getMessage());
                    } finally {
                        // The connection is released whether or not decoding succeeded.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                    return bitmap;
                }

            });
        }

    }

    // 日志打印
    private void logShow(String info) {
        Log.e(TAG, info);
    }
}
