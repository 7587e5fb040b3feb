/*
 * Android service that fetches the word of the day each time it is started and delivers each new
 * word once. Delivery first goes through a Messenger passed in the start intent. If there is none,
 * or sending fails, it posts a notification between hours 10 and 22, and outside those hours it
 * queues the word. WOTD (last word fetched) and QUEUE (word waiting for notification hours) live
 * in the "com.bravalia.quadword" preferences, and the notification switch is read from "QuadWord".
 * A bound client gets the service instance through MyBinder.
 */
package com.bravalia.quadword;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SparkService extends Service {

    private final IBinder mBinder = new MyBinder();
    private ArrayList<String> list = new ArrayList<String>();
    public static final String EXTRA_MESSENGER    = "com.bravalia.quadword.EXTRA_MESSENGER";
    private Messenger messenger;

    public SparkService()
    {
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intentFromReceiver, int flags, int startId) {

        Log.d("QuadService", "Got onStartCommand - building notification");

        // When the intent has no extras, messenger keeps the value from an earlier start.
        Bundle extras = intentFromReceiver.getExtras();
        if (extras != null) {

            try {
                // A failed cast or lookup is swallowed, leaving messenger unchanged.
                this.messenger = (Messenger) extras.get(EXTRA_MESSENGER);
                Log.d("QuadService", "Got messenger class");
            } catch (Exception e) {
            }
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // The device's ANDROID_ID is sent as the "id" query parameter.
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("id", getAndroidId());

        // The endpoint can be overridden with the quadword.wotd.url system property.
        client.get(System.getProperty("quadword.wotd.url", "https://wordservice.example/rest/qwords/wotd"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                String wotdString = "";

                try {
                    JSONObject obj = new JSONObject(response);

                    wotdString = obj.getString("wotd");

                    // If the JSON cannot be parsed or has no "wotd" key, nothing is delivered and
                    // the log shows an empty word.
                    checkForNewWord(wotdString);

                } catch (JSONException e) {
                }

                Log.d("SparkService", "Word of the day: " + wotdString);

            }
        });

        return START_NOT_STICKY;
    }

    private void checkForNewWord(String word)
    {
        SharedPreferences sharedPref = getSharedPreferences("com.bravalia.quadword", Context.MODE_PRIVATE);

        String storedWord = sharedPref.getString("WOTD", "");
        String queuedWord = sharedPref.getString("QUEUE", "");

        // If the word equals WOTD, it is delivered again only when it is also the queued word. A
        // word already notified, with QUEUE cleared to "", is skipped.
        if(storedWord.equals(word))
        {
            if(queuedWord.equals(word))
            {
                if( !sendMessage(queuedWord))
                    checkNotificationTime(queuedWord);
            }
        }
        else {

            SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putString("WOTD", word);
            // commit writes synchronously and runs before delivery, so a later fetch of the same
            // word is skipped unless it is queued.
            prefEditor.commit();

            if( !sendMessage(word))
                checkNotificationTime(word);
        }
    }

    private void checkNotificationTime(String word)
    {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Hours 10 through 22 inclusive cover 10:00 to 22:59. A word fetched at 23:30 is queued,
        // and a start after 10:00 with the same word finds WOTD equal to QUEUE and notifies.
        if( hour >= 10 && hour <= 22)
        {
            createNotification(word);
        }
        else
        {
            queueNotification(word);
        }
    }

    private void queueNotification(String word)
    {
        SharedPreferences sharedPref = getSharedPreferences("com.bravalia.quadword", Context.MODE_PRIVATE);

        SharedPreferences.Editor prefEditor = sharedPref.edit();
        prefEditor.putString("QUEUE", word);
        prefEditor.commit();
    }

    private boolean isNotificationEnabled()
    {
        SharedPreferences sharedPref = getSharedPreferences("QuadWord", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("notificationsEnabled", true);
    }

    @SuppressLint("NewApi")
    private void createNotification(String word) {

        if(isNotificationEnabled())
        {
            // The queue is cleared only when notifications are enabled. With them disabled the
            // word stays queued, so each later start with that word tries again.
            queueNotification("");

            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("FROM_NOTIFICATION", true);

            PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

// build notification
            Notification n  = new Notification.Builder(this)
                    .setContentTitle("QuadWord")
                    .setTicker("New word of the day: " + word)
                    .setContentText("New word of the day: " + word + "!!")
                    .setSmallIcon(R.drawable.quadword_icon)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .addAction(R.drawable.joystick, "Play Now", pIntent)
                    .setVibrate(new long[] { 250, 500, 250, 500, 250, 500})
                    .build();

            n.ledARGB = 0xffcc00ff;
            n.ledOnMS = 300;
            n.ledOffMS = 1000;
            n.flags |= Notification.FLAG_SHOW_LIGHTS;
            n.priority = Notification.PRIORITY_LOW;
            n.defaults |= Notification.DEFAULT_SOUND;

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Id 0 makes each word notification replace the previous one.
            notificationManager.notify(0, n);
        }
    }

    private String getAndroidId()
    {
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private boolean sendMessage(String word) {

        boolean isSentSuccess = false;

        Log.d("QuadDownloader","Sending message");

        // A null messenger returns false, so the caller falls back to the notification path.
        if (this.messenger == null) {
            Log.d("QuadDownloader","Aborting - messenger null");
            return isSentSuccess;
        }

        android.os.Message msg = android.os.Message.obtain();

        Bundle data   = new Bundle();
        data.putString("wotd", word);

        msg.setData(data);

        // Returns true only if send does not throw; RemoteException is logged, and any other
        // Throwable is swallowed with false returned.
        try {
            messenger.send(msg);
            isSentSuccess = true;
        } catch (android.os.RemoteException e1) {
            Log.w("QuadDownloader", "Exception sending message", e1);

        } catch (Exception e) {

        } catch (Throwable th) {

        }

        return isSentSuccess;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** method for clients */
    public List<String> getWordList() {
        return list;
    }

    /**
     * getService is package-private, so only same-package clients that bind can reach the service
     * instance.
     */
    public class MyBinder extends Binder {
        SparkService getService() {
            return SparkService.this;
        }
    }
}
