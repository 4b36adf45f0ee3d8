/*
 * Checks that each launcher button starts its screen and that those screens open without
 * finishing. It then checks that Pay passes the typed code through to a payment screen that loads
 * the matching customer.
 */
package com.valvara.myclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valvara.myclient.plan.add_plan;
import com.valvara.myclient.plan.view_plan;
import com.valvara.myclient.reports.CustomReport;
import com.valvara.myclient.reports.LoyaltyReport;
import com.valvara.myclient.reports.RecentTransaction;

import org.junit.Test;
import org.robolectric.Robolectric;

public class homeTest extends BackendTest {

    @Test
    public void eachButtonOpensItsScreen() {
        home home = Robolectric.buildActivity(home.class).setup().get();
        int[] buttons = {R.id.id_addplan, R.id.id_viewplan, R.id.id_cards, R.id.id_sms, R.id.id_customreport,
                R.id.id_loyaltyreport, R.id.id_recent};
        Class<?>[] screens = {add_plan.class, view_plan.class, cards.class, communication.class, CustomReport.class,
                LoyaltyReport.class, RecentTransaction.class};
        // buttons and screens are paired by index, so both arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            Activity screen = next(home, screens[i].asSubclass(Activity.class));
            assertFalse(screen.isFinishing());
        }

        type(home, R.id.id_code, "MC1001");
        click(home, R.id.id_pay);
        // peek leaves the intent queued, so next can still take it and open the payment screen
        // from it.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("MC1001", intent.getStringExtra("code"));
        pay pay = next(home, pay.class);
        assertEquals("Asha Rao", text(pay, R.id.id_pname));
    }
}
