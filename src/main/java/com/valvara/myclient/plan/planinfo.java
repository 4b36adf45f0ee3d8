/*
 * Read-only view of a plan: onCreate copies the plan's values from the intent extras into text
 * views and hides one section when the type is Basic.
 */
package com.valvara.myclient.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valvara.myclient.R;

public class planinfo extends AppCompatActivity {
    TextView ttype, tname, tloyalty, tloyalty_ser, tdiscount, tearning, tper_rs, tmindraw, tptc;
    /**
     * Kept only for display; nothing here sends or changes them.
     */
    String type, name, loyalty, loyalty_ser, discount, eaning_point, per_rs, minwithdraw, ptc;
    LinearLayout hide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planinfo);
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

        // The starting intent must carry extras, and type must be present, because it is compared
        // with equals below.
        type = getIntent().getExtras().getString("type");
        name = getIntent().getExtras().getString("name");
        loyalty = getIntent().getExtras().getString("loyalty");
        loyalty_ser = getIntent().getExtras().getString("loyalty_ser");
        discount = getIntent().getExtras().getString("discount");
        eaning_point = getIntent().getExtras().getString("earningpt");
        per_rs = getIntent().getExtras().getString("earningrs");
        minwithdraw = getIntent().getExtras().getString("minwithdraw");
        ptc = getIntent().getExtras().getString("ptc");

        // Each view shows the extra as given; nothing here formats or parses the numbers.
        tname.setText(name);
        ttype.setText(type);
        tloyalty.setText(loyalty);
        tloyalty_ser.setText(loyalty_ser);
        tdiscount.setText(discount);
        tearning.setText(eaning_point);
        tper_rs.setText(per_rs);
        tmindraw.setText(minwithdraw);
        tptc.setText(ptc);

        // Only the exact text Basic hides the section; Premium or any other value keeps the
        // layout's own visibility.
        if(type.equals("Basic")){
            hide.setVisibility(View.GONE);
        }

    }

}
