/*
 * Drags a view with one finger: a press notes where the view was touched, and each move sets the
 * view's left and top margins to the finger's screen position less that offset. This keeps the
 * same grip point under the finger while the parent lays the view out again.
 */
package evnobex.downloadtheme.Photoeditor;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ButtonMultiTouchListener implements View.OnTouchListener {
    private float dx;
    private float dy;
    private float mPrevX;
    private float mPrevY;

    Activity mainActivity;

    public ButtonMultiTouchListener(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getRawX() - v.getX();
                dy = event.getRawY() - v.getY();
                // The touch point inside the view, subtracted on every move.
                mPrevX = event.getX();
                mPrevY = event.getY();

                break;

            case MotionEvent.ACTION_MOVE:
                float cx =  rawX-mPrevX;
                float cy =  rawY-mPrevY;
                // Copied from the present params, so width and height stay; only the margins
                // change.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(v.getLayoutParams());


                params.setMargins((int)cx, (int)cy , 0, 0);
                v.setLayoutParams(new RelativeLayout.LayoutParams(params));
                break;

            case MotionEvent.ACTION_UP:

                break;

            case MotionEvent.ACTION_BUTTON_PRESS:
                break;

        }

        // Returning false lets the view's own touch handling, such as a button's click, still run.
        return false;
    }
}
