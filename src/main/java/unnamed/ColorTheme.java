/*
 * Holds app-wide color values as mutable statics, plus a helper that picks a color by comparing
 * two numbers. The first time the class is used, a static block reads one color from the
 * application's resources and overwrites two of the fields. The application instance must
 * therefore already exist when the class is first touched.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;

import com.wellebex.bondfairy.BondsApplication;
import com.wellebex.bondfairy.dhzq.R;

/**
 * 主题颜色管理类
 */
public class ColorTheme {
    public static int colorNeutral = 0xff737e85;
    public static int colorMask = 0x75000000;// 带透明度的黑色
    public static int colorWhite = 0xffffffff;
    public static int colorPanel = 0xffedd927;
    public static int colorBlueGray = 0xff5d8ba5;
    public static int colorDarkRed = 0xffc20a0b;
    public static int colorDarkGreen = 0xff097c25;
    public static int colorBlack = 0xff000000;// 纯黑色
    public static int colorDeepBlue = 0xff00213f;
    public static int colorMaskAlt = 0x75000000;
    public static int colorDarkCyan = 0xff132155;
    public static int colorTitleText = 0xff1f518a;
    public static int colorLight = 0xffffffff;
    public static int colorDarkGray = 0xff333333;
    public static int colorWhiteAlt = 0xffffffff;
    public static int colorYellowLight = 0xfff2e400;
    public static int[] colorGradient = new int[]{0xfff00000, 0xff109a01};
    public static int colorShadow = 0xbb000000;
    public static int colorLightSteelBlue = 0xff91a5c6;
    public static final int[] colorRise = new int[]{0xffffff00, 0xff00ff00, 0xff008aff};
    public static final int[] colorFall = new int[]{0xffffff00, 0xff00ff00, 0xff008aff};
    public static int colorText = 0xff1f518a;// 与colorTitleText相同
    public static int colorCyanDark = 0xff132155;// 同colorDarkCyan
    public static int colorPrimary = 0xff000000;
    public static int colorSecondary = 0xff333333;

    static Resources resources;

    static {
        resources = BondsApplication.getInstance().getResources();
        // This runs after the field initializers, so the literal values of colorTitleText and
        // colorText are always replaced by this resource color, and both end up equal.
        colorTitleText = colorText = resources.getColor(R.color.colligate_detail_text_color);
    }

    // 根据两个值的大小关系返回颜色
    public static int compareColor(float valueA, float valueB) {
        int color = Color.WHITE;
        // A zero first value always yields white, whatever valueB is.
        if (valueA != 0) {
            // Float.compare orders NaN above every number. For example, compareColor(10.5f, 10f)
            // gives 0xffff1717 and compareColor(9f, 10f) gives 0xff17e100.
            int compare = Float.compare(valueA, valueB);
            if (compare > 0) {
                color = 0xffff1717;
            } else if (compare == 0) {
                color = Color.WHITE;
            } else {
                color = 0xff17e100;
            }
        }

        return color;
    }
}
