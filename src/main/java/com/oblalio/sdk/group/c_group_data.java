/*
 * Hands out one shared http, database and JSON implementation for group data through static
 * getters typed by their interfaces. Each instance lives in its own nested holder class, so it is
 * created on the first call of its getter, and JVM class initialization makes that creation happen
 * once even across threads.
 */
package com.oblalio.sdk.group;

import com.oblalio.sdk.db.dao.c_group_db;
import com.oblalio.sdk.helper.http.group.c_group_http;
import com.oblalio.sdk.interfaces.i_group_db;
import com.oblalio.sdk.interfaces.i_group_http;
import com.oblalio.sdk.interfaces.i_group_json;

/**
 * <p/>
 * 群组数据层，提供http、数据库和json处理的实现
 */
public class c_group_data {

    /**
     * Private so the class is used only through its static getters.
     */
    private c_group_data() {

    }

    /***
     * {@link c_group_http}
     *
     * @return http请求接口
     */
    public static i_group_http get_group_http() {
        return c_group_httper.instance;
    }

    /***
     * {@link c_group_db}
     *
     * @return 数据库实现接口
     */
    public static i_group_db get_group_db() {
        return c_group_dber.instance;
    }

    /***
     * {@link  c_group_json}
     *
     * @return json处理的接口
     */
    public static i_group_json get_group_json() {
        return c_group_jsoner.instance;
    }


    private static class c_group_httper {
        private static i_group_http instance = new c_group_http();
    }

    private static class c_group_dber {
        private static i_group_db instance = new c_group_db();
    }

    private static class c_group_jsoner {
        private static i_group_json instance = new c_group_json();
    }


}
