/*
 * Holds int codes that identify user actions on the SDK's screens. The codes are grouped by screen
 * through their thousands and hundreds digits, and nested classes hold the chat, session and push
 * values. Nothing here has behaviour: other code passes these numbers around, so a code's meaning
 * rests entirely on its value. Every field is a static final primitive or String constant, so Java
 * copies the value into each class that uses it at compile time. A changed number therefore only
 * reaches callers once they are recompiled.
 */
package com.oblalio.sdk.comm;

/**
 * No instance is ever needed, because every member is static. Values from the outer class and from
 * the nested classes share one int space, so a new code should be checked against all the blocks
 * before it is picked.
 */
public class UserOperationComm {
	public static final int O_101 = 101;

	/**
	 * 1001-1011 ：登录注册的用户行为编号，登录注册可以主动也可以被动
	 */
	public static final int O_1001 = 1001;// 用户手动登录
	public static final int O_1002 = 1002;// 用户自动登录
	public static final int O_1003 = 1003;// 自动登录失败
	public static final int O_1004 = 1004;// 用户主动跳转注册
	public static final int O_1005 = 1005;// 被动跳转注册
	public static final int O_1006 = 1006;// 获取性别(现场没用到)
	public static final int O_1007 = 1007;// 选择性别(现场没用到)
	public static final int O_1008 = 1008;// 选择头像(现场没用到)
	/**
	 * 1009 and 1010 are outcomes rather than taps, unlike the button codes before them, so one
	 * login flow can report both an action code and one of these two.
	 */
	public static final int O_1009 = 1009;// 表示登录成功
	public static final int O_1010 = 1010;// 表示登录失败
	public static final int O_1011 = 1011;// 已有昵称可用的提示(现场没用到)

	/**
	 * 1101-1109： 忘记密码模块的用户行为编号
	 */
	public static final int O_1101 = 1101;// 忘记密码登录界面用到（现场没用到）
	public static final int O_1102 = 1102;// 忘记密码跳转找回密码(现场没用到)
	public static final int O_1103 = 1103;// 输入正确的手机号(现场没用到)
	public static final int O_1104 = 1104;// 获取验证码(现场没用到)
	public static final int O_1105 = 1105;// 点击登录(现场没用到)
	public static final int O_1106 = 1106;// 验证手机号(现场没用到)
	public static final int O_1107 = 1107;// 重新获取验证码(现场没用到)
	public static final int O_1108 = 1108;// 输入确认密码(现场没用到)
	public static final int O_1109 = 1109;// 提示密码设置成功(现场没用到)

	/**
	 * 1201-1203 ：广场
	 */
	public static final int O_1201 = 1201;// 开关是关到开
	/**
	 * 1201 and 1202 encode the direction of the switch change, so a toggle reports one or the
	 * other depending on the state it left.
	 */
	public static final int O_1202 = 1202;// 开关是开到关
	public static final int O_1203 = 1203;// 没有登录的时候被提示
	/**
	 * 1301 ：approvalProcess申请加入
	 */
	public static final int O_1301 = 1301;// 申请加入
	/**
	 * 2101-2111 itemTopicDetail(话题详情页)
	 */
	public static final int O_2101 = 2101;// 进入话题详情
	/**
	 * Only the endpoints 2101 and 2111 of this block are declared, and no values between them are
	 * assigned here.
	 */
	public static final int O_2111 = 2111;// 图片postFragment

	/**
	 * 2201~2271 话题详情页 事件
	 */

