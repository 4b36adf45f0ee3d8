/*
 * Collects a new plan's type and numeric fields from a form and posts them to the server as a new
 * plan. The spinner offers Premium and Basic, and planshift shows or hides one section of the form
 * to match the choice. Pressing the add button runs nullcheck, which sends nothing until every
 * text field has some text. It then calls add, which copies the fields into a map and sends it on
 * a background task. Each status entry in the JSON reply's data array is shown in its own dialog,
 * and a reply that can't be parsed ends in a toast instead.
 */
package com.valvara.myclient.plan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;
import com.valvara.myclient.utility.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class add_plan extends AppCompatActivity {

    Spinner planspinner;
    TextInputEditText planname;
    TextInputEditText loyalty, loyalty_ser, discount, earningpoints, earningpointperrs, minimumwithdraw, point_to_currency;
    /**
     * Spinner entries; their order sets the positions, so Premium at index 0 is what the spinner
     * shows first.
     */
    ArrayList<String> typeArray = new ArrayList<>();
    /**
     * The activity itself, set when the object is built; the dialogs, toasts and the progress
     * dialog all use it.
     */
    Context context = this;
    ProgressDialog progressDialog;
    Button add;
    LinearLayout planhidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addplan);
        planspinner = findViewById(R.id.planspinner);
        planname = findViewById(R.id.planname);
        loyalty = findViewById(R.id.loyalty);
        loyalty_ser = findViewById(R.id.loyalty_srv);
        discount = findViewById(R.id.discount);
        earningpoints = findViewById(R.id.redeempoints);
        earningpointperrs = findViewById(R.id.Redeemamount);
        minimumwithdraw = findViewById(R.id.redeemminpoints);
        point_to_currency = findViewById(R.id.pointtocur);
        add = findViewById(R.id.id_add);
        planhidden = findViewById(R.id.hidden);
        typeArray.add("Premium");
        typeArray.add("Basic");

        adapter();

        // Non-cancelable, so the back key can't close it while a request runs; onPostExecute and
        // onDestroy close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        progressDialog.setCancelable(false);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nullcheck();
            }
        });

    }

    /**
     * Binds typeArray to the spinner and sends every selection change, and the no-selection case,
     * through planshift.
     */
    public void adapter() {
        ArrayAdapter<String> dataadapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, typeArray);
        dataadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planspinner.setAdapter(dataadapter);
        planspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                planshift();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                planshift();
            }
        });
    }

    /**
     * Shows the hidden section only when the selected entry is exactly Premium; Basic or any other
     * text hides it with GONE, so it takes no space.
     */
    private void planshift() {
        String plan = planspinner.getSelectedItem().toString();
        if (plan.equals("Premium")) {
            planhidden.setVisibility(View.VISIBLE);
        } else {
            planhidden.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty group, showing that group's
     * toast. For example, with a name filled but loyalty_ser empty, only "Please fill Loyalty
     * Field" appears and no request is sent. Only an empty string fails, so a field holding just
     * spaces passes.
     */
    public void nullcheck() {
        if (planname.getText().toString().equals("")) {
            utils.toast(context, "Enter Plan Name");
        } else if (loyalty.getText().toString().equals("") || loyalty_ser.getText().toString().equals("")) {
            utils.toast(context, "Please fill Loyalty Field");
        } else if (discount.getText().toString().equals("")) {
            utils.toast(context, "Enter Discount");
        } else if (earningpoints.getText().toString().equals("") || earningpointperrs.getText().toString().equals("") || minimumwithdraw.getText().toString().equals("") || point_to_currency.getText().toString().equals("")) {
            utils.toast(context, "Please fill Redeem Fields");
        } else {
            try {
                // Reached only when every field has text; each press that gets this far starts its
                // own request.
                add();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void add() throws IOException, JSONException {
        // The values are read here on the UI thread, so edits made after the press don't change
        // what is sent; final lets the background task read the map.
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", planspinner.getSelectedItem().toString());
        map.put("name", planname.getText().toString());
        map.put("loyalty", loyalty.getText().toString());
        map.put("loyalty_srv", loyalty_ser.getText().toString());
        map.put("discount", discount.getText().toString());
        map.put("earning_point", earningpoints.getText().toString());
        map.put("earningpoint_rs", earningpointperrs.getText().toString());
        map.put("minimum_withdraw", minimumwithdraw.getText().toString());
        map.put("points_to_currency", point_to_currency.getText().toString());
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void[] params) {
                String resp;
                try {
                    // A failed request returns the exception's text instead of a response body.
                    // That text goes through the same JSON parsing below; it does not parse, so
                    // the catch logs it and tells that the plan was not saved.
                    resp = new HttpRequest("https://backend.example/Myclient_app/addplan.php").prepare(HttpRequest.Method.POST)
                            .withData(map).sendAndReadString();
                } catch (Exception e) {
                    resp = e.toString();
                }
                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the wait dialog is up before the
                // request leaves.
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Logs the raw reply, or the exception text from doInBackground, under the tag
                // ddd.
                Log.d("ddd", String.valueOf(result));
                try {
                    // Expects an object whose data array holds objects with a status string; a
                    // missing data or status key also lands in the catch.
                    JSONObject obj = new JSONObject(result);
                    JSONArray jArr = obj.getJSONArray("data");
                    // Creates one dialog per array entry, so two entries stack two dialogs; an
                    // empty array shows nothing and no toast.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject dataobj = jArr.getJSONObject(i);
                        String status = dataobj.getString("status");
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.alert_dialog);
                        // Only the dialog's button closes it, and this screen stays open with the
                        // entered values.
                        dialog.setCancelable(false);
                        Button dialog_btn = dialog.findViewById(R.id.btn_dialog);
                        TextView dialog_txt = dialog.findViewById(R.id.text_dialog);
                        dialog_txt.setText(status);
                        dialog_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.toast(context, "Plan not saved, try again");
                }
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
