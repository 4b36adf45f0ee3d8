/*
 * Builds a transaction report for a chosen date range and plan. On create it loads the plan names
 * from the server into the spinner, and the two date fields each open a date picker that stores
 * one bound of the range as text. The report button checks that a bound is set, clears the ten
 * parallel row lists and calls data, which posts both bounds to the server. The reply is filtered
 * on the main thread to rows whose plan matches the spinner's selection, and their amounts are
 * summed into the total shown under the list. A separate button reveals the list views.
 */
package com.valvara.myclient.reports;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.Adapters.Custom_ReportAdapter;
import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomReport extends AppCompatActivity {
    RecyclerView recyclerView;
        ProgressDialog progressDialog;

        /**
         * Parallel row lists: index k of each belongs to the k-th listed row. They are filled only
         * in data's reply and cleared together by the report button before each new request.
         */
        ArrayList<String> mid =new ArrayList<>();
        ArrayList<String> mname=new ArrayList<>();
        ArrayList<String> mcard =new ArrayList<>();
        ArrayList<String> mplan =new ArrayList<>();
        ArrayList<String> mamount =new ArrayList<>();
        ArrayList<String> mredeem =new ArrayList<>();
        ArrayList<String> mloyalty =new ArrayList<>();
        ArrayList<String> mdiscount =new ArrayList<>();
        ArrayList<String> madiscount =new ArrayList<>();
        ArrayList<String> mdate =new ArrayList<>();
        Spinner spinner;

        /**
         * Date fields that show the chosen bounds as day-month-year; tapping one opens a picker.
         */
        TextView frm,tll;

        Button view;

        Context context = this;

        Button button;

        LinearLayout layout;

        LinearLayout listmain;

        TextView total;

        /**
         * Range bounds in the form sent to the server, year-month-day plus a time; each stays
         * empty until its date is picked.
         */
        String f="",t="";

        /**
         * Sum of the amounts of the listed rows, reset on each report request and shown in total.
         */
        int tot=0;

        /**
         * Start date for the pickers, set to today on each tap.
         */
        private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_report);

        recyclerView = findViewById(R.id.recycle);
        frm = findViewById(R.id.fromdate);
        tll = findViewById(R.id.tilldate);
        button = findViewById(R.id.grpt);
        layout=findViewById(R.id.layout);
        listmain=findViewById(R.id.listmain);
        total=findViewById(R.id.total);
        spinner=findViewById(R.id.spinner);
        view=findViewById(R.id.viewdt);

        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the dialog stays until the reply or onDestroy dismisses it.
        progressDialog.setCancelable(false);

        try {
            // Plan names are requested first so the spinner can be filled before a report is asked
            // for; until that reply arrives the spinner has no adapter.
            rplans();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before the request, so the total counts only the rows of the coming reply.
                tot=0;
                try {
                    boolean fromEmpty=f.equals("");
                    boolean tillEmpty=t.equals("");
                    // The non-short-circuit OR lets the request go out when either bound is set,
                    // so a report can be asked for with only a from date, and the unset bound is
                    // then sent as an empty string.
                    if(!fromEmpty|!tillEmpty){
                        // The lists are cleared here, before the request, and not when the reply
                        // arrives.
                        mid.clear();
                        mname.clear();
                        mcard.clear();
                        mplan.clear();
                        mamount.clear();
                        mredeem.clear();
                        mloyalty.clear();
                        mdiscount.clear();
                        madiscount.clear();
                        mdate.clear();
                        data();

                    }else {
                        Toast.makeText(context,"Please Select Dates",Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date.
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1, and nothing is
                                // zero-padded. Day 5 of the third month comes in as month 2 and
                                // gives the text 5-3-year and f as year-3-5 00:00:00.
                                frm.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);
                                // The from bound starts at midnight, so the whole first day falls
                                // inside the range.
                                f= year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00";
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        tll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(CustomReport.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                tll.setText(dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year);

                                // The till bound ends at 23:59:59, so transactions on the last day
                                // are included.
                                t= year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth + " 23:59:59";
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            ((TextView) view).setTextColor(Color.BLACK);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
            });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only makes the list and its container visible; it requests no data.
                recyclerView.setVisibility(View.VISIBLE);
                listmain.setVisibility(View.VISIBLE);
            }

        });

        // The row lists go to the adapter while empty; data fills them later in place.
        Custom_ReportAdapter rvAdapter = new Custom_ReportAdapter(CustomReport.this,mid,mname,mcard,mplan,mamount,mredeem,mloyalty,mdiscount,madiscount,mdate);
        recyclerView.setAdapter(rvAdapter);

    }
    /**
     * Plan names for the spinner, in server order; filled once by rplans and never cleared.
     */
    List<String> nameArray = new ArrayList<>();
    private void data() throws IOException, JSONException {

        HashMap<String, String > map =new HashMap<>();
        // Both bounds travel as the form fields f and t; an unset bound is sent as an empty
        // string.
        map.put("f", f);
        map.put("t", t);
        new AsyncTask<Void, Void, String>(){
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
            @Override
            protected String doInBackground(Void... params) {
                String str = "https://backend.example/Myclient_app/custom_report.php";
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
                    // The layout holding the total becomes visible together with the dismissal of
                    // the dialog.
                    layout.setVisibility(View.VISIBLE);
                }

                try {

                    // The reply must be an object with a data array; a missing key in any element
                    // throws JSONException, ends the loop, keeps the rows added so far and shows
                    // the toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray=jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                            // Each element whose status isn't true is skipped with its own toast,
                            // so n such elements give n toasts.
                            if (json.getString("status").equals("true")) {
                                String plan = json.getString("plan");
                                // Only rows of the plan chosen in the spinner are listed, none
                                // while no plan is chosen
                                if (spinner.getSelectedItem() != null && plan.equals(spinner.getSelectedItem().toString())) {
                                    String name = json.getString("name");
                                    String card = json.getString("card");
                                    String amount = json.getString("amount");
                                    // The short keys rw, cb, of and ad feed the redeem, discount,
                                    // loyalty and adiscount lists, in that pairing.
                                    String redeem = json.getString("rw");
                                    String discount = json.getString("cb");
                                    String loyalty = json.getString("of");
                                    String adiscount = json.getString("ad");
                                    String time = json.getString("time");


                                    // The row number is the element's position in the server array
                                    // plus one, counted before filtering, so numbers can skip: if
                                    // only the first and third elements match, they are numbered 1
                                    // and 3.
                                    mid.add(String.valueOf(i + 1));
                                    mname.add(name);
                                    mplan.add(plan);
                                    mcard.add(card);
                                    mamount.add(amount);
                                    mredeem.add(redeem);
                                    mdiscount.add(discount);
                                    mloyalty.add(loyalty);
                                    madiscount.add(adiscount);
                                    mdate.add(time);
                                    // amount must be whole-number text for Integer.valueOf. With
                                    // listed amounts 100 and 250, tot becomes 350.
                                    tot+=Integer.valueOf(amount);

                                }
                            } else Toast.makeText(context,"Information un-avalable",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context,"Report not loaded, try again",Toast.LENGTH_SHORT).show();
                }  finally {
                    // In finally, so it runs even after a parse error and shows the sum of the
                    // rows listed before it; with no rows listed it reads ₹ 0.
                    total.setText("₹ "+String.valueOf(tot));
                }
                // A fresh layout manager after each reply makes the RecyclerView lay its rows out
                // again from the lists as they now stand.
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            }
        }.execute();
    }
    /**
     * Fetches the plan names without a progress dialog. It is called only from onCreate, so
     * nameArray is filled once per activity.
     */
    private void rplans() throws IOException, JSONException {

        final HashMap<String, String> map = new HashMap<>();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String str = "https://backend.example/Myclient_app/allplan.php";
                String stringData;
                try {
                    stringData = new HttpRequest(str).prepare(HttpRequest.Method.POST).withData(map).sendAndReadString();
                } catch (Exception e) {
                    stringData = e.toString();
                }
                return stringData;
            }

            protected void onPostExecute(String result) {
                Log.d("ddd", String.valueOf(result));

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject json = dataArray.getJSONObject(i);
                        // Only elements with status true give a name; each other element shows a
                        // toast.
                        if (json.getString("status").equals("true")) {
                            String planName = json.getString("name");
                            nameArray.add(planName);

                        } else
                            Toast.makeText(CustomReport.this, "plans not Available", Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CustomReport.this, "Plans not loaded, try again", Toast.LENGTH_SHORT).show();
                } finally {
                    // In finally, so the spinner always gets an adapter. If the request or the
                    // parse failed the adapter is empty, nothing is selected, and the report
                    // filter then lists no rows.
                    adapter();
                }

            }
        }.execute();
    }

    /**
     * Wraps nameArray in an ArrayAdapter that uses the platform's plain spinner layouts and
     * installs it. A non-empty spinner then selects the first name, which the report filter
     * compares with each row's plan.
     */
    public void adapter(){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, nameArray);

        // Drop down layout style - list view with radio button
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // A request still running must not leave its progress dialog on a closed screen.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
