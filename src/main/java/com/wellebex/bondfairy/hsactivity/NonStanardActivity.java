/*
 * For requests of type "financial", signs the body before the navigation-bar screen renders. It
 * takes the URL after the "params=" prefix, hashes it with AppUtils.md5 joined by '=' to a fixed
 * key and the current time in milliseconds, then appends time and signature to body.params. Other
 * types pass through unchanged, then the parent renders and the bar gets the top-bg background.
 */
package com.wellebex.bondfairy.hsactivity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.wellebex.bondfairy.NaviBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.QuoteUtils;

public class NonStanardActivity extends NaviBarActivity {
    
    @Override
    public void renderContentView(Bundle savedInstance, JSONObject json) {
        //处理金融用签名sign
        try {
            String type = json.getString("type");
            if (type.equals("financial")) {
                JSONObject body = json.getJSONObject("body");
                String params = body.getString("params");
                // Assumes params starts with "params=". For example, "params=a/b" yields "a/b"; a
                // shorter string throws StringIndexOutOfBoundsException, which the JSONException
                // handler does not catch.
                String realUrl = params.substring("params=".length());
                final String signatureKey = "SIGNATURE_KEY_PLACEHOLDER";
                // Computed once, so the appended time is exactly the one that was hashed.
                final String nowString = String.valueOf(System.currentTimeMillis());//本地时间戳(毫秒)
                
                //生成sign
                String redayMd5 = realUrl + "=" + signatureKey + "=" + nowString;
                String signature = AppUtils.md5(redayMd5);
                
                //加入body
                body.put("params", params+"&time="+nowString+"&signature="+signature);
            }
        } catch (JSONException e) {
            // A missing type, body or params is logged, and rendering continues without a
            // signature.
            e.printStackTrace();
        }
        super.renderContentView(savedInstance, json);

        // Applied after the parent's renderContentView has run.
        Drawable background = QuoteUtils.createDrawable(this, "images/icons/top-bg");
        naviBar.setBackgroundDrawable(background);
    }
}
