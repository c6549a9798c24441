package com.oblalio.sdk.interfaces;

import com.oblalio.sdk.helper.http.HttpClientEx;

/**
 * 获取用户信息的回调, 与HttpClientEx.i_get_user_info相同
 */
public interface IGetUserInfo extends HttpClientEx.i_get_user_info {
}
