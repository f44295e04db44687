/*
 * Local SQLite store for notes, timers, records, block-chat entries, notification history and the
 * aboutfab content table, opened through SQLiteAssetHelper from a database file shipped with the
 * app. Each data method follows the same cycle: openWritableDatabase puts a fresh handle in the
 * shared database field, one query or write runs, then closeDatabase closes it. Failures are
 * caught and printed; writers then return -1 or false, list readers return what they had
 * collected, and the aboutfab readers return null. Notifications go from unread (New = 1) to read
 * (New = 0), and records join the sync batch once they have a Date and SID 0.
 */
package ir.tapsell.plus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.sara.camp.kot.models.dto.RecordViewModel;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;
import com.example.sara.camp.models.BlockChatModel;
import com.example.sara.camp.models.Note;
import com.example.sara.camp.models.NotificationHistory;
import com.example.sara.camp.models.Record;
import com.example.sara.camp.models.Timer;

import java.util.ArrayList;
import java.util.List;

public class FabDatabase {

    /**
     * Asset-backed helper for fab_doc.sqlite at version 4; the two nulls leave the storage
     * directory and cursor factory at the library's defaults.
     */
    private class FabDatabaseHelper extends SQLiteAssetHelper {
        public FabDatabaseHelper(Context context) {
            super(context, "fab_doc.sqlite", null, null, 4);
        }
    }

    /**
     * Handle from the latest openWritableDatabase call; every method reads it after opening, and
     * closeDatabase closes whichever handle it holds.
     */
    private SQLiteDatabase database;
    /**
     * Created once in the constructor and reused for every open.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Only builds the helper; no database is opened until a method calls openWritableDatabase.
     */
    public FabDatabase(Context context) {
        this.dbHelper = new FabDatabaseHelper(context);
    }

