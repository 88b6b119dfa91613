package com.synotra.button.interfaces;

/**
 * Told when a dragged list item passes another, so the owner can move it in its list.
 */
public interface CallbackItemTouch {

    /**
     * Both are adapter positions: the dragged row's and the row it passed.
     */
    void itemTouchOnMove(int oldPosition, int newPosition);
}