	public static final int onClickPostNewType = 2201;// 点击发布新话题
	/**
	 * In this block, declaration order does not follow numeric order: 2212 comes before 2211, and
	 * 2221 and 2224 come after 2232. Only the value matters, so moving lines changes nothing, but
	 * changing a number does.
	 */
	public static final int onClickReplyEnterDetails = 2212;// 点击回复图片 查看大图
	public static final int onClickBlankEnterDetails = 2211;// 点击空白图片 进入详情页
	public static final int onClickMainTopicZanNumber = 2223;// 点击主贴点赞
	public static final int onClickMainTopicReplyMenu = 2225;// 展示菜单栏
	public static final int onClickMainTopicMenuReplyItem = 2226;// 点击菜单栏回复按钮
	public static final int onClickMainTopicMenuZanItem = 2227;// 点击菜单栏, 赞
	public static final int onClickMainTopicMenuCancelZanItem = 2228;// 点击菜单栏取消赞
	public static final int onClickMainTopicSendReplyMsg = 2229;// 发送回复消息
	public static final int onClickMainTopicReplyUserName = 2230;// 点击回复昵称
	public static final int onClickMainTopicReplyItem = 2231;// 点击回复条目
	public static final int onClickMainTopicDeleteReply = 2232;// 删除回复(回调)

	public static final int onClickMainTopicHeadImg = 2221;// 点击主贴头像
	public static final int onClickMainTopicCheckOutBigImg = 2224;// 点击查看主贴大图
	public static final int onClickMainTopicDropDownRefresh = 2251;// 刷新(下拉刷新)
	public static final int onClickMainTopicPullUpLoad = 2252;// 加载更多(上拉加载)
	public static final int onClickMainTopicSysBackKey = 2271;// 系统返回键
	public static final int onClickMainTopicSendError = 2261;// 发送错误点击事件

	/**
	 * The long-press codes 2243 to 2246 form one sub-group, where 2243 is the press itself and the
	 * copy, report and delete codes follow it.
	 */
	public static final int onClickMainTopicLongReplyContent = 2243;// 长点击回复内容
	public static final int onClickMainTopicLongReplyCopy = 2244;// 长点击回复内容复制
	public static final int onClickMainTopicLongReplyDelete = 2246;// 长点击回复内容删除
	public static final int onClickMainTopicLongReplyReport = 2245;// 长点击回复内容举报

	/**
	 * 2701-2703, 3701-3703, the 40xx to 43xx codes and 6001-6008 carry no description here, so
	 * their meaning can be traced only from the code that sends them.
	 */
	public static final int O_2701 = 2701;
	public static final int O_2702 = 2702;
	public static final int O_2703 = 2703;

	public static final int O_3701 = 3701;
	public static final int O_3702 = 3702;
	public static final int O_3703 = 3703;

	public static final int O_4001 = 4001;
	public static final int O_4002 = 4002;
	public static final int O_4003 = 4003;
	public static final int O_4004 = 4004;
	public static final int O_4005 = 4005;
	public static final int O_4006 = 4006;
	public static final int O_4101 = 4101;
	public static final int O_4102 = 4102;
	public static final int O_4103 = 4103;
	public static final int O_4104 = 4104;
	public static final int O_4105 = 4105;
	public static final int O_4106 = 4106;
	public static final int O_4201 = 4201;
	public static final int O_4202 = 4202;
	public static final int O_4301 = 4301;
	public static final int O_4302 = 4302;

	/**
	 * 5001-5009 用户信息页
	 */
	public static final int userInfoCheckOutTipocDetail = 5001;
	public static final int userInfoLoadTopic = 5002;
	public static final int userInfoAddFriends = 5003;
	public static final int userInfoSendMsg = 5004;
	public static final int userInfoRightBtn = 5006;
	public static final int userInfoRightDeleteFriends = 5007;
	public static final int userInfoLeftBackBtn = 5008;
	public static final int userInfoSysBackKey = 5009;

	public static final int O_6001 = 6001;
	public static final int O_6002 = 6002;
	public static final int O_6003 = 6003;
	public static final int O_6004 = 6004;
	public static final int O_6005 = 6005;
	public static final int O_6006 = 6006;
	public static final int O_6007 = 6007;
	public static final int O_6008 = 6008;

	/**
	 * 6101-6104 群聊信息页统计
	 */
	public static final int O_6101 = 6101;// 点击群成员
	public static final int O_6102 = 6102;// 点击查看更多群成员
	public static final int O_6103 = 6103;// 群聊邀请好友
	public static final int O_6104 = 6104;// 删除好友

	public static final int O_6201 = 6201;
	public static final int O_6202 = 6202;


