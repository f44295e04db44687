/*
 * Creates the "CAMP" notification channel and schedules a daily background sync each time the
 * application process starts.
 */
package com.example.sara.camp.v2;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.example.sara.camp.kot.models.SyncDataWorker;


import java.util.concurrent.TimeUnit;

public class App extends Application {
    private void setupNotificationChannel() {
        // Notification channels exist only from API 26. Both builders in MessagingService post to
        // the id "CAMP" created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel("CAMP", "CAMPAPP", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void scheduleDailySync() {
        // With this constraint the worker runs only while a network connection is available.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest syncWork = new PeriodicWorkRequest.Builder(
                SyncDataWorker.class, 1, TimeUnit.DAYS)
                .setConstraints(constraints)
                .build();

        // KEEP leaves an already queued "SyncDataWork" in place, so restarting the app does not
        // reset the one-day period or queue a duplicate.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "SyncDataWork",
                ExistingPeriodicWorkPolicy.KEEP,
                syncWork);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        setupNotificationChannel();
        scheduleDailySync();
    }
}
