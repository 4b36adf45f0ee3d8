/*
 * Shows one plan's stored values, received as intent extras, and lets the user delete that plan on
 * the server. onCreate copies every extra into a text view and hides a section when the type is
 * Basic. The delete button calls del, which posts only the plan id on a background task. Each
 * status entry in the reply appears in a dialog whose button closes both the dialog and this
 * screen.
 */
package com.valvara.myclient.plan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvara.myclient.R;
import com.valvara.myclient.utility.HttpRequest;
import com.valvara.myclient.utility.utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class delete_plan extends AppCompatActivity {
    TextView ttype, tname, tloyalty, tloyalty_ser, tdiscount, tearning, tper_rs, tmindraw, tptc;
    /**
     * Copied from the intent extras in onCreate; only id is sent to the server, and the rest is
     * for display.
     */
    String id, type, name, loyalty, loyalty_ser, discount, eaning_point, per_rs, minwithdraw, ptc;
    LinearLayout hide;
    Context context = this;
    Button delete;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_pln);
        ttype = findViewById(R.id.type);
        tname = findViewById(R.id.name);
        tloyalty = findViewById(R.id.loyalty);
        tloyalty_ser = findViewById(R.id.loyalty_ser);
        tdiscount = findViewById(R.id.discount);
        tearning = findViewById(R.id.earningpt);
        tper_rs = findViewById(R.id.earningrs);
        tmindraw = findViewById(R.id.minwithdraw);
        tptc = findViewById(R.id.ptc);
        hide = findViewById(R.id.hide);
        delete = findViewById(R.id.id_del);

        // The starting intent must carry extras, since getExtras() is used without a check; type
        // must be present too, because it is compared with equals below.
        id = getIntent().getExtras().getString("id");
        type = getIntent().getExtras().getString("type");
        name = getIntent().getExtras().getString("name");
        loyalty = getIntent().getExtras().getString("loyalty");
        loyalty_ser = getIntent().getExtras().getString("loyalty_ser");
        discount = getIntent().getExtras().getString("discount");
        eaning_point = getIntent().getExtras().getString("earningpt");
        per_rs = getIntent().getExtras().getString("earningrs");
        minwithdraw = getIntent().getExtras().getString("minwithdraw");
        ptc = getIntent().getExtras().getString("ptc");

        tname.setText(name);
        ttype.setText(type);
        tloyalty.setText(loyalty);
        tloyalty_ser.setText(loyalty_ser);
        tdiscount.setText(discount);
        tearning.setText(eaning_point);
        tper_rs.setText(per_rs);
        tmindraw.setText(minwithdraw);
        tptc.setText(ptc);

        // Only the exact text Basic hides the section; any other type, Premium included, keeps the
        // visibility the layout declares.
        if (type.equals("Basic")) {
            hide.setVisibility(View.GONE);
        }

        // Non-cancelable, so the back key can't remove it while the delete runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        progressDialog.setCancelable(false);

        // Each press starts a new request; nothing disables the button while one is running.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    del();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void del() throws IOException, JSONException {

        // The id alone identifies the plan to delete; final lets the background task read the map.
        final HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void[] params) {
                String resp;
                try {
                    // On failure the exception's text becomes the result. It does not parse as
                    // JSON, so the catch below logs it, tells that the plan was not deleted, and the
                    // screen stays open with no dialog.
                    resp = new HttpRequest("https://backend.example/Myclient_app/dltplan.php").prepare(HttpRequest.Method.POST)
                            .withData(map).sendAndReadString();
                } catch (Exception e) {
                    resp = e.toString();
                }
                return resp;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the request starts, and dismissed first thing when
                // the result arrives.
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Logs the raw result under the tag ddd, whether it is a server reply or exception
                // text.
                Log.d("ddd", String.valueOf(result));
                try {
                    // The reply must be an object with a data array of objects that carry status
                    // strings; any missing key throws into the catch.
                    JSONObject obj = new JSONObject(result);
                    JSONArray jArr = obj.getJSONArray("data");
                    // An empty data array shows no dialog and no toast, so the screen simply stays
                    // open.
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
                                dialog.dismiss();
                                // Closing the dialog also finishes this activity; with several
                                // status entries, the first button pressed finishes it.
                                finish();
                            }
                        });
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    utils.toast(context, "Plan not deleted, try again");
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
