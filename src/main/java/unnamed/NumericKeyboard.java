/*
 * On-screen keyboard shown in a PopupWindow docked at the bottom of the screen for a target
 * EditText. attachTo stores the editor and calls show. On first use, show builds the popup in a
 * fixed order: it inflates the layout, fills keyButtons with 63 keys, binds the shared listeners
 * and reads the display size. Each key listener is constructed with this keyboard, and insertText,
 * switchLayout, showPreview and dismissPreview act on the state it holds: the current editText,
 * keyboardView and the preview popup. A second popup shows a snapshot of the pressed key above it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.wellebex.bondfairy.dhzq.R;

/**
 * 自定义的数字键盘(不是安卓自带的)，自动输入的是相应于行情的键盘，如用于输入股票代码
 */
public class NumericKeyboard {

    /**
     * Created lazily by whichever of showPreview or dismissPreview runs first. previewView is the
     * title_text child that receives the key snapshot as its background, while the popup wraps the
     * whole inflated root.
     */
    private View previewView;
    private PopupWindow previewWindow;
    /**
     * Built once by getKeyboardWindow and reused for every show and hide.
     */
    private PopupWindow keyboardWindow;

    //style
    private int animStyle = Build.VERSION.RELEASE.startsWith("1.") ? android.R.style.Animation_Dialog : android.R.style.Animation_InputMethod;
    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * Set in initDisplay: the width is the full screen width, and the height is 215dp converted to
     * pixels by QuoteUtils.dpToPx.
     */
    private int popupWidth = 0;
    private int popupHeight = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the keyboard, so
     * work posted through it runs there.
     */
    Handler handler = new Handler();

    /**
     * 当前输入焦点所在的编辑框;要收集输入信息的编辑框
     */
    EditText editText;

    /**
     * keyboardView is the inflated keyboard_normal_layout root holding both the number and English
     * layouts. keyButtons indexes its keys exactly as initKeys fills them.
     */
    ViewGroup keyboardView;
    Button[] keyButtons;

    /**
     * One instance of each listener is shared by every key it is bound to. These field
     * initializers run before the constructor body, so each listener is created while context is
     * still unassigned.
     */
    private View.OnTouchListener keyTouchListener = new KeyPreviewTouchListener(this);
    private View.OnClickListener charClickListener = new KeyClickListener(this);
    private View.OnClickListener spaceClickListener = new SpaceClickListener(this);
    private View.OnClickListener hideClickListener = new DelayedHideClickListener(this);
    private View.OnClickListener enterClickListener = new NextFocusClickListener(this);
    View.OnLongClickListener deleteLongClickListener = new ClearTextLongClickListener(this);
    View.OnClickListener caseClickListener = new CaseToggleClickListener(this);
    View.OnClickListener switchClickListener = new KeyboardSwitchClickListener(this);
    View.OnClickListener deleteClickListener = new BackspaceClickListener(this);
    private Context context;


    /**
     * 键盘得靠一个View显示.
     * 一般来说，键盘得靠某个Activity载入.
     * 如果是在对话框中进行的对象实例化，那么，因为对话框也有一个Activity上下文，所以没区别
     *
     * @param context
     */
    public NumericKeyboard(Context context) {
        this.context = context;
    }

    /**
     * Builds a drawable from the view's drawing cache. Turning the cache off and on again drops
     * any old cache, so buildDrawingCache renders the key as it looks now. Any exception returns
     * null, which showPreview treats as no snapshot and keeps the old background.
     */
    private Drawable getViewSnapshot(View view) {
        BitmapDrawable drawable = null;
        try {
            view.setDrawingCacheEnabled(false);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap snapshotBitmap = Bitmap.createBitmap(view.getDrawingCache());
            if (!snapshotBitmap.isRecycled()) {
                drawable = new BitmapDrawable(context.getResources(), snapshotBitmap);
            }
        } catch (Exception x) {
        }
        return drawable;
    }

