/*
 * Pages through the shared news list held by MyApplication, one page per news item with a big
 * image and a title; tapping a page opens news_dettaglio for that item. The adapter keeps no list
 * of its own: getCount and instantiateItem read getElenco_obj_news on every call, so the pager has
 * to be notified when that list changes. Each page view is also its own key, added to the
 * container in instantiateItem and removed in destroyItem.
 */
package com.brireno.mypromo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_news;
import com.brireno.mypromo.news_dettaglio;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class News_ViewPagerAdapter_home extends PagerAdapter {

    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    MyApplication myApp = MyApplication.getInstance();

    public News_ViewPagerAdapter_home(Context ctx) {
        this.ctx = ctx;
        imageLoader = ImageLoader.getInstance();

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

    @Override
    public int getCount() {
        List<class_news> news = myApp.getElenco_obj_news();
        // A list not yet loaded counts as zero pages, so the pager stays empty instead of failing.
        return news != null ? news.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.news_pager_item, container, false);

        final ImageView img_view = (ImageView) v.findViewById(R.id.newsPagerImg);
        TextView textTitle = (TextView) v.findViewById(R.id.newsPagerTitolo);

        // The shared list is read again here; the position is valid only if the list has not
        // shrunk since getCount.
        class_news itemObj = myApp.getElenco_obj_news().get(position);

        //----------------------------------------------- immagini ----------------------------------------------------///
        imageLoader.displayImage(itemObj.getImg_big(), img_view, this.options, new loading_listener(img_view, ImageView.ScaleType.CENTER_CROP));
        //-----------------------------------------------//

        // set titolo
        textTitle.setText(itemObj.getTitolo() != null ? Html.fromHtml(itemObj.getTitolo()) : "");

        // click: dettaglio della news
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApp.DEBUG) Log.d("[DEBUG_SLIDER] - news ", "Click dettaglio: " + position);

                Intent i = new Intent(ctx, news_dettaglio.class);
                // news_dettaglio reads 'pos' back and indexes the same shared list with it, so
                // both sides rely on that list keeping its order.
                i.putExtra("pos", position);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                if (!(ctx instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            }
        });

        // PagerAdapter expects instantiateItem to attach the page to the container itself.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
