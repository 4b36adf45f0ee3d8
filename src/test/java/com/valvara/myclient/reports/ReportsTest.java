/*
 * Checks the report screens and the SMS plans page against the seeded transactions. pick drives a
 * date field through its picker, so the custom report can be filtered by dates and by the plan
 * chosen in its spinner. The loyalty and recent lists are read row by row, and the last test stops
 * and restarts the backend to cover failed loads.
 */
package com.valvara.myclient.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.BackendTest;
import com.valvara.myclient.R;
import com.valvara.myclient.communication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportsTest extends BackendTest {

    /** Taps a date field and picks the date in its picker (month from 1). */
    private static void pick(CustomReport screen, int field, int year, int month, int day) {
        click(screen, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the 1-based month is lowered by one.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void communication_loadsSmsPlansPageAndKeepsLinksInside() throws IOException {
        communication screen = open(communication.class, new Intent());
        WebView web = screen.findViewById(R.id.webid);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        String url = shadowOf(web).getLastLoadedUrl();
        // The page's URL already points at the server set in BackendTest, and the page itself is
        // fetched to check that it is the SMS plans page.
        assertEquals("http://127.0.0.1:" + backend.port() + "/Myclient_app/sms_plans.php", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>SMS plans</h1>"));
        }

        // Returning true means the screen handles the link itself, and the last loaded URL shows
        // it went into the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "?pack=2"));
        assertEquals(url + "?pack=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customReport_listsPickedPlansTransactionsBetweenDates() {
        CustomReport screen = open(CustomReport.class, new Intent());
        Spinner plans = screen.findViewById(R.id.spinner);
        // The spinner lists the two seeded plans and starts on the first.
        assertEquals(2, plans.getCount());
        assertEquals("Gold", plans.getSelectedItem());
        click(screen, R.id.grpt);
        // Generating with no date picked only toasts.
        assertEquals("Please Select Dates", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.fromdate, 2024, 3, 1);
        pick(screen, R.id.tilldate, 2024, 3, 15);
        // The field shows day, month and year as picked, without zero padding.
        assertEquals("1-3-2024", text(screen, R.id.fromdate));
        click(screen, R.id.grpt);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout).getVisibility());
        // Silver's 190 on 10 March is left out; 15 March counts to its end.
        assertEquals("₹ 1080", text(screen, R.id.total));
        // Tapping the view button shows the list of the transactions summed above; there are three
        // of them.
        click(screen, R.id.viewdt);
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listmain).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        View last = row(list, 2);
        assertEquals("Asha Rao", text(last, R.id.name));
        assertEquals("Gold", text(last, R.id.plan));
        assertEquals("₹ 360", text(last, R.id.amount));
        assertEquals("2024-03-15 17:30:00", text(last, R.id.date));
    }

    @Test
    public void customReport_oneDateLeavesOtherEndOpenAndSpinnerPicksPlan() {
        CustomReport screen = open(CustomReport.class, new Intent());
        pick(screen, R.id.fromdate, 2024, 3, 8);
        click(screen, R.id.grpt);
        // With only a start date the range has no end, so later transactions count too and the
        // first plan totals 630.
        assertEquals("₹ 630", text(screen, R.id.total));

        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        idle();
        click(screen, R.id.grpt);
        assertEquals("₹ 190", text(screen, R.id.total));
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Meena Shah", text(row(list, 0), R.id.name));
    }

    @Test
    public void loyaltyReport_listsEachCustomersPoints() {
        LoyaltyReport screen = open(LoyaltyReport.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View ravi = row(list, 1);
        // Row 1 holds the second customer, whose 10 points match the profile checked in PayTest.
        assertEquals("2", text(ravi, R.id.id));
        assertEquals("Ravi Kumar", text(ravi, R.id.name));
        assertEquals("10", text(ravi, R.id.points));
    }

    @Test
    public void recentTransaction_listsLatestFirst() {
        RecentTransaction screen = open(RecentTransaction.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertEquals(4, list.getAdapter().getItemCount());
        View latest = row(list, 0);
        // The letter view shows the first letter of the customer's name.
        assertEquals("A", text(latest, R.id.letter));
        assertEquals("Asha Rao", text(latest, R.id.id_user));
        assertEquals("Gold", text(latest, R.id.id_plan));
        assertEquals("₹ 360", text(latest, R.id.id_paid));
        assertEquals("2024-03-15 17:30:00", text(latest, R.id.id_time));
        assertEquals("M", text(row(list, 1), R.id.letter));
    }

    @Test
    public void customReport_withNoPlanListedOrNoServer() throws IOException {
        // With the server down while the screen opens, no plan is loaded, so the spinner stays
        // empty.
        backend.stop();
        CustomReport screen = open(CustomReport.class, new Intent());
        assertEquals("Plans not loaded, try again", ShadowToast.getTextOfLatestToast());
        // A new backend starts on a new port; the screen reaches it because each HttpRequest reads
        // the server setting when it is made.
        startBackend();
        pick(screen, R.id.fromdate, 2024, 3, 1);
        click(screen, R.id.grpt);
        // With no plan chosen the report still runs and totals 0.
        assertEquals("₹ 0", text(screen, R.id.total));

        backend.stop();
        click(screen, R.id.grpt);
        assertEquals("Report not loaded, try again", ShadowToast.getTextOfLatestToast());
    }
}
