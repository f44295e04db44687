/*
 * Receives Firebase push messages and routes each data message by its "type" field. Block,
 * unblock, "radio" and "force_token_refresh" only update preferences, many content types are
 * stored as history rows in FabDatabase, and any type not listed is shown at once as its own
 * notification. After a row is stored, runLoadTask starts a LoadSummaryTask that reads the unread
 * rows off the main thread through buildSummary and posts one grouped notification. settings and
 * fabDb are created on first use and reused by later calls on the same service instance. A new
 * token re-subscribes to topic "all" and clears the stored token.
 */
package com.example.sara.camp.signal;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.sara.camp.R;
import com.example.sara.camp.models.NotificationHistory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.FabDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Created in onMessageReceived when null. setBlockState is reached only from there, so by then
     * it is set.
     */
    PreferencesManager settings;

    /**
     * Keeps the most recent summary task so the next stored message can cancel it before starting
     * another.
     */
    private LoadSummaryTask loadTask;

    /**
     * Opened by whichever of saveNotification or buildSummary runs first, and shared by both after
     * that.
     */
    private FabDatabase fabDb;

    /**
     * Uses the device's local time with Locale.US, so the digits stay ASCII in any device locale.
     * The result is always 19 characters in the pattern shown.
     */
    private String getTimeStamp() {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Copies type, title, body and both ids from the data payload into a new row marked as new.
     * Any failure is caught and printed, so nothing is stored and no summary is posted. For
     * example, a non-numeric "id" makes Long.valueOf throw.
     */
    private void saveNotification(RemoteMessage remoteMessage) {
        try {
            NotificationHistory notificationHistory = new NotificationHistory();

            notificationHistory.setNew(true);
            notificationHistory.setType(remoteMessage.getData().get("type"));
            notificationHistory.setTitle(remoteMessage.getData().get("title"));
            notificationHistory.setDate(getTimeStamp());

            // A missing id is stored as 0L, so both id fields are always filled. For example,
            // "id":"42" with no "id2" gives id1 42 and id2 0.
            if (remoteMessage.getData().get("id") != null) {
                notificationHistory.setId1(Long.valueOf(remoteMessage.getData().get("id")));
            } else {
                notificationHistory.setId1(0L);
            }

            if (remoteMessage.getData().get("id2") != null) {
                notificationHistory.setId2(Long.valueOf(remoteMessage.getData().get("id2")));
            } else {
                notificationHistory.setId2(0L);
            }
            notificationHistory.setBody(remoteMessage.getData().get("body"));

            if (fabDb == null) {
                fabDb = new FabDatabase(getApplicationContext());

            }
            long insert = fabDb.insertNotificationHistory(notificationHistory);

            // Only a positive result from the insert refreshes the summary. Zero or a negative
            // value leaves the shown notification unchanged.
            if (insert > 0) {
                runLoadTask(getApplicationContext());
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void runLoadTask(Context context) {
        // Cancelling with AsyncTask means the older task's onPostExecute does not run, so only the
        // newest task posts the summary.
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new LoadSummaryTask(context);
        loadTask.execute();
    }

    /**
     * loadSummary runs on the background thread through doInBackground, and showSummary runs on
     * the main thread through onPostExecute. The context passed in is kept for building the
     * notification.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadSummaryTask extends AsyncTask<Void, Void, NotificationSummary> {
        private Context context;

        public LoadSummaryTask(Context context) {
            this.context = context;
        }

        protected NotificationSummary loadSummary(Void... voids) {
            return buildSummary();
        }

        protected void showSummary(NotificationSummary summary) {
            super.onPostExecute(summary);
            // A null summary means there are no unread rows, so nothing is posted and no broadcast
            // is sent.
            if (summary == null)
                return;

            if (summary.getStyle() != null) {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                Intent resultIntent = new Intent(context, Room.class);
                PendingIntent pendingIntent;
                // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is used
                // there. Older versions use FLAG_UPDATE_CURRENT. Request code 100 keeps it apart
                // from the 904 used by showNotification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getActivity(context, 100, resultIntent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, 100, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }


                NotificationCompat.Builder mBuilder;
                // Posts on channel "CAMP", which App creates. With a count of 3 the text is " 3 "
                // followed by the new_notification_received string. setNumber narrows the long
                // count to int.
                mBuilder = new NotificationCompat.Builder(context, "CAMP")
                        .setSmallIcon(R.drawable.apple_notification)
                        .setContentTitle(getString(R.string.app_name))
                        .setColor(context.getResources().getColor(R.color.colorPrimary))
                        .setContentText(" " + summary.count + " " + context.getString(R.string.new_notification_received))
                        .setPriority(Notification.PRIORITY_LOW)
                        .setDefaults(Notification.DEFAULT_VIBRATE)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setContentIntent(pendingIntent)
                        .setNumber((int) summary.count)
                        .setAutoCancel(true)
                        .setStyle(summary.getStyle());


                Notification note = mBuilder.build();

                // The fixed id 101 makes each new summary replace the previous one instead of
                // stacking.
                notificationManager.notify(101,
                        note);
                Intent intentBroadcast = new Intent("BROADCAST_BELL_EVENT");
                // setPackage limits delivery to receivers inside this app.
                intentBroadcast.setPackage(getPackageName());
                context.sendBroadcast(intentBroadcast);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NotificationSummary doInBackground(Void... voids) {
            return loadSummary(voids);
        }

        @Override
        protected void onPostExecute(NotificationSummary summary) {
            showSummary(summary);
        }
    }

    /**
     * Also calls settings.setRefreshTokenForce(true), the same call force_token_refresh makes, then tells in-app
     * receivers the new state.
     */
    private void setBlockState(boolean blockState) {
        settings.setBlock(blockState);
        settings.setRefreshTokenForce(true);
        Intent i = new Intent("BROADCAST_BLOCKSTATE_EVENT");
        i.putExtra("STATE", blockState);
        i.setPackage(getPackageName());
        // The new state goes in the boolean extra "STATE", and setPackage keeps the broadcast
        // inside the app.
        sendBroadcast(i);

    }

    /**
     * Returns null when there are no unread rows. Each unread body becomes one inbox line. Up to 9
     * unread rows the count is the list size; above that it comes from fabDb.getUnreadNotificationCount().
     */
    public NotificationSummary buildSummary() {

        if (fabDb == null) {
            fabDb = new FabDatabase(getApplicationContext());

        }
        NotificationSummary summary = new NotificationSummary();
        List<NotificationHistory> unreadNotifications = fabDb.getUnreadNotificationHistory();

        if (unreadNotifications.size() > 0) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            // Lines are added in the order getUnreadNotificationHistory returns the rows.
            for (NotificationHistory history : unreadNotifications) {
                style.addLine(history.getBody());
            }
            summary.setStyle(style);
            summary.count = unreadNotifications.size() > 9 ? fabDb.getUnreadNotificationCount() : unreadNotifications.size();

            return summary;
        }
        return null;
    }

    /**
     * Shows one message as a high-priority notification with the fixed id 904, so a newer one
     * replaces an older one. Tapping it opens Room, and title and message are passed through as
     * given.
     */
    public void showNotification(String message, String title) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        Intent resultIntent = new Intent(getApplicationContext(), Room.class);
        // On API 31 and above the intent is immutable and updates an existing one; below that only
        // FLAG_UPDATE_CURRENT is set.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 904, resultIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "CAMP")
                .setSmallIcon(R.drawable.apple_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setCategory(Notification.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);


        Notification note = mBuilder.build();

        notificationManager.notify(904,
                note);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (settings == null) {
            settings = new PreferencesManager(getApplicationContext());
        }

        // Messages that carry a notification payload skip the type switch entirely.
        if (remoteMessage.getNotification() != null) {
            super.onMessageReceived(remoteMessage);

        } else if (remoteMessage.getData() != null && remoteMessage.getData().get("type") != null) {

            String type = remoteMessage.getData().get("type");
            // Each type that is stored is saved only while settings.isUserLoggedIn() returns true.
            switch (type) {
                // Block and unblock both also force a token refresh and notify in-app receivers
                // through setBlockState.
                case "you_got_blocked":
                    setBlockState(true);
                    break;
                case "you_got_unblocked":
                    setBlockState(false);

                    break;
                case "radio":
                    // Only sets a preference flag; no row or notification is created.
                    settings.setNewRadio(true);
                    break;

                case "force_token_refresh":
                    settings.setRefreshTokenForce(true);
                    break;
                case "prepost_radio":
                case "confirm_radio":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "unconfirm_radio":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "reply":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                // "chat_deleted" falls through to "chat", and both are ignored.
                case "chat_deleted":

                case "chat":
                    break;
                case "question":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "question_reject":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "chat_reply":
                case "comment":
                case "replyComment":
                case "story":
                case "confirm_post":
                case "unconfirm_post":
                case "blocked": {
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);

                    break;
                }
                case "answer":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "thanks":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);

                    break;
                case "report":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;
                case "confirmed":
                    if (settings.isUserLoggedIn())
                        saveNotification(remoteMessage);
                    break;


                // Reached by every type not listed above, so unknown types are displayed
                // immediately instead of stored.
                default:
                    showNotification(remoteMessage.getData().get("body"), remoteMessage.getData().get("title"));
                    break;
            }

        }
        super.onMessageReceived(remoteMessage);

    }

    @Override
    public void onNewToken(String token) {
        // Subscribes to the "all" topic each time a token is issued, then clears the token kept in
        // PreferencesManager before calling super.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        PreferencesManager pref = new PreferencesManager(MessagingService.this);
        pref.clearToken();
        super.onNewToken(token);
    }

    /**
     * Result of buildSummary. The outer class reads and writes count directly, and style holds one
     * line per unread body.
     */
    private class NotificationSummary {
        private long count;
        private NotificationCompat.InboxStyle style;

        public NotificationCompat.InboxStyle getStyle() {
            return style;
        }

        public void setStyle(NotificationCompat.InboxStyle style) {
            this.style = style;
        }

    }
}
