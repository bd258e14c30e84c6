package com.dalvitra.dragontactics.prod;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity game's part, for a try: Android (Robolectric) starts PluginActivity, the game's
 * scripts call it with sample values, and what the plug-in sent to Unity is printed.
 * Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void play() throws InterruptedException {
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class).setup().get();
        activity.onQuickLogin();
        activity.onLaunchPlayerPopup();
        run();
        activity.onUpdateXpLeaderBoard(1200);
        activity.onUpdateAchievements("leaderboard_xp_leaders||unknown_achievement");
        activity.onBuyDragonGemsOfferButtonClicked("dragon_gems_100", "sample-key");
        run();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("Games")) System.out.println(item.tag + ": " + item.msg);
        }
    }

    /** The calls post from their own threads; let the main looper handle what they sent. */
    private static void run() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
