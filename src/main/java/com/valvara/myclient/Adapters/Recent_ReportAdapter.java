/*
 * Fills rows of recent_report_list from parallel string lists, one row per index, and starts each
 * row with the first character of the name as an initial. The constructor keeps the caller's
 * lists, and the ViewHolder finds the five TextViews once per inflated row. onBindViewHolder reads
 * the name, plan, amount and date at the row's position. The row count comes from mname, so each
 * list read during binding needs at least that many entries.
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

public class Recent_ReportAdapter extends RecyclerView.Adapter<Recent_ReportAdapter.ViewHolder> {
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

    public Recent_ReportAdapter(Context mContext, ArrayList<String> id, ArrayList<String> name, ArrayList<String> card, ArrayList<String> plan, ArrayList<String> amount, ArrayList<String> redeem, ArrayList<String> loyalty, ArrayList<String> discount, ArrayList<String> adiscount, ArrayList<String> date) {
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
    public Recent_ReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recent_report_list, parent, false);
        return new Recent_ReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Recent_ReportAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        // The name is read once and used both for the initial and for the full name field.
        String name=mname.get(position);
        // substring(0, 1) takes the first character, so a name "abc" shows "a". An empty name
        // throws StringIndexOutOfBoundsException and a null one throws NullPointerException, so
        // every name needs at least one character.
        holder.letter.setText(name.substring(0, 1));
        holder.name.setText(mname.get(position));
        holder.plan.setText(mplan.get(position));
        // Prefixes the amount with the rupee sign, so 1200 shows as ₹ 1200.
        holder.paid.setText("₹ "+mamount.get(position));
        holder.time.setText(mdate.get(position));

    }

    @Override
    public int getItemCount() {
        return mname.size();
    }


    /**
     * Field names differ from the view ids: name, plan, paid and time come from id_user, id_plan,
     * id_paid and id_time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, plan, paid, time, letter;

        public ViewHolder(View itemView) {
            super(itemView);
            letter=itemView.findViewById(R.id.letter);
            name = itemView.findViewById(R.id.id_user);
            plan = itemView.findViewById(R.id.id_plan);
            paid = itemView.findViewById(R.id.id_paid);
            time = itemView.findViewById(R.id.id_time);
        }

    }
}
