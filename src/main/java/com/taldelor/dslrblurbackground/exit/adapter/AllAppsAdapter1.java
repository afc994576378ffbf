/*
 * Binds each AppBean of the given list to an all_apps_item cell showing its name and an icon
 * loaded by Picasso. The list is kept by reference, so its size at each getItemCount call decides
 * how many cells there are. A tap first queues the download ping through Common and then opens the
 * store page, both for that cell's package.
 */
package com.taldelor.dslrblurbackground.exit.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.taldelor.dslrblurbackground.R;
import com.taldelor.dslrblurbackground.exit.bean.AppBean;
import com.taldelor.dslrblurbackground.exit.services.Common;

import java.util.ArrayList;

/**
 * A cell per promoted app; a tap sends the app's download ping and opens its store page.
 */
public class AllAppsAdapter1 extends RecyclerView.Adapter<AllAppsAdapter1.ViewHolder> {
    private ArrayList<AppBean> arrayList;
    private Activity activity;

    public AllAppsAdapter1(ArrayList<AppBean> arrayList, Activity activity) {
        this.arrayList = arrayList;
        this.activity = activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAppIcon;
        TextView txtAppName;

        public ViewHolder(View view) {
            super(view);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final bean is captured by this binding's listener; a recycled holder gets a new
        // listener on every bind, so a tap always acts on the app currently shown.
        final AppBean bean = arrayList.get(position);
        holder.txtAppName.setText(bean.getAppName());
        Picasso.with(activity).load(bean.getAppIcon()).into(holder.imgAppIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ping is only queued here, so the store page opens without waiting for any
                // server reply.
                Common.getDataSetDown(activity, bean.getPackageName());
                Common.getApp(activity, bean.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must match the list the positions index into; changing the list without notifying the
        // adapter leaves the cells stale.
        return arrayList.size();
    }
}
