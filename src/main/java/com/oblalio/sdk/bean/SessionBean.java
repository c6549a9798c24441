/*
 * Turns a server JSON object into one chat session. It decodes a few HTML entities in the name and
 * title, reads flags and counters with defaults, and builds the last message and member list from
 * nested JSON. Every constructor passes its input to convertJson. The string forms print and
 * swallow parse errors, so a bad string leaves an object with default values. convertJsonList
 * unwraps a response envelope that must carry status 0 and a content array. The members are kept
 * both as a parsed list and as the raw array string, and setSession_memberjson rebuilds the list
 * from that string.
 */
package com.oblalio.sdk.bean;

import android.text.TextUtils;

import com.oblalio.sdk.helper.CharHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionBean implements Serializable
{
	 /**
	  * Values for session_status. When the key is absent, convertJson falls back to
	  * STATUS_DEFAULT.
	  */
	 public static final int STATUS_DEFAULT = 0;
	    public static final int STATUS_DELETE = 1;
	    public static int STATUS_BAN_PICTURE = 2;
	
	/**
	 * Only setDraft fills this field. convertJson never reads it from JSON, and toString leaves it
	 * out.
	 */
	private String draft;
	
	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	/**
	 * Local id, separate from the server's session_id. convertJson never reads it, so it changes
	 * only through setId.
	 */
	private int id = 0;
    private int session_id = 0;
    private String session_name = "";
    private String session_title = "";
    private int session_member_count = 0;
    private String session_member_pictures = "";
    private long session_update_time = 0;
    private int session_unread_count = 0;
    private boolean session_is_mine = false;
    private boolean session_is_multi = false;
    /**
     * Starts true, and convertJson also defaults it to true, so a missing key keeps notifications
     * on.
     */
    private boolean session_is_need_notify = true;

    /**
     * 群成员信息，json形式保存在session_membersjson中，可被转换成session_members
     */
    private List<BeanUserInfoOneItem> session_members = null;
    /**
     * Raw JSON text of the member array. It stays empty unless a session_member array was parsed
     * or setSession_memberjson was called.
     */
    private String session_membersjson = "";
    
    /**
     * Stays null when the JSON has no session_last_message object.
     */
    private SessionMessageBean lastMessage = null;
    
    private String partner = "";
    
    /**
     * 最后一条信息的json
     */
    private String strLastMessage = "";


    /**
     * 该会话消息是否可以发送
     */
    private boolean session_speak_able = true;

    /**
     * 会话类型，默认1，2为大厅
     */
    private int group_type = 1;
    
    /**
     * 群主id
     */
    private String session_leader = "";
    
    //是否被解散，0是没解散，1为被解散
    private int session_status = 0;
    
    public SessionBean()
    {}
    
    /**
     * If the string is malformed JSON, the error is printed and every field keeps its initial
     * value.
     */
    public SessionBean(String jsonString)
    {
        try
        {
            JSONObject json = new JSONObject(jsonString);
            convertJson(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * With isFromContent, the object is first taken from the "content" key. If that key is missing
     * or is not an object, json becomes null and the fields keep their initial values.
     */
    public SessionBean(String jsonString, boolean isFromContent) {
        try {
            JSONObject json = new JSONObject(jsonString);
            if (isFromContent) {
                json = json.optJSONObject("content");
            }
            if (json != null) {
                convertJson(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * A null json is allowed. convertJson ignores it and the defaults remain.
     */
    public SessionBean(JSONObject json)
    {
        convertJson(json);
    }
    
    /**
     * Fields read through optInt or optString are overwritten even when the key is absent, with 0
     * or "" unless a default is given. lastMessage, strLastMessage and session_membersjson are
     * assigned only when their keys are present.
     */
    private void convertJson(JSONObject json)
    {
        if(json != null)
        {
            session_id = json.optInt("session_id");
            // The name and title go through the same three replacements in the same order.
            session_name = json.optString("session_name");
            //过滤字符
            session_name = session_name.replaceAll("&#039;", "'");
            // Order matters here: &amp; is decoded before &quot;, so "&amp;quot;" ends up as a
            // plain quote.
            session_name = session_name.replaceAll("&amp;", "&");
            session_name = session_name.replaceAll("&quot;", "\"");
            session_title = json.optString("session_title");
          //过滤字符
            session_title = session_title.replaceAll("&#039;", "'");
            // The title uses the same entity order as the name.
            session_title = session_title.replaceAll("&amp;", "&");
            session_title = session_title.replaceAll("&quot;", "\"");
            session_member_count = json.optInt("session_member_count", 0);
            session_member_pictures = json.optString("session_member_pictures");
            session_update_time = json.optLong("session_update_time", 0);
            session_unread_count = json.optInt("session_unread_count", 0);
            session_is_mine = json.optBoolean("session_is_mine", false);
            session_is_multi = json.optBoolean("session_is_multi", false);
            session_is_need_notify = json.optBoolean("session_is_need_notify", true);
            // Only the exact text "1" means true. A missing key defaults to "1", so the result is
            // true. A numeric 1 also reads as "1" through optString. A JSON boolean true reads as
            // "true", which gives false.
            session_speak_able = json.optString("session_speak_able", "1").equals("1");
            // Read as a string so that non-numeric values can be replaced before parsing.
            String group_type_temp = json.optString("group_type", "1");
            session_leader = json.optString("session_leader", "");
            // partner
            partner = json.optString("partner", "");
            //是否被解散
            session_status = json.optInt("session_status", STATUS_DEFAULT);

            // Any value that CharHelper.isInteger rejects becomes "1", the same value as the
            // field's initial default.
            if(CharHelper.isInteger(group_type_temp) == false)
            {
                group_type_temp = "1";
            }

            // Any parse failure also falls back to 1, so group_type always ends up as an int taken
            // from the JSON or as 1.
            try {
                group_type = Integer.parseInt(group_type_temp);
            } catch (Exception e) {
                e.printStackTrace();
                group_type = 1;
            }

            //解析lastMsg
            JSONObject session_last_message = json.optJSONObject("session_last_message");
            // The raw JSON is kept next to the parsed message. If the key is absent, both keep
            // their initial values, "" and null.
            if(session_last_message != null)
            {
                strLastMessage = session_last_message.toString();
                lastMessage = new SessionMessageBean(session_last_message);
            }

            //解析成员
            JSONArray array = json.optJSONArray("session_member");
            // formatMembers never returns null, so after parsing, session_members is at least an
            // empty list. session_membersjson is written only when the array exists.
            session_members = formatMembers(array);

            if(array != null)
            {
                session_membersjson = array.toString();
            }
        }
    }

    /**
     * Always returns a new, non-null list. Non-object entries are skipped, so the size can be
     * smaller than array.length(). Nicknames decode only &#039;.
     */
    private List<BeanUserInfoOneItem> formatMembers(JSONArray array) {
        List<BeanUserInfoOneItem> datas = new ArrayList<BeanUserInfoOneItem>();
        if (array != null && array.length() != 0) {
            int size = array.length();

            // Entries that are not objects are skipped. Keys missing from an entry become ""
            // through optString.
            for (int i = 0; i < size; i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    BeanUserInfoOneItem item = new BeanUserInfoOneItem();
                    item.set_nickname(json.optString("nickname").replace("&#039;", "'"));
                    item.set_userid(json.optString("userid"));
                    item.set_pic_for_user_avatar(json.optString("picture"));

                    datas.add(item);
                }
            }
            return datas;
        } else {
            return datas;
        }
    }
    
    public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}
	
    /**
     * Returns null when the string is not valid JSON, while the JSONObject overload always returns
     * a list.
     */
    public static List<SessionBean> convertJsonList(String jsonString)
    {
        List<SessionBean> list = null;
        try
        {
            JSONObject json = new JSONObject(jsonString);
            list = convertJsonList(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return list;
    }    
    
    /**
     * The envelope needs status exactly 0. A missing status reads as -1 and yields an empty list.
     */
    public static List<SessionBean> convertJsonList(JSONObject json)
    {
        List<SessionBean> sessions = new ArrayList<>();
        
        if(json != null)
        {
            int status = json.optInt("status", -1);
            if(status == 0)
            {
                //解析成功
                JSONArray array = json.optJSONArray("content");
                if(array != null && array.length() > 0)
                {
                	
                	// Non-object entries give a null from optJSONObject, which still produces a
                	// default SessionBean. The result therefore has one element per array slot;
                	// for example, a 3-slot array with one number gives 3 sessions.
                	for (int i = 0; i < array.length(); i++) {
						SessionBean temp = new SessionBean (array.optJSONObject(i));
						sessions.add(temp);
					}
                	
                }
            }
        }        
        return sessions;
    }
    
    public int getSession_id()
    {
        return session_id;
    }

    public String getSession_name()
    {
        return session_name;
    }

    public int getSession_member_count()
    {
        return session_member_count;
    }

    public String getSession_member_pictures()
    {
        return session_member_pictures;
    }

    public long getSession_update_time()
    {
        return session_update_time;
    }

    public int getSession_unread_count()
    {
        return session_unread_count;
    }

    public boolean isSession_is_mine()
    {
        return session_is_mine;
    }

    public boolean isSession_is_multi()
    {
        return session_is_multi;
    }

    public boolean isSession_is_need_notify()
    {
        return session_is_need_notify;
    }

    /**
     * Returns the stored list itself. It is null only on a bean that was never parsed, or after
     * null was set.
     */
    public List<BeanUserInfoOneItem> getSession_member()
    {
        return session_members;
    }

    public SessionMessageBean getLastMessage()
    {
        return lastMessage;
    }
    
    

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getStrLastMessage()
    {
        return strLastMessage;
    }

    public void setSession_id(int session_id)
    {
        this.session_id = session_id;
    }

    public void setSession_name(String session_name)
    {
        this.session_name = session_name;
    }

    public void setSession_member_count(int session_member_count)
    {
        this.session_member_count = session_member_count;
    }

    public void setSession_member_pictures(String session_member_pictures)
    {
        this.session_member_pictures = session_member_pictures;
    }

    public void setSession_update_time(long session_update_time)
    {
        this.session_update_time = session_update_time;
    }

    public void setSession_unread_count(int session_unread_count)
    {
        this.session_unread_count = session_unread_count;
    }

    public void setSession_is_mine(boolean session_is_mine)
    {
        this.session_is_mine = session_is_mine;
    }

    public void setSession_is_multi(boolean session_is_multi)
    {
        this.session_is_multi = session_is_multi;
    }

    public void setSession_is_need_notify(boolean session_is_need_notify)
    {
        this.session_is_need_notify = session_is_need_notify;
    }

    public void setSession_member(List<BeanUserInfoOneItem> session_member)
    {
        this.session_members = session_member;
    }

    public void setLastMessage(SessionMessageBean lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    public void setStrLastMessage(String strLastMessage)
    {
        this.strLastMessage = strLastMessage;
    }   
    
    /**
     * 判断该会话是否是世界聊天
     */
    public boolean isWorldSession() {
    	// A bean built with the no-argument constructor has session_id 0, so it does not count as
    	// a world session.
    	return this.session_id < 0;
    }
    
    /**
     * Integer.parseInt throws NumberFormatException when id_str is null or not an integer.
     */
    public static boolean isWorldSessionById(String id_str) {
    	return Integer.parseInt(id_str) < 0;
    }
    
    public static boolean isWorldSessionById(int id) {
    	return id < 0;
    }

	public boolean isSession_speak_able() {
		return session_speak_able;
	}

	public void setSession_speak_able(boolean session_speak_able) {
		this.session_speak_able = session_speak_able;
	}

	public void setSession_leader(String session_leader) {
		this.session_leader = session_leader;
	}
	
	public String getSession_leader() {
		return session_leader;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public int getSession_status() {
		return session_status;
	}

	public void setSession_status(int session_status) {
		this.session_status = session_status;
	}

	/**
	 * draft is not included in this string.
	 */
	@Override
	public String toString() {
		return "SessionBean [id=" + id + ", session_id=" + session_id
				+ ", session_name=" + session_name + ", session_member_count="
				+ session_member_count + ", session_member_pictures="
				+ session_member_pictures + ", session_update_time="
				+ session_update_time + ", session_unread_count="
				+ session_unread_count + ", session_is_mine="
				+ session_is_mine + ", session_is_multi=" + session_is_multi
				+ ", session_is_need_notify=" + session_is_need_notify
				+ ", session_member=" + session_members + ", lastMessage="
				+ lastMessage + ", partner=" + partner + ", strLastMessage="
				+ strLastMessage + ", session_speak_able=" + session_speak_able
				+ ", group_type=" + group_type + ", session_leader="
				+ session_leader + ", session_status=" + session_status + "]";
	}

	/**
	 * Public means group_type is exactly 2. Parsing makes a non-numeric group_type 1, so such a
	 * session is not public.
	 */
	public boolean isPublicSession() {
    	return group_type == 2 ? true : false;
    }
    
    /**
     * Null-safe form: a null session gives false.
     */
    public static boolean isPublicSession(SessionBean session) {
    	return session != null && session.getGroup_type() == 2 ? true : false;
    }

    public String getSession_title() {
        return session_title;
    }

    public void setSession_title(String session_title) {
        this.session_title = session_title;
    }

    public String getSession_memberjson() {
        return session_membersjson;
    }

    /**
     * A null or empty string is stored as given, and session_members is left unchanged. Malformed
     * JSON is printed and also leaves the list unchanged.
     */
    public void setSession_memberjson(String session_memberjson) {
        this.session_membersjson = session_memberjson;
        if (!TextUtils.isEmpty(session_memberjson)) {
            try {
                JSONArray array = new JSONArray(session_memberjson);
                session_members = formatMembers(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends one digit to operationCode that depends on the session kind, so the code must be
     * small enough that multiplying by 10 stays within int range. World sessions are checked
     * first, before group_type. For code 7: world gives 70, public gives 71, a session that is not
     * multi gives 72. A multi session that is not public keeps 7, and a null session also keeps 7.
     */
    public static int wrapUserOperationCode(SessionBean session, int operationCode) {

        if (session != null) {
            //世界聊天需要判断
            if (session.isWorldSession()) {
                operationCode = operationCode * 10;
            } else {
                if (session.isPublicSession()) {
                    operationCode = operationCode * 10 + 1;
                } else if (!session.isSession_is_multi()) {
                    operationCode = operationCode * 10 + 2;
                }
            }
        }
        return operationCode;
    }
}
