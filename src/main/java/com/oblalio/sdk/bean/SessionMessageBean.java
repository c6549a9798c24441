/*
 * Turns a server JSON object into one chat message. Keys such as message_sn, receiver, sender,
 * send_time and picture_url are mapped onto fields, and entity-style escapes in the content are
 * decoded in a fixed order. Both constructors go through convertJson, and convertJsonList builds
 * one bean for each slot of an array. The sender's profile is kept both as raw JSON text and as a
 * BeanUserInfoOneItem built from that text. isPublicReceiverMessage combines a SessionBean check
 * with the current user id from UserHelper.
 */
package com.oblalio.sdk.bean;

import android.content.Context;

import com.oblalio.sdk.helper.UserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionMessageBean implements Serializable
{
	/**
	 * Values for message_status. When the key is absent, parsing defaults it to SUCCESS.
	 */
	public static final int SUCCESS = 0;
	public static final int SENDING = 1;
	public static final int FAILED = 2;
	
    /**
     * Values for message_type. Parsing defaults a missing type to 0, which is TYPE_TEXT.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_EMOTION = 2;
    

    /**
     * Local id. It is never read from JSON and changes only through setId.
     */
    private int id = 0;
   /**
    * 服务器生成的id
    */
    private int message_id = 0;
    /**
     * Filled from the JSON key "message_sn".
     */
    private String message_sn_ex = "";
    /**
     * Filled from the "receiver" key and kept as a string, while SessionBean keeps session_id as
     * an int.
     */
    private String message_session_id = "";
    private long message_send_time = 0;
    private String message_sender_id = "";
    private BeanUserInfoOneItem message_sender = null;
    /**
     * Raw JSON of the sender object. It is "" when the message has no sender object.
     */
    private String str_message_sender = "";
    private String message_content = "";
    private int message_type = TYPE_TEXT;
    private String message_pictures_url = "";	
    private int receiver_type = 1;
    private int message_main = 1;
    private int message_status = SessionMessageBean.SUCCESS;
    
    public SessionMessageBean()
    {}
    
    /**
     * Malformed JSON is printed and every field keeps its initial value.
     */
    public SessionMessageBean(String jsonString)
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
    
    public SessionMessageBean(JSONObject json)
    {
        convertJson(json);
    }
    
    /**
     * A null json leaves all the defaults in place.
     */
    private void convertJson(JSONObject json)
    {
        if(json != null)
        {
            message_id = json.optInt("message_id");
            message_sn_ex = json.optString("message_sn");
            message_session_id = json.optString("receiver");
            message_send_time = json.optLong("send_time");
            message_sender_id = json.optString("sender");
            message_content = json.optString("message_content");
            message_content = message_content.replaceAll("&#039;", "'");
            // Each &#040; becomes a single backslash. The replacement string needs four
            // backslashes in the source, because both Java and the regex replacement syntax escape
            // it.
            message_content = message_content.replaceAll("&#040;", "\\\\");
            // Removes a backslash before a quote. This runs after the previous line, so "&#040;\""
            // first becomes \" and then ".
            message_content = message_content.replaceAll("\\\\\"", "\"");
            // &amp; is decoded before &quot;, &gt; and &lt;, so "&amp;lt;" ends up as "<". Keep
            // this order in mind when adding entities.
            message_content = message_content.replaceAll("&amp;", "&");
            message_content = message_content.replaceAll("&quot;", "\"");
            message_content = message_content.replaceAll("&gt;", ">");
            message_content = message_content.replaceAll("&lt;", "<");
            message_type = json.optInt("message_type", 0);
            receiver_type = json.optInt("receiver_type", 1);
            message_main = json.optInt("message_main", 1);
            message_pictures_url = json.optString("picture_url");
            
            message_status = json.optInt("message_status", SUCCESS);
            
            // With a sender object, its text is passed to BeanUserInfoOneItem's String
            // constructor. Without one, both sender fields are reset.
            JSONObject object = json.optJSONObject("message_sender");
            if (object != null) {
                str_message_sender = object.toString();
                message_sender = new BeanUserInfoOneItem(str_message_sender);
            } else {
                str_message_sender = "";
                message_sender = null;
            }
        }
    }    
    /**
     * json解析成对象
     */
    public static List<SessionMessageBean> convertJsonList(JSONArray array)
    {
        List<SessionMessageBean> messages = new ArrayList<>();
        
        if(array != null)
        {
            if(array != null && array.length() > 0)
            {
                for (int i = 0; i < array.length(); i++) {
                	SessionMessageBean temp = new SessionMessageBean(array.optJSONObject(i));
                	messages.add(temp);
				}              
            }
        }
        
        return messages;
    }

    
    public int getMessage_id()
    {
        return message_id;
    }

    public String getMessage_sn_ex()
    {
        return message_sn_ex;
    }

    public String getMessage_session_id()
    {
        return message_session_id;
    }

    public long getMessage_send_time()
    {
        return message_send_time;
    }

    public String getMessage_sender_id()
    {
        return message_sender_id;
    }

    public BeanUserInfoOneItem getMessage_sender()
    {
        return message_sender;
    }

    public String getMessage_content()
    {
        return message_content;
    }

    public int getMessage_type()
    {
        return message_type;
    }

    public String getMessage_pictures_url()
    {
        return message_pictures_url;
    }

    public void setId(int id)
    {
        this.id = id;
    }
    
    public void setMessage_id(int message_id)
    {
        this.message_id = message_id;
    }

    public void setMessage_sn_ex(String message_sn_ex)
    {
        this.message_sn_ex = message_sn_ex;
    }

    public void setMessage_session_id(String message_session_id)
    {
        this.message_session_id = message_session_id;
    }

    public void setMessage_send_time(long message_send_time)
    {
        this.message_send_time = message_send_time;
    }

    public void setMessage_sender_id(String message_sender_id)
    {
        this.message_sender_id = message_sender_id;
    }

    public void setMessage_sender(BeanUserInfoOneItem message_sender)
    {
        this.message_sender = message_sender;
    }

    public void setMessage_content(String message_content)
    {
        this.message_content = message_content;
    }

    public void setMessage_type(int message_type)
    {
        this.message_type = message_type;
    }

    public int getReceiver_type() {
		return receiver_type;
	}

	public void setReceiver_type(int receiver_type) {
		this.receiver_type = receiver_type;
	}

	public int getMessage_main() {
		return message_main;
	}

	public void setMessage_main(int message_main) {
		this.message_main = message_main;
	}

	public void setMessage_pictures_url(String message_pictures_url)
    {
        this.message_pictures_url = message_pictures_url;
    }

	public int getId() {
		return id;
	}


    public String getStr_message_sender() {
        return str_message_sender;
    }

    public void setStr_message_sender(String str_message_sender) {
        this.str_message_sender = str_message_sender;
    }

    public int getMessage_status() {
        return message_status;
    }

    public void setMessage_status(int message_status) {
        this.message_status = message_status;
    }

    /**
     * message must be non-null when the session is public, because its sender id is read only in
     * that case. The result is true only when the session is public and someone other than the
     * current user sent the message.
     */
    public static boolean isPublicReceiverMessage(SessionBean session ,SessionMessageBean message, Context context){
        return (session != null && session.isPublicSession()) &&
                !UserHelper.getUserid(context).equals(message.getMessage_sender_id());
    }


    /**
     * message_sender is printed through its own toString.
     */
    @Override
    public String toString() {
        return "SessionMessageBean [id=" + id + ", message_id=" + message_id
                + ", message_sn_ex=" + message_sn_ex + ", message_session_id="
                + message_session_id + ", message_send_time="
                + message_send_time + ", message_sender_id="
                + message_sender_id + ", message_sender=" + message_sender
                + ", str_message_sender=" + str_message_sender
                + ", message_content=" + message_content + ", message_type="
                + message_type + ", message_pictures_url="
                + message_pictures_url + ", receiver_type=" + receiver_type
                + ", message_main=" + message_main + ", message_status="
                + message_status + "]";
    }


}
