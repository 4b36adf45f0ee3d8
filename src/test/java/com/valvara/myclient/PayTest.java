/*
 * Drives the payment screen, the card list and the profile screen against the seeded backend. It
 * checks both what the screens show and what the backend stored. payFor opens the payment screen
 * the way home does, with the card code as the "code" extra, and payData asks paydata.php for that
 * card's stored totals so a test can see a payment's effect. Tests that must hold requests back
 * call slowServer, which swaps the executor BackendTest installed for one that only queues;
 * running the queue and then idling delivers the results.
 */
package com.valvara.myclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayTest extends BackendTest {

    private static pay payFor(String code) {
        return open(pay.class, new Intent().putExtra("code", code));
    }

    private static String payData(String code) throws IOException {
        HashMap<String, String> card = new HashMap<>();
        card.put("value", code);
        return call("paydata.php", card);
    }

    @Test
    public void cards_listsEveryCard() {
        cards screen = open(cards.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycle);
        assertEquals(3, list.getAdapter().getItemCount());
        View asha = row(list, 0);
        assertEquals("1", text(asha, R.id.id));
        assertEquals("Asha Rao", text(asha, R.id.name));
        assertEquals("Gold", text(asha, R.id.plan));
        assertEquals("1080", text(asha, R.id.paid));
        assertEquals("2024-01-15", text(asha, R.id.date));
        assertEquals("Premium", text(asha, R.id.type));
        assertEquals("Basic", text(row(list, 2), R.id.type));
    }

    @Test
    public void pay_premiumCard_recordsPaymentAndSharesOnWhatsApp() throws IOException {
        pay screen = payFor("MC1001");
        assertEquals("Asha Rao", text(screen, R.id.id_pname));
        assertEquals("9876543210", text(screen, R.id.id_pmobile));
        assertEquals(View.GONE, screen.findViewById(R.id.baslayout).getVisibility());

        // 200 less the 20 shown in id_cb leaves 180; ticking id_rm then puts 60 of reward against
        // it, leaving 120.
        type(screen, R.id.id_amount, "200");
        assertEquals("20", text(screen, R.id.id_cb));
        assertEquals("180", text(screen, R.id.id_gt));
        click(screen, R.id.id_rm);
        assertEquals("60", text(screen, R.id.id_rew));
        assertEquals("120", text(screen, R.id.id_gt));

        // Pay opens a confirm dialog; its OK button records the payment and starts an ACTION_VIEW
        // intent whose URI carries the mobile number and the amount paid.
        click(screen, R.id.id_btnpay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        String uri = share.getData().toString();
        assertTrue(uri, uri.contains("phone=+919876543210") && uri.contains("payment 120 "));

        // 120 points redeemed for 60, 12 earned on 120 paid.
        String data = payData("MC1001");
        // The 1080 this card had paid before, as the card list shows, plus the 120 paid here gives
        // the stored 1200.
        assertTrue(data, data.contains("\"tot_user_scan\":\"4\",\"tot_user_paid\":\"1200\",\"reward_bal_point\":\"12\""));
    }

    @Test
    public void calculate_loyaltyVisitIsFreeAndRewardIsCappedAtPayable() {
        pay screen = payFor("MC1001");
        type(screen, R.id.id_amount, "200");
        // A loyalty visit puts the whole 200 in id_lo, so nothing is left to pay.
        click(screen, R.id.id_lc);
        assertEquals("200", text(screen, R.id.id_lo));
        assertEquals("0", text(screen, R.id.id_gt));

        // Unticking the loyalty box restores normal pricing. On 50, 45 remains payable, and the
        // reward used stops at those 45 instead of the 60 taken from 200 above, so 0 remains.
        click(screen, R.id.id_lc);
        type(screen, R.id.id_amount, "50");
        click(screen, R.id.id_rm);
        assertEquals("45", text(screen, R.id.id_rew));
        assertEquals("0", text(screen, R.id.id_gt));
    }

    @Test
    public void calculate_ignoresBoxesTheCardIsNotEligibleFor() {
        // The second card is eligible for neither reward nor loyalty, as its profile shows, so
        // both ticks change nothing and only the 10 off 100 applies.
        pay screen = payFor("MC1002");
        type(screen, R.id.id_amount, "100");
        click(screen, R.id.id_lc);
        click(screen, R.id.id_rm);
        assertEquals("0", text(screen, R.id.id_lo));
        assertEquals("0", text(screen, R.id.id_rew));
        assertEquals("90", text(screen, R.id.id_gt));
    }

    @Test
    public void pay_basicCard_takesExtraDiscountUpTo100Percent() {
        pay screen = payFor("MC1003");
        assertEquals(View.GONE, screen.findViewById(R.id.prelayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.loyaltylayou).getVisibility());
        type(screen, R.id.id_amount, "200");
        type(screen, R.id.id_addisc, "10");
        assertEquals("20", text(screen, R.id.id_adv));
        assertEquals("180", text(screen, R.id.id_gt));

        // 150 is over 100, so the screen toasts, resets the extra discount to 0 and charges the
        // whole 200; at 10 it took 20 off 200.
        type(screen, R.id.id_addisc, "150");
        assertEquals("invalid Discount", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(screen, R.id.id_adv));
        assertEquals("200", text(screen, R.id.id_gt));

        click(screen, R.id.id_btnpay);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void profile_showsTheCustomerOfThePaymentScreen() {
        pay screen = payFor("MC1002");
        // Tapping the customer card opens profile with this customer's details; totals of 0 match
        // a card with nothing paid or scanned yet.
        click(screen, R.id.cardview);
        profile profile = next(screen, profile.class);
        assertEquals("Ravi Kumar", text(profile, R.id.tname));
        assertEquals("Premium", text(profile, R.id.ttype));
        assertEquals("Gold", text(profile, R.id.tplan));
        assertEquals("10", text(profile, R.id.trew_pt));
        assertEquals("no", text(profile, R.id.rew_el));
        assertEquals("no", text(profile, R.id.loy_el));
        assertEquals("0", text(profile, R.id.totpaid));
        assertEquals("0", text(profile, R.id.totscan));
    }

    /** Holds the screens' requests, as a slow server would, until the returned list is run. */
    private static List<Runnable> slowServer() {
        // Replaces the run-at-once executor set in startBackend, so each AsyncTask's background
        // work waits in this list.
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        return requests;
    }

    @Test
    public void cards_closedWhileLoadingTakesItsProgressDialogAlong() {
        List<Runnable> requests = slowServer();
        ActivityController<cards> controller = Robolectric.buildActivity(cards.class).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen while its request is held must dismiss the progress dialog. The
        // held request then runs and its result reaches the destroyed screen, and the test passes
        // only if that raises nothing.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        requests.forEach(Runnable::run);
        idle();
    }

    @Test
    public void pay_basicCardWithExtraDiscountClearedPaysTheWholeAmount() throws IOException {
        pay screen = payFor("MC1003");
        // An empty or lone-dot extra discount counts as none, so the whole 200 is payable.
        type(screen, R.id.id_addisc, "");
        type(screen, R.id.id_amount, "200");
        assertEquals("200", text(screen, R.id.id_gt));
        type(screen, R.id.id_addisc, ".");
        assertEquals("200", text(screen, R.id.id_gt));
        click(screen, R.id.id_btnpay);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The stored total is read right after the tap, with the dialog still open.
        String data = payData("MC1003");
        assertTrue(data, data.contains("\"tot_user_paid\":\"390\""));
    }

    @Test
    public void pay_amountAndProfileTappedBeforeTheCustomerArrives() {
        List<Runnable> requests = slowServer();
        pay screen = payFor("MC1001");
        type(screen, R.id.id_amount, "200");
        // With the customer not yet loaded, the profile intent carries "0" as paid. Once the held
        // requests run, the amount typed earlier is priced to 180.
        click(screen, R.id.cardview);
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("paid"));
        requests.forEach(Runnable::run);
        idle();
        assertEquals("180", text(screen, R.id.id_gt));
    }

    @Test
    public void cardsAndPay_tellWhenTheServerCannotBeReached() {
        pay screen = payFor("MC1001");
        // The screen already holds its customer, so only the payment request fails; the button
        // stays visible so the user can retry.
        backend.stop();
        type(screen, R.id.id_amount, "200");
        click(screen, R.id.id_btnpay);
        assertEquals("Payment failed, try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_btnpay).getVisibility());

        // Screens opened while the server is down toast instead of showing data.
        payFor("MC1001");
        assertEquals("Customer not loaded, try again", ShadowToast.getTextOfLatestToast());
        open(cards.class, new Intent());
        assertEquals("Cards not loaded, try again", ShadowToast.getTextOfLatestToast());
    }
}