	/**
	 * 2301-2352 详情页事件
	 */
	public static final int TopicdetailUserHeadImg = 2301; // 点击头像
	public static final int TopicdetailUserName = 2302; // 点击用户名
	public static final int TopicdetailZanNumber = 2311; // 点击赞号
	public static final int TopicdetailCheckOutBigImg = 2312; // 点击查看大图
	public static final int TopicdetailReplyMenu = 2313; // 点击回复菜单
	public static final int TopicdetailMenuReplyItem = 2314; // 点击回复item
	public static final int TopicdetailMenuZanItem = 2315; // 点击赞item
	public static final int TopicdetailMenuCancelZanItem = 2316; // 点击取消赞item
	public static final int TopicdetailInputSendReply = 2317; // 点击发送回复消息
	public static final int TopicdetailReplyUserName = 2318; // 点击回复昵称
	public static final int TopicdetailDirectionalReply = 2319; // 点击回复条目
	public static final int TopicdetailDeleteReply = 2320;// 删除回复(内部回调)

	public static final int TopicdetailMainTextCopy = 2342; // 长点击 回复内容复制
	public static final int TopicdetailSysBackKey = 2352; // 点击系统返回键

	public static final int TopicdetailLongReplyContent = 2343; // 长按内容
	public static final int TopicdetailLongReplyCopy = 2344; // 长按内容  复制
	public static final int TopicdetailLongReplyReport = 2345; // 长按内容  举报
	public static final int TopicdetailLongReplyDelete = 2346; // 长按内容  删除

	public static final int TopicdetailRightReport = 2351; // 右上角举报
	public static final int TopicdetailRightDelete = 2352; // 右上角删除

	/**
	 * 2400-2408 发布话题
	 */
	public static final int newTopic_onClickImageBtn = 2402;// 发布界面选择图片
	public static final int newTopic_onClickEmotionHide = 2400;// 发布 收起 表情
	public static final int newTopic_onClickEmotionShow = 2401;// 发布 显示 表情
	public static final int newTopic_onClickAddImageIcon = 2403;// 发布界面选择图片_ICON
	public static final int newTopic_onClickOkBtn = 2404;// 发布界面点击发布话题按钮
	public static final int newTopic_onClickBackBtn = 2405;// 发布界面点击返回按钮
	public static final int newTopic_onClickShowIsForgo = 2406;// 放弃提示
	public static final int newTopic_onClickOkForgoBtn = 2407;// 发布话题 确认放弃
	public static final int newTopic_onClickBackKey = 2408;// 系统返回键

	/**
	 * 相册图集
	 */
	public static final int imageList_onClickGallery = 2503;// 图集页面点击图集列表按钮
	public static final int imageList_onClickPhoto = 2502;// 图集页面点击选择按钮
	public static final int imageList_onClickOkBtn = 2505;// 图集页面点击发送按钮
	public static final int imageList_onClickBackBtn = 2507;// 图集页面点击返回按钮
	/**
	 * 相册图集 列表
	 */
	public static final int galleryList_onClickListItemBtn = 2504;// 相册图集列表页面点击列表按钮
	public static final int galleryList_onClickOkBtn = 2501;// 相册图集列表页面点击选择图册页面下一步按钮
	public static final int galleryList_onClickBackBtn = 2506;// 相册图集列表页面点击返回按钮

	/**
	 * 私聊窗口用户行为
	 */
	public static final class Chat {

		/**
		 * The private-chat codes use 31xx. Names such as CLICK_SESSION_BACK and CLICK_BACK_KEY
		 * also exist in SessionSetting, so callers must qualify them with the nested class name to
		 * get 3111 and 3112 rather than 3211 and 3212.
		 */
		public static final int EMOJI_TO_KEYBOARD = 3100;// 点击表情切换到键盘
		public static final int CLICK_USER_AVATAR = 3101;// 点击用户头像
		public static final int CLICK_OWN_AVATAR = 3102;// 点击自己的头像
		public static final int KEYBOARD_TO_EMOJI = 3103;// 键盘切换到表情
		public static final int CLICK_PICTURE_SELECT = 3104; // 点击图片选择发送图片消息
		public static final int CLICK_SESSION_SETTING = 3105; // 点击聊天设置按钮
		public static final int CLICK_SESSION_BACK = 3111; // 私聊：点击返回按钮
		public static final int CLICK_BACK_KEY = 3112;// 私聊：系统返回按键
		public static final int CLICK_PICTURE_MESSAGE = 3121;// 私聊：点击图文消息
		public static final int CLICK_MESSAGE_LINK = 3122;// 私聊：点击消息链接
		/**
		 * The resend code 3141 and the loading code 3131 sit in their own tens groups, apart from
		 * the 310x taps and the 312x message clicks.
		 */
		public static final int CLICK_RESEND = 3141;// 重发
		public static final int GET_LATEST_MESSGAE = 3131;// 加载最新消息

