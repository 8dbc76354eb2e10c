/*
 * Drives AppActivity as a console session. play sets up the activity once, then for each input
 * line it parses words, runs the command, prints any exception, runs the main looper for about a
 * second, reports a newly shown dialog, and stops if the activity has finished. call turns the
 * remaining words into arguments for a public AndroidSupport method found by reflection.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches AppActivity under Robolectric with the stand-ins, prints the app's
 * log, and runs each line read from standard input, as the game would call AndroidSupport
 * ("idleTimerDisabled true", quotes around an argument with spaces), or "pause", "resume",
 * "alarms" (fires the local notifications that are due), "dialog yes|no" (presses a button
 * of the dialog shown), "result CODE [name=value ...]" (answers
 * the last activity started for a result) and "quit".
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        // Robolectric's log now prints as it is written, which is how the app's and the game's log
        // lines reach the console.
        ShadowLog.stream = System.out;
        // Permissions are granted as at install, so that the jobs that need them can be tried.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();
        AlertDialog shown = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("> game started; type a call to AndroidSupport, pause, resume, alarms, dialog, result or quit");
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
            List<String> words = new ArrayList<>();
            // A quoted run becomes one word without its quotes, so "a b" passes a single argument;
            // any other run of non-spaces is a word.
            Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
            while (word.find()) {
                words.add(word.group(1) != null ? word.group(1) : word.group(2));
            }
            // A blank line gives no words and is skipped, including the looper run below.
            if (words.isEmpty()) {
                continue;
            }
            String command = words.remove(0);
            try {
                if (command.equals("pause")) {
                    game.pause();
                } else if (command.equals("resume")) {
                    game.resume();
                } else if (command.equals("alarms")) {
                    ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                    for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                        // Only alarms already due by the real clock fire; the rest stay scheduled
                        // for a later "alarms".
                        if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                            alarms.fireAlarm(alarm);
                        }
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    for (Notification n : shadowOf(notifications).getAllNotifications()) {
                        System.out.println("> notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                                + " - " + n.extras.getString(Notification.EXTRA_TEXT));
                    }
                } else if (command.equals("dialog")) {
                    // Any word other than "yes" presses the negative button; with no word, get(0)
                    // throws and the catch prints the exception.
                    ShadowAlertDialog.getLatestAlertDialog().getButton(words.get(0).equals("yes")
                            ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                } else if (command.equals("result")) {
                    IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                    // The first word is the result code, and each further name=value word becomes
                    // a string extra. With only a code, data is null, as from a cancelled
                    // activity. With no activity waiting, started is null and the catch prints the
                    // exception.
                    Intent data = words.size() > 1 ? new Intent() : null;
                    for (String extra : words.subList(1, words.size())) {
                        data.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                    }
                    shadowOf(activity).receiveResult(started.intent, Integer.parseInt(words.get(0)), data);
                } else {
                    call(command, words);
                }
            } catch (Exception e) {
                // Reflection wraps whatever the AndroidSupport method threw, so the cause is
                // printed instead.
                System.out.println("> " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            // Graph requests answer from another thread: give them a moment to reach the game.
            for (int i = 0; i < 10; i++) {
                // Each of the ten rounds runs what is queued and then sleeps 100 ms, about a
                // second in all.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Before any dialog exists both values are null, so the comparison fails and isShowing
            // is never reached; each dialog is printed once, when first seen showing.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("> dialog: " + shadowOf(dialog).getMessage() + " [yes: "
                        + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] [no: "
                        + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            }
            // Confirming the exit dialog finishes the activity, which ends the session.
            if (activity.isFinishing()) {
                System.out.println("> the game finished");
                break;
            }
        }
    }

    private static void call(String name, List<String> args) throws Exception {
        // Takes the first public method with this name and argument count. getMethods returns
        // methods in no fixed order, so overloads with the same count may resolve either way.
        for (Method method : AndroidSupport.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    String arg = args.get(i);
                    // int and boolean parameters are parsed from the word, and any other type gets
                    // the raw string. A non-number word throws before the call, and any word but
                    // "true", in any case, gives false.
                    values[i] = type == int.class ? Integer.valueOf(arg)
                            : type == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                // The receiver is null, so calling an instance method throws, and the catch in
                // play prints the exception.
                Object result = method.invoke(null, values);
                if (method.getReturnType() != void.class) {
                    // Void methods print nothing; all others print their result, null included.
                    System.out.println("> " + name + " = " + result);
                }
                return;
            }
        }
        System.out.println("> no AndroidSupport." + name + " with " + args.size() + " arguments");
    }
}
