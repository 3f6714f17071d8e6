/*
 * Handles both clickable views of an edit-table row. A click on the left icon toggles delete mode:
 * it reads the delete button from the icon's tag, writes 1 or 0 to entry 2 of the row found
 * through the button's position tag, and slides the button in or out over 500 ms. A click on the
 * delete button passes its position to the adapter's ItemDeleteListener, if one is set.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.wellebex.bondfairy.dhzq.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用于监听EditTable中的敲除按钮的事件
 *
 */
class EditTableClickListener implements View.OnClickListener {

    final EditTableAdapter adapter;

    EditTableClickListener(EditTableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_id) {
            View delBtn = (View) view.getTag();
            if (delBtn.getVisibility() == View.GONE) {
                try {
                    String index = (String) delBtn.getTag();
                    JSONArray row = (JSONArray) adapter.data
                            .get(Integer.valueOf(index));
                    // Storing the flag in the row keeps the state when the view is recycled,
                    // because getView derives button visibility from it.
                    row.put(2, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Animation mAnimation = AnimationUtils.loadAnimation(
                        adapter.context, R.anim.push_left_in);
                mAnimation.setDuration(500);
                delBtn.setAnimation(mAnimation);
                delBtn.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.drawable.delbtn2);
            } else {
                try {
                    // Clears the row flag, so a rebound view keeps the delete button hidden.
                    ((JSONArray) adapter.data.get(Integer.valueOf((String) delBtn.getTag()))).put(2, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Animation mAnimation = AnimationUtils.loadAnimation(
                        adapter.context, R.anim.push_right_out);
                mAnimation.setDuration(500);
                delBtn.setAnimation(mAnimation);
                delBtn.setVisibility(View.GONE);
                ((ImageView) view).setImageResource(R.drawable.delmystock);
            }
        } else if (view.getId() == R.id.delBtn) {
            // 删除股票
            if (null != adapter.deleteListener) {
                try {
                    // The tag is the position string set in getView; any exception here, from
                    // parsing or from the listener, is dropped silently.
                    int index = Integer.parseInt(view.getTag().toString());
                    this.adapter.deleteListener.onItemDelete(index)  ;
                } catch (Exception e) {
                }

            }
        }
    }
}
