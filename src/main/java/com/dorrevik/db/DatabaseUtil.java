package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrevik.to.MsgTO;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of the accounts used on this device, the downloaded messages and the polling state.
 * One instance per process, on the application context; release() closes it.
 */
public final class DatabaseUtil {

    static final String DB_NAME = "dorrevik.db";
    static final int DB_VERSION = 1;

    static final String TABLE_USERS = "users";
    static final String TABLE_MESSAGES = "messages";
    static final String TABLE_STATE = "user_state";

    /**
     * Getting and releasing lock the class; every other method locks the instance.
     */
    private static DatabaseUtil instance;

    private final Context context;
    private final DatabaseHelper helper;

    private DatabaseUtil(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    public static synchronized DatabaseUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity; the given
            // context is used only when that is null.
            Context app = context.getApplicationContext();
            instance = new DatabaseUtil(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Closes the database; the next getInstance opens it again.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.helper.close();
            // Clearing the field makes the next getInstance build a new helper and open the file
            // again.
            instance = null;
        }
    }

    /**
     * The stored login count of a user as text, or "-1" when the user is not stored.
     */
    public synchronized String getLoginTimes(String mid) {
        // The mid is bound as text; INTEGER affinity of the column still lets it match the stored
        // number.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT login_times FROM users WHERE mid = ?", new String[] { mid });
        try {
            if (c.moveToFirst()) {
                String times = c.getString(0);
                // A stored NULL reads as "0", which keeps a user without a count apart from one
                // not stored ("-1").
                return times != null ? times : "0";
            }
            return "-1";
        } finally {
            c.close();
        }
    }

    public synchronized boolean contains(UserTO user) {
        if (user == null) {
            return false;
        }
        return existsUser(helper.getReadableDatabase(), user.mid);
    }

