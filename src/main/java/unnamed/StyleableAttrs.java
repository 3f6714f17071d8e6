/*
 * Two constant int arrays, pagingAttrs with four values and headerAttrs with five, held as static
 * fields.
 */
package unnamed;

public final class StyleableAttrs {

    public static final int[] pagingAttrs = {2130771969, 2130771970, 2130771971, 2130771972};
    public static final int[] headerAttrs = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977};

}