    /**
     * Returns true whenever the delete statement runs, whatever number of rows it removed; false
     * only when an exception is thrown.
     */
    public boolean trimNotificationHistory() {
        try {
            openWritableDatabase();
            // Keeps the 100 newest rows by Id: the subquery skips the first 100 in descending
            // order and deletes the next up to 1000. With 1250 rows, ranks 101 to 1100 go and the
            // 150 oldest stay until the next call; with 100 or fewer rows nothing is deleted.
            database.delete("NotificationHistory", "Id IN (SELECT Id  FROM NotificationHistory ORDER by id DESC LIMIT 1000 OFFSET 100 )", null);
            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rewrites the editable fields of one notification by its Id and always sets New to 0, so the
     * row leaves the unread count and the unread list. Date is left as stored. Returns the
     * affected row count, 0 when no row has that Id, or -1 on an exception.
     */
    public long updateNotificationHistory(NotificationHistory notificationHistory) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id1", notificationHistory.getId1());
            contentValues.put("Id2", notificationHistory.getId2());
            contentValues.put("Type", notificationHistory.getType());
            contentValues.put("Title", notificationHistory.getTitle());
            contentValues.put("Body", notificationHistory.getBody());
            contentValues.put("New", Integer.valueOf(0));
            long update = database.update("NotificationHistory", contentValues, "Id=" + notificationHistory.getId(), null);
            closeDatabase();
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Overwrites an aboutfab row's display fields and sets fav to state; isFavorite treats only 1
     * as favorite, so pass 1 to mark and any other value, such as 0, to unmark.
     */
    public long updateAboutItem(AboutItem item, int state) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", item.getTitle());
            contentValues.put("picid", item.getPicId());
            contentValues.put("content", item.getContent());
            contentValues.put("more", item.getMore());
            contentValues.put("fav", state);
            long result = database.update("aboutfab", contentValues, "ID=" + item.getId(), null);
            closeDatabase();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Updates Icon, Title and Content of the note with the same ID; returns the affected row
     * count, or -1 on an exception.
     */
    public long updateNote(Note note) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Icon", note.getIcon());
            contentValues.put("Title", note.getTitle());
            contentValues.put("Content", note.getContent());
            long update = database.update("Notes", contentValues, "ID=" + note.getID(), null);
            closeDatabase();
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Writes only the server id and Date back to a local record; Reason, Lenth and DayOfWeak stay
     * unchanged. Giving a Date to a row that had none moves it out of getRecordsWithoutDate and,
     * while SID is 0, into getUnsyncedRecords.
     */
    public long updateRecord(RecordViewModel record) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SID", record.getServerId());
            contentValues.put("Date", record.getDate());
            long update = database.update("Records", contentValues, "ID=" + record.getId(), null);
            closeDatabase();
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Attaches a server id to the local record lastLocalId. getUnsyncedRecords selects only SID 0,
     * so any non-zero sid keeps the row out of later sync batches.
     */
    public long updateRecordSid(Long lastLocalId, Long sid) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SID", sid);
            long update = database.update("Records", contentValues, "ID=" + lastLocalId, null);
            closeDatabase();
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Updates Start and Title by ID; Type is written only by insertTimer and is left unchanged
     * here.
     */
    public long updateTimer(Timer timer) {
        try {
            openWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Start", timer.getStart());
            contentValues.put("Title", timer.getTitle());
            long update = database.update("Timers", contentValues, "ID=" + timer.getID(), null);
            closeDatabase();
            return update;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null where clause deletes every row in Records; failures are printed and not reported to
     * the caller.
     */
    public void clearRecords() {
        try {
            openWritableDatabase();
            database.delete("Records", null, null);
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers a call made before any open; only the handle from the most recent open
     * is closed.
     */
    public void closeDatabase() {
        if (database != null) database.close();
    }

    /**
     * Removes rows whose Id is greater than the bound "0"; returns true even when no row matched.
     */
    public boolean deleteAllBlockChats() {
        try {
            openWritableDatabase();

            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(0);
            database.delete("BlockChats", "Id>?", whereArgs);

            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes by bound Id; true means the statement ran, not that a row with that Id existed.
     */
    public boolean deleteBlockChat(long id) {
        try {
            openWritableDatabase();

            String[] noteId = new String[1];
            noteId[0] = String.valueOf(id);
            database.delete("BlockChats", "Id=?", noteId);

            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as deleteBlockChat, on Notes by ID.
     */
    public boolean deleteNote(int id) {
        try {
            openWritableDatabase();

            String[] noteId = new String[1];
            noteId[0] = String.valueOf(id);
            database.delete("Notes", "ID=?", noteId);

            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same pattern as deleteBlockChat, on Timers by ID.
     */
    public boolean deleteTimer(int id) {
        try {
            openWritableDatabase();

            String[] timerId = new String[1];
            timerId[0] = String.valueOf(id);
            database.delete("Timers", "ID=?", timerId);

            closeDatabase();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns at most 10 unread notifications, newest Id first. Reading them does not mark them
     * read; that is done by updateNotificationHistory. On an exception the list holds the rows
     * mapped before it.
     */
    public List getUnreadNotificationHistory() {
        List data = new ArrayList<>();
        try {
            openWritableDatabase();

            Cursor cu = database.rawQuery("Select * from NotificationHistory where New = 1 order by Id desc LIMIT 10 OFFSET 0", null);
            while (cu.moveToNext()) {
                NotificationHistory item = new NotificationHistory();

                // Each column is looked up by name rather than position, so the column order of
                // SELECT * does not matter.
                int cIndex = cu.getColumnIndex("Date");
                item.setDate(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("Id");
                item.setId(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Id1");
                item.setId1(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Id2");
                item.setId2(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Title");
                item.setTitle(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("Type");
                item.setType(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("New");
                // New is stored as an integer; only 1 maps to true.
                item.setNew(cu.getInt(cIndex) == 1);

                cIndex = cu.getColumnIndex("Body");
                item.setBody(cu.getString(cIndex));

                data.add(item);
            }

            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Reads every note with no ordering clause, so the order is whatever SQLite returns; the list
     * is empty or partial on failure.
     */
    public List getNotes() {
        List ret = new ArrayList<>();

        try {
            openWritableDatabase();

            Cursor cursor = database.query("Notes", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Note note = new Note();

                int cIndex = cursor.getColumnIndex("Title");
                note.setTitle(cursor.getString(cIndex));

                cIndex = cursor.getColumnIndex("ID");
                note.setID(cursor.getInt(cIndex));

                cIndex = cursor.getColumnIndex("Icon");
                note.setIcon(cursor.getString(cIndex));

                cIndex = cursor.getColumnIndex("Content");
                note.setContent(cursor.getString(cIndex));

                ret.add(note);
            }
            cursor.close();
            closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Loads every record. The column-to-field mapping is repeated in getRecordsWithoutDate and
     * getUnsyncedRecords, so a column change must be made in all three.
     */
    public List getRecords() {
        List data = new ArrayList<>();
        try {
            openWritableDatabase();

            Cursor cu = database.query("Records", null, null, null, null, null, null);

            while (cu.moveToNext()) {
                Record item = new Record();

                int itemIndex = cu.getColumnIndex("Reason");
                item.setReason(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("Date");
                item.setDate(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("ID");
                item.setID(cu.getLong(itemIndex));

                // Column names Lenth and DayOfWeak must match the table spelling exactly;
                // getColumnIndex returns -1 for an unknown name, which makes the getter fail and
                // ends the loop early.
                itemIndex = cu.getColumnIndex("Lenth");
                item.setLength(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("DayOfWeak");
                item.setDayOfWeak(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("SID");
                item.setSID(cu.getLong(itemIndex));

                data.add(item);
            }

            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike the other readers, wraps the loop in try/finally so the cursor and database are
     * closed even when mapping a row throws; the exception then reaches the outer catch and the
     * rows read so far are returned.
     */
    public List getTimers() {
        List data = new ArrayList<>();

        try {
            openWritableDatabase();

            Cursor cu = database.query("Timers", null, null, null, null, null, null);
            try {
            while (cu.moveToNext()) {
                Timer item = new Timer();

                // Throws IllegalArgumentException if Title is missing, where getColumnIndex would
                // return -1.
                int cIndex = cu.getColumnIndexOrThrow("Title");
                item.setTitle(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("ID");
                item.setID(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Start");
                item.setStart(cu.getLong(cIndex));

                cIndex = cu.getColumnIndex("Type");
                item.setType(cu.getInt(cIndex));

                data.add(item);
            }
            } finally {
                cu.close();
                closeDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns all block-chat rows with UserName, Id and ExpireDate; ExpireDate stays the stored
     * string.
     */
    public List getBlockChats() {
        List data = new ArrayList<>();
        try {
            openWritableDatabase();

            Cursor cu = database.query("BlockChats", null, null, null, null, null, null);
            while (cu.moveToNext()) {
                BlockChatModel item = new BlockChatModel();

                int cIndex = cu.getColumnIndex("UserName");
                item.setUserName(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("Id");
                item.setId(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("ExpireDate");
                item.setExpireDate(cu.getString(cIndex));

                data.add(item);
            }
            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Rows of aboutfab whose style is "elmi". Unlike the list readers above, returns null instead
     * of a list on an exception, so callers must check for null; fav is not read.
     */
    public List getElmiAboutItems() {
        try {

            String[] whereArgs = new String[1];
            whereArgs[0] = "elmi";

            List data = new ArrayList<>();

            openWritableDatabase();
            Cursor cu = database.query("aboutfab", null, "style=?", whereArgs, null, null, null);

            while (cu.moveToNext()) {
                AboutItem item = new AboutItem();

                int dbIndex = cu.getColumnIndex("title");
                item.setTitle(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("content");
                item.setContent(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("more");
                item.setMore(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("picid");
                item.setPicId(cu.getString(dbIndex));


                dbIndex = cu.getColumnIndex("id");
                item.setId(cu.getInt(dbIndex));
                data.add(item);
            }
            cu.close();
            closeDatabase();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows whose fav matches the bound string "1"; null on an exception.
     */
    public List getFavoriteAboutItems() {
        try {

            String[] whereArgs = new String[1];
            whereArgs[0] = "1";
            List data = new ArrayList<>();
            openWritableDatabase();
            Cursor cu = database.query("aboutfab", null, "fav=?", whereArgs, null, null, null);

            while (cu.moveToNext()) {
                AboutItem item = new AboutItem();

                int dbIndex = cu.getColumnIndex("title");
                item.setTitle(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("content");
                item.setContent(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("more");
                item.setMore(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("picid");
                item.setPicId(cu.getString(dbIndex));


                dbIndex = cu.getColumnIndex("id");
                item.setId(cu.getInt(dbIndex));
                data.add(item);

            }

            cu.close();
            closeDatabase();

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same mapping as getElmiAboutItems for style "mazhabi"; null on an exception.
     */
    public List getMazhabiAboutItems() {
        try {

            String[] whereArgs = new String[1];
            whereArgs[0] = "mazhabi";
            List data = new ArrayList<>();
            openWritableDatabase();
            Cursor cu = database.query("aboutfab", null, "style=?", whereArgs, null, null, null);

            while (cu.moveToNext()) {
                AboutItem item = new AboutItem();

                int dbIndex = cu.getColumnIndex("title");
                item.setTitle(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("content");
                item.setContent(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("more");
                item.setMore(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("picid");
                item.setPicId(cu.getString(dbIndex));


                dbIndex = cu.getColumnIndex("id");
                item.setId(cu.getInt(dbIndex));
                data.add(item);

            }
            cu.close();

            closeDatabase();

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Count(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
     * number of rows with New = 1; returns 0 on an exception.
     */
    public int getUnreadNotificationCount() {
        int ret = 0;
        try {
            openWritableDatabase();

            Cursor cu = database.rawQuery("Select Count(*) from NotificationHistory where New = 1 ", null);
            cu.moveToFirst();
            ret = cu.getInt(0);
            cu.close();
            closeDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Up to 100 records that still have no Date, newest ID first.
     */
    public List getRecordsWithoutDate() {
        List data = new ArrayList<>();
        try {
            openWritableDatabase();

            // The positional arguments are columns, selection, selectionArgs, groupBy, having,
            // orderBy and limit; null columns selects every column.
            Cursor cu = database.query("Records", null, "Date IS NULL", null, null, null, "ID DESC", "100");

            while (cu.moveToNext()) {
                Record item = new Record();

                int itemIndex = cu.getColumnIndex("Reason");
                item.setReason(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("Date");
                item.setDate(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("ID");
                item.setID(cu.getLong(itemIndex));

                itemIndex = cu.getColumnIndex("Lenth");
                item.setLength(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("DayOfWeak");
                item.setDayOfWeak(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("SID");
                item.setSID(cu.getLong(itemIndex));

                data.add(item);
            }
            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * One page of 30 notifications, read and unread alike, newest Id first, skipping letf rows.
     * letf = 0 gives the 30 newest; letf = 60 gives ranks 61 to 90; a letf past the end yields an
     * empty list.
     */
    public List getNotificationHistoryPage(int letf) {
        List data = new ArrayList<>();
        try {
            openWritableDatabase();
            Cursor cu = database.rawQuery("Select * from NotificationHistory order by Id desc LIMIT 30 OFFSET " + letf, null);
            while (cu.moveToNext()) {
                NotificationHistory item = new NotificationHistory();

                int cIndex = cu.getColumnIndex("Date");
                item.setDate(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("Id");
                item.setId(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Id1");
                item.setId1(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Id2");
                item.setId2(cu.getInt(cIndex));

                cIndex = cu.getColumnIndex("Title");
                item.setTitle(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("Type");
                item.setType(cu.getString(cIndex));

                cIndex = cu.getColumnIndex("New");
                item.setNew(cu.getInt(cIndex) == 1);

                cIndex = cu.getColumnIndex("Body");
                item.setBody(cu.getString(cIndex));

                data.add(item);
            }
            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Collects matches into a list and returns the first, or null when no row has that Id or an
     * exception occurs.
     */
    public AboutItem getAboutItemById(int id) {
        try {

            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(id);

            List data = new ArrayList<>();

            openWritableDatabase();
            Cursor cu = database.query("aboutfab", null, "Id=?", whereArgs, null, null, null);

            while (cu.moveToNext()) {
                AboutItem item = new AboutItem();

                int dbIndex = cu.getColumnIndex("title");
                item.setTitle(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("content");
                item.setContent(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("more");
                item.setMore(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("picid");
                item.setPicId(cu.getString(dbIndex));

                dbIndex = cu.getColumnIndex("id");
                item.setId(cu.getInt(dbIndex));
                data.add(item);
            }
            cu.close();
            closeDatabase();
            if (data.size() > 0)
                return (AboutItem) data.get(0);
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Next sync batch: up to 20 records that have a Date and SID 0, oldest ID first. A record
     * leaves this set once updateRecordSid or updateRecord stores a non-zero SID.
     */
    public List getUnsyncedRecords() {
        List data = new ArrayList<>();
        try {

            String[] sid = new String[1];
            sid[0] = "0";

            openWritableDatabase();
            Cursor cu = database.query("Records", null, "Date IS NOT NULL AND SID = ?", sid, null, null, "ID", "20");

            while (cu.moveToNext()) {
                Record item = new Record();

                int itemIndex = cu.getColumnIndex("Reason");
                item.setReason(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("Date");
                item.setDate(cu.getString(itemIndex));

                itemIndex = cu.getColumnIndex("ID");
                item.setID(cu.getLong(itemIndex));

                itemIndex = cu.getColumnIndex("Lenth");
                item.setLength(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("DayOfWeak");
                item.setDayOfWeak(cu.getInt(itemIndex));

                itemIndex = cu.getColumnIndex("SID");
                item.setSID(cu.getLong(itemIndex));

                data.add(item);
            }
            cu.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns the new row id; SQLiteDatabase.insert itself returns -1 when the insert fails, the
     * same value the catch returns.
     */
    public long insertBlockChat(BlockChatModel blockChatModel) {
        try {
            openWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("UserName", blockChatModel.getUserName());
            contentValues.put("ExpireDate", blockChatModel.getExpireDate());

            long id = database.insert("BlockChats", null, contentValues);
            closeDatabase();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long insertNote(Note note) {
        try {
            openWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("Icon", note.getIcon());
            contentValues.put("Title", note.getTitle());
            contentValues.put("Content", note.getContent());

            long id = database.insert("Notes", null, contentValues);
            closeDatabase();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Every new notification is stored with New = 1, so it counts as unread until
     * updateNotificationHistory sets it to 0.
     */
    public long insertNotificationHistory(NotificationHistory notificationHistory) {
        try {
            openWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("Type", notificationHistory.getType());
            contentValues.put("Date", notificationHistory.getDate());
            contentValues.put("Title", notificationHistory.getTitle());
            contentValues.put("Id1", notificationHistory.getId1());
            contentValues.put("Id2", notificationHistory.getId2());
            contentValues.put("Body", notificationHistory.getBody());
            contentValues.put("New", Integer.valueOf(1));

            long id = database.insert("NotificationHistory", null, contentValues);
            closeDatabase();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores SID as given; a record inserted with SID 0 and a Date is picked up by
     * getUnsyncedRecords, and one with no Date by getRecordsWithoutDate.
     */
    public long insertRecord(Record record) {
        try {
            openWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("Lenth", record.getLength());
            contentValues.put("Reason", record.getReason());
            contentValues.put("DayOfWeak", record.getDayOfWeak());
            contentValues.put("SID", record.getSID());
            contentValues.put("Date", record.getDate());

            long id = database.insert("Records", null, contentValues);
            closeDatabase();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long insertTimer(Timer timer) {
        try {
            openWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("Start", timer.getStart());
            contentValues.put("Title", timer.getTitle());
            contentValues.put("Type", timer.getType());

            long id = database.insert("Timers", null, contentValues);
            closeDatabase();
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads fav of the aboutfab row with this Id. If several rows match, the last one read
     * decides; with no match state stays 0 and the result is false, as it is on an exception.
     */
    public boolean isFavorite(int id) {
        try {
            int state = 0;
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(id);

            openWritableDatabase();
            Cursor cu = database.query("aboutfab", null, "Id=?", whereArgs, null, null, null);

            while (cu.moveToNext()) {


                int dbIndex = cu.getColumnIndex("fav");
                state = cu.getInt(dbIndex);

            }
            cu.close();
            closeDatabase();
            return state == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Must run before any use of database; each call replaces the field with the helper's current
     * writable handle.
     */
    public void openWritableDatabase() {
        this.database = this.dbHelper.getWritableDatabase();
    }
}
