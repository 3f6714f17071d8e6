/*
 * Holds one table cell's text, colour, gravity, text size and optional nested child cells; field
 * defaults apply unless a constructor or setter overrides them.
 */
package unnamed;

public class TextCell {
    /**
     * The "--" default survives only with the no-argument constructor; the others overwrite it,
     * even with null.
     */
    String text = "--";
    /**
     * -16777216 is 0xFF000000, Android's opaque black (Color.BLACK).
     */
    int color = -16777216;
    /**
     * 17 equals Android's Gravity.CENTER.
     */
    public int gravity = 17;
    /**
     * Null means the cell has no nested cells.
     */
    public TextCell[] children = null;
    float textSize = 16.0f;

    public TextCell(String txt) {
        this.text = txt;
    }

    public TextCell(String txt, float txtSize) {
        this(txt);
        this.textSize = txtSize;
    }

    public TextCell(String txt, int txtColor) {
        this(txt);
        this.color = txtColor;
    }

    /**
     * Chains through the text-and-colour constructor, then sets the size.
     */
    public TextCell(String txt, float txtSize, int txtColor) {
        this(txt, txtColor);
        this.textSize = txtSize;
    }

    public TextCell() {
    }

    public String getText() {
        return this.text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setChildren(TextCell[] children) {
        this.children = children;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getTextSize() {
        return this.textSize;
    }
}
