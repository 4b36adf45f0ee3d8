/*
 * Lists names with their reward values as reported by the server. onCreate starts data and then
 * hands three parallel lists to the adapter. The reply is handled on the main thread only after
 * onCreate has returned, so the adapter is in place by then. Each element of the reply's data
 * array whose status is true adds its position, name and reward at the same index of the three
 * lists, and a new layout manager is then set so that the rows are laid out.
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

import com.valvara.myclient.Adapters.Redeem_ReportAdapter;
import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyReport extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressDialog progressDialog;


    /**
     * Parallel lists: index k of each holds the number, name and reward of one row; they are
     * filled once per activity and never cleared.
     */
    ArrayList<String> mid = new ArrayList<>();
    ArrayList<String> mname = new ArrayList<>();
    ArrayList<String> mpoints = new ArrayList<>();


    Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.redeem_report);

        recyclerView = findViewById(R.id.RecyclerView);
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        // Not cancelable, so the dialog stays until the reply or onDestroy dismisses it.
        progressDialog.setCancelable(false);

        try {
            data();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Redeem_ReportAdapter rvAdapter = new Redeem_ReportAdapter(LoyaltyReport.this,mid,mname,mpoints);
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
                String str = "https://backend.example/Myclient_app/loyalty_report.php";
                String stringData;
                try {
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
                    // The reply must be an object with a data array, and each element needs
                    // status, name and reward. A missing key throws JSONException, which keeps the
                    // rows added so far and shows the report toast; a failed request's exception
                    // text fails here the same way.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray=jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                        // Each element whose status isn't true is skipped with its own toast.
                        if (json.getString("status").equals("true")) {
                            String name = json.getString("name");
                            String reward = json.getString("reward");

                            // Numbered by position in the server array plus one, counted before
                            // skipping, so a skipped second element leaves the rows numbered 1 and
                            // 3.
                            mid.add(String.valueOf(i+1));
                            mname.add(name);
                            mpoints.add(reward);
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
