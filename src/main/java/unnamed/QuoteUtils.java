/*
 * Static helpers for a quote screen: converting between dp, sp and px, loading PNG assets under
 * www/ into plain or state-list drawables, formatting volumes, prices and large numbers with 万/亿
 * units, and building hybrid page URLs. colorizeChange tags a signed change with a |R or |G
 * suffix, which createStyledText later strips and turns into a color and alignment. buildTextTags
 * applies createStyledText to one row of a JSON table. Other helpers pick the later of two
 * timestamps, deduplicate a JSON list by code, show a call dialog, and register comma-separated
 * server addresses with the shared config.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteSimpleInitPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddr;
import com.wellebex.bondfairy.NaviBarTabActivity;
import com.wellebex.bondfairy.dhzq.R;
import com.wellebex.hybrid.app.HybridActivity;
import com.wellebex.hybrid.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteUtils {

    public static boolean enabled = true;

    private static final float[] colorAlpha = {
            0.7F, 0.0F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.7F, 0.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.7F, 0.0F, 0.0F,
            0.0F, 0.0F, 0.0F, 0.8F, 0.0F};
    private static final DecimalFormat priceFormat = new DecimalFormat("0.00");
    private static DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.00%");

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating. For example, 3dp at density 1.5 is
        // 4.5 + 0.5 = 5px.
        int pixels = (int) (dp * scale + 0.5f);
        return pixels;
    }

    public static StateListDrawable createStateDrawable(Context context, String name) {
        StateListDrawable drawable = null;
        if (name != null) {
            // Expects a normal image at www/<name>.png and a pressed one at www/<name>_h.png. If
            // either is missing, the IOException is logged and null is returned, because drawable
            // is only assigned after both opens succeed.
            String urlH = "www/" + name + "_h" + ".png";
            String url = "www/" + name + ".png";
            AssetManager am = context.getResources().getAssets();
            InputStream imgsrc = null;
            try {
                imgsrc = am.open(url);
                Bitmap bitmap = BitmapFactory.decodeStream(imgsrc);
                // The first stream is closed here because the variable is reused; the finally
                // block only sees and closes the second stream.
                imgsrc.close();
                imgsrc = am.open(urlH);
                Bitmap bitmapH = BitmapFactory.decodeStream(imgsrc);

                Drawable normal = new BitmapDrawable(bitmap);
                Drawable pressed = new BitmapDrawable(bitmapH);
                drawable = new StateListDrawable();

                // Order matters: StateListDrawable uses the first matching state set, and the
                // empty set matches everything, so the pressed entry must come first.
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                drawable.addState(new int[]{}, normal);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (imgsrc != null) {
                        imgsrc.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return drawable;
    }

    public static StateListDrawable createSelectorDrawable(Context context, String url1, String url2) {
        StateListDrawable drawable = null;
        // Only url1 is null-checked; url2 names a single image used for both the checked and the
        // pressed states.
        if (url1 != null) {
            String url = "www/" + url1 + ".png";
            String urlH = "www/" + url2 + ".png";
            AssetManager am = context.getResources().getAssets();
            InputStream imgsrc = null;
            try {
                imgsrc = am.open(url);
                Drawable normal = Drawable.createFromStream(imgsrc, "normal");
                imgsrc.close();
                imgsrc = am.open(urlH);
                Drawable pressed = Drawable.createFromStream(imgsrc, "pressed");
                drawable = new StateListDrawable();

                drawable.addState(new int[]{android.R.attr.state_checked}, pressed);
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                drawable.addState(new int[]{}, normal);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (imgsrc != null) {
                        imgsrc.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return drawable;
    }

    public static String formatVolume(long volume, long rate) {
        if (rate > 0) {
            // A positive rate scales the volume first; a zero or negative rate leaves it as is.
            volume = volume * rate;
        }
        String volumeStr;
        if (volume == 0) {
            volumeStr = "--";
        } else {
            volumeStr = volume + "";
            // Above 100,000,000 the value is shown in 亿 with two truncated decimals. For example,
            // 1,234,567,890 gives 12 and 1234 % 100 = 34, so 12.34亿; 105,000,000 gives a remainder
            // of 5, padded to 1.05亿.
            if (volume > 100000000) {//如果大于亿
                volumeStr = volume / 100000000 + ".";
                if (volume / 1000000 % 100 < 10) {
                    volumeStr += "0";
                }
                volumeStr += (volume / 1000000) % 100 + "亿";
            } else if (volume > 1000000) {
                volumeStr = volume / 10000 + "万";
            }
        }
        return volumeStr;
    }

    /**
     * 价格格式化
     */
    public static String formatPrice(CodeInfo codeInfo, double value) {
        // The pattern depends on codeInfo and is supplied by QuoteSimpleInitPacket.
        DecimalFormat formatter = QuoteSimpleInitPacket.getDecimalFormat(codeInfo);
        return formatter.format(value);
    }

    /**
     * 格式化数值，大数用带单位（万/亿/千亿）的方式显示
     */
    public static String formatDecimal(String valueStr, int precision) {
        // Scientific notation is expanded first because formatWithUnit counts digits before the
        // decimal point. For example, 1.5E9 becomes 1500000000.00000000, which has 10 integer
        // digits and formats as 15.00亿 at precision 2.
        if (valueStr.contains("E") || valueStr.contains("e")) {
            DecimalFormat df = new DecimalFormat("0.00000000");
            BigDecimal bd = new BigDecimal(valueStr);
            valueStr = df.format(bd);
        }
        return formatWithUnit(valueStr, precision, true);
    }

    public static String divideAndFormat(String value, int scale, long unit) {
        // For example, value 123456 with scale 2 and unit 10000 gives 12.3456, formatted as 12.35
        // using the default locale.
        double valueDouble = Double.parseDouble(value) / unit;
        String formatPattern = "%." + scale + "f";

        return String.format(formatPattern, valueDouble);
    }

    public static String formatWithUnit(String val, int precision, boolean addUnit) {
        // Values ending in a dash, such as the -- placeholder, pass through untouched.
        if (!val.endsWith("-")) {
            // length counts the integer digits: everything up to the decimal point, or the whole
            // string if there is none.
            long length = val.indexOf(".");
            if (length < 0) {
                length = val.length();
            }
            if (val.startsWith("-")) {//负号不算位数
                length--;
            }
            String unit = "";

            long divisor = 1;
            // Example: 123456.7 has 6 integer digits, so it is divided by 10000 and shown as
            // 12.35万 at precision 2. -1234 counts 4 digits, so it keeps no unit and becomes
            // -1234.00.
            if (length < 5) {//四位以下
                divisor = 1;
                unit = "";
            } else if (length < 9) {//五位至八位
                divisor = 10000;
                unit = "万";
            } else if (length < 12) {//九位至十一位
                divisor = 100000000;
                unit = "亿";
            } else {//千亿以上
                divisor = 100000000000L;
                unit = "千亿";
            }
            val = divideAndFormat(val, precision, divisor);
            if (addUnit) {
                val += unit;
            }
        }
        return val;
    }

    /**
     * 从两个String类型的时间中返回数据更新的时间
     */
    public static String getLaterTime(String current, String candidate, DateFormat format) {
        String result;
        // An empty current returns candidate unchanged, even when candidate is null or blank.
        if (!TextUtils.isEmpty(current)) {
            result = current;
            // A blank candidate keeps current. Otherwise candidate wins only if it is strictly
            // later, so equal times keep current.
            if (candidate != null && !TextUtils.isEmpty(candidate.trim())) {
                try {
                    Date d1 = format.parse(current);
                    Date d2 = format.parse(candidate);
                    if (d2.after(d1)) {
                        result = candidate;
                    }
                } catch (ParseException e) {
                    // If either string fails to parse, current is kept.
                    e.printStackTrace();
                }
            }
        } else {
            result = candidate;
        }
        return result;
    }

    /**
     * 获取当前url
     */
    public static String buildUrl(String filePath, JSONObject json, HybridActivity context) {
        String url;
        // A null path gives an empty URL and skips all parameters.
        if (filePath == null) {
            url = "";
        } else {
            if (filePath.startsWith("www/") || filePath.startsWith("http://")) {
                url = filePath;
            } else {
                url = "www/" + filePath;
            }

            if (json != null) {
                // The params string is appended verbatim after a ?.
                String params = JsonUtils.getStr(json, "params");
                if (!TextUtils.isEmpty(params)) {
                    url += "?" + params;
                }

                // Each input entry naming width or height is replaced by a measured pixel value;
                // other entries and unreadable entries are skipped.
                JSONArray inputs = JsonUtils.getArray(json, "input");
                if (inputs != null) {
                    String queryArg = null;
                    for (int i = 0; i < inputs.length(); i++) {
                        String str = null;
                        try {
                            str = inputs.getString(i);
                        } catch (JSONException e) {
                        }
                        if (str == null) {
                            continue;
                        }
                        if ("width".equals(str)) {
                            str = "width=" + context.getWindowManager().getDefaultDisplay().getWidth();
                            if (queryArg == null) {
                                queryArg = str;
                            } else {
                                queryArg += "&" + str;
                            }
                        } else if ("height".equals(str)) {
                            int height = context.getWindowManager().getDefaultDisplay().getHeight();

                            // Height is the display height minus the header dimension, and also
                            // minus the footer dimension when the activity is a
                            // NaviBarTabActivity.
                            height -= context.getResources().getDimensionPixelSize(R.dimen.head_height);
                            if (context instanceof NaviBarTabActivity) {
                                height -= context.getResources().getDimensionPixelSize(R.dimen.foot_height);
                            }
                            str = "height=" + height;
                            if (queryArg == null) {
                                queryArg = str;
                            } else {
                                queryArg += "&" + str;
                            }
                        }
                    }
                    // Joins with & when params already added a ?. For example, a.html with params
                    // x=1 and input [width] on a 720-pixel-wide display gives
                    // www/a.html?x=1&width=720.
                    if (!TextUtils.isEmpty(queryArg)) {
                        if (url.indexOf("?") == -1) {
                            url += "?";
                        } else {
                            url += "&";
                        }
                        url += queryArg;
                    }
                }

            }
        }
        return url;
    }

    /**
     * Returns a new array with json first, followed by the oldList entries whose code differs
     * ignoring case; oldList itself is not modified. For example, old [A, B, C] plus b gives [b,
     * A, C]. A JSONException stops the copy and returns what was built so far, so json needs a
     * code field whenever oldList is non-empty.
     */
    public static JSONArray prependUnique(final JSONArray oldList, final JSONObject json) {
        JSONArray array = new JSONArray();
        JSONObject obj;
        try {
            array.put(json);
            for (int i = 0; i < oldList.length(); i++) {
                obj = oldList.getJSONObject(i);
                if (!json.getString("code").equalsIgnoreCase(obj.getString("code"))) {
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 打电话对话框
     */
    public static void showCallDialog(Activity activity, String num) {
        // num is shown with a 021- prefix but dialed as 021 followed directly by num, with no
        // separator.
        String disnum = "021-" + num;
        String call = "021" + num;
        // The OK button places the call through CallClickListener; Cancel has no listener and only
        // dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("拨打 " + disnum).setPositiveButton(android.R.string.ok,
                new CallClickListener(call, activity)).setNegativeButton(android.R.string.cancel,
                null).show();
    }

    /**
     * 判断是否近似为0（绝对值小于1E-5）
     */
    public static boolean isZero(float f) {
        // The interval is open, so exactly ±1e-5 counts as non-zero.
        return f < 1e-5F && f > -1e-5F;
    }

    public static boolean isNumeric(String maybeNum) {
        boolean result = false;
        // Accepts an optional leading minus followed only by ASCII digits. Null, empty and a lone
        // - are false, and so are decimals such as 1.5 and a leading +.
        if (maybeNum != null && maybeNum.length() > 0 && !maybeNum.equals("-")) {
            byte[] bt = maybeNum.getBytes();
            boolean flag = true;
            for (int i = 0; i < bt.length; i++) {
                // The minus is skipped only at index 0; a dash anywhere else fails the digit
                // check.
                if (i != 0 || bt[i] != '-') {
                    if (bt[i] < '0' || bt[i] > '9') {
                        flag = false;
                        break;
                    }
                }
            }
            result = flag;
        }
        return result;
    }

    public static TextCell[] buildTextTags(final JSONArray datas, int selectedIndex, final Context context) {
        JSONArray tags = null;
        try {
            // selectedIndex picks one row of datas; if it is out of range or not an array, null is
            // returned.
            tags = datas.getJSONArray(selectedIndex);
        } catch (JSONException ignore) {
        }

        TextCell[] cells = null;
        if (tags != null) {
            List<TextCell> tagList = new ArrayList<TextCell>();
            TextCell tag;
            String tagStr = null;
            for (int i = 0; i < tags.length(); i++) {
                try {
                    tagStr = tags.getString(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tag = QuoteUtils.createStyledText(context, tagStr);
                // The first cell is always left-aligned, overriding whatever createStyledText
                // chose.
                if (i == 0) {
                    tag.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                }
                tagList.add(tag);
            }
            cells = tagList.toArray(new TextCell[0]);
        }
        return cells;
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so unlike dpToPx the result changes
        // with that preference.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int pixels = (int) (sp * scale + 0.5f);
        return pixels;
    }

    public static Drawable createDrawable(Context context, String name) {
        Drawable drawable = null;
        if (name != null) {
            // Returns null when the asset cannot be opened; the stream is closed in finally either
            // way.
            String url = "www/" + name + ".png";
            AssetManager am = context.getResources().getAssets();
            InputStream imgsrc = null;
            try {
                imgsrc = am.open(url);
                drawable = Drawable.createFromStream(imgsrc, url);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (imgsrc != null) {
                        imgsrc.close();
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return drawable;
    }

    public static void setNetworkAddrs(String addrs) {
        int nAddrs;
        // Addresses are comma-separated and not trimmed. Each one is added to the DtkConfig
        // singleton with a connect timeout of 5000. Nothing is cleared here, so repeated calls
        // keep adding addresses.
        String[] arrayAddr = addrs.split(",");
        NetworkAddr addr;
        nAddrs = arrayAddr.length;
        for (int i = 0; i < nAddrs; i++) {
            addr = new NetworkAddr(arrayAddr[i]);
            addr.setConnectTimeOut(5000);
            DtkConfig.getInstance().addNetworkAddr(addr);
        }

    }

    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same add-0.5 rounding. For example, 5px at density 1.5 is
        // 3.33 + 0.5, truncated to 3dp.
        int dpAsInt = (int) (px / scale + 0.5f);
        return dpAsInt;
    }

    public static TextCell createStyledText(Context context, String txt) {
        TextCell text = new TextCell(txt);
        if (txt != null) {
            // A two-character suffix |O, |B, |R or |G is removed and selects orange, blue, red or
            // green with right alignment. For example, the colorizeChange output +1.25|R shows
            // +1.25 in red.
            if (txt.endsWith("|O")) {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setText(txt.substring(0, txt.length() - 2));
                text.setColor(context.getResources().getColor(R.color.orange));
            } else if (txt.endsWith("|B")) {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setText(txt.substring(0, txt.length() - 2));
                text.setColor(context.getResources().getColor(R.color.blue));
            } else if (txt.endsWith("|R")) {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setText(txt.substring(0, txt.length() - 2));
                text.setColor(context.getResources().getColor(R.color.red));
            } else if (txt.endsWith("|G")) {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setText(txt.substring(0, txt.length() - 2));
                text.setColor(context.getResources().getColor(R.color.green));
            } else if (txt.indexOf("|") != -1) {
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                text.setColor(context.getResources().getColor(R.color.black));
            } else {
                text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                text.setColor(context.getResources().getColor(R.color.black));
            }
        }
        return text;
    }

    public static String colorizeChange(final String str) {
        // The -- and --- placeholders are returned as is; any other input must parse as a number,
        // or Double.valueOf throws.
        if (str.equals("---") || str.equals("--")) {
            return str;
        }
        double val = Double.valueOf(str);
        String value = str;
        // Strips a leading sign so it can be rebuilt from the parsed value.
        if (str.indexOf("+") == 0 || str.indexOf("-") == 0) {
            value = str.substring(1, str.length());
        }

        // Positive values get + and |R, and negative values get - and |G, so -0.5 becomes -0.5|G.
        // Zero gets no suffix and loses any sign, so -0.00 returns 0.00.
        if (val != 0) {
            if (val > 0) {
                value = "+" + value + "|R";
            } else {
                value = "-" + value + "|G";
            }
        }

        return value;
    }
}
