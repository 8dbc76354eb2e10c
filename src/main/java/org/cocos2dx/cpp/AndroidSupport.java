/*
 * Static bridge between the native cocos2d-x game and Android, Facebook SDK and Kochava services;
 * native code calls these static methods and gets results back through the N-prefixed native
 * methods. Some requests run directly here (intents, wake lock, analytics events, Graph API
 * calls), while others are posted as a Message to AppActivity.GameActivity.handler with a
 * HANDLE_MSG_TYPE_* code so the activity carries them out. Every method reads
 * AppActivity.GameActivity, so that activity must be set before any call. Facebook logins and
 * game-request dialogs report through callbacks registered on GameActivity.callbackManager, and
 * their outcomes reach native code as ThirdSDKRequestResult ordinals.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.kochava.base.Tracker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSupport {

    public static String APPNAME = "Live Vegas Slots Casino";
	/**
	 * Built once at class initialisation from APPNAME, which is declared above it and so is
	 * already set; assigning APPNAME later does not change this text.
	 */
	public static String INVITE_FB_FRIEND_MESSAGE = "Come to play "
			+ APPNAME + " with me！";// 邀请文本
	public static String SEND_FB_FRIEND_FREECOIN_MESSAGE = "Here are some free coins for you.Enjoy!";// 发送金币文本
	public static String INVITE_FRIENDS_DATA = "INVITE FRIENDS";
	public static String SEND_FREE_COINS = "SEND_FREE_COINS";

	/**
	 * These ids pick which of the three MyNotificationInfo slots addLocalNotification fills; any
	 * other id is ignored there.
	 */
	public static int LOCAL_NITIFICATION_ID_DICEBONUS = 100;
	public static int LOCAL_NITIFICATION_ID_RELOGIN = 101;
	public static int LOCAL_NITIFICATION_ID_REWARD = 102;
	public static String AndroidSupportTag = "AndroidSupportTag";

	/**
	 * Shared wake lock, created lazily by idleTimerDisabled and set back to null when released.
	 */
	public static PowerManager.WakeLock wl = null;
	/**
	 * One slot per notification id; each addLocalNotification call for an id overwrites that
	 * slot's previous values.
	 */
	public static MyNotificationInfo notifiSB = new MyNotificationInfo();
	public static MyNotificationInfo notifiLogin = new MyNotificationInfo();
	public static MyNotificationInfo notifiReward = new MyNotificationInfo();

	/**
	 * Values put in Message.what for GameActivity.handler; they are distinct (1 to 8), so each
	 * kind of request can be told apart.
	 */
	public static int HANDLE_MSG_TYPE_GOOGLELOGIN = 1;
	public static int HANDLE_MSG_TYPE_GOOGLELOGOUT = 2;
	public static int HANDLE_MSG_TYPE_CHANGELOGIN = 3;
	public static int HANDLE_MSG_TYPE_GOOGLEPAY = 4;
	public static int HANDLE_MSG_TYPE_SHARE = 5;
	public static int HANDLE_MSG_TYPE_EXIT = 6;
	public static int HANDLE_MSG_TYPE_COPY = 7;
	public static int HANDLE_MSG_TYPE_GET_GOOGLE_SHOPINFOS = 8;

	/**
	 * Native code receives ordinal(), so the order is part of the contract: SUCCESS is 0, CANCEL
	 * is 1, ERROR is 2. Reordering the constants changes the numbers the game sees.
	 */
	static public enum ThirdSDKRequestResult {
		SUCCESS, // 成功
		CANCEL, // 取消
		ERROR, // 错误
	};

	/**
	 * shareWithContent turns its int argument into one of these with values()[type]: 0 is LEVELUP,
	 * 1 is BONUSGAME, 2 is DICEBONUS, and any other value throws ArrayIndexOutOfBoundsException.
	 */
	public enum FBShareType {
		LEVELUP,
		BONUSGAME,
		DICEBONUS,
	};

	/**
	 * Joins five device identifiers from DeviceInfoUtils with "-" in a fixed order (serial, MAC,
	 * IMEI, IMSI, Android id) and returns the Base64 of their UTF-8 bytes. Base64.DEFAULT wraps
	 * long output and ends it with a newline, so the returned string contains line breaks.
	 */
	public static String getUniId() {
		String androidID = DeviceInfoUtils
				.getSerailNo(AppActivity.GameActivity.getBaseContext())
				+ "-"
				+ DeviceInfoUtils
						.getMacAddress(AppActivity.GameActivity.getBaseContext())
				+ "-"
				+ DeviceInfoUtils
						.getImei(AppActivity.GameActivity.getBaseContext())
				+ "-"
				+ DeviceInfoUtils
						.getImsi(AppActivity.GameActivity.getBaseContext())
				+ "-"
				+ DeviceInfoUtils
						.getAndroidId(AppActivity.GameActivity.getBaseContext());

		byte[] b = null;
		// UTF-8 is a charset every Java platform must support, so the catch branch is not expected
		// to run.
		try {
			b = androidID.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String(Base64.encode(b, Base64.DEFAULT));
	}

	// 禁用或启用睡眠唤醒模式
	public static void idleTimerDisabled(boolean status) {
		// The lock is built on first use, or again after a release nulled it. It is a
		// screen-bright lock tagged with APPNAME, so while held the screen stays on.
		if (wl == null) {
			PowerManager pm = (PowerManager) AppActivity.GameActivity
					.getSystemService(Context.POWER_SERVICE);

			wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, APPNAME);
			// Not reference counted: several acquire() calls are undone by a single release().
			wl.setReferenceCounted(false);
		}

		if (status == true) {
			wl.acquire();
		} else {
			// Dropping the reference after release means the next call creates a fresh lock.
			wl.release();
			wl = null;
		}
	}

	public static void openUrlString(String urlString) {
		Log.i(AndroidSupportTag, "urlString =" + urlString);

		// The target is the store page for this app's own package; urlString only goes to the log.
		String appPackageName = AppActivity.GameActivity.getPackageName();

		// The market: scheme opens the store app; if no activity handles it,
		// ActivityNotFoundException switches to the web URL of the same page.
		try {
			AppActivity.GameActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)));

		} catch (ActivityNotFoundException anfe) {
			AppActivity.GameActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)));
		}
	}

	public static String getAppVersionName() throws PackageManager.NameNotFoundException {
		// Asks for this app's own package, which is always installed while the code runs, so
		// NameNotFoundException is not expected in practice.
		return AppActivity.GameActivity.getBaseContext().getPackageManager()
				.getPackageInfo(AppActivity.GameActivity.getBaseContext().getPackageName(), 0).versionName;
	}

	public static void email(String address, String title, String message) {
		try {
			// ACTION_SENDTO takes the recipient from the data URI, so address must already be a
			// full URI such as a mailto: string, not a bare address.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse(address));
			data.putExtra(Intent.EXTRA_SUBJECT, title);
			data.putExtra(Intent.EXTRA_TEXT, message);
			// The intent is started from the base Context rather than an Activity, and Android
			// requires FLAG_ACTIVITY_NEW_TASK for that. Any failure, including no mail app, is
			// caught and only printed.
			data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppActivity.GameActivity.getBaseContext().startActivity(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void message(String message) {
		try {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", message);
			// The MMS/SMS MIME type chooses the messaging app; only the body is prefilled and no
			// recipient is set.
			it.setType("vnd.android-dir/mms-sms");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppActivity.GameActivity.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns true only if GET_ACCOUNTS is granted and at least one account name passes both
     * Patterns.EMAIL_ADDRESS and the stricter regex below. Without the permission it returns false
     * and logs that.
     */
    public static boolean canSendEmail() {
            boolean canSendEmail = false;
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;

            if (ActivityCompat.checkSelfPermission(AppActivity.GameActivity.getBaseContext(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
                    Account[] accounts = AccountManager.get(AppActivity.GameActivity.getBaseContext()).getAccounts();
                    for (Account account : accounts) {
                            if (emailPattern.matcher(account.name).matches()) {
                                    // Local part is letters, digits, _, - and dots; the domain is
                                    // either a bracketed numeric prefix or dotted labels; the last
                                    // label must be 2 to 4 letters or 1 to 3 digits. A name whose
                                    // final label has more than four letters therefore fails here
                                    // even when EMAIL_ADDRESS accepts it.
                                    String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
                                    Pattern p = Pattern.compile(regex);
                                    Matcher m = p.matcher(account.name);
                                    if (m.matches()) {
                                            canSendEmail = true;
                                            break;
                                    }
                            }
                    }
                    Log.i(AndroidSupportTag, "canSendEmail =" + canSendEmail);
            } else {
                    Log.i(AndroidSupportTag, "canSendEmail missiing permision");
            }

            return canSendEmail;
    }
    
	public static boolean canSendMessage() {
		boolean canSendMessage = false;

		// TextUtils.isEmpty treats both null and "" as empty, so either makes the result false.
		// The phone number is fetched a second time just for the log line.
		if (TextUtils.isEmpty(DeviceInfoUtils.getPhoneNumber(AppActivity.GameActivity.getBaseContext()))) {
			canSendMessage = false;
			Log.i(AndroidSupportTag, "canSendMessage ="
					+ DeviceInfoUtils.getPhoneNumber(AppActivity.GameActivity.getBaseContext()));
		} else {
			canSendMessage = true;
			Log.i(AndroidSupportTag, "canSendMessage =true");
		}
		return canSendMessage;
	}

	// builtin local notification functions
	public static void addLocalNotification(String title, String msg,
			String timeOld, String timeLeft, int Id) {

		Log.d("++++", "+++++++++++++++++++++++addLocalNotification" + title);
		// Only stores the values; nothing is scheduled here. Title and Msg are set before the
		// parses, so a non-numeric timeLeft or timeOld throws NumberFormatException after the slot
		// has already been partly overwritten.
		if (Id == LOCAL_NITIFICATION_ID_DICEBONUS) {
			notifiSB.Title = title;
			notifiSB.Msg = msg;
			// Long.parseLong accepts only a decimal integer string, for example "3600" gives 3600;
			// a null or decimal-point value throws.
			notifiSB.TimeLeft = Long.parseLong(timeLeft);
			notifiSB.TimeOld = Long.parseLong(timeOld);
			notifiSB.ID = Id;
			Log.d("AppActivity", "notifiSB.Title--" + notifiSB.Title + "--notifiSB.ID--" + notifiSB.ID);
		} else if (Id == LOCAL_NITIFICATION_ID_RELOGIN) {
			notifiLogin.Title = title;
			notifiLogin.Msg = msg;
			notifiLogin.TimeLeft = Long.parseLong(timeLeft);
			notifiLogin.TimeOld = Long.parseLong(timeOld);
			notifiLogin.ID = Id;
			Log.d("AppActivity", "notifiSB.Title--" + notifiSB.Title + "--notifiSB.ID--" + notifiSB.ID);
		}
		else if (Id == LOCAL_NITIFICATION_ID_REWARD) {
			notifiReward.Title = title;
			notifiReward.Msg = msg;
			notifiReward.TimeLeft = Long.parseLong(timeLeft);
			notifiReward.TimeOld = Long.parseLong(timeOld);
			notifiReward.ID = Id;
		}
	}

	//购买成功
	public static native void NbuyProductSuccess(String productId,
			String receipt);

	//购买失败
	public static native void NbuyProductFailed(String productId);

	// 谷歌登陆
	public static native void NnotifyGPLoginFinishToGame(int Result);

	/**
	 * Receives a ThirdSDKRequestResult ordinal: 0 success, 1 cancel, 2 error.
	 */
	public static native void NnotifyFBLoginFinishToGame(int Result);

	/**
	 * Gets the price result text unchanged from reslutGoogleShopPrices.
	 */
	public static native void NreslutGoogleShopPrices(String result);

	// 设置用户信息 用户ID,名,姓,头像URL,是否默认头像
	public static native void NsetThirdUserInfo(String UserID,
			String FirstName, String LastName, String IconURL,
			boolean isSilhouette);

	public static native void NaddLocalNotification();
	
	//获取好友请求列表
	public static native void NqueryFacebookRequest(String response);
	
	//删除邀请请求
    public static native void NdeleteFacebookRequest(String requestId);
	
	// 赠送金币给好友
	public static native void NsendFriendGiftRequest(String[] recipientIds,
			String requestId);
	
	 //邀请好友
    public static native void NsendInviteFriendRequest();
	
    //拉取可邀请好友列表
    public static native void NrequestInvitableFriendsList(String response);
	
	//拉取在用好友列表
    public static native void NrequestUsedAppFriendsList(String response);
    
	public static native void NcreateWithFacebookAction(String paramString1,
			String paramString2);
	
	/**
	 * Receives the ThirdSDKRequestResult ordinal of a publish-permission request.
	 */
	public static native void NnotifyFBPublishActionResultToGame(int Result);
	
	// 获取商品信息
	public static void initIAPBundleID(String bundleID) {
		// The product id travels in msg.obj; the handler does the store query, so this returns
		// right away.
		Message msg = new Message();
		msg.what = HANDLE_MSG_TYPE_GET_GOOGLE_SHOPINFOS;
		msg.obj = bundleID;
		AppActivity.GameActivity.handler.sendMessage(msg);
	}

	// 购买
	public static void buyProduct(String bundleID, String price) {
		// The product id and price go in the message's data Bundle rather than obj.
		Message msg = new Message();
		msg.what = HANDLE_MSG_TYPE_GOOGLEPAY;

		Bundle bundle = new Bundle();
		bundle.putString("productId", bundleID);
		// Float.valueOf throws NumberFormatException on a non-numeric price, for example "$0.99",
		// before any message is sent; "0.99" gives 0.99f.
		bundle.putFloat("productPrice", Float.valueOf(price));
		msg.setData(bundle);
		AppActivity.GameActivity.handler.sendMessage(msg);
        if(AppActivity.openKochava) {
            // 4: checkout start
            Tracker.Event appEvent = new Tracker.Event(4);
            appEvent.setName("Checkout Start");
            appEvent.setQuantity(1.0);
            Tracker.sendEvent(appEvent);
        }

        // The same Bundle is reused, so the checkout event carries productId and productPrice as
        // parameters.
        AppActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, bundle);
	}

	// 显示退出游戏界面
	public static void showExitGameDialog() {
		// No payload is needed, so an empty message carries only the code.
		AppActivity.GameActivity.handler.sendEmptyMessage(HANDLE_MSG_TYPE_EXIT);
	}

	// 登陆到谷歌服务器
	public static void loginToGooglePlay() {
		Message msg = new Message();
		msg.what = HANDLE_MSG_TYPE_GOOGLELOGIN;
		AppActivity.GameActivity.handler.sendMessage(msg);
	}

	// 退出谷歌服务器
	public static void logoutGooglePlay() {
		Message msg = new Message();
		msg.what = HANDLE_MSG_TYPE_GOOGLELOGOUT;
		AppActivity.GameActivity.handler.sendMessage(msg);
	}

	// 调用cocos2dx登陆
	public static void loginResult(int Result) {
		// Passes the result code through unchanged to native code.
		NnotifyGPLoginFinishToGame(Result);
	}

	// log event
	public static void openShopEvent(String userId) {
        // The Kochava event is sent only when AppActivity.openKochava is set; the Facebook app
        // event below is logged every time.
        if(AppActivity.openKochava) {
            // 2: add to cart
            Tracker.Event appEvent = new Tracker.Event(2);
            appEvent.setName("Add to Cart");
            appEvent.setUserId(userId);
            Tracker.sendEvent(appEvent);
        }

        Bundle parameters = new Bundle();
        parameters.putString("userId", userId);
        AppActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, parameters);
	}

	public static void levelUp(String userId, String level) {
	Log.d("+++*****+++", "levelUp="+level);
        // Integer.parseInt throws NumberFormatException on non-numeric text. Level 10 sends an
        // achievement to Kochava (if enabled) and ACHIEVED_LEVEL, and since 10 % 5 == 0 also a
        // custom "level_10" event; level 15 only logs "level_15"; level 7 logs nothing. "0" and
        // negative multiples of five such as "-5" also pass the % 5 test.
        int lv = Integer.parseInt(level);
        if(AppActivity.openKochava && lv == 10) {
          // 1: achievement
          Tracker.Event appEvent = new Tracker.Event(1);
          appEvent.setName("Achievement");
          appEvent.setUserId(userId);
          appEvent.setLevel(level);
          Tracker.sendEvent(appEvent);  
        }
        Bundle parameters = new Bundle();
        parameters.putString("userId", userId);
        parameters.putString("level", "Level_"+level);
        if(lv == 10) {
            AppActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
        }
        if(lv%5 == 0) {
            String event = "level_"+level;
            AppActivity.logger.logEvent(event, parameters);
        }
		
	}

	public static void accountLoginEvent(String userId, String LoginType) {
        // Sent on every call, so each login through this path counts as a completed registration,
        // tagged with LoginType as the method.
        if(AppActivity.openKochava) {
            // 8: registration complete
            Tracker.Event appEvent = new Tracker.Event(8);
            appEvent.setName("Registration Complete");
            appEvent.setUserId(userId);
            appEvent.setRegistrationMethod(LoginType);
            Tracker.sendEvent(appEvent);
        }
        Bundle parameters = new Bundle();
        parameters.putString("userId", userId);
        parameters.putString("LoginType", LoginType);

        AppActivity.logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
	}

	// 登录到FacebookSDK
	public static void loginToFacebook() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();


		// A current token with a non-empty user id counts as logged in, and SUCCESS is reported at
		// once without contacting Facebook.
		if (accessToken != null && !"".equals(accessToken.getUserId())) {
			// 本来已登陆
			NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.SUCCESS
					.ordinal());
		} else {
			// 第一次请求登陆，注册回调，并登陆到分享游戏
			LoginManager login = LoginManager.getInstance();
			// The callback turns each login outcome into the matching ThirdSDKRequestResult
			// ordinal for native code.
			LoginManager.getInstance().registerCallback(
					AppActivity.GameActivity.callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {
							Log.i(AndroidSupportTag, "on success");

							NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.SUCCESS
									.ordinal());

						}

						@Override
						public void onCancel() {
							Log.i(AndroidSupportTag, "on cancel");

							NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.CANCEL
									.ordinal());

						}

						@Override
						public void onError(FacebookException exception) {

							Log.i(AndroidSupportTag,
									"on error =" + exception.getMessage());

							NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.ERROR
									.ordinal());
						}
					});

			// Starts the read-permission login; the callback above is invoked once the activity
			// returns its result through callbackManager.
			login.logInWithReadPermissions(AppActivity.GameActivity,
					Arrays.asList("public_profile", "email", "user_friends"));
		}
	}

	// 退登处理
	public static void logoutFacebook() {
		LoginManager login = LoginManager.getInstance();
		// Clears the current access token, so a later loginToFacebook starts a new login and
		// isHaveFBPublishActions returns false.
		login.logOut();
	}

	// 从FB获取用户信息并设置
	public static void initFacebookUserInfo() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Without a token the game is told CANCEL instead of fetching anything.
		if (accessToken != null) {
			GraphRequest request = GraphRequest.newGraphPathRequest(
					accessToken, "me", new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {

							// A Graph error is reported as a login ERROR. On success the picture
							// URL and is_silhouette flag are read from the nested picture.data
							// object.
							if (response.getError() == null) {

								Log.i(AndroidSupportTag, "fetched user:"
										+ response.getRawResponse());

								JSONObject dic = response.getJSONObject();

								// Any missing field throws JSONException, which is only printed,
								// so native code then receives neither user info nor a result.
								try {
									String userID = dic.getString("id");
									String FirstName = dic
											.getString("first_name");
									String LastName = dic.getString("last_name");
									String URL = dic.getJSONObject("picture")
											.getJSONObject("data")
											.getString("url");
									boolean isSilhouette = dic
											.getJSONObject("picture")
											.getJSONObject("data")
											.getBoolean("is_silhouette");

									NsetThirdUserInfo(userID, FirstName,
											LastName, URL, isSilhouette);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								Log.i(AndroidSupportTag, "facebook error :"
										+ response.getError().getErrorMessage());

								NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.ERROR
										.ordinal());
							}
						}

					});

			Bundle parameters = new Bundle();
			// These fields must include everything the callback reads; dropping one makes its
			// getString throw.
			parameters
			.putString("fields", "id,picture,first_name,last_name");

			request.setParameters(parameters);
			request.executeAsync();

		} else {
			// 本来就没登陆
			NnotifyFBLoginFinishToGame(ThirdSDKRequestResult.CANCEL.ordinal());
		}
	}

	/**
	 * 分享功能，需要请求发布权限
	 */
	public static void requestFacebookPublishAction() {

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Having publish_actions already granted reports SUCCESS at once; otherwise a
		// publish-permission login is started and its outcome reported through the callback.
		if (accessToken != null && accessToken.getPermissions().contains("publish_actions")) {
			NnotifyFBPublishActionResultToGame(ThirdSDKRequestResult.SUCCESS
					.ordinal());
		} else {
			// 第一次登陆，注册回调，并登陆到分享游戏
			LoginManager login = LoginManager.getInstance();
			LoginManager.getInstance().registerCallback(
					AppActivity.GameActivity.callbackManager,
					new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult loginResult) {

							Log.i(AndroidSupportTag, "FBPublishAction success");
							NnotifyFBPublishActionResultToGame(ThirdSDKRequestResult.SUCCESS
									.ordinal());
						}

						@Override
						public void onCancel() {

							Log.i(AndroidSupportTag, "FBPublishAction Cancelled");
							NnotifyFBPublishActionResultToGame(ThirdSDKRequestResult.CANCEL
									.ordinal());

						}

						@Override
						public void onError(FacebookException exception) {

							Log.i(AndroidSupportTag, "Process error");
							NnotifyFBPublishActionResultToGame(ThirdSDKRequestResult.ERROR
									.ordinal());
						}
					});

			login.logInWithPublishPermissions(AppActivity.GameActivity,
					Arrays.asList("publish_actions"));

		}
	}

	/**
	 * 
	 * @return true 拥有发布权限 false 没有发布权限
	 */
	public static boolean isHaveFBPublishActions() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// False when there is no current token.
		return (accessToken != null && accessToken.getPermissions().contains(
				"publish_actions"));
	}

	// 获取好友请求列表
	public static void queryFacebookRequest() {

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// The token is used without a null check. The raw response is passed to native code even
		// when it holds an error, which is only logged.
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,
				"/me/apprequests", new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.i(AndroidSupportTag,
								"queryFacebookRequest result = "
										+ response.getRawResponse());
						if (response.getError() != null) {
							Log.i(AndroidSupportTag,
									"error = "
											+ response.getError()
													.getErrorMessage());
						}
						NqueryFacebookRequest(response.getRawResponse());

					}
				});

		Bundle parameters = new Bundle();

		// The data field carries the tag set when a request was sent (INVITE_FRIENDS_DATA or
		// SEND_FREE_COINS), so the game can tell invites from coin gifts. Only this single page of
		// up to 1000 requests is fetched; paging links are not followed.
		parameters.putString("fields", "id,data,from");
		parameters.putString("limit", "1000");
		request.setParameters(parameters);

		request.executeAsync();

	}

	// 分享
	public static void shareWithContent(int type, String extra1, String extra2,
			String firstName, int level) {
		Log.i(AndroidSupportTag, "------------------shareWithContent");
		// BitmapFactory.decodeFile returns null when the file is missing or unreadable.
		FBShareType shareType = FBShareType.values()[type];
		String imageDir = "/data/data/com.example.vegasslots/files/Download/ShareIcon/";
		Bitmap bitmap = null;
		switch (shareType) {
		case LEVELUP:
			bitmap = BitmapFactory.decodeFile(imageDir + "LEVELUP.png");

			Log.i(AndroidSupportTag, "------------------shareWithContent");

			break;
		case BONUSGAME:
			bitmap = BitmapFactory.decodeFile(imageDir + "BONUSGAME.png");

			Log.i(AndroidSupportTag, "------------------shareWithContent");

			break;
		case DICEBONUS:
			bitmap = BitmapFactory.decodeFile(imageDir + "DICEBONUS.png");

			Log.i(AndroidSupportTag, "------------------shareWithContent");

			break;
		default:
			break;
		}

		SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
				.setUserGenerated(true).build();

		// The shared link, quote and hashtag are fixed; none of the method's arguments change
		// them.
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(
						Uri.parse("https://play.google.com/store/apps/details?id=com.example.vegasslots"))
				.setQuote(
						"Hi, I found a fun free slot game, pretty unique, try it out yourself.")
				.setShareHashtag(
						new ShareHashtag.Builder().setHashtag("#LiveVegasSlots")
								.build()).build();

		// No callback is registered for this dialog, so the share outcome is not reported to
		// native code.
		ShareDialog.show(AppActivity.GameActivity, content);

	}

	// 拉取可邀请好友列表
	public static void requestInvitableFriendsList() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,
				"/me/invitable_friends", new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.i(AndroidSupportTag,
								"requestInvitableFriendsList result = "
										+ response.getRawResponse());
						// The raw JSON is forwarded whether or not the request failed.
						NrequestInvitableFriendsList(response.getRawResponse());

					}
				});
		Bundle parameters = new Bundle();

		// Only the first page of up to 1000 friends is requested.
		parameters.putString("fields", "id,picture,first_name,last_name");
		parameters.putString("limit", "1000");
		request.setParameters(parameters);

		request.executeAsync();
	}

	// 拉取在用好友列表
	public static void requestUsedAppFriendsList() {
		Log.i(AndroidSupportTag, "requestUsedAppFriendsList invoke");

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,
				"/me/friends", new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {

						Log.i(AndroidSupportTag,
								"requestUsedAppFriendsList result = "
										+ response.getRawResponse());
						// The raw JSON is forwarded unchanged; this callback does not check for
						// errors.
						NrequestUsedAppFriendsList(response.getRawResponse());

					}
				});

		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,picture,first_name,last_name");
		parameters.putString("limit", "1000");

		request.setParameters(parameters);
		request.executeAsync();
	}

	// 邀请好友
	public static void sendInviteFriendRequest(String allUidString) {

		List<String> list = new ArrayList<String>();
		// Recipient ids arrive joined by "&": "a&b&c" gives three ids. String.split drops trailing
		// empty parts, so "a&b&" gives two, while an empty string gives one empty id.
		String[] strs = allUidString.split("&");
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}

		GameRequestContent gameRequestContent = new GameRequestContent.Builder()
				.setMessage(INVITE_FB_FRIEND_MESSAGE).setRecipients(list)
				.setData(INVITE_FRIENDS_DATA).build();

		GameRequestDialog dialog = new GameRequestDialog(AppActivity.GameActivity);

		// Only success is reported to native code, and without recipient ids; cancel and error are
		// silent.
		dialog.registerCallback(AppActivity.GameActivity.callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						NsendInviteFriendRequest();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {

					}
				});
		

		dialog.show(gameRequestContent);

	}
	
	
	// 赠送金币给好友
	public static void sendFriendGiftRequest(String allUidString) {

		List<String> list = new ArrayList<String>();
		String[] strs = allUidString.split("&");
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
		
		// The message and data tag differ from the invite path, which is how received gift
		// requests are told apart from invites.
		Log.i(AndroidSupportTag, "发送礼物 =" + list);

		GameRequestContent gameRequestContent = new GameRequestContent.Builder()
				.setMessage(SEND_FB_FRIEND_FREECOIN_MESSAGE).setRecipients(list)
				.setData(SEND_FREE_COINS).build();

		GameRequestDialog dialog = new GameRequestDialog(AppActivity.GameActivity);

		dialog.registerCallback(AppActivity.GameActivity.callbackManager,
				new FacebookCallback<GameRequestDialog.Result>() {
					@Override
					public void onSuccess(GameRequestDialog.Result result) {

						// The request id and the list of recipients the dialog reports are copied
						// into an array for native code; this inner list shadows the outer one.
						String requestID = result.getRequestId();

						List<String> list = result.getRequestRecipients();

						String[] ids = new String[list.size()];

						for (int i = 0; i < list.size(); i++) {
							ids[i] = list.get(i);
						}

						NsendFriendGiftRequest(ids, requestID);

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {

					}
				});
	
		dialog.show(gameRequestContent);

	}
	
	// 删除好友请求
	public static void deleteFacebookRequest(final String requestId) {

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// requestId is final so the callback can pass it back; native code is told only when the
		// delete succeeded, and failures are silent.
		GraphRequest request = GraphRequest.newDeleteObjectRequest(accessToken,
				requestId, new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						if (response.getError() == null) {
							NdeleteFacebookRequest(requestId);
						}

					}
				});

		request.executeAsync();
	}

	// 复制字符串到剪贴板
	public static boolean copyStringToPasteboard(String Content) {

		// Copying happens later on the handler; true is returned at once, whether or not the copy
		// succeeds.
		Message msg = new Message();
		msg.what = HANDLE_MSG_TYPE_COPY;
		msg.obj = Content;
		AppActivity.GameActivity.handler.sendMessage(msg);

		return true;
	}

	public static void reslutGoogleShopPrices(String Result) {
		Log.d("-------------", "reslutGoogleShopPrices = " + Result);
		// Forwards the result string unchanged to native code.
		NreslutGoogleShopPrices(Result);
	}

}
