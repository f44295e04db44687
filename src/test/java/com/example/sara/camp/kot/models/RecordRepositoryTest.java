/*
 * Checks RecordRepository and app startup against records stored on the device. Dateless records
 * are backed up when the Room screen starts, and a record the server refuses is kept locally with
 * SID 0. Each test waits for an asynchronous callback by polling a one-element array through
 * Phone.waitFor, with a 10000 ms limit.
 */
package com.example.sara.camp.kot.models;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import com.example.sara.camp.Phone;
import com.example.sara.camp.SignedIn;
import com.example.sara.camp.TestApp;
import com.example.sara.camp.models.Record;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.studio.repository.ApiResult;
import com.example.sara.camp.v2.Main2Activity;
import ir.tapsell.plus.FabDatabase;
import ir.tapsell.plus.PreferencesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RecordRepositoryTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Inserts a record straight into FabDatabase with a fixed day of week, SID 0 and no date set,
     * which is what the first test expects startup to back up.
     */
    private void oldRecord(int length, String reason) {
        Record r = new Record();
        r.setLength(length);
        r.setReason(reason);
        r.setDayOfWeak(4);
        r.setSID(0L);
        new FabDatabase(app).insertRecord(r);   // records of the older version carry no date
    }

    @Test
    public void firstStartBacksUpTheOldRecords() throws Exception {
        PreferencesManager prefs = SignedIn.as("backer", false);
        oldRecord(12, "استرس");
        oldRecord(30, "تنها ماندن");
        // The backup flag starts set, so startup has work to do; the assertion after startup
        // checks that it is cleared.
        assertTrue(prefs.isBackupRecords());

        Robolectric.buildActivity(Room.class).setup();   // Users/Auth, then Records/backup
        // Waits up to 10000 ms for the next activity the startup launches, which must be
        // Main2Activity.
        Intent home = Phone.nextStarted(10000);
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
        assertFalse(prefs.isBackupRecords());

        // The lambda cannot assign a captured local, so it writes into this array; null means no
        // result has arrived yet.
        Object[] state = new Object[1];
        new RecordRepository(app).getStateRecordsAsync(result -> state[0] = result);
        assertTrue(Phone.waitFor(10000, () -> state[0] != null));
        // 2 matches the two records inserted by oldRecord above.
        assertEquals(2, ((ApiResult.Success<?>) state[0]).getData());
    }

    @Test
    public void recordTheServerRefusesStaysUnsyncedForLater() throws Exception {
        Record r = new Record();                 // no sign-in: Records answers 401
        r.setLength(3);
        r.setReason("تنها ماندن");
        r.setDayOfWeak(2);
        r.setDate("2026-04-01 09:00:00");
        Object[] sent = new Object[1];
        new RecordRepository(app).sendSingleRecordAsync(r, result -> sent[0] = result);
        assertTrue(Phone.waitFor(10000, () -> sent[0] != null));
        // The refusal reaches the callback as an ApiResult.Error carrying the HTTP code.
        assertEquals(Integer.valueOf(401), ((ApiResult.Error) sent[0]).getCode());
        FabDatabase db = new FabDatabase(app);
        // The record is saved locally even though the send failed.
        assertEquals(1, db.getRecords().size());
        assertEquals(0L, (long) ((Record) db.getUnsyncedRecords().get(0)).getSID());   // Records/sync sends it later
    }
}
