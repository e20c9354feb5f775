/*
 * Shows a spinning placeholder in an ImageView while ImageLoader fetches an image, then stops the
 * spin and applies the scale type the caller chose. The adapters and detail screens create one
 * listener per displayImage call and pass it the target view and its final scale.
 */
package com.brireno.mypromo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Caricamento di un'immagine con ImageLoader: la rotella di caricamento gira
 * finché l'immagine non arriva (o fallisce), poi l'immagine prende la sua scala
 */
public class loading_listener extends SimpleImageLoadingListener {

    private ImageView img_view;
    /**
     * Scale type put back when loading ends, whether it succeeds or fails; during loading the view
     * uses CENTER.
     */
    private ImageView.ScaleType scala;

    public loading_listener(ImageView img_view, ImageView.ScaleType scala) {
        this.img_view = img_view;
        this.scala = scala;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // CENTER keeps the placeholder at its own size in the middle, so rotating about half width
        // and half height turns it in place.
        img_view.setImageBitmap(BitmapFactory.decodeResource(img_view.getResources(), R.drawable.loading));
        img_view.setScaleType(ImageView.ScaleType.CENTER);
        //--------------- animazione di caricamento ------------------/
        final float ROTATE_FROM = 0.0f;
        // Ten turns over 7500 ms is 3600 degrees in 7.5 s, or 480 degrees per second; because each
        // cycle ends on a multiple of 360, the linear infinite repeat looks like one continuous
        // spin.
        final float ROTATE_TO = 10.0f * 360.0f;
        final int duratio = 7500;
        RotateAnimation r = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration(duratio);
        r.setRepeatCount(Animation.INFINITE);
        r.setInterpolator(new LinearInterpolator());
        img_view.startAnimation(r);
        //--------------- FINE animazione di caricamento ------------------/
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (MyApplication.DEBUG) Log.d("[DEBUG_IMG] - immagine ", imageUri + ": " + failReason.getType());
        // The library then shows the showImageOnFail drawable; stopping the animation and
        // restoring the scale keeps that fallback still and sized as intended.
        img_view.clearAnimation();
        img_view.setScaleType(scala);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Same cleanup as on failure, now over the loaded bitmap.
        img_view.clearAnimation();
        img_view.setScaleType(scala);
    }
}
