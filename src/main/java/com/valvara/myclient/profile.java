/*
 * Displays customer details handed over as intent extras when the card on the payment screen is
 * tapped; it makes no request of its own and only copies strings into its TextViews.
 */
package com.valvara.myclient;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class profile extends AppCompatActivity {
    TextView tname, tmobile, tplan, trewpt, tloy_el, tpaid, tscan, trew_el, ttype;
    String name, mobile, plan, city, type, rew_pt, rew_el, loyalty_e, paid, scans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);

        tname = findViewById(R.id.tname);
        tmobile = findViewById(R.id.tmobile);
        ttype = findViewById(R.id.ttype);
        tplan = findViewById(R.id.tplan);
        trewpt = findViewById(R.id.trew_pt);
        trew_el = findViewById(R.id.rew_el);
        tloy_el = findViewById(R.id.loy_el);
        tpaid = findViewById(R.id.totpaid);
        tscan = findViewById(R.id.totscan);

        // Each key must match what pay puts in, including "roint" and "rwd_el". A missing key
        // gives null, which setText shows as empty, and with no extras at all getExtras() returns
        // null and this line throws.
        type=getIntent().getExtras().getString("type");
        plan=getIntent().getExtras().getString("plan");
        name=getIntent().getExtras().getString("name");
        mobile=getIntent().getExtras().getString("mobile");
        city=getIntent().getExtras().getString("city");
        rew_pt=getIntent().getExtras().getString("roint");
        rew_el=getIntent().getExtras().getString("rwd_el");
        loyalty_e=getIntent().getExtras().getString("loyalty_e");
        paid=getIntent().getExtras().getString("paid");
        scans=getIntent().getExtras().getString("scan");

        tname.setText(name);
        tmobile.setText(mobile);
        ttype.setText(type);
        tplan.setText(plan);
        trewpt.setText(rew_pt);
        tloy_el.setText(loyalty_e);
        // When opened from pay, paid is neither null nor "null", since pay replaces both with "0"
        // first.
        tpaid.setText(paid);
        tscan.setText(scans);
        trew_el.setText(rew_el);

    }
}
