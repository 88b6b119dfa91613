/*
 * Shows the four navigation buttons (notification bar, back, home, recents) in a drag-to-reorder
 * list with their enabled flags, and stores them through SettingsHelper when OK is pressed.
 * initList reads each button's saved position and enabled flag into one list, sorted by position,
 * which the adapter and the drag callback share. Drags come back through itemTouchOnMove, which
 * reorders that list and tells the adapter. The OK listener runs save, which writes each entry
 * back by name; Cancel stores nothing.
 */
package com.synotra.button.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotra.button.R;
import com.synotra.button.data.SortButton;
import com.synotra.button.interfaces.CallbackItemTouch;
import com.synotra.button.ui.adapter.DragDropAdapter;
import com.synotra.button.ui.adapter.DragDropItemTouchCallback;
import com.synotra.button.util.SettingsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ButtonSettingDialog extends AlertDialog implements CallbackItemTouch {

    @BindView(R.id.rv)
    RecyclerView rv;
    private Context mContext;
    /**
     * Holds the four entries; the same instance goes to the adapter and to the drag callback, so a
     * move made here is what both of them see.
     */
    private List<SortButton> mList;
    private DragDropAdapter mAdapter;

    public ButtonSettingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get the layout inflater
        View view = getLayoutInflater().inflate(R.layout.dialog_drag_list, null);
        // Binding must come before initList, which uses rv; the content and buttons are set before
        // super.onCreate because AlertDialog builds its window from them there.
        ButterKnife.bind(this, view);
        setView(view);
        setTitle(mContext.getString(R.string.button_display_settings));
        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        // The empty listener still gives a Cancel button; pressing it closes the dialog without
        // calling save.
        setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        initList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Remove then insert shifts the items in between: moving 0 to 2 in [A, B, C, D] gives [B,
        // C, A, D].
        mList.add(newPosition, mList.remove(oldPosition));
        mAdapter.notifyItemMoved(oldPosition, newPosition);
    }

    private void initList() {
        SettingsHelper sh = SettingsHelper.getInstance();
        mList = new ArrayList<>();
        mList.add(new SortButton(SettingsHelper.NOTIFICATION_BAR_TEXT, sh.getNotificationBarPos(), sh.getNotificationBarButtonEnabled()));
        mList.add(new SortButton(SettingsHelper.BACK_BUTTON_TEXT, sh.getBackButtonPos(), sh.getBackButtonEnabled()));
        mList.add(new SortButton(SettingsHelper.HOME_BUTTON_TEXT, sh.getHomeButtonPos(), sh.getHomeButtonEnabled()));
        mList.add(new SortButton(SettingsHelper.RECENTS_BUTTON_TEXT, sh.getRecentsButtonPos(), sh.getRecentsButtonEnabled()));
        // Sorted ascending by saved position; Collections.sort is stable, so entries with equal
        // positions keep the order they were added in.
        Collections.sort(mList, new Comparator<SortButton>() {
            @Override
            public int compare(SortButton o1, SortButton o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new DragDropAdapter(mList);
        rv.setAdapter(mAdapter);
        // The callback gets this dialog, so it can call itemTouchOnMove, and the shared list.
        DragDropItemTouchCallback callback = new DragDropItemTouchCallback(this, mList);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv);
    }

    /**
     * Writes whatever getPosition and isEnabled return for every entry; an entry whose name
     * matches no case is skipped.
     */
    private void save() {
        for (SortButton button : mList) {
            switch (button.getName()) {
                case SettingsHelper.NOTIFICATION_BAR_TEXT:
                    SettingsHelper.getInstance().saveNotificationBarButtonPos(button.getPosition());
                    SettingsHelper.getInstance().saveNotificationBarButtonEnabled(button.isEnabled());
                    break;
                case SettingsHelper.BACK_BUTTON_TEXT:
                    SettingsHelper.getInstance().saveBackButtonPos(button.getPosition());
                    SettingsHelper.getInstance().saveBackButtonEnabled(button.isEnabled());
                    break;
                case SettingsHelper.HOME_BUTTON_TEXT:
                    SettingsHelper.getInstance().saveHomeButtonPos(button.getPosition());
                    SettingsHelper.getInstance().saveHomeButtonEnabled(button.isEnabled());
                    break;
                case SettingsHelper.RECENTS_BUTTON_TEXT:
                    SettingsHelper.getInstance().saveRecentsButtonPos(button.getPosition());
                    SettingsHelper.getInstance().saveRecentsButtonEnabled(button.isEnabled());
                    break;
            }
        }
    }

}
