/*
 * Drives PluginActivity under Robolectric the way the Unity game would, calling its on* entry
 * points and checking what comes out. UnityPlayer and Games log each message under the tags
 * "Unity" and "Games", so logs() reads those logs as the record of what reached Unity or Play
 * Games. nextStarted() reads the activities started for result, together with their request codes.
 * Sign-in, billing setup and many entry points answer later on the main looper, so tests move time
 * forward with await() or an explicit idle() before asserting.
 */
package com.dalvitra.dragontactics.prod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.IabHelper;
import com.dalvitra.dragontactics.prod.googleplus.GooglePlusActivity;
import com.google.android.gms.games.GamesActivityResultCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The shared Geocoder shadow is needed because PluginActivity creates its own Geocoder, which
 * shadowOf() can't reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StaticGeocoderShadow.class)
public class PluginActivityTest {
    /**
     * The leaderboard id the activity is expected to use both for XP scores and for the
     * leaderboard_xp_leaders achievement, as the XP test shows.
     */
    private static final String LEADERBOARD = "CgkIplaceholderEAIQAQ";

    private ActivityController<PluginActivity> controller;
    private PluginActivity activity;

    @Before
    public void setUp() {
        // Both values are static and so outlive a test in the same JVM; resetting them keeps one
        // test's country code or primed addresses out of the next.
        PluginActivity.mCountryCode = "UNKNOWN";
        StaticGeocoderShadow.fromLocation.clear();
        controller = Robolectric.buildActivity(PluginActivity.class);
        // setup() runs create, start and resume, so every test body begins with an activity that
        // is already past onStart.
        activity = controller.setup().get();
    }

