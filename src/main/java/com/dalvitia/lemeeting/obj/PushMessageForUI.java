/*
 * Wraps a center push message and parses its content string as JSON once, when the message is set,
 * so the getters read the conference fields from the parsed object.
 */
package com.dalvitia.lemeeting.obj;

import com.lemeeting.conf.defines.ACPushMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message row. An invitation's content is JSON with conf_id, conf_code and conf_time.
 */
public class PushMessageForUI {
	private ACPushMsg acPushMsg;
	private JSONObject content = new JSONObject();

	public void setAcPushMsg(ACPushMsg msg) {
		acPushMsg = msg;
		try {
			content = new JSONObject(msg.getM_strmsgcontent());
		} catch (JSONException | NullPointerException e) {
			content = new JSONObject();
		}
	}

	public ACPushMsg getAcPushMsg() {
		return acPushMsg;
	}

	public int getMsgType() {
		// acPushMsg is null until setAcPushMsg has run.
		return acPushMsg.getM_imsgtype();
	}

	public int getConfId() {
		return content.optInt("conf_id");
	}

	public String getConfCode() {
		return content.optString("conf_code");
	}

	// "yyyy-MM-dd HH:mm:ss"
	public String getConfTime() {
		return content.optString("conf_time");
	}
}