    /**
     * Replaces editText's current selection with txt and leaves the cursor after the inserted
     * text; an empty selection makes this a plain insert. Example: content "6001" with the cursor
     * at 2 and txt "8" gives "60" + "8" + "01" = "60801", cursor at 3. It returns at once when no
     * editor is attached. Other failures, such as a -1 selection with no cursor making substring
     * throw, are printed and the text is left unchanged.
     */
    void insertText(String txt) {
        EditText editor = editText;
        if (editor == null || !(editor instanceof EditText)) {
            return;
        }
        try {
            EditText editText = editor;
            int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            // After a backward drag the selection start can exceed its end, so the two are swapped
            // to give substring a valid range.
            if (selectionStart > selectionEnd) {
                int index = selectionEnd;
                selectionEnd = selectionStart;
                selectionStart = index;
            }

            Editable editable = editText.getText();
            String content = editable.toString();
            String leftPart = content.substring(0, selectionStart);
            String rightPart = content.substring(selectionEnd);
            editText.setText(leftPart + txt + rightPart);

            int closeIndex = selectionStart + txt.length();
            editText.setSelection(closeIndex);//光标停在插入文本的尾部
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a snapshot of the pressed key in a popup that is 6/5 the key's width and 4/3 its
     * height, centred horizontally over the key. Example: a 100x90 key gets a 120x120 preview
     * starting 10 px left of the key's screen x, since (120-100)/2 = 10.
     */
    void showPreview(View keyView) {
        int left = keyView.getLeft();
        View row = (View) keyView.getParent();
        if (row.getId() == R.id.a_line_layout) {
            left += 20;
        } else if (row.getId() == R.id.z_line_layout) {
            left += 40;
        }
        // 对于先前还显示着弹框的按键（并且手指也抬起了），还未消失，就不应该重新显示弹框了
        // 而是立即消失，如果还是要显示弹框，则容易出BUG
        int previewWidth = keyView.getWidth() * 6 / 5;
        int previewHeight = keyView.getHeight() * 4 / 3;
        dismissPreview();

        // Same lazy creation as in dismissPreview; because dismissPreview runs just above, this
        // branch normally finds the popup already built.
        if (previewView == null) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_presspriview_item, null);
            previewView = rootView.findViewById(R.id.title_text);
            previewWindow = new PopupWindow(rootView);
        }
        int[] origin = new int[2]; //得到按钮对于屏幕的坐标
        keyView.getLocationOnScreen(origin);
        int width = keyView.getWidth();
        try {
            Drawable drawable = getViewSnapshot(keyView);
            if (drawable != null) {
                previewView.setBackgroundDrawable(drawable);
            }
        } catch (Exception x) {
        }
        try {
            //需手动计算预览弹框坐标
            previewWindow.showAtLocation(previewView, Gravity.BOTTOM | Gravity.LEFT, origin[0], origin[1]);
            // screenWidth is set by initDisplay when the keyboard window is built, which happens
            // before any key exists to be pressed.
            if (previewWidth > screenWidth) {
                previewWidth = screenWidth;
            }
            origin[0] -= ((previewWidth - width) / 2);
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // With BOTTOM gravity the y offset counts up from the screen bottom, so the key's top
            // y is turned into a distance from the bottom plus 3. Example: screen height 1920 and
            // key top 1500 give y = 423, placing the preview's bottom edge 3 px above the key.
            origin[1] = screenHeight - origin[1] + 3;
            // The popup was created without a size; this call sets its final position and size
            // after it has been shown at the key origin.
            previewWindow.update(origin[0], origin[1], previewWidth, previewHeight);
        } catch (RuntimeException x) {
            x.printStackTrace();
        }
    }

    /**
     * Set only in initDisplay. showPreview reads it, so previews depend on the keyboard window
     * having been built.
     */
    private Display display;

    private void initDisplay() {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        popupWidth = screenWidth;
        popupHeight = QuoteUtils.dpToPx(context, 215.0F);
    }

    /**
     * Does nothing when the window is missing or already showing, so a repeated show neither moves
     * nor resizes the keyboard. Otherwise it anchors the popup to editText's window at the bottom,
     * then applies full width and popupHeight.
     */
    private void showKeyboardWindow() {
        if (keyboardWindow != null && !keyboardWindow.isShowing()) {
            keyboardWindow.showAtLocation(editText, Gravity.BOTTOM, 0, 0);
            keyboardWindow.update(0, 0, popupWidth, popupHeight);
        }
    }

