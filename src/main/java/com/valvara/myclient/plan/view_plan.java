/*
 * Shows the list of plans fetched from the server. Ten parallel string lists hold one field each
 * per plan, and the adapter is built on them in onCreate while they are still empty. Each onResume
 * clears the lists and starts getdata. getdata's background task posts an empty form to the offers
 * endpoint, and on the main thread every element of the reply's data array adds one entry to each
 * list at the same index. A progress dialog covers the wait and is closed when the reply arrives
 * or when the screen is destroyed.
 */
package com.valvara.myclient.plan;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.Adapters.planAdapter;
import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;
import com.valvara.myclient.utility.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class view_plan extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    /**
     * Parallel lists: index k of every list belongs to the k-th plan of the last reply, so all ten
     * must grow and shrink together.
     */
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

    /**
     * The activity itself, used as the context for the progress dialog and the failure toast.
     */
    final Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_plan);

        recyclerView = findViewById(R.id.settings);

        progressDialog=new ProgressDialog(context);
        // Not cancelable, so the back key can't close the dialog; it stays until onPostExecute or
        // onDestroy dismisses it.
        progressDialog.setCancelable(false);

        // The lists are passed while empty and are later cleared and filled in place, never
        // replaced, so they stay the objects given here.
        planAdapter rvAdapter = new planAdapter(view_plan.this, mid, mtype, mname, mloyalty,mloyalty_ser,mdiscount,mearningpt,mearningrs,mminimumptwthdraw,mptc);
        recyclerView.setAdapter(rvAdapter);

    }

    private void getdata() throws IOException, JSONException {

        // Empty form: the request carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        new AsyncTask<Void, Void, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();

            }
            @Override
            protected String doInBackground(Void... params) {
                String str = "https://backend.example/Myclient_app/getoffers.php";
                String stringData;
                try {
                    // On any failure the exception's text is returned in place of JSON. Parsing
                    // it then fails, the lists stay empty and a toast tells so.
                    stringData = new HttpRequest(str).prepare(HttpRequest.Method.POST).withData(map).sendAndReadString();
                } catch (Exception e) {
                    stringData = e.toString();
                }
                return stringData;
            }

            protected void onPostExecute(String result) {
                // Logs the raw reply, or the exception text on failure, under the tag ddd.
                Log.d("ddd", String.valueOf(result));
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Only this reply's plans are listed, even when an earlier request also answered.
                fetch();
                try {
                    // The reply must be an object with a data array, and each element needs all
                    // ten keys read below, or getString throws JSONException. That ends the loop,
                    // keeps the rows added so far and shows the toast; for example, if the third
                    // element lacks ptc, only the first two plans stay listed.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                            String id = json.getString("id");
                            String name = json.getString("name");
                            String type = json.getString("type");
                            String loyalty = json.getString("loyalty");
                            String loyaltySer = json.getString("loyalty_ser");
                            String discount= json.getString("discount");
                            String earningPoint= json.getString("earning_point");
                            String perRupee= json.getString("per_rupee");
                            String minimumPoints= json.getString("minimum_points");
                            String ptc= json.getString("ptc");


                            // The adds follow the order of the lists, not of the reads (type goes
                            // to mtype before name goes to mname), so index k of every list stays
                            // on the same plan.
                            mid.add(id);
                            mtype.add(type);
                            mname.add(name);
                            mloyalty.add(loyalty);
                            mloyalty_ser.add(loyaltySer);
                            mdiscount.add(discount);
                            mearningpt.add(earningPoint);
                            mearningrs.add(perRupee);
                            mminimumptwthdraw.add(minimumPoints);
                            mptc.add(ptc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.toast(context, "Plans not loaded, try again");
                }
                // A new layout manager is set after every reply, failed or not; it makes the
                // RecyclerView lay its rows out again from the lists as they now stand.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            }
        }.execute();
    }

    /**
     * Empties all ten lists together, keeping them the same length, then tells the adapter its
     * data changed so no stale rows stay on screen. It needs the adapter set in onCreate, because
     * getAdapter returns null before that. It is called before each request and again when the
     * reply arrives.
     */
    public void fetch(){
        mid.clear();
        mtype.clear();
        mname.clear();
        mloyalty.clear();
        mloyalty_ser.clear();
        mdiscount.clear();
        mearningpt.clear();
        mearningrs.clear();
        mminimumptwthdraw.clear();
        mptc.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Runs on first show and on each return to the screen, so the plans are reloaded every
        // time, and the old rows vanish while the request is pending.
        super.onResume();
        try {
            fetch();
            getdata();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A request still running must not leave its progress dialog on a closed screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
