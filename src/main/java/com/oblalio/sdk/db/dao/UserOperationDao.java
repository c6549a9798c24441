/*
 * Counts how often each operation code is used per user. save2DBEX queues the work on the shared
 * worker pool and returns at once, and save2DB then does a read-then-write upsert on a single row
 * for each pair of user and code.
 */
package com.oblalio.sdk.db.dao;

import android.content.Context;

import com.oblalio.sdk.helper.UserHelper;
import com.oblalio.sdk.task.TaskManager;

import static com.oblalio.sdk.db.helper.WemeDbHelper.db_exec;
import static com.oblalio.sdk.db.helper.WemeDbHelper.db_get_value;

/**
 * 用户操作统计表 user_operation: 每个用户每个操作码一行, operation_count为次数
 */
public class UserOperationDao {

    /**
     * 记一次操作. 界面上几乎每次点击都调用, 所以在工作线程里写库
     */
    public static void save2DBEX(final Context context, final int code) {
        TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                save2DB(context, code);
            }
        });
    }

    /**
     * synchronized keeps two pool threads from both seeing a count of 0 and inserting duplicate
     * rows.
     */
    private static synchronized void save2DB(Context context, int code) {
        String[] args = {UserHelper.getUserid(context), String.valueOf(code)};
        // args fits all three statements, since each binds current_userid before code. Example:
        // the first call inserts a count of 1, and each later call adds 1, so a third call leaves
        // 3.
        if ("0".equals(db_get_value(context,
                "select count(*) from user_operation where current_userid = ? and code = ?", args))) {
            db_exec(context, "insert into user_operation(current_userid, code, operation_count) values(?, ?, 1)", args);
        } else {
            db_exec(context,
                    "update user_operation set operation_count = operation_count + 1 where current_userid = ? and code = ?",
                    args);
        }
    }
}