    /**
     * 初始化虚拟键盘
     */
    private PopupWindow getKeyboardWindow() {
        // Builds the window on the first call only, and the order matters. The layout must be
        // inflated before initKeys looks up buttons in it, and initKeys must fill keyButtons
        // before bindKeyListeners indexes it. The popup is not focusable, so focus stays in the
        // editor's window, but it is touchable so keys get taps.
        if (keyboardWindow == null) {
            keyboardWindow = new PopupWindow(context);
            keyboardWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.popup_bg_color));
            keyboardView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.keyboard_normal_layout, null);
            keyboardWindow.setContentView(keyboardView);
            keyboardWindow.setFocusable(false);
            keyboardWindow.setTouchable(true);
            keyboardWindow.setOutsideTouchable(false);
            keyboardWindow.setAnimationStyle(animStyle);
            initKeys();
            bindKeyListeners();
            initDisplay();
        }
        return keyboardWindow;
    }

    /**
     * Fills keyButtons once, by index: 0-14 number-pad keys, 15-56 English-layout keys (digits,
     * letters, then control keys), 57-60 number-pad controls, and 61-62 two more number keys.
     * bindKeyListeners depends on these exact indexes, so adding a key means growing the 63-slot
     * array and updating both methods.
     */
    private void initKeys() {
        if (keyButtons == null) {
            keyButtons = new Button[63];
            keyButtons[0] = (Button) keyboardView.findViewById(R.id.num_0);
            keyButtons[1] = (Button) keyboardView.findViewById(R.id.num_1);
            keyButtons[2] = (Button) keyboardView.findViewById(R.id.num_2);
            keyButtons[3] = (Button) keyboardView.findViewById(R.id.num_3);
            keyButtons[4] = (Button) keyboardView.findViewById(R.id.num_4);
            keyButtons[5] = (Button) keyboardView.findViewById(R.id.num_5);
            keyButtons[6] = (Button) keyboardView.findViewById(R.id.num_6);
            keyButtons[7] = (Button) keyboardView.findViewById(R.id.num_7);
            keyButtons[8] = (Button) keyboardView.findViewById(R.id.num_8);
            keyButtons[9] = (Button) keyboardView.findViewById(R.id.num_9);

            keyButtons[10] = (Button) keyboardView.findViewById(R.id.num_82);
            keyButtons[11] = (Button) keyboardView.findViewById(R.id.num_01);
            keyButtons[12] = (Button) keyboardView.findViewById(R.id.num_02);
            keyButtons[13] = (Button) keyboardView.findViewById(R.id.num_03);
            keyButtons[14] = (Button) keyboardView.findViewById(R.id.num_04);
            //英文键盘
            keyButtons[15] = (Button) keyboardView.findViewById(R.id.eng_0);
            keyButtons[16] = (Button) keyboardView.findViewById(R.id.eng_1);
            keyButtons[17] = (Button) keyboardView.findViewById(R.id.eng_2);
            keyButtons[18] = (Button) keyboardView.findViewById(R.id.eng_3);
            keyButtons[19] = (Button) keyboardView.findViewById(R.id.eng_4);
            keyButtons[20] = (Button) keyboardView.findViewById(R.id.eng_5);
            keyButtons[21] = (Button) keyboardView.findViewById(R.id.eng_6);
            keyButtons[22] = (Button) keyboardView.findViewById(R.id.eng_7);
            keyButtons[23] = (Button) keyboardView.findViewById(R.id.eng_8);
            keyButtons[24] = (Button) keyboardView.findViewById(R.id.eng_9);
            keyButtons[25] = (Button) keyboardView.findViewById(R.id.eng_a);
            keyButtons[26] = (Button) keyboardView.findViewById(R.id.eng_b);
            keyButtons[27] = (Button) keyboardView.findViewById(R.id.eng_c);
            keyButtons[28] = (Button) keyboardView.findViewById(R.id.eng_d);
            keyButtons[29] = (Button) keyboardView.findViewById(R.id.eng_e);
            keyButtons[30] = (Button) keyboardView.findViewById(R.id.eng_f);
            keyButtons[31] = (Button) keyboardView.findViewById(R.id.eng_g);
            keyButtons[32] = (Button) keyboardView.findViewById(R.id.eng_h);
            keyButtons[33] = (Button) keyboardView.findViewById(R.id.eng_i);
            keyButtons[34] = (Button) keyboardView.findViewById(R.id.eng_j);
            keyButtons[35] = (Button) keyboardView.findViewById(R.id.eng_k);
            keyButtons[36] = (Button) keyboardView.findViewById(R.id.eng_l);
            keyButtons[37] = (Button) keyboardView.findViewById(R.id.eng_m);
            keyButtons[38] = (Button) keyboardView.findViewById(R.id.eng_n);
            keyButtons[39] = (Button) keyboardView.findViewById(R.id.eng_o);
            keyButtons[40] = (Button) keyboardView.findViewById(R.id.eng_p);
            keyButtons[41] = (Button) keyboardView.findViewById(R.id.eng_q);
            keyButtons[42] = (Button) keyboardView.findViewById(R.id.eng_r);
            keyButtons[43] = (Button) keyboardView.findViewById(R.id.eng_s);
            keyButtons[44] = (Button) keyboardView.findViewById(R.id.eng_t);
            keyButtons[45] = (Button) keyboardView.findViewById(R.id.eng_u);
            keyButtons[46] = (Button) keyboardView.findViewById(R.id.eng_v);
            keyButtons[47] = (Button) keyboardView.findViewById(R.id.eng_w);
            keyButtons[48] = (Button) keyboardView.findViewById(R.id.eng_x);
            keyButtons[49] = (Button) keyboardView.findViewById(R.id.eng_y);
            keyButtons[50] = (Button) keyboardView.findViewById(R.id.eng_z);
            keyButtons[51] = (Button) keyboardView.findViewById(R.id.eng_blank_space);
            keyButtons[52] = (Button) keyboardView.findViewById(R.id.eng_changecase);  //大小写转化;
            keyButtons[53] = (Button) keyboardView.findViewById(R.id.eng_123);
            keyButtons[54] = (Button) keyboardView.findViewById(R.id.eng_exit);
            keyButtons[55] = (Button) keyboardView.findViewById(R.id.eng_enter);

            keyButtons[56] = (Button) keyboardView.findViewById(R.id.eng_del);

            keyButtons[57] = (Button) keyboardView.findViewById(R.id.num_abc);
            keyButtons[58] = (Button) keyboardView.findViewById(R.id.num_hide);
            keyButtons[59] = (Button) keyboardView.findViewById(R.id.num_enter);

            keyButtons[60] = (Button) keyboardView.findViewById(R.id.num_del);

            keyButtons[61] = (Button) keyboardView.findViewById(R.id.num_80);
            keyButtons[62] = (Button) keyboardView.findViewById(R.id.num_81);


        }
    }


    /**
     * Each layout has its own switch (53, 57), hide (54, 58), enter (55, 59) and delete (56, 60)
     * keys, and each pair shares one listener, so the two layouts behave alike. Every indexed slot
     * used here must resolve to a button in the layout; only the final touch loop skips null
     * slots.
     */
    private void bindKeyListeners() {
        int i = 0;
        //字符按键
        for (i = 0; i <= 50; i++) {
            keyButtons[i].setOnClickListener(charClickListener);
        }
        keyButtons[51].setOnClickListener(spaceClickListener);//空格
        keyButtons[52].setOnClickListener(caseClickListener);//大小写切换
        keyButtons[61].setOnClickListener(charClickListener);
        keyButtons[62].setOnClickListener(charClickListener);
        keyButtons[54].setOnClickListener(hideClickListener);
        keyButtons[58].setOnClickListener(hideClickListener);
        keyButtons[55].setOnClickListener(enterClickListener);
        keyButtons[59].setOnClickListener(enterClickListener);

        keyButtons[56].setOnLongClickListener(deleteLongClickListener);
        keyButtons[60].setOnLongClickListener(deleteLongClickListener);

        keyButtons[56].setOnClickListener(deleteClickListener);
        keyButtons[60].setOnClickListener(deleteClickListener);

        keyButtons[53].setOnClickListener(switchClickListener);
        keyButtons[57].setOnClickListener(switchClickListener);

        for (Button key : keyButtons) {
            if (key != null) {
                key.setOnTouchListener(keyTouchListener);
            }
        }

    }

    /**
     * Besides closing a showing preview, it creates the preview popup when none exists, so
     * previewWindow is non-null after any call. Exceptions are printed and swallowed.
     */
    final void dismissPreview() {
        try {
            if (previewView == null) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.keyboard_presspriview_item, null);
                previewView = rootView.findViewById(R.id.title_text);
                previewWindow = new PopupWindow(rootView);
            }
            if (previewWindow.isShowing())
                previewWindow.dismiss();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * attachTo must have set editText first: it is the popup's anchor, and requestFocus sits
     * outside the try. A failure while showing is printed, and focus is still requested.
     */
    public void show() {
        getKeyboardWindow();
        try {
            showKeyboardWindow();
        } catch (Exception x) {
            x.printStackTrace();
        }
        editText.requestFocus();
    }

    /**
     * Toggles the number and English layouts by visibility, keyed by the id of the switch key
     * pressed: eng_123 shows numbers and num_abc shows English. Any other id, or a layout that is
     * already hidden, leaves both unchanged. This needs keyboardView, so it only works after the
     * window is built.
     */
    public void switchLayout(int choice) {
        View numLayout = keyboardView.findViewById(R.id.number);
        View engLayout = keyboardView.findViewById(R.id.english);
        if (choice == R.id.eng_123) {
            if (engLayout.getVisibility() == View.VISIBLE) {
                engLayout.setVisibility(View.GONE);
                numLayout.setVisibility(View.VISIBLE);
            }
        } else if (choice == R.id.num_abc) {
            if (numLayout.getVisibility() == View.VISIBLE) {
                numLayout.setVisibility(View.GONE);
                engLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only installs a touch listener holding this keyboard; it does not change editText.
     */
    public void bindTouch(EditText editor) {
        editor.setOnTouchListener(new KeyboardTouchListener(this));
    }

    /**
     * Both checks allow calls before either popup has been built. editText stays attached after
     * hiding.
     */
    public void hide() {
        try {
            if (previewView != null && previewWindow.isShowing())
                previewWindow.dismiss();
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                keyboardWindow.dismiss();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    /**
     * 将本键盘附加到指定的编辑框控件上并显示
     *
     * @param editText
     */
    public void attachTo(EditText editText) {
        // All later key input goes to the new editor. If the keyboard is already showing, show
        // leaves the popup in place and only moves focus.
        this.editText = editText;
        show();
    }


}
