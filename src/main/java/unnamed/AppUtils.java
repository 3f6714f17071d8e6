/*
 * Static helpers: density-independent units to pixels, number-by-number comparison of dotted
 * version strings, percent formatting, shortening large amounts with 亿 and 万 unit suffixes, and
 * uppercase hex MD5 of text. The methods do not call each other and share only the static
 * formatter fields.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.text.DecimalFormat;

public class AppUtils {
    private static DecimalFormat percentFormat = new DecimalFormat("0.00%");
    private static final DecimalFormat df = new DecimalFormat("0.00");
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Returns 0 when either string is null or empty. Otherwise the shorter one is padded with "0"
     * segments, and the method returns the difference of the first unequal segment: "1.2" vs
     * "1.10" gives 2 - 10 = -8, and "1.0" vs "1" gives 0. A non-numeric segment makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int compareVersion(String v,String v0) {
        int retval = 0;
        if(v0==null||"".equals(v0))return retval;
        if(v==null||"".equals(v))return retval;
        String[] v1 = v.split("\\.");
        String[] v2 = v0.split("\\.");
        if(v1.length<v2.length){
            String[] _vv1 = new String[v2.length];
            System.arraycopy(v1,0,_vv1,0,v1.length);
            for(int i=v1.length;i<_vv1.length;i++){
                _vv1[i]="0";
            }
            v1=_vv1;
        }else if(v1.length>v2.length){
            String[] _vv2 = new String[v1.length];
            System.arraycopy(v2,0,_vv2,0,v2.length);
            for(int i=v2.length;i<_vv2.length;i++){
                _vv2[i]="0";
            }
            v2=_vv2;
        }
        for(int j=0; j<v1.length; j++){
            int vi1 = Integer.valueOf(v1[j]);
            int vi2 = Integer.valueOf(v2[j]);
            if(vi1 != vi2){
                return vi1-vi2;
            }
        }
        return retval;
    }
    public static String formatPercent(double num) {
        return percentFormat.format(num);
    }
    /**
     * A positive stockFactor scales the amount first, and zero gives "--". Values are truncated,
     * not rounded. Amounts from 1000001 to 100000000 become whole 万, so 2500000 gives "250万".
     * Anything up to 1000000, negatives included, stays as plain digits.
     */
    public static String formatAmount(long amount, long stockFactor){
        String result = "";
        if(stockFactor > 0){
            amount = amount * stockFactor;
        }
        if(amount == 0){
            result="--";
            return result;
        }


        result = amount+"";

        // Above 100000000 the millions digits supply two decimals: 1205000000 gives 12, then 1205
        // % 100 = 5, which is padded to "12.05亿".
        if(amount>100000000){
            String amountStr = (amount/100000000)+".";
            //亿
            if(((amount/1000000)%100)<10){
                amountStr = amountStr +("0"+(amount/1000000)%100)+"亿";
            }else{
                amountStr = amountStr +((amount/1000000)%100)+"亿";
            }
            result = amountStr;
        }else if(amount>1000000){
            //万
            result = (amount/10000)+"万";
        }


        return result;
    }

    /**
     * 计算字符串的MD5值（大写十六进制），出错时返回null
     */
    public static String md5(String plainText) {
        StringBuffer buf = new StringBuffer(32);
        String md5String = null;

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("utf-8"));
            byte b[] = md.digest();

            int i;

            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0)
                    i += 256;
                // 0x100 | i always has three hex digits, so substring(1,3) keeps a leading zero:
                // byte 0x0A becomes "10A", then "0A".
                String hexStr = Integer.toHexString(0x100 | i).toUpperCase().substring(1,3);
                buf.append(hexStr);
            }

            md5String = buf.toString();

        } catch (Exception e) {
            // A null plainText fails at getBytes and also ends up here, so it returns null.
            return md5String;
        }

        return md5String;

    }
}
