/*
 * Binds menu entries to a RecyclerView, one text row each, and reports taps to the listener given
 * at construction. onCreateViewHolder inflates menu_item and caches its text view, and
 * onBindViewHolder sets the entry's text and installs a click handler that forwards the tapped
 * view and its position.
 */
package com.brireno.mypromo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brireno.mypromo.R;
import com.brireno.mypromo.classi.class_menu;
import com.brireno.mypromo.utility.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter_L extends RecyclerView.Adapter<MenuAdapter_L.ViewHolder> {

    private List<class_menu> items = new ArrayList<class_menu>();
    private Context ctx;
    private OnItemClickListener mListener;
    MyApplication myApp = MyApplication.getInstance();

    /**
     * interfaccia per il click sulle voci del menu (implementata da home_fragment)
     */
    public interface OnItemClickListener {
        void onClick(View v, int pos);
    }

    /**
     * A null list leaves the empty default. A null listener is allowed, and then taps are only
     * logged when DEBUG is on.
     */
    public MenuAdapter_L(Context ctx, List<class_menu> itm, OnItemClickListener listener) {
        this.ctx = ctx;
        if (itm != null) items = itm;
        this.mListener = listener;
        if (myApp.DEBUG) Log.d("[DEBUG_MENU] - menu ", "voci: " + items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.menu_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        class_menu itemObj = items.get(position);

        // set testo
        holder.textTitle.setText(itemObj.getTesto());
        // The position is also kept as the row view's tag, so it can be read from the view alone.
        holder.itemView.setTag(position);

        // Each bind installs a new handler that replaces the previous one, so a recycled row
        // reports the position it was last bound to, captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myApp.DEBUG) Log.d("[DEBUG_MENU] - menu ", "click voce: " + position);
                if (mListener != null) {
                    mListener.onClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's text view so binding does not look it up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textTitle;

        public ViewHolder(View v) {
            super(v);
            textTitle = (TextView) v.findViewById(R.id.menu_testo);
        }
    }
}
