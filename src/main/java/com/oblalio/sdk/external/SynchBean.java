/*
 * In-memory form of one synch_game row: SynchDao builds it through createSynchBean and then sets
 * id, and parse turns content back into a Weme_LoginBean.
 */
package com.oblalio.sdk.external;

import org.json.JSONObject;

import com.oblalio.sdk.utils.JSONUtils;

/**
 * A game-friend event kept in table synch_game until a callback takes it: type 1 info changed,
 * 2 friend added, 4 friend deleted; 8, 16 and 32 are add, delete and profile update still to be
 * sent. content is the JSON of a Weme_LoginBean where one belongs to the event.
 */
public class SynchBean {
	public int id;
	public int type;
	public String game_id;
	public String content;

	/**
	 * id stays 0 here; only a bean read from the table gets its row id.
	 */
	public static SynchBean createSynchBean(int type, String gameId, String content) {
		SynchBean bean = new SynchBean();
		bean.type = type;
		bean.game_id = gameId;
		bean.content = content;
		return bean;
	}

	/**
	 * @return the Weme_LoginBean in content, or null when content holds none
	 */
	public Weme_LoginBean parse() {
		JSONObject json = JSONUtils.getJSONByString(content);
		if (json == null) {
			return null;
		}
		// optString gives "" for a missing key, so a partial JSON still yields a bean, with empty
		// fields.
		return new Weme_LoginBean(json.optString("userId"), json.optString("nickName"), json.optString("gender"),
				json.optString("headUrl"));
	}
}
