/*
 * Checks the jobs that AndroidSupport posts to AppActivity's handler. Each call is followed by
 * idle, since nothing happens until the main looper runs the message. Results are read from the
 * game log, the analytics logs, started activities, dialogs and the clipboard.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.vending.billing.PlayStore;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** What AndroidSupport posts to AppActivity's handler. */
public class HandlerJobsTest extends GameTestBase {

    @Test
    public void pricesTheProductsThatTheStoreKnows() {
        // The IDs are joined by '&', the form that handle splits.
        AndroidSupport.initIAPBundleID("coins_1&gems_9&coins_5");
        idle();
        // gems_9 has no price in the store, so it is left out of the JSON the game gets.
        assertEquals(Arrays.asList("NreslutGoogleShopPrices({\"coins_1\":\"$0.99\",\"coins_5\":\"$4.99\"})"),
                gameLog());
    }

    @Test
    public void anUnpaidPurchaseFails() {
        AndroidSupport.buyProduct("coins_1", "0.99");
        idle();
        assertEquals(Arrays.asList("NbuyProductFailed(coins_1)"), gameLog());
        // The checkout events are logged even though the purchase then fails.
        assertEquals(Arrays.asList("sendEvent 4 name=Checkout Start, quantity=1.0"), log("Kochava"));
        assertEquals(Arrays.asList("fb_mobile_initiated_checkout"), appEvents());
    }

    @Test
    public void aPaidPurchaseSucceeds() {
        // Replacing the store field makes buy return a receipt, and that is what leads to the
        // success branch.
        activity.store = new PlayStore() {
            @Override
            public String buy(String productId) {
                return "receipt-" + productId;
            }
        };
        AndroidSupport.buyProduct("coins_5", "4.99");
        idle();
        assertEquals(Arrays.asList("NbuyProductSuccess(coins_5, receipt-coins_5)"), gameLog());
    }

    @Test
    public void exitDialogLeavesOnlyWhenConfirmed() {
        AndroidSupport.showExitGameDialog();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        // Pressing no leaves the activity running, so a second dialog is shown, and only its yes
        // finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        AndroidSupport.showExitGameDialog();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void googleLoginIsRememberedUntilLogout() {
        AndroidSupport.loginToGooglePlay();
        idle();
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[] { "com.google" },
                chooser.intent.getStringArrayExtra("allowableAccountTypes"));
        // Answering OK stores the account name, so the second login finds it, starts no chooser
        // and reports 0 again.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@gmail.com"));
        AndroidSupport.loginToGooglePlay();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("NnotifyGPLoginFinishToGame(0)", "NnotifyGPLoginFinishToGame(0)"), gameLog());

        // Logout removes the stored name, so the next login opens the chooser again.
        AndroidSupport.logoutGooglePlay();
        AndroidSupport.loginToGooglePlay();
        idle();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledOrFailedGoogleLoginTellsTheGame() {
        AndroidSupport.loginToGooglePlay();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // The same chooser intent is answered twice: CANCELED reports 1, and RESULT_FIRST_USER,
        // like any code other than OK, reports 2.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_FIRST_USER, null);
        assertEquals(Arrays.asList("NnotifyGPLoginFinishToGame(1)", "NnotifyGPLoginFinishToGame(2)"), gameLog());
    }

    @Test
    public void copiesTextToTheClipboard() {
        assertTrue(AndroidSupport.copyStringToPasteboard("GIFT-42"));
        idle();
        // The clipboard is set inside handle, so it is read only after idle.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
