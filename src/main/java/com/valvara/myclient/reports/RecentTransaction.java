/*
 * Lists recent transactions fetched from the server, one row for each valid element of the reply's
 * data array. Ten parallel lists hold each row's fields at the same index. They are handed to the
 * adapter in onCreate while empty and are filled when the reply arrives on the main thread, after
 * onCreate has returned. The request posts an empty form and shows a non-cancelable progress
 * dialog while it is pending. Each reply ends by setting a fresh layout manager so the filled rows
 * are laid out, and failures show up as toasts and not as thrown exceptions.
 */
package com.valvara.myclient.reports;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.Adapters.Recent_ReportAdapter;
import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentTransaction extends AppCompatActivity {
    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    /**
     * Parallel lists: index k of every list belongs to the same transaction row. They are filled
     * once per activity and never cleared, so all ten must always be added to together.
     */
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

    /**
     * The activity itself, used for the progress dialog and the toasts.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recent_transaction);

        recyclerView = findViewById(R.id.recycle);
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        progressDialog.setCancelable(false);

        try {
            // Starting the request before the adapter is set is fine, since its reply runs on the
            // main thread only after onCreate returns.
            data();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Recent_ReportAdapter rvAdapter = new Recent_ReportAdapter(RecentTransaction.this,mid,mname,mcard,mplan,mamount,mredeem,mloyalty,mdiscount,madiscount,mdate);
        recyclerView.setAdapter(rvAdapter);

    }

    private void data() throws IOException, JSONException {

        // Empty form: the request carries no parameters.
        HashMap<String, String > map =new HashMap<>();
        new AsyncTask<Void, Void, String>(){
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected String doInBackground(Void... params) {
                String str = "https://backend.example/Myclient_app/recentreport.php";
                String stringData;
                try {
                    // A failed request returns the exception's text, which fails JSON parsing and
                    // leaves the list empty, with a toast.
                    stringData = new HttpRequest(str).prepare(HttpRequest.Method.POST).withData(map).sendAndReadString();
                } catch (Exception e) {
                    stringData = e.toString();
                }
                return stringData;
            }

            protected void onPostExecute(String result) {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                try {

                    // The reply must be an object with a data array. Each element with status true
                    // needs all nine fields read below; a missing one throws JSONException, which
                    // ends the loop, keeps the rows added so far and shows the report toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray=jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                        // Each element whose status isn't true adds no row and shows its own
                        // toast, so several such elements give several toasts.
                        if (json.getString("status").equals("true")) {
                            String name = json.getString("name");
                            String plan = json.getString("plan");
                            String card = json.getString("card");
                            String amount = json.getString("amount");
                            // The short keys rw, cb, of and ad feed the redeem, discount, loyalty
                            // and adiscount lists, in that pairing; note that of goes to mloyalty
                            // and cb to mdiscount.
                            String redeem = json.getString("rw");
                            String discount= json.getString("cb");
                            String loyalty= json.getString("of");
                            String adiscount = json.getString("ad");
                            String time= json.getString("time");

                            // The row number is the element's position plus one, counted before
                            // skipping, so with a skipped second element the rows are numbered 1
                            // and 3.
                            mid.add(String.valueOf(i+1));
                            mname.add(name);
                            mplan.add(plan);
                            mcard.add(card);
                            mamount.add(amount);
                            mredeem.add(redeem);
                            mdiscount.add(discount);
                            mloyalty.add(loyalty);
                            madiscount.add(adiscount);
                            mdate.add(time);

                        } else Toast.makeText(context,"Information un-avalable",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Report not loaded, try again",Toast.LENGTH_SHORT).show();
                }
                // Set after every reply, failed or not, so the RecyclerView lays out whatever rows
                // the lists now hold.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // A request still running must not leave its progress dialog on a closed screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
