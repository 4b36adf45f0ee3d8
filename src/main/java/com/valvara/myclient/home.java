/*
 * Starts the app's other screens. Each of seven buttons opens its activity with a plain intent,
 * and the Pay button opens the payment screen with the code field's text as the "code" extra. open
 * attaches one listener per button; the Pay listener is set up on its own because it adds an
 * extra.
 */
package com.valvara.myclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.valvara.myclient.plan.add_plan;
import com.valvara.myclient.plan.view_plan;
import com.valvara.myclient.reports.CustomReport;
import com.valvara.myclient.reports.LoyaltyReport;
import com.valvara.myclient.reports.RecentTransaction;

/**
 * The launcher: a button for each screen, and a card-code field whose Pay button opens the
 * payment screen for that card (in place of scanning the customer's card).
 */
public class home extends AppCompatActivity {
    TextInputEditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        code = findViewById(R.id.id_code);

        open(R.id.id_addplan, add_plan.class);
        open(R.id.id_viewplan, view_plan.class);
        open(R.id.id_cards, cards.class);
        open(R.id.id_sms, communication.class);
        open(R.id.id_customreport, CustomReport.class);
        open(R.id.id_loyaltyreport, LoyaltyReport.class);
        open(R.id.id_recent, RecentTransaction.class);

        Button pay_btn = findViewById(R.id.id_pay);
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(home.this, pay.class);
                // The field is read when Pay is tapped, not in onCreate, so the code typed last is
                // sent; an empty field sends an empty string.
                intent.putExtra("code", code.getText().toString());
                startActivity(intent);
            }
        });
    }

    /**
     * screen is final so the anonymous listener can capture it; each call binds one button to one
     * screen class.
     */
    private void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(home.this, screen));
            }
        });
    }
}
