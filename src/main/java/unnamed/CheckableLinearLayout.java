/*
 * Keeps one checked flag for the layout and copies it to every direct child that implements
 * Checkable. Each change refreshes the drawable state, which then includes state_checked so
 * selectors can draw the checked look.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A LinearLayout that is checkable and passes its checked state on to its checkable children.
 */
public final class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * Single-element state array merged into the drawable state while checked; kept static so no
     * array is built on each refresh.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;

    private CheckableLinearLayout(Context context) {
        this(context, null);
    }

    // public, so that a layout file can inflate it with its attributes
    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void setChecked(boolean value) {
        // An unchanged value returns early, so repeated calls neither touch the children nor
        // trigger a drawable refresh.
        if (checked != value) {
            checked = value;
            int childCount = getChildCount();

            // Only direct children are visited; a Checkable nested inside a non-Checkable child is
            // not updated.
            for (int index = 0; index < childCount; index++) {
                View childAt = getChildAt(index);
                if ((childAt instanceof Checkable)) {
                    ((Checkable) childAt).setChecked(value);
                }
            }

            // Makes the view rebuild its drawable state, which calls onCreateDrawableState below
            // and picks up the new flag.
            refreshDrawableState();
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        // Requests one slot more than the caller asked for, reserving room for the checked state
        // merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }
}
