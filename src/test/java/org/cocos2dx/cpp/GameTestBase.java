/*
 * Gives each test a freshly set-up AppActivity and readers for what the app logs. startGame
 * empties the static notification slots, turns on Facebook app-event logging, and takes the
 * activity through create, start and resume. log, gameLog and appEvents read Robolectric's
 * captured log by tag, and idle runs whatever was posted to the main looper.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android would; the game stand-in's log tells what the game received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<AppActivity> game;
    protected AppActivity activity;

    @Before
    public void startGame() {
        // The slots are static and would carry over from an earlier test, so every test starts
        // with all three empty, at ID 0.
        AndroidSupport.notifiSB = new MyNotificationInfo();
        AndroidSupport.notifiLogin = new MyNotificationInfo();
        AndroidSupport.notifiReward = new MyNotificationInfo();
        FacebookSdk.setIsDebugEnabled(true);
        // Makes the SDK log each app event under its AppEvents tag, which appEvents parses.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        activity = game.get();
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static List<String> gameLog() {
        return log("cocos2dcpp");
    }

    /** The Facebook app events logged so far, by name. */
    protected static List<String> appEvents() {
        List<String> names = new ArrayList<>();
        for (String event : log("FacebookSDK.AppEvents")) {
            // Only the event name is taken from each logged JSON text, and a line without one is
            // skipped.
            Matcher name = Pattern.compile("\"_eventName\":\"([^\"]+)\"").matcher(event);
            if (name.find()) {
                names.add(name.group(1));
            }
        }
        return names;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }
}
