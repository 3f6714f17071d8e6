/*
 * Shared base for the hybrid screens: it rewrites paging parameters before list requests, formats
 * JSON fields and query strings, and owns one loading dialog under dialog id 0, which finish
 * always hides. dealParamsMap sets resetPaging, and a subclass reads and clears it when results
 * arrive. onResume sends the user back to the app's launch activity whenever QuoteUtils.enabled is
 * set.
 */
package com.wellebex.bondfairy.hsactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.app.HybridActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginTask;
import unnamed.QuoteUtils;
import unnamed.SessionManager;

public abstract class  BaseActivity extends HybridActivity {
	
	/*提示框*/
	ProgressDialog progressDialog;
	
	/*后台分页标示*/
	final int firstPageMode=0;
	final int nextPageMode=1;
	public boolean resetPaging=false;
	public boolean forceSend=false;
	/**
	 * Marks the map for sending and moves or resets its window of 15 rows. "length" must hold an
	 * integer, and so must "start" in the 15-row cases, or Integer.valueOf throws. forceSend wins:
	 * it only sets send and page, clears itself, and leaves start and length untouched.
	 */
	public void dealParamsMap(HashMap<String, String> params,int pageMode){
		
		params.put("page", "true");
		if(forceSend){
			params.put("send", "true");
			forceSend=false;
			return;
		}
		if(pageMode==nextPageMode){
			params.put("send", "true");
			int lengthI=Integer.valueOf(params.get("length"));
			// A length other than 15 means the last refresh reloaded every shown row, so the next
			// page starts right after it: length 45 gives start 45 and length 15. Otherwise start
			// moves by 15, for example from 30 to 45.
			if(lengthI!=15){
				params.put("length",String.valueOf(15));
				int startI=0+lengthI;
				params.put("start",String.valueOf(startI));
			}else{
				int startI=Integer.valueOf(params.get("start"));
				params.put("start", String.valueOf(startI+ 15));
			}	
		}else{
			// Tells the renderer to replace the rows instead of appending them.
			resetPaging=true;
			params.put("send", "true");
			int lengthI=Integer.valueOf(params.get("length"));
			// A 15-row window at start 30 becomes start 0 and length 45, so every row already
			// shown is fetched again in one request. Any other length is left as it is.
			if(lengthI==15){
				/*刷新时从第一条重新加载到当前页*/
				int startI=Integer.valueOf(params.get("start"));
				params.put("length", String.valueOf(0+startI+15));
				params.put("start", String.valueOf(0));
			}
		}
	}
	/*1.处理缺省值*/
	public String checkNull(JSONObject jo, String keyStr){
		// "--" is returned for a missing key, a JSON null, a blank value, or a getString failure.
		String value="--";
		try {
			if(!jo.isNull(keyStr)){
				value=jo.getString(keyStr);
				if(TextUtils.isEmpty(value.trim())){
					value="--";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject dataObj) {
	}
	@Override
	public void finish() {
		hideProgressDialog();
		super.finish();
	}
	
	@Override 
	protected Dialog onCreateDialog(int id) { 
		switch(id){ 
			case 0:
				progressDialog =new ProgressDialog(this, R.style.LoadingDialog);  
	    	    progressDialog.setMessage("数据加载中,请稍候..."); 
	    	    return progressDialog;
			default:
				return null;
      
		} 
	}
	
	public void showProgressDialog(){
		try {
			// A dialog that is already showing is not shown again.
			if (progressDialog == null || !progressDialog.isShowing())
			{
			    showDialog(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideProgressDialog(){
		try {
			if (progressDialog != null && progressDialog.isShowing())
			{
			   dismissDialog(0);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	/**
	 * Joins the entries as key=value pairs separated by "&", in the map's iteration order, and
	 * URL-encodes each value as UTF-8. Entries with blank values are dropped, so {start=0, name="
	 * "} gives "start=0". A null value fails the String check, and the whole result is then "".
	 */
	public String getParams(Map<String, String> params){
		StringBuffer sb = new StringBuffer();
		for(String key : params.keySet()){
			Object obj = params.get(key);
			if(!(obj instanceof String)){
				Log.e("params error", "parameter named " + key + "'s value is not a string type!");
				return "";
			}
			String value = (String)obj;
			if(!TextUtils.isEmpty(value.trim())){
				try {
					value=URLEncoder.encode(value,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Only the first pair is written without a leading "&".
				if(sb.length() < 1){
					sb.append(key).append("=").append(value);
				}else{
					sb.append("&").append(key).append("=").append(value);
				}
				
			}
		}
		
		return sb.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the launch activity with CLEAR_TOP and finishes this screen.
		if (QuoteUtils.enabled) {
			Log.d("debug", "isGC");
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					this.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}
	}
	/**
	 * Expects JSON with username, password and type. It stores them in the SessionManager
	 * singleton and runs LoginTask on a new thread. Malformed JSON or a missing key is only
	 * printed, and no login starts.
	 */
	public void loginFromNative(String params) {
		JSONObject jo;
		try {
			jo = new JSONObject(params);
		
		String username = jo.getString("username");
		String password = jo.getString("password");
		String type = jo.getString("type");
		SessionManager sm = SessionManager.getInstance();
		sm.setUsername(username);
		sm.setPassword(password);
		sm.setLoginType(type);
		new Thread(new LoginTask(this, sm, this)).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
