/*
 * Feeds a RecyclerView one row per entry from three parallel lists of strings. onCreateViewHolder
 * inflates the row layout and wraps it in a ViewHolder, which looks up the three text views once.
 * onBindViewHolder then copies the entries at the row's position into those views. The row count
 * comes from the name list alone, so the number and points lists must be at least as long, or
 * binding a row throws IndexOutOfBoundsException.
 */
package com.valvara.myclient.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.R;

import java.util.ArrayList;

/**
 * One row per customer: number, name and reward points, from three parallel lists.
 */
public class Redeem_ReportAdapter extends RecyclerView.Adapter<Redeem_ReportAdapter.ViewHolder> {

    ArrayList<String> mid = new ArrayList<>();
    ArrayList<String> mname = new ArrayList<>();
    ArrayList<String> mpoints = new ArrayList<>();
    private Context mContext;

    /**
     * Keeps the caller's lists themselves rather than copies, so later changes to them show on the
     * next bind.
     */
    public Redeem_ReportAdapter(Context mContext, ArrayList<String> id, ArrayList<String> name, ArrayList<String> points) {
        this.mid = id;
        this.mname = name;
        this.mpoints = points;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Redeem_ReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View view = layoutInflater.inflate(R.layout.redeem_report_list, parent, false);
        return new Redeem_ReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Redeem_ReportAdapter.ViewHolder holder, final int position) {
        holder.id.setText(mid.get(position));
        holder.name.setText(mname.get(position));
        holder.points.setText(mpoints.get(position));
    }

    @Override
    public int getItemCount() {
        return mname.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView id, name, points;

        public ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            points = itemView.findViewById(R.id.points);
        }

    }
}
