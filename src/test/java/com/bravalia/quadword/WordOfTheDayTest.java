/*
 * Runs SparkService under Robolectric against a local word server, whose URL is set in the
 * quadword.wotd.url system property. The tests then check where the fetched word goes: to a
 * running game through the bound service, into a notification or, at night, into the stored queue,
 * and into a Messenger once per word. fetch starts the service and waits for its log line, while
 * served asks the same server for the expected word. tearDown restores the zone and the property
 * and stops the server, so tests do not leak into each other.
 */
package com.bravalia.quadword;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;

import com.bravalia.quadword.wordserver.WordServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The word of the day, from the word server stand-in through SparkService to the game or a notification. */
@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private HttpServer server;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        System.clearProperty("quadword.wotd.url");
        if (server != null) server.stop(0);
    }

    private String serve(HttpServer s) {
        // Only one server runs at a time; a test that swaps servers stops the previous one here.
        if (server != null) server.stop(0);
        server = s;
        // Port 0 was asked for, so the real port is taken from the bound address.
        String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/rest/qwords/wotd";
        System.setProperty("quadword.wotd.url", url);
        return url;
    }

    /** The word the server gives now, asked by the test itself. */
    private static String served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // This matches what the service got only if the server keeps one word across requests.
            return new JSONObject(new String(in.readAllBytes(), UTF_8)).getString("wotd");
        }
    }

    /** Starts SparkService with the intent, waits for the answer and runs what it posted. */
    private static void fetch(Intent intent) throws InterruptedException {
        // The service's answer shows up as a new log line under its tag, so the count before
        // starting is the baseline.
        int before = ShadowLog.getLogsForTag("SparkService").size();
        Robolectric.buildService(SparkService.class, intent).create().startCommand(0, 1);
        // Polls up to 400 × 25 ms, about 10 s, idling the main looper each time so that work
        // posted to it runs.
        for (int i = 0; i < 400 && ShadowLog.getLogsForTag("SparkService").size() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from the server", ShadowLog.getLogsForTag("SparkService").size() > before);
        // One more idle runs anything posted around the time of the log line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the local hour h through the default time zone, keeping today's UTC date. */
    private static void hour(int h) {
        // For example, at 22 UTC, hour(5) gives an offset of -17 and the zone GMT-17:00; %+03d
        // always writes a sign and two digits, such as +05.
        int offset = h - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private SharedPreferences prefs() {
        // The file where the service keeps its WOTD and QUEUE keys, separate from the game's
        // QuadWord preferences.
        return app.getSharedPreferences("com.bravalia.quadword", Context.MODE_PRIVATE);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void newWordReachesTheRunningGame() throws Exception {
        String url = serve(WordServer.start(0));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // As on a phone, binding to SparkService hands over the service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SparkService.class), new SparkService().onBind(null));
        // setup runs the activity through its start, which is where it starts the service.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = MainActivity.class.getDeclaredField("game");
        field.setAccessible(true);
        QuadWordGame game = (QuadWordGame) field.get(activity);
        // Set to true first, so the reset caused by a new word can be seen.
        game.setIsWotdAchieved(true);

        // Uses the intent the activity started the service with.
        fetch(shadowOf(app).getNextStartedService());

        String word = served(url);
        assertEquals(word, game.getWotd());
        assertEquals(word, prefs().getString("WOTD", ""));
        assertFalse(game.isWotdAchieved());
        // With the game running, the word goes to the game and not to a notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void withoutTheGameNotifiesByDayAndQueuesByNight() throws Exception {
        String url = serve(WordServer.start(0));
        Intent intent = new Intent(app, SparkService.class);
        // Five in the morning counts as night: the word is queued and nothing is posted.
        hour(5);
        fetch(intent);
        String word = served(url);
        assertEquals(word, prefs().getString("QUEUE", ""));
        assertTrue(notifications().isEmpty());

        hour(15);
        fetch(intent);
        assertEquals(1, notifications().size());
        // The word announced is the queued one, and the queue is emptied afterwards.
        assertEquals("New word of the day: " + word, notifications().get(0).tickerText.toString());
        assertEquals("", prefs().getString("QUEUE", null));
    }

    @Test
    public void notificationsSwitchedOffPostNothing() throws Exception {
        serve(WordServer.start(0));
        // The switch lives in the game's QuadWord preferences, not in the service's own file.
        app.getSharedPreferences("QuadWord", Context.MODE_PRIVATE).edit()
                .putBoolean("notificationsEnabled", false).commit();
        // It is fifteen o'clock, so only the switch can keep the notification back.
        hour(15);
        fetch(new Intent(app, SparkService.class));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deliversEachWordOnceAndNothingFromABadAnswer() throws Exception {
        String url = serve(WordServer.start(0));
        List<String> got = new ArrayList<>();
        Intent intent = new Intent(app, SparkService.class).putExtra(SparkService.EXTRA_MESSENGER,
                new Messenger(new Handler(Looper.getMainLooper(), m -> got.add(m.getData().getString("wotd")))));
        fetch(intent);
        fetch(intent);
        // Two fetches of the same word must give only one message.
        assertEquals(List.of(served(url)), got);

        // Held in an array so the handler's answer can be changed between fetches.
        String[] body = {"not json"};
        HttpServer bad = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bad.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(UTF_8);
            // Status 200 with a body that is not the expected JSON, so only the content is wrong.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        bad.start();
        serve(bad);
        // fetch still needs a log line from the service for a bad answer, or it fails.
        fetch(intent);
        // Valid JSON, but without a wotd key.
        body[0] = "{\"word\": \"BAKE\"}";
        fetch(intent);
        assertEquals(1, got.size());
        // The stored word stays the first one.
        assertEquals(got.get(0), prefs().getString("WOTD", ""));
    }

    @Test
    public void onStartArmsTheAlarmThatStartsTheServiceWithTheExtras() throws Exception {
        long now = Instant.now().toEpochMilli();
        // The broadcast that arms the alarm, carrying an id extra to be passed on.
        app.sendBroadcast(new Intent("com.bravalia.quadword.ONSTART").putExtra("id", "x"));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // Repeats every two hours, which is 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, alarm.getIntervalMs());
        long wait = alarm.getTriggerAtMs() - now;
        // The first ring is two hours from now, with a minute's slack for the time the test takes.
        assertTrue(wait >= 2 * 60 * 60 * 1000L && wait < 2 * 60 * 60 * 1000L + 60_000);

        // Firing the alarm's PendingIntent must start SparkService with the same id extra.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SparkService.class.getName(), started.getComponent().getClassName());
        assertEquals("x", started.getStringExtra("id"));
    }
}
