/*
 * Shows one list_cards row per index of six parallel string lists. The constructor keeps the
 * caller's lists, and onCreateViewHolder inflates a row and wraps it in a ViewHolder that finds
 * six TextViews once. onBindViewHolder copies the id, name, plan, amount, date and type at that
 * position into them. The size of mname sets the row count, so each other list needs at least that
 * many entries.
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

public class cardsAdapter extends RecyclerView.Adapter<cardsAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    //vars
    ArrayList<String> mid = new ArrayList<>();
    ArrayList<String> mname = new ArrayList<>();
    ArrayList<String> mplan = new ArrayList<>();
    ArrayList<String> mamount = new ArrayList<>();
    ArrayList<String> mdate = new ArrayList<>();
    ArrayList<String> mtype = new ArrayList<>();
    private Context mContext;

    /**
     * Arguments are kept by reference, so later changes by the caller show up at the next bind
     * once the adapter is notified.
     */
    public cardsAdapter(Context mContext, ArrayList<String> id, ArrayList<String> name, ArrayList<String> plan, ArrayList<String> amount, ArrayList<String> date, ArrayList<String> type) {
        this.mid = id;
        this.mname=name;
        this.mplan=plan;
        this.mamount=amount;
        this.mdate=date;
        this.mtype=type;
        this.mContext=mContext;
    }

    @NonNull
    @Override
    public cardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.list_cards, parent, false);
        return new cardsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull cardsAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        holder.id.setText(mid.get(position));
        holder.name.setText(mname.get(position));
        holder.plan.setText(mplan.get(position));
        // Unlike the report adapters, the amount is shown as given, with no currency prefix.
        holder.paid.setText(mamount.get(position));
        holder.date.setText(mdate.get(position));
        holder.type.setText(mtype.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty mname gives zero rows, and onBindViewHolder is then never called.
        return mname.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView id, name, plan, paid, date,type;

        public ViewHolder(View itemView) {
            super(itemView);
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            plan = itemView.findViewById(R.id.plan);
            paid = itemView.findViewById(R.id.paid);
            date = itemView.findViewById(R.id.date);
            type = itemView.findViewById(R.id.type);
        }

    }
}
