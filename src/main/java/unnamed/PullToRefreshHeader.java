/*
 * Header view for a pull-to-refresh list that inflates its layout into itself and shows a label,
 * an arrow image and a progress bar. The owning list calls its methods to move between states.
 * pullToRelease and releaseToPull turn the arrow with 150 ms rotations and swap labels.
 * showRefreshing replaces the arrow with the progress bar, and resetHeader or showHeaderText
 * return to the release label with the arrow visible.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.bondfairy.dhzq.R;

public class PullToRefreshHeader extends FrameLayout {

	private final TextView mHeaderTextView;
	private final ProgressBar mHeaderProgressBar;
	private final ImageView mHeaderImage;

	/**
	 * The two rotations mirror each other around the image centre; setFillAfter keeps the arrow at
	 * its end angle, so it stays turned between pullToRelease and releaseToPull.
	 */
	private final Animation mRotateUpAnim;
	private final Animation mRotateDownAnim;

	private final String mPullLabel;
	private final String mRefreshingLabel;
	private final String mReleaseLabel;

	public PullToRefreshHeader(Context context, int mode, String pullLabel,
			String releaseLabel, String refreshingLabel) {
		super(context);

		ViewGroup container = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.pull_to_refresh_header, this);

		mHeaderTextView = (TextView) container
				.findViewById(R.id.pull_to_refresh_text);
		mHeaderImage = (ImageView) container
				.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) container
				.findViewById(R.id.pull_to_refresh_progress);

		final Interpolator interpolator = new LinearInterpolator();
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateUpAnim.setInterpolator(interpolator);
		mRotateUpAnim.setDuration(150);
		mRotateUpAnim.setFillAfter(true);

		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim.setInterpolator(interpolator);
		mRotateDownAnim.setDuration(150);
		mRotateDownAnim.setFillAfter(true);

		mPullLabel = pullLabel;
		mRefreshingLabel = refreshingLabel;
		mReleaseLabel = releaseLabel;

		// Mode 2 picks the up arrow; any other mode, including unknown values, gets the down
		// arrow.
		switch (mode) {
		case 2:
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_up_arrow);
			break;
		default:
			mHeaderImage.setImageResource(R.drawable.pulltorefresh_down_arrow);
			break;
		}
	}

	public void resetHeader() {
		mHeaderTextView.setText(mReleaseLabel);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);

	}

	/**
	 * Hides only the arrow; the progress bar keeps whatever visibility it had.
	 */
	public void showTextOnly(String text){
		mHeaderImage.setVisibility(View.GONE);
		mHeaderTextView.setText(text);
	}
	
	public void pullToRelease() {
		mHeaderTextView.setText(mPullLabel);

		// Now we need to rotate the Image
		mHeaderImage.clearAnimation();
		mHeaderImage.startAnimation(mRotateUpAnim);
	}

	/**
	 * The animation is cleared before the image is hidden, so the kept rotation is not still
	 * applied when the image is shown again.
	 */
	public void showRefreshing() {
		mHeaderTextView.setText(mRefreshingLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
	}

	public void releaseToPull() {
		mHeaderTextView.setText(mReleaseLabel);

		// Now we need to rotate the Image
		mHeaderImage.clearAnimation();
		mHeaderImage.startAnimation(mRotateDownAnim);
	}

	public void showHeaderText(){
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(mReleaseLabel);
		mHeaderTextView.setVisibility(View.VISIBLE);
	}
}
