/*
 * Exercises PlatformMgr's routing of calls to modules, SdkJava's platform helpers, exit handling,
 * the lifecycle fan-out to modules and local notifications. Recorder is a Module that logs every
 * call it receives, so a test adds it and then checks which calls reached it and in what order.
 * Routing goes by module name or alias, with the built-in handling of "Mngo", "User" and "Default"
 * for Exit, "Result=Fail" for modules not added, and a module that listens to an action taking
 * that action over. Activity lifecycle events reach every added module, and destroy clears the
 * session, the SDK context and stored vars.
 */
package com.obdero.game.mgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.landeno.sdk.api.MngoSDKImpl;
import com.landeno.sdk.mgr.MngoSDKMgr;
import com.obdero.mgg.SdkJava;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

public class PlatformTest extends GameTestBase {

    /** A module that records the lifecycle calls and the actions it is handed. */
    public static class Recorder extends Module {
        /**
         * Holds call names in arrival order, so tests can compare the exact sequence.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public String onCall(Request req) {
            calls.add(req.getAction());
            // A fixed reply marks a call as having reached this module rather than the built-in
            // handler.
            return "Result=Recorded";
        }

        @Override public void onPause() { calls.add("pause"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onStart() { calls.add("start"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onSaveInstanceState(Bundle out) { calls.add("save"); }
        @Override public void onActivityResult(int request, int result, Intent data) { calls.add("result"); }
        @Override public void onDestroy() { calls.add("destroy"); }
    }

    @Test
    public void callsRouteByNameAliasListenerAndDefaultModule() throws Exception {
        startGame();
        Recorder recorder = new Recorder();
        // The "Name:Alias" string makes calls to "Tracker" route to this module.
        recorder.setModuleNameInfo("Recorder:Tracker");
        PlatformMgr.getInstance().addModule(recorder);
        assertEquals("Result=0", PlatformMgr.call("Mngo", "Exit", null));
        assertEquals("Result=0", PlatformMgr.call("User", "Exit", null));
        assertEquals("Result=0", PlatformMgr.call("Default", "Exit", null));
        assertEquals("Result=Recorded", PlatformMgr.call("Tracker", "Ping", "A=1"));
        // No Umeng or AppsFlyer module is added in this test, so their calls fail.
        assertEquals("Result=Fail", PlatformMgr.call("Umeng", "Event", "Id=x"));
        assertEquals("Result=Fail", PlatformMgr.call("AppsFlyer", "Event", null));
        // Once the recorder listens to "Exit", an Exit sent to "Mngo" goes to it instead of the
        // built-in answer.
        recorder.listenAction("Exit");
        assertEquals("Result=Recorded", PlatformMgr.call("Mngo", "Exit", null));
        // Only two entries: the earlier Exit calls, made before it listened, never reached the
        // recorder.
        assertEquals(List.of("Ping", "Exit"), recorder.calls);
    }

    @Test
    public void theGamesPlatformCallsAnswerFromTheModules() throws Exception {
        startGame();
        assertNull(SdkJava.getRemoteCfg("share_image"));
        // SdkJava.platformCall answers with an empty string both when the module has no handler
        // and when the module name is null.
        assertEquals("", SdkJava.platformCall("Umeng", "Event", "Id=1"));
        assertEquals("", SdkJava.platformCall(null, "Event", null));
        SdkJava.umengEvents("level_up");
        SdkJava.shareGame("{\"msg\":\"hi\",\"share_url\":\"https://game.example\",\"platform\":\"11\"}");
        // The share is handled on the main looper, so it has to be run before the share type can
        // be read.
        idle();
        assertEquals("11", SdkJava.mLastShareType);
        SdkJava.gameCall("Ping", "A=1");
        // gameCall forwards the action to the game through the same "common_sdk_call_unity"
        // message used for payment answers.
        assertEquals("Ping", sent("common_sdk_call_unity").getString("action"));
    }

    @Test
    public void exitIsLeftToTheGameAndItsResultReachesIt() throws Exception {
        startGame();
        // Exit returns 0 and leaves quitting to the game; the exit result later arrives as an
        // "exit_game" message.
        assertEquals(0, SdkJava.callExit());
        PlatformMgr.callExitResult();
        assertTrue(sent("exit_game") != null);
    }

    @Test
    public void lifecycleReachesEveryModuleAndDestroyReleasesTheSdk() throws Exception {
        startAsGuest();
        // Counts the messages already sent, so the rotation can be shown to send none.
        int sentBefore = UnityPlayer.sent.size();
        Configuration portrait = new Configuration(app.getResources().getConfiguration());
        // Robolectric recreates an activity for a turn only when the screen's size changes too.
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        portrait.screenWidthDp = 400;
        portrait.screenHeightDp = 800;
        GameActivity before = game.get();
        // The same activity must survive the turn, with the session kept and no new login sent to
        // the game.
        game.configurationChange(portrait);
        idle();
        assertSame(before, game.get());
        assertNotNull(MngoSDKMgr.getInstance().getUserInfo());
        assertEquals(sentBefore, UnityPlayer.sent.size());

        Recorder recorder = new Recorder();
        PlatformMgr.getInstance().addModule(recorder);
        // A stored var, so the test can show destroy clears it.
        PlatformMgr.getInstance().addVar("level", 3);
        // A restart is followed by start and resume, so the recorder sees "restart" and then
        // "start".
        game.pause().saveInstanceState(new Bundle()).stop().restart().resume();
        game.get().onActivityResult(1, 0, null);
        game.pause().stop().destroy();
        assertEquals(List.of("pause", "save", "stop", "restart", "start", "resume", "result", "pause", "stop", "destroy"),
                recorder.calls);
        // Destroying the game activity logs out, drops the SDK's context and clears vars, besides
        // passing destroy to the modules.
        assertNull(MngoSDKMgr.getInstance().getUserInfo());
        assertNull(MngoSDKImpl.getInstance().getContext());
        assertNull(PlatformMgr.getInstance().getVar("level"));
    }

    @Test
    public void notificationsAreScheduledShownSkippedAndCleared() throws Exception {
        startGame();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The time is taken before saving so the alarm's trigger time can be bounded from below.
        long now = System.currentTimeMillis();
        SdkJava.saveNote("{\"id\":\"energy\",\"title\":\"Energy\",\"content\":\"Full again\",\"delay_second\":60,\"interval_second\":3600}");
        // A note with zero delay and zero interval is not scheduled, so only one alarm is
        // expected.
        SdkJava.saveNote("{\"id\":\"never\",\"title\":\"Now\",\"content\":\"skip\",\"delay_second\":0,\"interval_second\":0}");
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        // A 60-second delay puts the trigger at now plus 60000 ms, with a 10-second margin for the
        // time the test itself takes.
        assertTrue(alarm.getTriggerAtMs() >= now + 60000 && alarm.getTriggerAtMs() < now + 70000);
        // The 3600-second interval becomes a repeating alarm of 3600000 ms.
        assertEquals(3600000, alarm.getIntervalMs());

        // Firing the alarm's PendingIntent delivers it as the system would, which shows the
        // notification.
        alarm.operation.send();
        idle();
        Notification shown = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Full again", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens GameActivity.
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());

        // Clearing removes both the scheduled alarm and the shown notification.
        SdkJava.clearNotification();
        idle();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertTrue(shadowOf(notes).getAllNotifications().isEmpty());
    }
}
