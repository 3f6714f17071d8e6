/*
 * A plain mutable pair with no checks: the code starts as null and the ratio as 0 until they are
 * set. FenshiView reads the ratio again on every refresh and draw, but takes the trading minutes
 * from the code only when the holder is set.
 */
package unnamed;

import com.wellebex.armo.quote.CodeInfo;

/**
 * The code an intraday chart shows and its reference price (the previous close), handed to the
 * chart together.
 */
public class CodeInfoHolder {
    private CodeInfo codeInfo;
    private float ratio;

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    /** The previous close that prices are coloured and scaled against. */
    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