    /**
     * Inserts the user or replaces the stored one with the same mid. A null name, password or token
     * keeps the stored value; the last login time is now.
     */
    public synchronized void saveUser(UserTO user) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The count is kept as text, and a null count is stored as "0", never NULL.
        String loginTimes = user.loginTimes != null ? user.loginTimes : "0";
        Long now = Long.valueOf(System.currentTimeMillis());
        Long mid = Long.valueOf(user.mid);
        // The check and the write both run under this instance's lock, so two saveUser calls
        // cannot both insert one mid.
        if (existsUser(db, user.mid)) {
            // COALESCE keeps the stored name, password and token when the new value is null;
            // login_times and last_login_time are always overwritten.
            db.execSQL("UPDATE users SET user_name = COALESCE(?, user_name),"
                    + " password = COALESCE(?, password), token = COALESCE(?, token),"
                    + " login_times = ?, last_login_time = ? WHERE mid = ?",
                    new Object[] { user.userName, user.password, user.token, loginTimes, now, mid });
        } else {
            db.execSQL("INSERT INTO users (mid, user_name, password, token, login_times, last_login_time)"
                    + " VALUES (?, ?, ?, ?, ?, ?)",
                    new Object[] { mid, user.userName, user.password, user.token, loginTimes, now });
        }
    }

    /**
     * The stored accounts, most recent login first.
     */
    public synchronized List getAccounts() {
        List accounts = new ArrayList();
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT mid, user_name, password, token, login_times, last_login_time FROM users"
                        + " ORDER BY last_login_time DESC", null);
        try {
            while (c.moveToNext()) {
                UserTO user = new UserTO();
                user.mid = c.getLong(0);
                user.userName = c.getString(1);
                user.password = c.getString(2);
                user.token = c.getString(3);
                // This mirrors saveUser: a NULL count comes back as "0".
                user.loginTimes = c.isNull(4) ? "0" : c.getString(4);
                user.lastLoginTime = c.getLong(5);
                accounts.add(user);
            }
        } finally {
            c.close();
        }
        return accounts;
    }

    /**
     * Only the account row goes; that user's messages and state rows stay.
     */
    public synchronized void removeAccount(long mid) {
        helper.getWritableDatabase().execSQL("DELETE FROM users WHERE mid = ?",
                new Object[] { Long.valueOf(mid) });
    }

    /**
     * When the mid is not stored, no row changes and nothing is inserted.
     */
    public synchronized void updatePassword(long mid, String password) {
        helper.getWritableDatabase().execSQL("UPDATE users SET password = ? WHERE mid = ?",
                new Object[] { password, Long.valueOf(mid) });
    }

    private static boolean existsUser(SQLiteDatabase db, long mid) {
        Cursor c = db.rawQuery("SELECT 1 FROM users WHERE mid = ?",
                new String[] { String.valueOf(mid) });
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Stores a message by msgId and ownerId. A message stored again keeps its read state once read.
     */
    public synchronized void saveMsg(MsgTO msg) {
        if (msg == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // A message without ownerId is filed under the user Util.getUserTO returns now.
        String owner = msg.ownerId != null ? msg.ownerId : currentOwner();
        Long msgId = Long.valueOf(msg.msgId);
        Long read = Long.valueOf(msg.isRead ? 1 : 0);
        // Insert and update share one transaction, so a message is never left with only its key
        // and read flag.
        db.beginTransaction();
        try {
            // INSERT OR IGNORE creates the row only when (msg_id, owner_id) is new; the UPDATE
            // then writes the fields in both cases.
            db.execSQL("INSERT OR IGNORE INTO messages (msg_id, owner_id, is_read) VALUES (?, ?, ?)",
                    new Object[] { msgId, owner, read });
            // is_read can only go from 0 to 1: a stored 1 or a new 1 gives 1, so downloading a
            // read message again does not make it unread.
            db.execSQL("UPDATE messages SET created_by_info = ?, created_date = ?, content = ?,"
                    + " datetimestamp = ?,"
                    + " is_read = CASE WHEN is_read = 1 OR ? = 1 THEN 1 ELSE 0 END"
                    + " WHERE msg_id = ? AND owner_id = ?",
                    new Object[] { msg.createdByInfo, msg.createdDate, msg.content,
                            Long.valueOf(msg.datetimestamp), read, msgId, owner });
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The current user's unread messages, newest first.
     */
    public synchronized List getUnreadMessages() {
        // The condition is pasted into the SQL text, so only these constant fragments are passed
        // in.
        return queryMsgs(" AND is_read = 0");
    }

    /**
     * All messages of the current user, newest first.
     */
    public synchronized List getAllMessages() {
        return queryMsgs("");
    }

    /**
     * The current user's read messages, newest first.
     */
    public synchronized List getReadMessages() {
        return queryMsgs(" AND is_read = 1");
    }

    /**
     * Marks one message of the current user read.
     */
    public synchronized void markMsgRead(long msgId) {
        helper.getWritableDatabase().execSQL(
                "UPDATE messages SET is_read = 1 WHERE msg_id = ? AND owner_id = ?",
                new Object[] { Long.valueOf(msgId), currentOwner() });
    }

    /**
     * Marks every message of the current user read.
     */
    public synchronized void markAllMsgsRead() {
        helper.getWritableDatabase().execSQL("UPDATE messages SET is_read = 1 WHERE owner_id = ?",
                new Object[] { currentOwner() });
    }

    /**
     * condition must be empty or start with " AND"; it follows the owner filter directly.
     */
    private List queryMsgs(String condition) {
        List msgs = new ArrayList();
        // msg_id DESC orders messages with the same datetimestamp, so the list order is stable.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT msg_id, created_by_info, created_date, content, datetimestamp, is_read, owner_id"
                        + " FROM messages WHERE owner_id = ?" + condition
                        + " ORDER BY datetimestamp DESC, msg_id DESC",
                new String[] { currentOwner() });
        try {
            while (c.moveToNext()) {
                MsgTO msg = new MsgTO();
                msg.msgId = c.getLong(0);
                msg.createdByInfo = c.getString(1);
                msg.createdDate = c.getString(2);
                msg.content = c.getString(3);
                msg.datetimestamp = c.getLong(4);
                // Any non-zero is_read counts as read.
                msg.isRead = c.getInt(5) != 0;
                msg.ownerId = c.getString(6);
                msgs.add(msg);
            }
        } finally {
            c.close();
        }
        return msgs;
    }

    /**
     * The stored polling timestamp, or "-1" when none.
     */
    public synchronized String getDatetimestamp() {
        // Here datetimestamp is a TEXT column and comes back as stored; a missing row and a NULL
        // both give "-1".
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT datetimestamp FROM user_state WHERE owner_id = ?",
                new String[] { currentOwner() });
        try {
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return "-1";
        } finally {
            c.close();
        }
    }

    /**
     * This creates the current user's state row when none exists yet.
     */
    public synchronized void setDatetimestamp(String datetimestamp) {
        ContentValues values = new ContentValues();
        values.put("datetimestamp", datetimestamp);
        saveState(values);
    }

    /**
     * Stores the unread count of the current user.
     */
    public synchronized void saveMsgNum(int num) {
        ContentValues values = new ContentValues();
        values.put("msg_num", Integer.valueOf(num));
        saveState(values);
    }

    /**
     * Update first, and insert only when no row matched, so each owner keeps a single row. Only
     * the given column changes, and msg_num starts at 0 on insert.
     */
    private void saveState(ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String owner = currentOwner();
        // update() and insert() bind the values as parameters.
        if (db.update(TABLE_STATE, values, "owner_id = ?", new String[] { owner }) == 0) {
            // owner_id is added only for the insert; the update already matched on it.
            values.put("owner_id", owner);
            db.insert(TABLE_STATE, null, values);
        }
    }

    private String currentOwner() {
        // Owners are stored as the text of the mid, to match the TEXT owner_id columns.
        return String.valueOf(Util.getUserTO(context).mid);
    }

    /**
     * Creates the three tables.
     */
    static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USERS + " ("
                    + "mid INTEGER PRIMARY KEY,"
                    + " user_name TEXT,"
                    + " password TEXT,"
                    + " token TEXT,"
                    + " login_times TEXT DEFAULT '0',"
                    + " last_login_time INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " ("
                    + "msg_id INTEGER NOT NULL,"
                    + " owner_id TEXT NOT NULL,"
                    + " created_by_info TEXT,"
                    + " created_date TEXT,"
                    + " content TEXT,"
                    + " datetimestamp INTEGER,"
                    + " is_read INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (msg_id, owner_id))");
            // datetimestamp is TEXT here, unlike the INTEGER column in messages.
            db.execSQL("CREATE TABLE " + TABLE_STATE + " ("
                    + "owner_id TEXT PRIMARY KEY,"
                    + " datetimestamp TEXT,"
                    + " msg_num INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops all three tables, so stored accounts, messages and state
            // are lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATE);
            onCreate(db);
        }
    }
}
