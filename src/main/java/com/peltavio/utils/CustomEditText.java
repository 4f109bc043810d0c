/*
 * Reports finger-lifts that land on a compound drawable to the registered listener, which learns
 * which side was hit. The event is then turned into a cancel before normal EditText handling.
 * Sides are tested in the order right, left, top, bottom, so the first match wins.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that reports taps on its compound drawables (e.g. the password eye) to a listener.
 */
public class CustomEditText extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawableClickListener.DrawablePosition target = findTarget(event.getX(), event.getY());
            if (target != null) {
                clickListener.onClick(target);
                // Rewriting the action means the base EditText sees a cancel instead of a release,
                // so the tap is not handled a second time as ordinary text input.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    private DrawableClickListener.DrawablePosition findTarget(float x, float y) {
        Drawable[] drawables = getCompoundDrawables();
        // Compound drawables come as left, top, right, bottom. Only x is tested here: with width
        // 500, right padding 20 and a 48-wide icon, any lift at x >= 432 counts as RIGHT.
        if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.RIGHT;
        }
        if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
            return DrawableClickListener.DrawablePosition.LEFT;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.TOP;
        }
        if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
            return DrawableClickListener.DrawablePosition.BOTTOM;
        }
        // Null leaves the event untouched for normal handling.
        return null;
    }
}
