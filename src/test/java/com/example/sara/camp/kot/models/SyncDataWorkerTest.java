/*
 * Runs SyncDataWorker directly, outside WorkManager, and checks its result for a signed-in user
 * and for one whose saved password the server refuses. The run helper builds the worker parameters
 * by hand and blocks on the worker's future.
 */
package com.example.sara.camp.kot.models;

import static org.junit.Assert.*;

import android.content.Context;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import ir.tapsell.plus.PreferencesManager;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SyncDataWorkerTest {

    /**
     * Builds WorkerParameters with a random id, empty input data, no tags and run attempt 0, all
     * backed by one single-thread executor. get throws a TimeoutException if the worker has not
     * finished within 20 seconds.
     */
    private static ListenableWorker.Result run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Executor executor = Executors.newSingleThreadExecutor();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, executor, new WorkManagerTaskExecutor(executor),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        return new SyncDataWorker(app, params).startWork().get(20, TimeUnit.SECONDS);
    }

    @Test
    public void dailySyncAuthenticatesAndSyncsTheRecords() throws Exception {
        PreferencesManager prefs = SignedIn.as("syncer", false);
        assertEquals(ListenableWorker.Result.success(), run());   // Users/Auth, Records/sync
        // After a successful run, the saved username is unchanged and no token refresh is forced.
        assertEquals("syncer", prefs.getSavedUsername());
        assertFalse(prefs.isRefreshTokenForced());
    }

    @Test
    public void refusedCredentialsFailWithoutRetry() throws Exception {
        PreferencesManager prefs = SignedIn.as("badpass", false);
        // Only the password is replaced, so the account exists but authentication is refused.
        prefs.setSavedPassword("wrong");
        // Result.failure rather than retry, so WorkManager would not run this work again.
        assertEquals(ListenableWorker.Result.failure(), run());   // Users/Auth: 401
    }
}
