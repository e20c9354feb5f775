/*
 * Shows booked coupons in the same grid cell as Coupon_GridAdapter by turning each booked entry
 * into a plain class_coupon before the list reaches the parent constructor.
 */
package com.brireno.mypromo.adapter;

import android.content.Context;

import com.brireno.mypromo.classi.class_coupon;
import com.brireno.mypromo.classi.class_coupon_prenotati;

import java.util.ArrayList;
import java.util.List;

/**
 * Griglia dei coupon prenotati: la stessa cella di Coupon_GridAdapter (immagine e titolo)
 */
public class Coupon_GridAdapter_prenotati extends Coupon_GridAdapter {

    public Coupon_GridAdapter_prenotati(Context ctx, List<class_coupon_prenotati> itm) {
        super(ctx, come_coupon(itm));
    }

    /**
     * Copies only id, title and image into new class_coupon objects and keeps the input order; an
     * empty input gives an empty grid.
     */
    private static List<class_coupon> come_coupon(List<class_coupon_prenotati> itm) {
        List<class_coupon> coupon_list = new ArrayList<class_coupon>();
        for (class_coupon_prenotati prenotato : itm) {
            class_coupon c = new class_coupon();
            c.setPRO_Id(prenotato.getPRO_Id());
            c.setPRO_Title_1(prenotato.getPRO_Title_1());
            c.setPRO_Bitmap_1(prenotato.getPRO_Bitmap_1());
            coupon_list.add(c);
        }
        return coupon_list;
    }
}