		/**
		 * The long-press codes use the 315x tens group and are split by message kind, text or
		 * image.
		 */
		public static final int LONG_PRESS_TEXT_MESSAGE = 3151;// 长按文字消息
		public static final int LONG_PRESS_IMAGE_MESSAGE = 3152;// 长按图片消息

	}

	// 门户
	public static final class SessionList {

		/**
		 * The session-list codes use 30xx, which is below the chat range.
		 */
		public static final int CLICK_WORLD_SESSION = 3001;// 全部私聊
		public static final int CLICK_UNION_SESSION = 3002;// 联盟私聊
		public static final int CLICK_PUBLIC_SESSION = 3002;// 公会私聊
		public static final int CLICK_PRIVATE_SESSION = 3002;// 好友私聊

	}

	// 私聊窗口
	public static final class SessionSetting {

		/**
		 * Several session-setting codes pair a click with its outcome: 3203 and 3204 for renaming,
		 * 3206 and 3207 for clearing, and 3208 and 3209 for exiting. One user flow can therefore
		 * report two numbers.
		 */
		public static final int CLICK_AVATAR = 3201;// 点击头像

		public static final int CLICK_ADD = 3202;// 点击添加到群聊

		public static final int CLICK_CHANGE_NAME = 3203;// 点击修改群聊名称

		public static final int CHANGE_NAME = 3204;// 修改群聊名称

		public static final int CHANGE_NOTIFY = 3205;// 保存/取消 消息提醒

		public static final int CLICK_CLEAR = 3206;// 点击清除聊天记录

		public static final int CLEAR = 3207;// 清除聊天记录

		public static final int CLICK_EXIT = 3208;// 点击删除退出

		public static final int EXIT = 3209;// 保存/取消 删除退出

		public static final int CLICK_SESSION_BACK = 3211; // 私聊窗口：点击返回按钮

		public static final int CLICK_BACK_KEY = 3212; // 私聊窗口：系统返回按钮

	}

	// 新建私聊
	public static final class SessionCreate {

		/**
		 * The session-create codes use 33xx. 3311 to 3314 cover the ways of leaving the screen,
		 * and 3312 followed by 3313 is the give-up confirmation sequence.
		 */
		public static final int CLICK_SEARCH = 3301;// 点击搜索

		public static final int CLICK_SEARCH_RESULT = 3302;// 点击搜索结果列表

		public static final int CLICK_RIGHT_BUTTON = 3303;// 点击右上角按钮

		public static final int CLICK_LEFT_BACK = 3311; // 点击标题栏左上角箭头（自定义退出）

		public static final int SHOW_GIVE_UP_EDIT_DIALOG = 3312;// 显示提示放弃编辑对话框

		public static final int CLICK_GIVE_UP_BUTTON = 3313;// 点击放弃按钮

		public static final int CLICK_BACK = 3314;// 点击系统返回按钮

	}

	// push
	public static final class Push {
		/**
		 * 启动异步任务的标示
		 **/
		public static final String PUSH = "com.oblalio.sdk.PUSH";
		/**
		 * FRIEND, TALK and SESSION are the small values 2, 4 and 6. They lie outside the
		 * user-action ranges above and should not be compared with the other codes in this file.
		 */
		public static final int FRIEND = 2;// 好友
		public static final int TALK = 4;// 私聊
		public static final int SESSION = 6;// 帖
	}
}
