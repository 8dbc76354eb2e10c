/*
 * Carries out the Android-side work that AndroidSupport hands the game. AndroidSupport posts
 * messages to handler, and handle dispatches on msg.what to store pricing and buying, the exit
 * dialog, Google account login and logout, and clipboard copies, reporting back through
 * AndroidSupport's callbacks. A Google login either finishes at once from a remembered account or
 * finishes in onActivityResult. onPause schedules one alarm per filled notification slot, and
 * onResume cancels those same alarms, matched by slot ID.
 */
package org.cocos2dx.cpp;

import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.vending.billing.PlayStore;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fensadex.lhj.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import org.cocos2dx.cpp.AndroidSupport.ThirdSDKRequestResult;

/**
 * The game's activity. AndroidSupport reaches it through GameActivity and posts its UI work to
 * handler; results of started activities go on to callbackManager.
 */
public class AppActivity extends Cocos2dxActivity {

	public static AppActivity GameActivity;
	public static boolean openKochava = true;
	public static AppEventsLogger logger;

	public Handler handler;
	public CallbackManager callbackManager;
	/**
	 * Package-private and not final; HandlerJobsTest replaces it with a store whose buy returns a
	 * receipt.
	 */
	PlayStore store = new PlayStore();

	static final int REQUEST_GOOGLE_LOGIN = 9001;
	/**
	 * Key in the "google" preferences that holds the chosen account name; its presence alone
	 * counts as logged in.
	 */
	static final String GOOGLE_ACCOUNT = "googleAccount";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameActivity = this;
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		logger = AppEventsLogger.newLogger(this);
		// Created on the main thread without a looper argument, so it binds to the main looper and
		// handle runs there; tests must idle that looper before posted work takes effect.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
	}

	void handle(Message msg) {
		if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_GET_GOOGLE_SHOPINFOS) {
			// In the test, "coins_1&gems_9&coins_5" gets prices for coins_1 and coins_5 only,
			// because the store has no price for gems_9 and leaves it out.
			String[] ids = ((String) msg.obj).split("&");
			AndroidSupport.reslutGoogleShopPrices(new JSONObject(store.prices(ids)).toString());
		} else if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_GOOGLEPAY) {
			String productId = msg.getData().getString("productId");
			String receipt = store.buy(productId);
			// A null receipt is the failure signal, and the default PlayStore returns null.
			if (receipt == null) {
				AndroidSupport.NbuyProductFailed(productId);
			} else {
				AndroidSupport.NbuyProductSuccess(productId, receipt);
			}
		} else if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_EXIT) {
			new AlertDialog.Builder(this).setMessage(R.string.exit_message)
					.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setNegativeButton(R.string.exit_cancel, null).show();
		} else if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_GOOGLELOGIN) {
			// A stored account name skips the chooser and reports SUCCESS, ordinal 0, at once.
			if (google().contains(GOOGLE_ACCOUNT)) {
				AndroidSupport.loginResult(ThirdSDKRequestResult.SUCCESS.ordinal());
			} else {
				startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
						new String[] { "com.google" }, null, null, null, null), REQUEST_GOOGLE_LOGIN);
			}
		} else if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_GOOGLELOGOUT) {
			// apply writes in the background but updates the in-memory preferences at once, so the
			// next login already opens the chooser.
			google().edit().remove(GOOGLE_ACCOUNT).apply();
		} else if (msg.what == AndroidSupport.HANDLE_MSG_TYPE_COPY) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("text", (String) msg.obj));
		}
	}

	private SharedPreferences google() {
		return getSharedPreferences("google", Context.MODE_PRIVATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The game receives 0 for SUCCESS, 1 for CANCEL and 2 for ERROR. Any code other than OK or
		// CANCELED, RESULT_FIRST_USER for example, counts as ERROR. data is read only on
		// RESULT_OK, since a cancelled chooser may pass null.
		if (requestCode == REQUEST_GOOGLE_LOGIN) {
			if (resultCode == RESULT_OK) {
				google().edit().putString(GOOGLE_ACCOUNT,
						data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).apply();
				AndroidSupport.loginResult(ThirdSDKRequestResult.SUCCESS.ordinal());
			} else if (resultCode == RESULT_CANCELED) {
				AndroidSupport.loginResult(ThirdSDKRequestResult.CANCEL.ordinal());
			} else {
				AndroidSupport.loginResult(ThirdSDKRequestResult.ERROR.ordinal());
			}
		}
		// Every result, the Google chooser's included, also goes to the Facebook callback manager,
		// which is how Facebook login and dialog results reach their callbacks.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// While the game is away, Android shows its local notifications when they are due.
	@Override
	protected void onPause() {
		super.onPause();
		// The game is notified before the slots are read, so anything filled during this call is
		// scheduled below.
		AndroidSupport.NaddLocalNotification();
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		for (MyNotificationInfo info : slots()) {
			// An ID of 0 marks an empty slot. The times are seconds, and RTC_WAKEUP takes
			// milliseconds: TimeOld 1800000000 plus TimeLeft 60, times 1000, gives 1800000060000.
			if (info.ID != 0) {
				alarms.set(AlarmManager.RTC_WAKEUP, (info.TimeOld + info.TimeLeft) * 1000,
						notification(info));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		for (MyNotificationInfo info : slots()) {
			if (info.ID != 0) {
				alarms.cancel(notification(info));
			}
		}
	}

	private static MyNotificationInfo[] slots() {
		return new MyNotificationInfo[] { AndroidSupport.notifiSB, AndroidSupport.notifiLogin,
				AndroidSupport.notifiReward };
	}

	/**
	 * The slot ID serves as the request code because Intent matching ignores extras, so without it
	 * every slot would share one PendingIntent. Rebuilding it with the same ID in onResume is what
	 * lets cancel find the alarm. FLAG_UPDATE_CURRENT refreshes the title and text of a reused
	 * PendingIntent, and Android 12 and later require a mutability flag.
	 */
	private PendingIntent notification(MyNotificationInfo info) {
		Intent intent = new Intent(this, LocalNotificationReceiver.class)
				.putExtra(LocalNotificationReceiver.TITLE, info.Title)
				.putExtra(LocalNotificationReceiver.MSG, info.Msg)
				.putExtra(LocalNotificationReceiver.ID, info.ID);
		return PendingIntent.getBroadcast(this, info.ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
