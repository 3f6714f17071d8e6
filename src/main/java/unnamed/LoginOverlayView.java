/*
 * A LinearLayout that first shows one full-size ImageView painted with the given background
 * resource. addLoginButton then moves that drawable onto the layout itself, hides the image, and
 * adds a login button at the bottom centre. Button clicks go through one inner listener that reads
 * clickListener when clicked, so setClickListener may be called before or after the button is
 * added.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.bondfairy.dhzq.R;

public class LoginOverlayView extends LinearLayout {
    View.OnClickListener clickListener;
    Context context;
    /**
     * Created once with the view; it looks up clickListener on every click instead of copying it
     * here.
     */
    View.OnClickListener innerClickListener = new LoginOverlayClickListener(this);
    ImageView imageView;

    public LoginOverlayView(Context context, int backgroundRes) {
        super(context);
        // initBackground uses the constructor argument, so it does not depend on this.context,
        // which is assigned afterwards for later use by addLoginButton.
        initBackground(context, backgroundRes);
        this.context = context;
    }

    private void initImageView(Context context) {
        this.imageView = new ImageView(context);
        this.imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(this.imageView);
    }

    private void initBackground(Context context, int backgroundRes) {
        initImageView(context);
        this.imageView.setBackgroundResource(backgroundRes);
    }

    /**
     * Each call adds another button; the image view only loses its visibility, it is not removed.
     */
    public void addLoginButton() {
        // The image's drawable moves to the layout background, and the image view is hidden.
        setBackgroundDrawable(this.imageView.getBackground());
        this.imageView.setVisibility(View.GONE);
        Button loginButton = new Button(this.context);
        loginButton.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.login));
        LayoutParams loginParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this is 60 raw pixels, not density-scaled.
        loginParam.bottomMargin = 60;
        loginButton.setLayoutParams(loginParam);
        // Bottom plus horizontal-centre gravity places the button there; the GONE image view takes
        // no space in the layout.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(loginButton);
        loginButton.setOnClickListener(this.innerClickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
