/*
 * Exercises adding, listing, viewing, updating and deleting plans against the seeded backend,
 * which starts with the two plans Gold and Silver. Stored results are checked through
 * getoffers.php, while closeStatusDialog reads and dismisses the dialog each save shows. tap lays
 * the plan list out, clicks a view in one row and returns the intent that row started, which later
 * tests open directly. Before checking the list again after an update or delete, the tests pause
 * and resume it.
 */
package com.valvara.myclient.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvara.myclient.BackendTest;
import com.valvara.myclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;

public class PlanTest extends BackendTest {

    /** The status dialog's text; its button closes it. */
    private static String closeStatusDialog() {
        // Fails the test if the button leaves the dialog showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String status = ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString();
        dialog.findViewById(R.id.btn_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return status;
    }

    /** Taps view on the plan list's row at position and returns the intent it started. */
    private static Intent tap(view_plan list, int position, int view) {
        // row lays the list out first, since row views exist only after layout.
        row(list.findViewById(R.id.settings), position).findViewById(view).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private static void fillRedeemFields(add_plan form) {
        // Fills all four redeem fields; clearing any one of them is reported when saving.
        type(form, R.id.redeempoints, "2");
        type(form, R.id.Redeemamount, "10");
        type(form, R.id.redeemminpoints, "40");
        type(form, R.id.pointtocur, "1");
    }

    @Test
    public void addPlan_premiumAndBasic() throws IOException {
        add_plan form = open(add_plan.class, new Intent());
        View premiumSection = form.findViewById(R.id.hidden);
        assertEquals(View.VISIBLE, premiumSection.getVisibility());
        type(form, R.id.planname, "Platinum");
        type(form, R.id.loyalty, "5");
        type(form, R.id.loyalty_srv, "Spa");
        type(form, R.id.discount, "15");
        fillRedeemFields(form);
        click(form, R.id.id_add);
        assertEquals("Plan Platinum added", closeStatusDialog());

        ((Spinner) form.findViewById(R.id.planspinner)).setSelection(1);
        idle();
        assertEquals(View.GONE, premiumSection.getVisibility());
        type(form, R.id.planname, "Bronze");
        click(form, R.id.id_add);
        assertEquals("Plan Bronze added", closeStatusDialog());

        // The stored list shows each plan with the type picked when it was added.
        String plans = call("getoffers.php", new HashMap<>());
        assertTrue(plans, plans.contains("\"name\":\"Platinum\",\"type\":\"Premium\",\"loyalty\":\"5\",\"loyalty_ser\":\"Spa\",\"discount\":\"15\""));
        assertTrue(plans, plans.contains("\"name\":\"Bronze\",\"type\":\"Basic\""));
    }

    @Test
    public void addPlan_nullcheckToastsFirstEmptyFieldAndSendsNothing() throws IOException {
        add_plan form = open(add_plan.class, new Intent());
        // With every field empty, the plan name is the first one reported.
        click(form, R.id.id_add);
        assertEquals("Enter Plan Name", ShadowToast.getTextOfLatestToast());

        type(form, R.id.planname, "Platinum");
        fillRedeemFields(form);
        type(form, R.id.pointtocur, "");
        click(form, R.id.id_add);
        assertEquals("Please fill Redeem Fields", ShadowToast.getTextOfLatestToast());
        // Neither failed check reached the backend, so no plan by that name exists.
        assertFalse(call("getoffers.php", new HashMap<>()).contains("Platinum"));
    }

    @Test
    public void viewPlan_eachRowOpensItsPlan() {
        view_plan list = open(view_plan.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.settings);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Gold", text(row(rows, 0), R.id.plans));
        assertEquals("Silver", text(row(rows, 1), R.id.plans));

        // Info, edit and the plan name open the info, update and delete screens; each gets the
        // same extras for the row.
        int[] buttons = {R.id.info, R.id.edit, R.id.plans};
        Class<?>[] screens = {planinfo.class, planUpdate.class, delete_plan.class};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = tap(list, 1, buttons[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals("2", intent.getStringExtra("id"));
            assertEquals("Silver", intent.getStringExtra("name"));
            assertEquals("Basic", intent.getStringExtra("type"));
            assertEquals("100", intent.getStringExtra("minwithdraw"));
            assertEquals("0.25", intent.getStringExtra("ptc"));
        }
    }

    @Test
    public void planInfo_showsPlanAndHidesPremiumSectionForBasic() {
        view_plan list = open(view_plan.class, new Intent());
        planinfo gold = open(planinfo.class, tap(list, 0, R.id.info));
        assertEquals("Premium", text(gold, R.id.type));
        assertEquals("10", text(gold, R.id.discount));
        assertEquals("Haircut", text(gold, R.id.loyalty_ser));
        // The premium section shows for Gold and is hidden for Silver, a Basic plan.
        assertEquals(View.VISIBLE, gold.findViewById(R.id.hide).getVisibility());

        planinfo silver = open(planinfo.class, tap(list, 1, R.id.info));
        assertEquals("Silver", text(silver, R.id.name));
        assertEquals("20", text(silver, R.id.earningrs));
        assertEquals(View.GONE, silver.findViewById(R.id.hide).getVisibility());
    }

    @Test
    public void planUpdate_sendsChangedDiscountAndListShowsItOnReturn() {
        ActivityController<view_plan> controller = Robolectric.buildActivity(view_plan.class).setup();
        idle();
        view_plan list = controller.get();
        planUpdate edit = open(planUpdate.class, tap(list, 0, R.id.edit));
        assertEquals("Gold", text(edit, R.id.planname));
        // The update screen fixes name and type: the name can't take focus and the spinner offers
        // only the plan's own type.
        assertFalse(edit.findViewById(R.id.planname).isFocusable());
        Spinner type = edit.findViewById(R.id.planspinner);
        assertEquals(1, type.getCount());
        assertEquals("Premium", type.getSelectedItem());
        assertEquals("10", text(edit, R.id.discount));

        type(edit, R.id.discount, "15");
        click(edit, R.id.id_add);
        assertEquals("Plan Gold updated", closeStatusDialog());

        // Pausing and resuming the list before tapping again lets it pick up the new discount of
        // 15.
        controller.pause().resume();
        idle();
        assertEquals("15", tap(list, 0, R.id.info).getStringExtra("discount"));
    }

    @Test
    public void deletePlan_removesPlanAndClosesOnDialog() throws IOException {
        HashMap<String, String> form = new HashMap<>();
        form.put("type", "Basic");
        form.put("name", "Temp");
        // A throwaway plan is added straight through addplan.php so the seeded plans stay in
        // place; it appears as the third row.
        call("addplan.php", form);
        ActivityController<view_plan> controller = Robolectric.buildActivity(view_plan.class).setup();
        idle();
        view_plan list = controller.get();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.settings)).getAdapter().getItemCount());

        delete_plan delete = open(delete_plan.class, tap(list, 2, R.id.plans));
        assertEquals("Temp", text(delete, R.id.name));
        assertEquals(View.GONE, delete.findViewById(R.id.hide).getVisibility());
        click(delete, R.id.id_del);
        assertEquals("Plan Temp deleted", closeStatusDialog());
        // Closing the status dialog also finishes the delete screen.
        assertTrue(delete.isFinishing());

        controller.pause().resume();
        idle();
        // Back to the two seeded plans after the list reloads.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.settings)).getAdapter().getItemCount());
    }

    @Test
    public void planScreens_tellWhenTheServerCannotBeReached() {
        view_plan list = open(view_plan.class, new Intent());
        planUpdate edit = open(planUpdate.class, tap(list, 0, R.id.edit));
        delete_plan delete = open(delete_plan.class, tap(list, 0, R.id.plans));
        add_plan form = open(add_plan.class, new Intent());
        type(form, R.id.planname, "Platinum");
        fillRedeemFields(form);
        // The screens were opened and filled before the server stops, so each request a button
        // makes now fails.
        backend.stop();

        click(form, R.id.id_add);
        assertEquals("Plan not saved, try again", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.id_add);
        assertEquals("Plan not updated, try again", ShadowToast.getTextOfLatestToast());
        click(delete, R.id.id_del);
        assertEquals("Plan not deleted, try again", ShadowToast.getTextOfLatestToast());
        // A failed delete keeps the delete screen open.
        assertFalse(delete.isFinishing());
    }
}
