package com.valvara.myclient.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.R;
import com.valvara.myclient.plan.delete_plan;
import com.valvara.myclient.plan.planUpdate;
import com.valvara.myclient.plan.planinfo;

import java.util.ArrayList;

/**
 * Lists plans by name, with buttons that open planinfo or planUpdate for the plan in that row;
 * a tap on the name opens delete_plan.
 */
public class planAdapter extends RecyclerView.Adapter<planAdapter.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    //vars
    ArrayList<String> mid = new ArrayList<>();
    ArrayList<String> mtype = new ArrayList<>();
    ArrayList<String> mname = new ArrayList<>();
    ArrayList<String> mloyalty = new ArrayList<>();
    ArrayList<String> mloyalty_ser = new ArrayList<>();
    ArrayList<String> mdiscount = new ArrayList<>();
    ArrayList<String> mearningpt = new ArrayList<>();
    ArrayList<String> mearningrs = new ArrayList<>();
    ArrayList<String> mminimumptwthdraw = new ArrayList<>();
    ArrayList<String> mptc = new ArrayList<>();
    private Context mContext;

    /**
     * Every list is indexed by the same position; mminimumptwthdraw holds the minwith
     * argument.
     */
    public planAdapter(Context mContext, ArrayList<String> id, ArrayList<String> type, ArrayList<String> name, ArrayList<String> loyalty, ArrayList<String> loyalty_ser, ArrayList<String> discount, ArrayList<String> earningpt, ArrayList<String> earningrs, ArrayList<String> minwith, ArrayList<String> ptc) {
        mid = id;
        mtype=type;
        mname=name;
        mdiscount=discount;
        mloyalty=loyalty;
        mloyalty_ser=loyalty_ser;
        mearningrs=earningrs;
        mearningpt=earningpt;
        mminimumptwthdraw=minwith;
        mptc=ptc;
        this.mContext=mContext;
    }

    @NonNull
    @Override
    public planAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.list_plans, parent, false);
        return new planAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final planAdapter.ViewHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: called.");
        holder.plans.setText(mname.get(position));

        // Listeners are set again on every bind, so a recycled holder never keeps the click target
        // of the row it showed before.
        holder.info.setOnClickListener(opener(planinfo.class, position));

        // Sends the same ten extras under the same keys as the info button, so both screens
        // receive the full plan.
        holder.edit.setOnClickListener(opener(planUpdate.class, position));
        // A tap on the plan's name opens delete_plan with the same ten extras.
        holder.plans.setOnClickListener(opener(delete_plan.class, position));

    }

    /**
     * Opens screen with the ten extras of the plan at position.
     */
    private View.OnClickListener opener(final Class<?> screen, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, screen);

                // The row is picked by the position fixed at bind time, so the lists must not
                // change between bind and click without a notify.
                intent.putExtra("id", mid.get(position));
                intent.putExtra("type", mtype.get(position));
                intent.putExtra("name", mname.get(position));
                intent.putExtra("loyalty", mloyalty.get(position));
                intent.putExtra("loyalty_ser", mloyalty_ser.get(position));
                intent.putExtra("discount", mdiscount.get(position));
                intent.putExtra("earningpt", mearningpt.get(position));
                intent.putExtra("earningrs", mearningrs.get(position));
                // The extra keys differ from the field names, for example "earningpt" and
                // "minwithdraw"; the readers in planinfo, planUpdate and delete_plan look them up
                // by these keys.
                intent.putExtra("minwithdraw", mminimumptwthdraw.get(position));
                intent.putExtra("ptc", mptc.get(position));
                // No new-task flag is set, so mContext is expected to be an Activity.
                mContext.startActivity(intent);
            }
        };
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, the count follows mid, so all ten lists need at least
        // mid.size() entries for a click to succeed.
        return mid.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView plans;
        Button edit, info;

        public ViewHolder(View itemView) {
            super(itemView);
            plans = itemView.findViewById(R.id.plans);
            edit = itemView.findViewById(R.id.edit);
            info = itemView.findViewById(R.id.info);
        }
    }
}
