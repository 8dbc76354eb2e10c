/*
 * Drives AndroidSupport's Facebook jobs with tokens set directly on AccessToken and with dialog
 * results fed back through the activity shadow. Graph requests fail without a network, so those
 * tests check the error answers the game gets. Dialog tests check the intent given to
 * FacebookActivity and what the game hears after that intent is answered.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The Facebook jobs, through the real Facebook SDK, whose servers can't be reached here. */
public class FacebookJobsTest extends GameTestBase {

    @Before
    public void logOut() {
        // Runs after GameTestBase's startGame, and clearing the token makes every test start
        // logged out.
        grant(Manifest.permission.INTERNET);
        AccessToken.setCurrentAccessToken(null);
    }

    private static void logIn(String... permissions) {
        // A token made up here with exactly the given permissions, which the publish checks below
        // read.
        AccessToken.setCurrentAccessToken(new AccessToken("token", FacebookSdk.getApplicationId(),
                "user1", Arrays.asList(permissions), null, null, null, null, null));
    }

    /** The Facebook activity that the job started; it must be the only one. */
    private Intent started() {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        return intent;
    }

    private static Bundle dialogParams(Intent dialog) {
        return dialog.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getBundle("params");
    }

    /** Waits for the Graph answers, which come from another thread to the main looper. */
    private static List<String> gameLogAfterGraph(int answers) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 seconds, stopping early once the game has logged
        // the expected number of answers.
        for (int i = 0; i < 100 && gameLog().size() < answers; i++) {
            Thread.sleep(100);
            idle();
        }
        return gameLog();
    }

    @Test
    public void loginAsksOnlyWithoutAToken() {
        AndroidSupport.loginToFacebook();
        // Without a token, login opens FacebookActivity and a cancel reports 1; with a token, no
        // activity opens and 0 comes at once.
        shadowOf(activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
        logIn("public_profile");
        AndroidSupport.loginToFacebook();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList("NnotifyFBLoginFinishToGame(1)", "NnotifyFBLoginFinishToGame(0)"), gameLog());
    }

    @Test
    public void logoutRemovesTheToken() {
        logIn("public_profile");
        AndroidSupport.logoutFacebook();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void userInfoNeedsATokenAndTellsGraphErrors() throws Exception {
        AndroidSupport.initFacebookUserInfo();
        logIn("public_profile");
        AndroidSupport.initFacebookUserInfo();
        // Without a token the game gets 1 at once; with one, the Graph call fails and the game
        // gets 2.
        assertEquals(Arrays.asList("NnotifyFBLoginFinishToGame(1)", "NnotifyFBLoginFinishToGame(2)"),
                gameLogAfterGraph(2));
    }

    @Test
    public void publishIsGrantedOnlyByAPublishToken() {
        logIn("public_profile");
        // public_profile alone doesn't count. The request opens FacebookActivity and a cancel
        // reports 1, while a token with publish_actions reports 0 and opens nothing.
        assertFalse(AndroidSupport.isHaveFBPublishActions());
        AndroidSupport.requestFacebookPublishAction();
        shadowOf(activity).receiveResult(started(), Activity.RESULT_CANCELED, null);
        logIn("public_profile", "publish_actions");
        assertTrue(AndroidSupport.isHaveFBPublishActions());
        AndroidSupport.requestFacebookPublishAction();
        assertEquals(Arrays.asList("NnotifyFBPublishActionResultToGame(1)",
                "NnotifyFBPublishActionResultToGame(0)"), gameLog());
    }

    @Test
    public void appRequestsReachTheGameButAFailedDeleteDoesNot() throws Exception {
        logIn("public_profile");
        AndroidSupport.deleteFacebookRequest("r1");
        AndroidSupport.queryFacebookRequest();
        // Asking for two answers when only the query's arrives makes the wait run its full time,
        // which gives the failed delete every chance to log; the test requires that it logs
        // nothing.
        assertEquals(Arrays.asList("NqueryFacebookRequest(null)"), gameLogAfterGraph(2));
    }

    @Test
    public void friendListsReachTheGame() throws Exception {
        logIn("public_profile", "user_friends");
        AndroidSupport.requestInvitableFriendsList();
        AndroidSupport.requestUsedAppFriendsList();
        List<String> answers = gameLogAfterGraph(2);
        // Both lists fail and answer null, and they may arrive in either order, so each is looked
        // up.
        assertTrue(answers.contains("NrequestInvitableFriendsList(null)"));
        assertTrue(answers.contains("NrequestUsedAppFriendsList(null)"));
    }

    @Test
    public void shareOpensTheShareDialogWithTheGameLink() {
        // A DICEBONUS share opens the feed dialog, and the link it carries is the game's store
        // page.
        AndroidSupport.shareWithContent(AndroidSupport.FBShareType.DICEBONUS.ordinal(), "", "", "Ann", 7);
        Intent dialog = started();
        assertEquals("feed", dialog.getStringExtra(NativeProtocol.EXTRA_PROTOCOL_ACTION));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.vegasslots",
                dialogParams(dialog).getString("link"));
    }

    /** Answers a game request dialog as Facebook does when the requests were sent. */
    private void requestsSent(Intent dialog, String requestId, String... to) {
        Bundle result = new Bundle();
        // The result holds "request" plus one "to[i]" key per recipient; the gift test names only
        // f2 here to show that the game hears the dialog's recipients, not the friends asked.
        result.putString("request", requestId);
        for (int i = 0; i < to.length; i++) {
            result.putString("to[" + i + "]", to[i]);
        }
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtras(dialog)
                .putExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_RESULTS, result));
    }

    @Test
    public void inviteSendsTheRequestToEachFriend() {
        AndroidSupport.sendInviteFriendRequest("f1&f2");
        Intent dialog = started();
        // The game's '&'-joined IDs become the dialog's comma-joined "to"; the invite's answer
        // passes no IDs back to the game.
        assertEquals("f1,f2", dialogParams(dialog).getString("to"));
        assertEquals(AndroidSupport.INVITE_FRIENDS_DATA, dialogParams(dialog).getString("data"));
        requestsSent(dialog, "req1", "f1", "f2");
        assertEquals(Arrays.asList("NsendInviteFriendRequest()"), gameLog());
    }

    @Test
    public void giftTellsTheGameWhomTheDialogSentTo() {
        AndroidSupport.sendFriendGiftRequest("f1&f2");
        Intent dialog = started();
        assertEquals("f1,f2", dialogParams(dialog).getString("to"));
        assertEquals(AndroidSupport.SEND_FREE_COINS, dialogParams(dialog).getString("data"));
        // Two friends are asked but the answer names only f2, and the game hears just f2 with the
        // request ID.
        requestsSent(dialog, "req2", "f2");
        assertEquals(Arrays.asList("NsendFriendGiftRequest([f2], req2)"), gameLog());
    }
}
