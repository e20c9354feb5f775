/*
 * Feeds a grid with coupon cells, each showing an image and a title. The constructor keeps the
 * given list, or an empty one when it is null, and builds one set of image-loading options that
 * every cell reuses. getView inflates coupon_item only when no recycled view is offered and keeps
 * its two child views in a ViewHolder stored as the view's tag. It then asks the shared
 * ImageLoader for the coupon's image, with a loading_listener that restores FIT_XY scaling when
 * the load ends.
 */
package com.brireno.mypromo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Coupon_GridAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list itself, not a copy, so later changes to that list show up on
     * the next redraw.
     */
    private List<class_coupon> items = new ArrayList<class_coupon>();
    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    MyApplication myApp = MyApplication.getInstance();

    public Coupon_GridAdapter(Context ctx, List<class_coupon> itm) {
        this.ctx = ctx;
        if (itm != null) items = itm;
        if (myApp.DEBUG) Log.d("[DEBUG_GRID] - coupon ", "lista: " + items);
        imageLoader = ImageLoader.getInstance();

        // The loading drawable shows while fetching and default_coupon shows for an empty URI or a
        // failure; bitmaps are cached in memory and on disk and decoded as RGB_565, two bytes per
        // pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.default_coupon)
                .showImageOnFail(R.drawable.default_coupon)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public int getCount() {
        return items.size();
    }


    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item when the list order changes.
        return i;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // A null convertView means no recycled cell is available; the holder is built once and
        // saved as the tag so later calls skip findViewById.
        if (v == null) {
            v = inflater.inflate(R.layout.coupon_item, parent, false);
            holder = new ViewHolder();

            assert v != null;
            holder.img_view = (ImageView) v.findViewById(R.id.couponImg);
            holder.img_view.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.textTitle = (TextView) v.findViewById(R.id.couponTitolo);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Image and title are rebound on every call because a recycled view still shows the
        // previous item's content.
        class_coupon itemObj = (class_coupon) getItem(position);


        //----------------------------------------------- immagini ----------------------------------------------------///
        imageLoader.displayImage(itemObj.getPRO_Bitmap_1(), holder.img_view, this.options, new loading_listener(holder.img_view, ImageView.ScaleType.FIT_XY));
        //-----------------------------------------------//

        // set titolo
        if (itemObj.getPRO_Title_1() != null) {
            // MyApplication.RemoveHtml strips the markup and the result is trimmed; the null
            // branch clears the text so a recycled cell does not keep an old title.
            holder.textTitle.setText(MyApplication.RemoveHtml(itemObj.getPRO_Title_1()).trim());
        } else {
            holder.textTitle.setText("");
        }

        return v;
    }

    /**
     * Caches the two child views of one cell; getView reads it back through getTag.
     */
    public class ViewHolder {
        public ImageView img_view;
        public TextView textTitle;
    }
}
