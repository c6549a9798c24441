/*
 * Turns the game's own request ids into URLs on the game's base address. get_wh_url switches on
 * the id and builds a dispatch.php query from a class number and a command number;
 * define_url_lift_number is the only id it knows.
 */
package org.oblalio.candy.comm;

/**
 * 游戏自己的请求地址, 拼法同sdk的HttpWrapper, 基址为c_app_define.define_url_http_game_dns_ex
 */
public class c_weme_http_candy {
	/**
	 * 生命是否已恢复, post参数userid, 返回flag 1为已满, 0为未满
	 */
	public static final int define_url_lift_number = 307;
	private static final String define_url_dispatch = "dispatch.php";

	/**
	 * 由"v_class"的值(前缀)和"v_cmd"的值(后缀)拼装请求地址
	 */
	private static String get_wh_dispath(int class_id, int cmd_id) {
		return c_app_define.define_url_http_game_dns_ex + define_url_dispatch + "?" +
				"v_class=" + String.valueOf(class_id) + "&" +
				"v_cmd=" + String.valueOf(cmd_id);
	}

	/**
	 * 根据请求ID获取对应的请求地址,未知的ID返回空字符串
	 */
	public static String get_wh_url(int http_url_id) {
		String str_request_url = "";
		switch (http_url_id) {
		case define_url_lift_number:
			// Class 300 and command 307 give the base address followed by
			// "dispatch.php?v_class=300&v_cmd=307".
			str_request_url = get_wh_dispath(300, define_url_lift_number);
			break;
		default:
			break;
		}
		return str_request_url;
	}
}
