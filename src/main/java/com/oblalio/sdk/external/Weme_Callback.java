package com.oblalio.sdk.external;

/**
 *FileName:Weme_Callback
 *Description:外部通知回调接口定义
 */
public interface Weme_Callback {
	/**
	 * 描述：游戏用户资料被修改通知接口 当前游戏内用户资料被修改通知。
	 * @param params
	 * 
	 */
	public void onInfoChanged(Weme_LoginBean params);
	
	/**
	 * 描述：游戏用户资料被修改通知UI线程接口 当前游戏内用户资料被修改通知。
	 * @param params
	 * 
	 */
	public void onInfoChangedUI(Weme_LoginBean params);

	/**
	 * 描述：好友添加通知接口 由游戏内调用sdk接口而触发，在那个用户成功添加好友。
	 * @param game_id
	 * 
	 */
	public void onAddFriend(String game_id);
	
	/**
	 * 描述：好友添加通知UI线程接口 由游戏内调用sdk接口而触发，在那个用户成功添加好友。
	 * @param game_id
	 * 
	 */
	public void onAddFriendUI(String game_id);

	/**
	 * 描述：好友被删除通知接口 由游戏内调用sdk接口而触发，那个用户成功删除好友。
	 * @param game_id
	 * 
	 */
	public void onDelFriend(String game_id);
	
	/**
	 * 描述：好友被删除通知UI线程接口 由游戏内调用sdk接口而触发，那个用户成功删除好友。
	 * @param game_id
	 * 
	 */
	public void onDelFriendUI(String game_id);
	
	/**
	 * 描述：收到新消息通知接口（注：仅做通知，SDK已经更新了相关数据）
	 * 
	 */
	public void onReciverNewMessage();
	
	/**
	 * 描述：收到新消息通知UI线程接口
	 * 
	 */
	public void onReciverNewMessageUI();
	
	
}
