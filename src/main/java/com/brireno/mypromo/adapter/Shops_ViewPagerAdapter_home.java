/*
 * Shows the home shop slider, where each page holds up to four shop cells taken from
 * MyApplication's list of pages. instantiateItem inflates shops_pager_page, fills one cell per
 * shop on that page and hides the unused ones, and a tap on a filled cell opens shop_dettaglio.
 * The data is read from the shared application object on each call, and each page view is also its
 * own key for isViewFromObject and destroyItem.
 */
package com.brireno.mypromo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_shop;
import com.brireno.mypromo.shop_dettaglio;
import com.brireno.mypromo.utility.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Shops_ViewPagerAdapter_home extends PagerAdapter {

    // le quattro celle di ogni pagina (shop_parser raggruppa gli shop a 4 a 4)
    private static final int[] CELLE = {R.id.shopCell1, R.id.shopCell2, R.id.shopCell3, R.id.shopCell4};
    /**
     * The three arrays run in parallel: index k names the k-th cell, its logo and its name view,
     * so they must keep the same length and order.
     */
    private static final int[] LOGHI = {R.id.shopCellLogo1, R.id.shopCellLogo2, R.id.shopCellLogo3, R.id.shopCellLogo4};
    private static final int[] NOMI = {R.id.shopCellNome1, R.id.shopCellNome2, R.id.shopCellNome3, R.id.shopCellNome4};

    private Context ctx;
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    MyApplication myApp = MyApplication.getInstance();

    public Shops_ViewPagerAdapter_home(Context ctx) {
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
        List<List<class_shop>> pagine = myApp.getElenco_obj_shop_home();
        // Counts pages, not shops; with no data loaded the slider is empty.
        return pagine != null ? pagine.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.shops_pager_page, container, false);

        List<class_shop> pagina = myApp.getElenco_obj_shop_home().get(position);

        for (int k = 0; k < CELLE.length; k++) {
            View cella = v.findViewById(CELLE[k]);

            // A null page hides all four cells; a page of 2 shops fills cells 0 and 1 and hides 2
            // and 3. INVISIBLE keeps the space of the cell, and the listener is cleared so a
            // hidden cell does not react to taps.
            if (pagina == null || k >= pagina.size()) {
                // cella non usata
                cella.setVisibility(View.INVISIBLE);
                cella.setOnClickListener(null);
                continue;
            }

            // Final so the click handler below captures this cell's own shop.
            final class_shop itemObj = pagina.get(k);
            final ImageView img_view = (ImageView) v.findViewById(LOGHI[k]);
            TextView textTitle = (TextView) v.findViewById(NOMI[k]);

            cella.setVisibility(View.VISIBLE);

            //----------------------------------------------- immagini ----------------------------------------------------///
            imageLoader.displayImage(itemObj.getLogo(), img_view, this.options, new loading_listener(img_view, ImageView.ScaleType.FIT_CENTER));
            //-----------------------------------------------//

            // set nome
            textTitle.setText(itemObj.getNome());

            // click: dettaglio dello shop (id_list = indice in getElenco_obj_shop())
            cella.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myApp.DEBUG)
                        Log.d("[DEBUG_SLIDER] - shop ", "Click dettaglio: " + itemObj.getId());

                    Intent i = new Intent(ctx, shop_dettaglio.class);
                    // shop_dettaglio calls get on getElenco_obj_shop with this value, so it has to
                    // be a position in that list and not the shop id logged above.
                    i.putExtra("pos", itemObj.getId_list());
                    // Without an Activity context the new-task flag is required, or startActivity
                    // throws.
                    if (!(ctx instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(i);
                }
            });
        }

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
