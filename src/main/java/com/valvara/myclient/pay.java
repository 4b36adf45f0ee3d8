/*
 * Takes a payment from one customer identified by the "code" extra. onCreate starts data(), which
 * fetches the customer and fills in the name, mobile, plan type and reward settings. Until type is
 * set, calculate() does nothing and the pay button ignores taps. Every edit to the amount or
 * extra-discount field, and every checkbox change, reruns calculate(). It writes the claimed
 * amounts and tot_payable into fields that pay() then posts, so the request carries the breakdown
 * from the last calculation. A successful payment offers to open a WhatsApp message to the
 * customer.
 */
package com.valvara.myclient;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.valvara.myclient.utility.HttpRequest;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pay extends AppCompatActivity {
    TextView pname, pmobile, reward_clime_tv, loyal_clime_tv, cashbck_clime_tv, total_tv, additinal_clime_tv;
    TextInputEditText amount, additinal_disc;
    /**
     * tot_payable, climed_loyalty_amt, discount_climed, reward_climed, additinal_discount_climed
     * and now_earned_reward are written by calculate() and read by pay() and openWhatsApp(). The
     * starting zeros matter, because Basic customers never reset discount_climed.
     */
    int min_withdraw, discount_per, tot_payable = 0, climed_loyalty_amt = 0, reward_bal_amt, discount_climed = 0;
    int reward_climed = 0, additinal_discount_climed = 0, now_earned_reward = 0, earning_point, per_rupee;
    float fptc;
    /**
     * Mostly text fields from the response; loyal_climed and reward_climed_point are instead set
     * by calculate() for pay() to send.
     */
    String loyalty, reward_bal_point, reward_elegible, loyal_climed, loyalty_clime, reward_climed_point;
    CheckBox loyChbox, redChBox;
    Button pay_btn;
    LinearLayout basiclayout, prelayout, loyaltylau;
    CardView cardView;
    Context context = this;
    ProgressDialog progressDialog;
    String code, name, city, mobile, plan, type, tot_user_paid, tot_user_scan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay);
        pname = findViewById(R.id.id_pname);
        pmobile = findViewById(R.id.id_pmobile);
        amount = findViewById(R.id.id_amount);
        loyChbox = findViewById(R.id.id_lc);
        redChBox = findViewById(R.id.id_rm);
        reward_clime_tv = findViewById(R.id.id_rew);
        cashbck_clime_tv = findViewById(R.id.id_cb);
        loyal_clime_tv = findViewById(R.id.id_lo);
        additinal_disc = findViewById(R.id.id_addisc);
        total_tv = findViewById(R.id.id_gt);
        pay_btn = findViewById(R.id.id_btnpay);
        additinal_clime_tv = findViewById(R.id.id_adv);
        basiclayout = findViewById(R.id.baslayout);
        prelayout=findViewById(R.id.prelayout);
        loyaltylau = findViewById(R.id.loyaltylayou);
        cardView = findViewById(R.id.cardview);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Pleasse wait");
        progressDialog.setCancelable(false);

        // The screen must be started with extras holding "code", the value posted to identify the
        // customer. With no extras at all, bundle is null and getString throws.
        Bundle bundle = getIntent().getExtras();
        code = bundle.getString("code");

        try {
            data();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both onTextChanged and afterTextChanged call calculate(), so each edit totals twice.
        // calculate() reads only the current inputs and the loaded fields, so the second run gives
        // the same figures.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!amount.getText().toString().equals("")) {
                    calculate();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!amount.getText().toString().equals("")) {
                    calculate();
                }
            }
        });

        // Checks the amount field, not this one, because calculate() parses the amount and already
        // counts an empty discount field as zero.
        additinal_disc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!amount.getText().toString().equals("")) {
                    calculate();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!amount.getText().toString().equals("")) {
                    calculate();

                }

            }
        });

        loyChbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!amount.getText().toString().equals("")) {
                    calculate();
                }

            }
        });

        redChBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!amount.getText().toString().equals("")) {
                    calculate();
                }
            }
        });

        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a typed amount and a loaded customer. Hiding the button stops a second tap
                // from posting the same payment while the request runs; only the failure paths in
                // pay() show it again.
                if (!amount.getText().toString().equals("") & type != null) {

                    pay_btn.setVisibility(View.INVISIBLE);
                    try {
                        pay();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), profile.class);
                // These keys, including "roint" and "rwd_el", must match the names profile reads.
                intent.putExtra("type", type);
                intent.putExtra("plan", plan);
                intent.putExtra("name", name);
                intent.putExtra("mobile", mobile);
                intent.putExtra("city", city);
                intent.putExtra("roint", reward_bal_point);
                intent.putExtra("rwd_el", reward_elegible);
                intent.putExtra("loyalty_e", loyalty_clime);
                // org.json's getString gives the text "null" for a JSON null, and the field is
                // null before the load finishes. Both cases are sent as "0", and the field keeps
                // that value afterwards.
                if (tot_user_paid == null || tot_user_paid.equals("null")){
                    tot_user_paid="0";
                }
                intent.putExtra("paid", tot_user_paid);
                intent.putExtra("scan", tot_user_scan);

                startActivity(intent);
            }
        });

    }

    private void data() throws IOException, JSONException {
        HashMap<String, String> map = new HashMap<>();
        // The code from the starting intent is the only field posted.
        map.put("value", code);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result = "";
                try {
                    String url = "https://server.example/Myclient_app/paydata.php";
                    HttpRequest httpRequest = new HttpRequest(url);
                    httpRequest.prepare(HttpRequest.Method.POST);
                    httpRequest.withData(map);
                    result = httpRequest.sendAndReadString();
                } catch (Exception e) {
                    // The exception text is returned in place of a body; it fails JSON parsing in
                    // onPostExecute, which then shows the "Customer not loaded" toast.
                    return e.toString();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // This request has no onPreExecute and so never shows the dialog itself; the check
                // skips dismiss when nothing is showing.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject json_data = jsonArray.getJSONObject(j);
                        if (json_data.getString("status").equals("true")) {

                            name = json_data.getString("name");
                            city = json_data.getString("city");
                            pname.setText(name);
                            mobile = json_data.getString("mobile");
                            pmobile.setText(mobile);
                            tot_user_scan = json_data.getString("tot_user_scan");
                            tot_user_paid = json_data.getString("tot_user_paid");
                            reward_bal_point = json_data.getString("reward_bal_point");
                            // Parsed as a float and rounded to whole units, so "99.6" becomes 100,
                            // because calculate() caps the redeemed reward against it as an int.
                            reward_bal_amt = Math.round(Float.valueOf(json_data.getString("rewar_bal_amt")));
                            reward_elegible = json_data.getString("reward_elegible");
                            loyalty = json_data.getString("loyalty");
                            loyalty_clime = json_data.getString("loyalty_clime");
                            // These numeric settings arrive as JSON strings and are parsed here;
                            // calculate() uses earning_point and per_rupee to derive the reward
                            // earned on the final payable.
                            earning_point = Integer.valueOf(json_data.getString("earning_point"));
                            per_rupee = Integer.valueOf(json_data.getString("per_rupee"));
                            min_withdraw = Integer.valueOf(json_data.getString("min_withdraw"));
                            plan = json_data.getString("plan");
                            // type is assigned after reward_elegible and loyalty_clime, so once
                            // calculate()'s null check on type passes, those strings are set too.
                            type = json_data.getString("type");

                            fptc = Float.valueOf(json_data.getString("ptc"));
                            discount_per = Integer.valueOf(json_data.getString("disc"));
                            // Premium hides the basic section, and any other type, not only
                            // "Basic", hides the premium and loyalty sections. calculate() applies
                            // the extra discount only when type equals "Basic".
                            if (type.equals("Premium")) {
                                basiclayout.setVisibility(View.GONE);
                            }else {
                                prelayout.setVisibility(View.GONE);
                                loyaltylau.setVisibility(View.GONE);

                            }
                            // An amount typed while the customer was loading is totalled now.
                            if (!amount.getText().toString().equals("")) {
                                calculate();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Customer not loaded, try again", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    public void calculate() {
        // Nothing to total until the customer's plan has arrived.
        if (type == null) {
            return;
        }

        // Integer.valueOf accepts only whole-number text, so the amount must be an integer such as
        // "500".
        int tot = Integer.valueOf(amount.getText().toString());
        int payable;

        // Loyalty claims the whole amount. With type Premium, the box ticked and loyalty_clime
        // "yes", an amount of 500 gives climed_loyalty_amt 500 and payable 0, so every later step
        // works on 0.
        if (type.equals("Premium")&loyChbox.isChecked()&loyalty_clime.equals("yes") ){
            loyal_climed="yes";
            climed_loyalty_amt=tot;
            payable = tot - climed_loyalty_amt;
            loyal_clime_tv.setText(String.valueOf(climed_loyalty_amt));
        } else {
            loyal_climed="no";
            climed_loyalty_amt = 0;
            payable = tot;
            loyal_clime_tv.setText("0");
        }


        // The Premium discount is a percentage of what is left after loyalty, rounded to the
        // nearest unit: payable 500 with discount_per 10 gives 50 off and leaves 450. Basic
        // customers skip this step, so discount_climed stays at its starting 0.
        if (type.equals("Premium")) {
            discount_climed = (int) Math.round(payable * (discount_per / 100.0000));
            payable -= discount_climed;
            cashbck_clime_tv.setText(String.valueOf(discount_climed));
        }

        // The redeemed reward is the smaller of the balance and what is left. Payable 450 with a
        // balance of 100 redeems 100 and leaves 350; with a balance of 600 it redeems 450 and
        // leaves 0.
        if (redChBox.isChecked() & reward_elegible.equals("yes")) {
            if (payable >= reward_bal_amt) {
                reward_climed = reward_bal_amt;
            } else {
                reward_climed = payable;
            }

            payable -= reward_climed;
            // Turns the redeemed amount back into points by dividing by fptc and rounding, so 100
            // with fptc 2 gives "50".
            reward_climed_point = String.valueOf((int) Math.round((double) reward_climed / fptc));
            reward_clime_tv.setText(String.valueOf(reward_climed));
        } else {
            reward_climed_point = "0";
            reward_climed = 0;
            reward_clime_tv.setText(String.valueOf(reward_climed));
        }

        if (type.equals("Basic")) {

            // "0" in front reads an empty field, or a lone ".", as no extra discount.
            double ad = Double.valueOf("0" + additinal_disc.getText().toString());
            // A percentage of the remaining amount, truncated by the cast: 5 on 350 gives 17.5,
            // kept as 17, leaving 333. The check fails only above 100 percent: 150 on 200 gives
            // 300, more than 200, so the extra discount becomes 0, a toast shows and payable is
            // unchanged.
            int round = (int) (ad / 100 * payable);
            if (round <= payable) {

                payable -= Math.round(round);
                additinal_discount_climed = Math.round(round);
            } else {
                additinal_discount_climed = 0;
                Toast.makeText(this, "invalid Discount", Toast.LENGTH_SHORT).show();
            }
            additinal_clime_tv.setText(String.valueOf(additinal_discount_climed));
        }

        total_tv.setText(String.valueOf(payable));

       // The earned reward scales the final payable by earning_point / per_rupee and rounds: 1 per
       // 100 on 333 gives 3.33, stored as 3. Dividing in double keeps ratios below 1, which int
       // division would turn into 0.
       double tr = (double) earning_point / per_rupee;

        now_earned_reward = (int) Math.round(tr * payable);
        // pay() posts this as "amount", and the WhatsApp message quotes it.
        tot_payable = payable;

    }

    private void pay() throws IOException, JSONException {
        HashMap<String, String> map = new HashMap<>();
        // Every posted value comes from data() or the last calculate(). The short keys "of", "cb",
        // "rw", "rcp" and "ad" carry climed_loyalty_amt, discount_climed, reward_climed,
        // reward_climed_point and additinal_discount_climed.
        map.put("mobile", mobile);
        map.put("card", code);
        map.put("now_earned_reward", String.valueOf(now_earned_reward));
        map.put("loyal_climed", loyal_climed);
        map.put("amount", String.valueOf(tot_payable));
        map.put("of", String.valueOf(climed_loyalty_amt));
        map.put("cb", String.valueOf(discount_climed));
        map.put("rw", String.valueOf(reward_climed));
        map.put("rcp", reward_climed_point);
        map.put("ad", String.valueOf(additinal_discount_climed));


        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result = "";

                try {
                    String url = "https://server.example/Myclient_app/pay.php";
                    HttpRequest httpRequest = new HttpRequest(url);
                    httpRequest.prepare(HttpRequest.Method.POST);
                    httpRequest.withData(map);
                    result = httpRequest.sendAndReadString();
                } catch (Exception e) {
                    // The exception text is returned in place of a body; it fails JSON parsing, so
                    // the catch below shows the button again and reports the failure.
                    return e.toString();
                }
                return result;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(String s) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject json_data = jsonArray.getJSONObject(j);
                        // On success the pay button stays hidden, so this screen cannot post a
                        // second payment; the dialog only offers to share or close.
                        if (json_data.getString("status").equals("true")) {

                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.alert_dialog_pay);
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            dialog.setCancelable(false);
                            Button button = dialog.findViewById(R.id.btn_dialog_ok);
                            Button buttonBck = dialog.findViewById(R.id.btn_dialog_cancel);
                            TextView textDialog = dialog.findViewById(R.id.text_dialog);
                            textDialog.setText("Done,Do you want to Share with Whatsap?");

                            buttonBck.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    openWhatsApp();
                                }

                            });

                            dialog.show();

                        } else {
                            pay_btn.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "Payment failed, try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pay_btn.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Payment failed, try again", Toast.LENGTH_SHORT).show();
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

    private void openWhatsApp( ) {
        // Adds the country code +91 in front of the stored mobile number and puts the customer's
        // name and tot_payable into the message. ACTION_VIEW on the https link opens whatever app
        // or browser handles it.
        String phoneNumber="+91" + mobile;
        String text = "Hi "+ name +" Your payment " + tot_payable + " Successfully Recievd by " + getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phoneNumber, text)));
        startActivity(intent);
    }

}