    /** The on* entry points post from their own threads: run the main looper until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds in all; the sleep lets worker
        // threads post their work, and idle() then runs that work on the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if done still doesn't hold once the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private void signIn() throws InterruptedException {
        activity.onLaunchPlayerPopup();
        await(() -> activity.mHelper != null && activity.mHelper.isSignedIn());
    }

    private Intent nextStarted() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Copies the request code into the Intent as an extra so one return value carries both;
        // null means nothing more was started for result.
        return started == null ? null : started.intent.putExtra("requestCode", started.requestCode);
    }

    @Test
    public void startLooksUpCountryCodeOnlyWithGps() throws InterruptedException {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        // Primes a GPS fix and one DE address; only the GPS provider's enabled flag changes across
        // the three runs.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.GERMANY);
        address.setCountryCode("DE");
        StaticGeocoderShadow.fromLocation.add(address);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // stop().start() reruns onStart, where the lookup happens; with GPS off the code must not
        // change, so it is checked at once rather than awaited.
        controller.stop().start();
        assertEquals("UNKNOWN", PluginActivity.mCountryCode);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.stop().start();
        await(() -> "DE".equals(PluginActivity.mCountryCode));
        // The Geocoder must have been called off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), StaticGeocoderShadow.calledOn);

        // The list holds this same Address object and getFromLocation copies only the list, so
        // nulling its code affects the next lookup, which must fall back to UNKNOWN.
        address.setCountryCode(null);
        controller.stop().start();
        await(() -> "UNKNOWN".equals(PluginActivity.mCountryCode));
    }

    @Test
    public void quickLoginSendsCountryCode() throws InterruptedException {
        PluginActivity.mCountryCode = "FR";
        activity.onQuickLogin();
        // The static country code is sent as the AndroidQuickLogin value.
        await(() -> logs("Unity").contains("Main Camera.AndroidQuickLogin(FR)"));
    }

    @Test
    public void startGooglePlusSignsInThroughGooglePlusActivity() throws InterruptedException {
        activity.onStartGooglePlus("key");
        Intent intent = nextStarted();
        assertEquals(GooglePlusActivity.class.getName(), intent.getComponent().getClassName());
        // GooglePlusActivity is started with request code 1, the same code that
        // backedOutLoginIsCancelled feeds back.
        assertEquals(1, intent.getIntExtra("requestCode", 0));

        // The login activity is built from the started Intent; setup() runs its onStart, which
        // connects, and idle() runs the posted connect, so onConnected finishes the login.
        ActivityController<GooglePlusActivity> login = Robolectric.buildActivity(GooglePlusActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.get().isFinishing());
        assertEquals(PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_SUCCESS, shadowOf(login.get()).getResultCode());
        // The expected JSON has no photo_url because the player's icon URL is null and
        // NewGTokenProfile leaves nulls out.
        assertTrue(logs("Unity").contains(
                "Main Camera.GoogleLoginResult({\"id\":\"local-player\",\"name\":\"Local Player\"})"));

        // the PluginInterface made with the key buys at once
        await(() -> logs(PluginActivity.TAG).contains("In-app billing set up."));
        activity.onBuyDragonGemsOfferButtonClicked("gems", "key");
        // The purchase is started for result under RC_PURCHASE, 10001.
        assertEquals(PluginInterface.RC_PURCHASE, nextStarted().getIntExtra("requestCode", 0));
    }

    @Test
    public void backedOutLoginIsCancelled() {
        // Only create() runs, so onStart never connects; back therefore returns the error result
        // that onCreate set first.
        GooglePlusActivity login = Robolectric.buildActivity(GooglePlusActivity.class).create().get();
        login.onBackPressed();
        assertEquals(PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_ERROR, shadowOf(login).getResultCode());

        PluginActivity.mCountryCode = "DE";
        // Request code 1 with the error result must send the country code and then a cancelled
        // login result, and nothing else may reach Unity.
        activity.onActivityResult(1, PluginActivity.GOOGLE_PLAY_PURCHASE_STATE_ERROR, null);
        assertEquals(List.of("Main Camera.AndroidCountryCodeCallback(DE)", "Main Camera.GoogleLoginResult(cancelled)"),
                logs("Unity"));
    }

    @Test
    public void playerPopupSignsInFirstThenShowsProgress() throws InterruptedException {
        // With no signed-in helper, the first popup call starts GooglePlusActivity instead of
        // showing a dialog.
        signIn();
        assertEquals(GooglePlusActivity.class.getName(), nextStarted().getComponent().getClassName());

        activity.onLaunchPlayerPopup();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("See your progress:", shadowOf(dialog).getTitle());
        // Clicking leaderboards starts that screen and dismisses the dialog.
        dialog.findViewById(R.id.show_leaderboards_btn).performClick();
        assertEquals(LEADERBOARD, nextStarted().getStringExtra("leaderboard_id"));
        assertFalse(dialog.isShowing());
        assertEquals("Achievements", ((Button) dialog.findViewById(R.id.show_achievements_btn)).getText());
        assertEquals("OK", ((Button) dialog.findViewById(R.id.dismissOK)).getText());
    }

    @Test
    public void leaderBoardOpensOnceSignedIn() throws InterruptedException {
        activity.onLaunchLeaderBoard();
        // Nothing starts while signed out, but the call begins connecting, and the await waits for
        // that to finish.
        assertNull(nextStarted());
        await(() -> activity.mHelper.isSignedIn());
        activity.onLaunchLeaderBoard();
        Intent intent = nextStarted();
        assertEquals(LEADERBOARD, intent.getStringExtra("leaderboard_id"));
        // 0x9000 is 36864, the request code for the leaderboard screen; achievements use 0x9001.
        assertEquals(0x9000, intent.getIntExtra("requestCode", 0));
    }

    @Test
    public void achievementsOpenOnceSignedIn() throws InterruptedException {
        activity.onLaunchAchievements();
        assertNull(nextStarted());
        await(() -> activity.mHelper.isSignedIn());
        activity.onLaunchAchievements();
        Intent intent = nextStarted();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", intent.getAction());
        assertEquals(0x9001, intent.getIntExtra("requestCode", 0));
    }

    @Test
    public void xpAndKnownAchievementsAreSubmittedOnceSignedIn() throws InterruptedException {
        // Before sign-in these calls must not reach Games, which throws SecurityException for a
        // client that isn't connected; the exact log list below therefore holds only the later two
        // entries.
        activity.onUpdateXpLeaderBoard(5);
        activity.onUpdateAchievements("leaderboard_xp_leaders");
        signIn();
        activity.onUpdateXpLeaderBoard(1200);
        // The value is split on "||"; the unknown name is skipped and leaderboard_xp_leaders is
        // unlocked under the LEADERBOARD id.
        activity.onUpdateAchievements("no_such_achievement||leaderboard_xp_leaders");
        assertEquals(List.of("score 1200 submitted to " + LEADERBOARD, "achievement " + LEADERBOARD + " unlocked"),
                logs("Games"));
    }

    @Test
    public void shareSendsText() {
        activity.onShareGameWithFriend();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The shared text must carry the app's package name.
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("com.dalvitra.dragontactics.prod"));
    }

    @Test
    public void logoutAsksFirst() throws InterruptedException {
        signIn();
        activity.onLogoutGooglePlus();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the player signed in and log nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.mHelper.isSignedIn());

        activity.onLogoutGooglePlus();
        // Waiting for a dialog other than the dismissed one makes sure the positive click lands on
        // the second confirmation.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mHelper.isSignedIn());
        // Only the confirmed logout reaches Games.signOut, which logs "signed out".
        assertEquals(List.of("signed out"), logs("Games"));
    }

    @Test
    public void logoutWithoutConfirmationInEachState() throws InterruptedException {
        // no helper: a new one signs out once connected
        activity.onLogoutGooglePlusWithoutConfirmation();
        // Each call must end in exactly one "signed out": GameHelper with the logout flag signs
        // out in onConnected instead of finishing, so the count goes 1, 2, 3.
        await(() -> logs("Games").size() == 1);
        assertFalse(activity.mHelper.isSignedIn());

        // a helper that is not connected is replaced the same way
        activity.onLogoutGooglePlusWithoutConfirmation();
        await(() -> logs("Games").size() == 2);

        signIn();
        activity.onLogoutGooglePlusWithoutConfirmation();
        await(() -> !activity.mHelper.isSignedIn());
        // A helper that is signed in is signed out as well, which makes the third entry.
        assertEquals(3, logs("Games").size());
    }

    @Test
    public void purchaseWithoutPluginAnswersUnpaid() throws InterruptedException {
        activity.onBuyDragonGemsOfferButtonClicked("gems_100", "key");
        // Without onStartGooglePlus, buying still starts the store Intent with ITEM_ID; IabHelper
        // then answers unpaid by itself, which arrives as state 4097 for the sku.
        await(() -> logs("Unity").contains("Main Camera.GooglePurchaseResult(gems_100||4097)"));
        assertEquals("gems_100", nextStarted().getStringExtra("ITEM_ID"));
    }

    @Test
    public void purchaseWithPluginPaidThroughActivityResult() throws InterruptedException {
        activity.onStartGooglePlus("key");
        await(() -> logs(PluginActivity.TAG).contains("In-app billing set up."));
        activity.onBuyDragonGemsOfferButtonClicked("gems_500", "key");
        // IabHelper counts RESULT_OK with RESPONSE_CODE 0 as paid, so PluginInterface sends its
        // success state, expected here as 4098.
        Intent paid = new Intent().putExtra(IabHelper.RESPONSE_CODE, IabHelper.BILLING_RESPONSE_RESULT_OK);
        // This result arrives before idle() runs IabHelper's posted unpaid answer;
        // handleActivityResult has already cleared the listener, so that answer does nothing and
        // only one message is sent.
        activity.onActivityResult(PluginInterface.RC_PURCHASE, Activity.RESULT_OK, paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Main Camera.GooglePurchaseResult(gems_500||4098)"), logs("Unity"));
    }

    @Test
    public void reconnectRequiredResetsLoginAndSignInResultIsIgnored() throws InterruptedException {
        signIn();
        // Decimal 9001 is not 0x9001 (36865), so this result matches no games screen and must
        // change nothing.
        activity.onActivityResult(9001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertTrue(activity.mHelper.isSignedIn());
        assertTrue(logs("Unity").isEmpty());

        // A reconnect result from the leaderboard screen drops the helper and asks Unity to reset
        // its Google login; the achievements screen, after a fresh sign-in, must do the same.
        activity.onActivityResult(0x9000, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertNull(activity.mHelper);
        signIn();
        activity.onActivityResult(0x9001, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
        assertNull(activity.mHelper);
        assertEquals(List.of("Part_5.ResetGoogleLogin()", "Part_5.ResetGoogleLogin()"), logs("Unity"));
    }

    @Test
    @SuppressWarnings("removal")
    public void cleanResourcesReleasesAndExits() throws InterruptedException {
        signIn();
        activity.onStartGooglePlus("key");
        await(() -> logs(PluginActivity.TAG).contains("In-app billing set up."));
        activity.onBuyDragonGemsOfferButtonClicked("gems", "key");
        SecurityManager previous = System.getSecurityManager();
        // The manager allows every permission but turns System.exit into a SecurityException, so
        // the exit in cleanResources doesn't end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.cleanResources();
        } catch (SecurityException e) {
            // If exit is reached, its status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager even if the
            // assertion fails.
            System.setSecurityManager(previous);
        }
        // The helper must already be signed out when the exit is reached.
        assertFalse(activity.mHelper.isSignedIn());
        shadowOf(Looper.getMainLooper()).idle();
        // idle() runs the purchase's posted unpaid answer; nothing may reach Unity, so that answer
        // must find no listener.
        assertTrue(logs("Unity").isEmpty());
    }
}
