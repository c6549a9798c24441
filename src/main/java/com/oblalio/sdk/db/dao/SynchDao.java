/*
 * Stores game-friend events for the current user, reads them back in the order they were saved and
 * deletes them one at a time by row id once they are handled. Saving, querying and both clears
 * stamp or filter rows by UserHelper.getUserid, so each account on a device keeps its own queue,
 * while delete works by row id alone. Every method synchronizes on the class, so a query never
 * runs in the middle of a save or a clear.
 */
package com.oblalio.sdk.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalio.sdk.db.helper.WemeDbHelper;
import com.oblalio.sdk.external.SynchBean;
import com.oblalio.sdk.helper.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏好友同步表 synch_game: 没有监听时暂存的事件(type 1/2/4)和待重试的好友请求(type 8加/16删),
 * 按当前用户存取
 */
public class SynchDao {

    public static synchronized void saveToDB(Context context, SynchBean bean) {
        SQLiteDatabase db = WemeDbHelper.db_create(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        // The user id is taken at save time, so events saved before an account switch stay with
        // the old account.
        values.put("current_userid", UserHelper.getUserid(context));
        values.put("game_id", bean.game_id);
        values.put("type", bean.type);
        values.put("content", bean.content);
        db.insert("synch_game", null, values);
    }

    /**
     * 当前用户的全部记录, 按存入顺序
     */
    public static synchronized List<SynchBean> query(Context context) {
        List<SynchBean> synchs = new ArrayList<SynchBean>();
        Cursor cursor = WemeDbHelper.db_create(context).getReadableDatabase().query("synch_game",
                new String[] {"id", "type", "game_id", "content"}, "current_userid=?",
                new String[] {UserHelper.getUserid(context)}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SynchBean bean = SynchBean.createSynchBean(cursor.getInt(1), cursor.getString(2), cursor.getString(3));
                // createSynchBean leaves id at 0, so the row id is copied in here; callers need it
                // to call delete.
                bean.id = cursor.getInt(0);
                synchs.add(bean);
            }
        } finally {
            cursor.close();
        }
        return synchs;
    }

    public static synchronized void delete(Context context, int id) {
        WemeDbHelper.db_create(context).getWritableDatabase()
                .delete("synch_game", "id=?", new String[] {String.valueOf(id)});
    }

    /**
     * 删掉当前用户所有待重试的好友请求(type 8, 16), 整个好友列表重新同步前调用
     */
    public static synchronized void clearFriends(Context context) {
        WemeDbHelper.db_create(context).getWritableDatabase().delete("synch_game",
                "current_userid=? and type in (8, 16)", new String[] {UserHelper.getUserid(context)});
    }

    /**
     * 删掉当前用户关于这个游戏好友的全部记录
     */
    public static synchronized void clearFriends(Context context, String gameId) {
        // Unlike the overload without gameId, this removes every type for that game_id, stored
        // events as well as pending requests.
        WemeDbHelper.db_create(context).getWritableDatabase().delete("synch_game",
                "current_userid=? and game_id=?", new String[] {UserHelper.getUserid(context), gameId});
    }
}
