/*
 * Feeds a list with news rows showing a small image, a title and a date. Like Coupon_GridAdapter,
 * it keeps the given list or an empty one, builds shared image options once, and in getView reuses
 * recycled rows through a ViewHolder tag before rebinding their content. Unlike it, item ids come
 * from the news id and titles are rendered from HTML.
 */
package com.brireno.mypromo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_news;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private List<class_news> items = new ArrayList<class_news>();
    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    MyApplication myApp = MyApplication.getInstance();

    public NewsAdapter(Context ctx, List<class_news> itm) {
        this.ctx = ctx;
        if (itm != null) items = itm;
        if (myApp.DEBUG) Log.d("[DEBUG_NEWS] - news ", "lista: " + items);
        imageLoader = ImageLoader.getInstance();

        // default_shop stands in for an empty URI or a failed load; memory and disk caching plus
        // RGB_565 decoding make scrolling back over rows cheaper.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.default_shop)
                .showImageOnFail(R.drawable.default_shop)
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
        // Returns the news item's own id rather than its position, so the id stays with the item
        // if the list is reordered.
        return items.get(i).getId();
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Child views are inflated and looked up only for a fresh row; recycled rows get their
        // holder back from the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.news_item, parent, false);
            holder = new ViewHolder();

            assert v != null;
            holder.img_view = (ImageView) v.findViewById(R.id.newsImg);
            // loading_listener switches to CENTER while loading, so the same CENTER_CROP is also
            // passed to it to be restored afterwards.
            holder.img_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.textTitle = (TextView) v.findViewById(R.id.newsTitolo);
            holder.textData = (TextView) v.findViewById(R.id.newsData);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Content is set on every call, recycled rows included, so nothing from a previous item
        // survives.
        class_news itemObj = (class_news) getItem(position);


        //----------------------------------------------- immagini ----------------------------------------------------///
        imageLoader.displayImage(itemObj.getImg_small(), holder.img_view, this.options, new loading_listener(holder.img_view, ImageView.ScaleType.CENTER_CROP));
        //-----------------------------------------------//

        // set titolo e data
        holder.textTitle.setText(itemObj.getTitolo() != null ? Html.fromHtml(itemObj.getTitolo()) : "");
        // The date string is shown exactly as stored, with no formatting.
        holder.textData.setText(itemObj.getData());

        return v;
    }

    public class ViewHolder {
        public ImageView img_view;
        public TextView textTitle;
        public TextView textData;
    }
}
