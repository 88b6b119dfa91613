package com.synotra.button.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.synotra.button.data.SortButton;
import com.synotra.button.interfaces.CallbackItemTouch;

import java.util.List;

/**
 * Lets rows be dragged up and down after a long press; rows can't be swiped away.
 */
public class DragDropItemTouchCallback extends ItemTouchHelper.Callback {
    private CallbackItemTouch mCallbackItemTouch;
    private List<SortButton> mList;

    /**
     * The list is the one the owner moves items in, so that each button's position can follow its
     * new index.
     */
    public DragDropItemTouchCallback(CallbackItemTouch callbackItemTouch, List<SortButton> list) {
        mCallbackItemTouch = callbackItemTouch;
        mList = list;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only up and down drags are allowed. The zero turns off every swipe direction.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The owner moves the item first, so the renumbering below sees the new order.
        mCallbackItemTouch.itemTouchOnMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // For example, dragging D above C in A, B, C, D gives A, B, D, C, with positions 0, 1, 2,
        // 3.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setPosition(i);
        }
        // Returning true tells the helper the move happened, so the drag goes on from the new
        // slot.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
