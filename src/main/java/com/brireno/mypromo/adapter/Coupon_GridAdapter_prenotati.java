package com.brireno.mypromo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_coupon_prenotati;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class Coupon_GridAdapter_prenotati extends BaseAdapter {

    private List<class_coupon_prenotati> items = new ArrayList<class_coupon_prenotati>();
    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    MyApplication myApp = MyApplication.getInstance();

    public Coupon_GridAdapter_prenotati(Context ctx, List<class_coupon_prenotati> itm) {
        this.ctx = ctx;
        if (itm != null) items = itm;
        if (myApp.DEBUG) Log.d("[DEBUG_GRID] - coupon prenotati ", "lista: " + items);
        imageLoader = ImageLoader.getInstance();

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
        return i;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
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

        class_coupon_prenotati itemObj = (class_coupon_prenotati) getItem(position);


        //----------------------------------------------- immagini ----------------------------------------------------///
        imageLoader.displayImage(itemObj.getPRO_Bitmap_1(), holder.img_view, this.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.img_view.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.loading));
                holder.img_view.setScaleType(ImageView.ScaleType.CENTER);
                //--------------- animazione di caricamento ------------------/
                final float ROTATE_FROM = 0.0f;
                final float ROTATE_TO = 10.0f * 360.0f;
                final int duratio = 7500;
                RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                r.setDuration(duratio);
                r.setRepeatCount(Animation.INFINITE);
                r.setInterpolator(new LinearInterpolator());
                holder.img_view.startAnimation(r);
                //--------------- FINE animazione di caricamento ------------------/
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                String message = null;
                switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                }
                if (myApp.DEBUG) Log.d("[DEBUG_GRID] - coupon prenotati thumb ", message);

                holder.img_view.clearAnimation();
                holder.img_view.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                holder.img_view.clearAnimation();
                holder.img_view.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        });
        //-----------------------------------------------//

        // set titolo
        if (itemObj.getPRO_Title_1() != null) {
            holder.textTitle.setText(MyApplication.RemoveHtml(itemObj.getPRO_Title_1()).trim());
        } else {
            holder.textTitle.setText("");
        }

        return v;
    }

    public class ViewHolder {
        public ImageView img_view;
        public TextView textTitle;
    }
}
