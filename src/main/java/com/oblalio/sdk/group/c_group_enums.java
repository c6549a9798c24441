package com.oblalio.sdk.group;

/**
 * <p/>
 * 记录处理群组的一些枚举值
 */
public class c_group_enums {

    /***
     * 群组之间的操作
     */
    public enum GroupListNotify {
        FLAG_LOCAL,//数据库操作，标记数据拉去的状态
        FLAG_SERVER, // 数据服务器操作，拉去的标示

        /**
         * From here on, each constant names the group change behind a notification, as distinct
         * from the two load-source flags above.
         */
        FLAG_CREATE, // 创建
        FLAG_ADD,//应答申请
        FLAG_DISMISS,//解散群
        FLAG_MODIFY,//修改群(基本)
        FLAG_MSG,//接收socket消息
        FLAG_REMOVED,//被踢出群
        FLAG_EXIT,//退出群

    }

    // 群成员界面之间的联系用语
    public enum GroupMemberListUI {
        GROUP_NUM,
    }

    // 群信息界面之间的联系用语
    public enum GroupInfoUI {
        GROUP_NUM,
    }

    // 返回搜索界面时的操作标识
    public enum GroupSearchUI {
        GROUP_UPDATE,
        GROUP_BLACKLIST
    }

}
