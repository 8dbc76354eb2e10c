/*
 * Calls AndroidSupport directly and checks the outcome through Robolectric shadows or through the
 * logs that GameTestBase reads. Covered are start-up state, device identifiers, the wake lock,
 * store, mail and SMS intents, and analytics events.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;


import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** The start, the device and the analytics events. */
public class DeviceJobsTest extends GameTestBase {

    @Test
    public void startsTheGame() {
        assertSame(activity, AppActivity.GameActivity);
        assertNotNull(activity.handler);
        assertNotNull(activity.callbackManager);
        assertNotNull(AppActivity.logger);
        // The login result number reaches the game unchanged; 2 is the ERROR ordinal.
        AndroidSupport.loginResult(2);
        assertEquals(Arrays.asList("NnotifyGPLoginFinishToGame(2)"), gameLog());
    }

    @Test
    public void deviceIdJoinsTheIdentifiers() {
        // Without these permissions the IMEI, IMSI and MAC getters would return empty strings.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setImei("35000");
        shadowOf(phone).setSubscriberId("46000");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");

        String id = AndroidSupport.getUniId();
        // The identifier is serial, MAC, IMEI, IMSI and Android ID joined by '-'. Base64.DEFAULT
        // appends a trailing newline, which the next assertion pins down.
        assertEquals(Build.SERIAL + "-aa:bb:cc:dd:ee:ff-35000-46000-a1d",
                new String(Base64.decode(id, Base64.DEFAULT)));
        assertTrue(id.endsWith("\n"));
    }

    @Test
    public void keepsTheScreenOn() {
        AndroidSupport.idleTimerDisabled(true);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        AndroidSupport.idleTimerDisabled(false);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void opensTheStorePage() {
        // The argument plays no part in the page opened, which is the store page of the app's own
        // package.
        AndroidSupport.openUrlString("ignored");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.fensadex.lhj", page.getDataString());
    }

    @Test
    public void tellsTheVersion() throws Exception {
        assertEquals("1.0", AndroidSupport.getAppVersionName());
    }

    @Test
    public void writesAnEmail() {
        AndroidSupport.email("mailto:help@example.com", "Coins", "Where are they?");
        // The mail intent is started from the application rather than the activity, so it is read
        // from the application's shadow.
        Intent mail = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Coins", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Where are they?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void writesAnSms() {
        AndroidSupport.message("Join me");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Join me", sms.getStringExtra("sms_body"));
    }

    @Test
    public void canSendEmailNeedsThePermissionAndAnEmailAccount() {
        AccountManager accounts = AccountManager.get(activity);
        shadowOf(accounts).addAccount(new Account("player", "com.example"));
        // Neither a non-Google account nor the permission alone is enough; the answer turns true
        // only once a "com.google" account exists and GET_ACCOUNTS is granted.
        assertFalse(AndroidSupport.canSendEmail());
        grant(Manifest.permission.GET_ACCOUNTS);
        assertFalse(AndroidSupport.canSendEmail());
        shadowOf(accounts).addAccount(new Account("player@example.com", "com.google"));
        assertTrue(AndroidSupport.canSendEmail());
    }

    @Test
    public void canSendMessageNeedsThePhoneNumber() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted but no line-1 number, the answer is still false.
        assertFalse(AndroidSupport.canSendMessage());
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setLine1Number("5550100");
        assertTrue(AndroidSupport.canSendMessage());
    }

    @Test
    public void logsShopAndLoginEvents() {
        AndroidSupport.openShopEvent("u1");
        AndroidSupport.accountLoginEvent("u1", "facebook");
        // Each event is logged under the analytics tag with its event number and fields, and is
        // also sent as a Facebook standard event.
        assertEquals(Arrays.asList("sendEvent 2 name=Add to Cart, userId=u1",
                "sendEvent 8 name=Registration Complete, userId=u1, registrationMethod=facebook"),
                log("Kochava"));
        assertEquals(Arrays.asList("fb_mobile_add_to_cart", "fb_mobile_complete_registration"),
                appEvents());
    }

    @Test
    public void levelUpEventsFollowTheLevel() {
        // The three levels trace differently. Level 10 sends an Achievement event plus Facebook's
        // level_achieved and level_10, level 15 sends only level_15, and level 16 sends nothing.
        AndroidSupport.levelUp("u1", "10");
        AndroidSupport.levelUp("u1", "15");
        AndroidSupport.levelUp("u1", "16");
        assertEquals(Arrays.asList("sendEvent 1 name=Achievement, userId=u1, level=10"), log("Kochava"));
        assertEquals(Arrays.asList("fb_mobile_level_achieved", "level_10", "level_15"), appEvents());
    }
}
