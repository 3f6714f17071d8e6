package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

/**
 * Full-screen image overlay. addLoginButton swaps the image for a bottom-centred login button
 * whose clicks are forwarded to clickListener.
 */
public class LoginOverlayView extends LinearLayout {
    View.OnClickListener clickListener;
    Context context;
    View.OnClickListener innerClickListener = new LoginOverlayClickListener(this);
    ImageView imageView;

    public LoginOverlayView(Context context2, int backgroundRes) {
        super(context2);
        // initBackground runs before this.context is set, so it must use the parameter, not the
        // field.
        initBackground(context2, backgroundRes);
        this.context = context2;
    }

    private void initImageView(Context context2) {
        this.imageView = new ImageView(context2);
        // -1 is MATCH_PARENT in both directions.
        this.imageView.setLayoutParams(new LayoutParams(-1, -1));
        addView(this.imageView);
    }

    private void initBackground(Context context2, int backgroundRes) {
        initImageView(context2);
        this.imageView.setBackgroundResource(backgroundRes);
    }

    public void addLoginButton() {
        // The image's drawable moves to the layout background, and the image view is hidden (8 is
        // View.GONE).
        setBackgroundDrawable(this.imageView.getBackground());
        this.imageView.setVisibility(8);
        Button loginButton = new Button(this.context);
        loginButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.login));
        LayoutParams loginParam = new LayoutParams(-2, -2);
        // This margin is 60 raw pixels, not density-scaled.
        loginParam.bottomMargin = 60;
        loginButton.setLayoutParams(loginParam);
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 + 1).
        setGravity(81);
        addView(loginButton);
        loginButton.setOnClickListener(this.innerClickListener);
    }

    public void setClickListener(View.OnClickListener clickListener2) {
        this.clickListener = clickListener2;
    }
}
