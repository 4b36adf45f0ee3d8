/*
 * Turns parallel string lists into rows of a RecyclerView, one row per index. The constructor
 * keeps the caller's lists. onCreateViewHolder inflates complete_report_list and wraps it in a
 * ViewHolder that finds five TextViews once per row. onBindViewHolder then copies the id, name,
 * plan, amount and date at the row's position into those views. The size of mname sets the row
 * count, so every list read while binding must be at least as long as mname.
 */
package com.valvara.myclient.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.R;

import java.util.ArrayList;

public class Custom_ReportAdapter extends RecyclerView.Adapter<Custom_ReportAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    //vars
    ArrayList<String> mid = new ArrayList<>();
    ArrayList<String> mname = new ArrayList<>();
    ArrayList<String> mcard = new ArrayList<>();
    ArrayList<String> mplan = new ArrayList<>();
    ArrayList<String> mamount = new ArrayList<>();
    ArrayList<String> mredeem = new ArrayList<>();
    ArrayList<String> mloyalty = new ArrayList<>();
    ArrayList<String> mdiscount = new ArrayList<>();
    ArrayList<String> madiscount = new ArrayList<>();
    ArrayList<String> mdate = new ArrayList<>();
    private Context mContext;

    /**
     * Stores the references it is given rather than copies, so a bind reads whatever the caller's
     * lists hold at that moment. The adapter must be told through a notify call for changed rows
     * to redraw.
     */
    public Custom_ReportAdapter(Context mContext, ArrayList<String> id, ArrayList<String> name, ArrayList<String> card, ArrayList<String> plan, ArrayList<String> amount, ArrayList<String> redeem, ArrayList<String> loyalty, ArrayList<String> discount, ArrayList<String> adiscount, ArrayList<String> date) {
        this.mid = id;
        this.mname=name;
        this.mcard=card;
        this.mplan=plan;
        this.mamount=amount;
        this.mredeem=redeem;
        this.mloyalty=loyalty;
        this.mdiscount=discount;
        this.madiscount=adiscount;
        this.mdate=date;
        this.mContext=mContext;
    }

    @NonNull
    @Override
    public Custom_ReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row its layout parameters while leaving
        // the attaching to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.complete_report_list, parent, false);
        return new Custom_ReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Custom_ReportAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        holder.id.setText(mid.get(position));
        holder.name.setText(mname.get(position));
        holder.plan.setText(mplan.get(position));
        // Only the amount gets a currency prefix, so an amount of 250 shows as ₹ 250.
        holder.paid.setText("₹ "+mamount.get(position));
        holder.time.setText(mdate.get(position));
    }

    @Override
    public int getItemCount() {
        return mname.size();
    }


    /**
     * Caches the row's views so binding avoids repeated lookups. The field paid is found by
     * R.id.amount and time by R.id.date.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView id, name, plan, paid, time;

        public ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            plan = itemView.findViewById(R.id.plan);
            paid = itemView.findViewById(R.id.amount);
            time = itemView.findViewById(R.id.date);
        }

    }
}
