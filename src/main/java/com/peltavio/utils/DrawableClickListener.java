package com.peltavio.utils;

/**
 * Tap on one of a CustomEditText's compound drawables.
 */
public interface DrawableClickListener {

    enum DrawablePosition {TOP, BOTTOM, LEFT, RIGHT}

    void onClick(DrawablePosition target);
}
