/*
 * Parses a login reply JSON text into success, msg, session_id and data fields. The text comes
 * either as a raw string or inside a map that holds it under "data" and the request URL under
 * "url". Each field is read in its own try block, so a missing key leaves only that field null
 * while the others are still read. If the whole text fails to parse, every field is null. setData
 * normalizes data so getData always returns a JSONArray or null.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {
	private String success;
	private JSONArray data;
	private String msg;
	private String sessionId;
	private String url;

	/**
	 * SessionManager.login uses this constructor on the text returned by the login POST; url stays
	 * null here.
	 */
	public LoginResponse(String response) {
		String jsonString = response;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			try {
				// If the "data" key is absent, get throws and control lands in the catch, which
				// leaves data null.
				setData(jsonObject.get("data"));
			} catch (JSONException e) {
				if (this.data == null)
					setData(null);
			}

			try {
				// The value is trimmed so that surrounding spaces do not break the later
				// case-insensitive "true" comparison in SessionManager.
				setSuccess(jsonObject.getString("success").trim());
			} catch (JSONException e) {
				if (this.success == null)
					setSuccess(null);
			}

			try {
				setMsg(jsonObject.getString("msg").trim());
			} catch (JSONException e) {
				if (this.msg == null)
					setMsg(null);
			}

			try {
				setSessionId(jsonObject.getString("session_id").trim());
			} catch (JSONException e) {
				if (this.sessionId == null)
					setSessionId(null);
			}

		} catch (Exception e) {
			if (this.data == null)
				setData(null);
			if (this.success == null)
				setSuccess(null);
			if (this.msg == null)
				setMsg(null);
			if (this.sessionId == null)
				setSessionId(null);
		}
	}
	
	/**
	 * Built from the map that RequestWorker sends in a Message, where "data" holds the reply text
	 * and "url" the request path. url is assigned first, so it survives even when a missing "data"
	 * key throws and leaves every other field null.
	 */
	public LoginResponse(HashMap<String,Object> params)
	{
		try
		{
			url = (String)params.get("url");
	        JSONObject jsonObject = new JSONObject(params.get("data").toString());
		
	        try {
	            this.setData(jsonObject.get("data"));
	        }
	        catch(JSONException e) {
	            if(this.data == null)
	                this.setData(null);
	        }

	        try {
	        	this.setSuccess(jsonObject.getString("success").trim());
	        }
	        catch(JSONException e) {
	            if(this.success == null)
	                this.setSuccess(null);
	        }

	        try {
	        	this.setMsg(jsonObject.getString("msg").trim());
	        }
	        catch(JSONException e) {
	            if(this.msg == null)
	                this.setMsg(null);
	        }

	        try {
	        	this.setSessionId(jsonObject.getString("session_id").trim());
	        }
	        catch(JSONException e) {
	            if(this.sessionId == null)
	                this.setSessionId(null);
	        }
		}catch(Exception e)
		{
	        if(this.data == null)
                this.setData(null);
        
	        if(this.success == null)
                this.setSuccess(null);
        
	        if(this.msg == null)
                this.setMsg(null);
        
	        if(this.sessionId == null)
                this.setSessionId(null);  
		}
	}

	public JSONArray getData() {
		return data;
	}

	/**
	 * A JSONArray is kept as is, and a single JSONObject is wrapped into a one-element array.
	 * Anything else, including null or a plain string, becomes null.
	 */
	public void setData(Object data) {
		if(data instanceof JSONArray)
			this.data = (JSONArray) data;
		else if(data instanceof JSONObject)
		{
			 JSONArray result = new JSONArray();
			 result.put(data);
			 this.data = result;
		}
		else
			this.data = null;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getSuccess() {
		return success;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getUrl()
	{
		return this.url;
	}
	public String getSessionId() {
		return sessionId;

	}
}
