/*
 * Static helpers over the session_message_draft table, all synchronized on the class, so a save, a
 * read and a delete made through this class never interleave. insertDraft replaces the session's
 * draft, getDraftBySessionId reads the newest row and deleteDraft clears the session.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.sdk.bean.SessionMessageDraft;
import com.oblalio.sdk.db.helper.WemeDbHelper;

/**
 * 会话草稿表 session_message_draft
 */
public class SessionMessageDraftDao {

    /**
     * 保存草稿, cv含session_id和draft; 每个会话只留一条, 先删掉旧的. 失败返回-1
     */
    public static synchronized long insertDraft(Context context, ContentValues cv) {
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
        // Deleting first keeps one row per session; an insert alone would add a second row beside
        // the old draft.
        db.delete("session_message_draft", "session_id=?", new String[] {cv.getAsString("session_id")});
        return db.insert("session_message_draft", null, cv);
    }

    /**
     * 取会话的草稿, 没有草稿时返回空的SessionMessageDraft, 不返回null
     */
    public static synchronized SessionMessageDraft getDraftBySessionId(Context context, String sessionId) {
        SessionMessageDraft draft = new SessionMessageDraft();
        Cursor cursor = WemeDbHelper.db_create(context).getReadableDatabase().query("session_message_draft",
                new String[] {"draft"}, "session_id=?", new String[] {sessionId}, null, null, "id desc", "1");
        try {
            if (cursor.moveToFirst()) {
                draft.setDraft(cursor.getString(0));
            }
        } finally {
            // Closing in finally frees the cursor even when reading the column throws.
            cursor.close();
        }
        return draft;
    }

    /**
     * Returns how many rows were deleted, which is 0 when the session had no draft.
     */
    public static synchronized int deleteDraft(Context context, String sessionId) {
        return WemeDbHelper.db_create(context).getWritableDatabase()
                .delete("session_message_draft", "session_id=?", new String[] {sessionId});
    }
}
