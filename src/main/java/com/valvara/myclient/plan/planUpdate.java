/*
 * Edits an existing plan. The intent extras prefill the form, the user changes values, and a press
 * posts the whole form with the plan's id to the server. The spinner holds only the incoming type,
 * so the type can't be switched here, and the name field can't take focus. The add button runs
 * nullcheck, then add builds the map and sends it on a background task. Each status in the JSON
 * reply's data array opens its own dialog, and a reply that can't be parsed ends in a toast.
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

public class planUpdate extends AppCompatActivity {
    Spinner planspinner;
    TextInputEditText planname;
    TextInputEditText loyalty, loyalty_ser, discount, earningpoints, earningpointperrs, minimumwithdraw, point_to_currency;
    /**
     * Holds just one entry, the incoming type, which onCreate adds before calling adapter().
     */
    ArrayList<String> typeArray = new ArrayList<>();
    Context context = this;
    ProgressDialog progressDialog;
    Button add;
    LinearLayout planhidden;
    /**
     * Values from the intent extras; add() reads sid again as the plan's key, and the rest only
     * seed the form fields.
     */
    String sid, stype, sname, sloyalty, sloyalty_ser, sdiscount, seaning_point, sper_rs, sminwithdraw, sptc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planupdate);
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

        // The starting intent must carry extras, since getExtras() is used without a check.
        sid = getIntent().getExtras().getString("id");
        stype = getIntent().getExtras().getString("type");
        sname = getIntent().getExtras().getString("name");
        sloyalty = getIntent().getExtras().getString("loyalty");
        sloyalty_ser = getIntent().getExtras().getString("loyalty_ser");
        sdiscount = getIntent().getExtras().getString("discount");
        seaning_point = getIntent().getExtras().getString("earningpt");
        sper_rs = getIntent().getExtras().getString("earningrs");
        sminwithdraw = getIntent().getExtras().getString("minwithdraw");
        sptc = getIntent().getExtras().getString("ptc");


        // With one entry the spinner always shows the incoming type; if that text isn't exactly
        // Premium, planshift hides the section.
        typeArray.add(stype);

        planname.setText(sname);
        // The field can't take focus, so typing can't change the name; it is still sent as shown.
        planname.setFocusable(false);
        loyalty.setText(sloyalty);
        loyalty_ser.setText(sloyalty_ser);
        discount.setText(sdiscount);
        earningpoints.setText(seaning_point);
        earningpointperrs.setText(sper_rs);
        minimumwithdraw.setText(sminwithdraw);
        point_to_currency.setText(sptc);

        // Called after typeArray is filled, so the adapter starts with the incoming type.
        adapter();

        // Non-cancelable wait dialog; the back key can't close it while a request runs.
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
     * Shows the hidden section only for the exact text Premium; every other type hides it with
     * GONE.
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
     * Uses the same order of checks as adding a plan: the first empty group shows its toast and
     * stops. For example, an empty discount with the name and loyalty fields filled gives only
     * "Enter Discount" and sends nothing.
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
                add();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void add() throws IOException, JSONException {
        // Built on the UI thread at press time, so it holds exactly what the form showed; final
        // lets the task read it.
        final HashMap<String, String> map = new HashMap<>();
        // The id from the extras tells the server which plan to change; the other keys match the
        // ones add_plan sends.
        map.put("id", sid);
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
                    // A failure yields the exception's text as the result. It does not parse as
                    // JSON below, so the catch logs it and tells that the plan was not updated.
                    resp = new HttpRequest("https://backend.example/Myclient_app/planchange.php").prepare(HttpRequest.Method.POST)
                            .withData(map).sendAndReadString();
                } catch (Exception e) {
                    resp = e.toString();
                }
                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the background work starts and dismissed first when the result
                // arrives on the UI thread.
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Logs the raw reply or the exception text under the tag ddd.
                Log.d("ddd", String.valueOf(result));
                try {
                    // The reply must be an object holding a data array of objects with status
                    // strings; a missing key goes to the catch just as bad JSON does.
                    JSONObject obj = new JSONObject(result);
                    JSONArray jArr = obj.getJSONArray("data");
                    // Each entry gets its own dialog, so there are as many dialogs as the array
                    // has entries; an empty array shows none and no toast.
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject dataobj = jArr.getJSONObject(i);
                        String status = dataobj.getString("status");
                        final Dialog dialog = new Dialog(context);
                        dialog.setContentView(R.layout.alert_dialog);
                        dialog.setCancelable(false);
                        Button dialog_btn = dialog.findViewById(R.id.btn_dialog);
                        TextView dialog_txt = dialog.findViewById(R.id.text_dialog);
                        dialog_txt.setText(status);
                        dialog_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes only the dialog; the form stays open with the edited
                                // values, so another press sends them again.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.toast(context, "Plan not updated, try again");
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
