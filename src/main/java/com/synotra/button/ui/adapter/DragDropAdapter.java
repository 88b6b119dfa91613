package com.synotra.button.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.synotra.button.R;
import com.synotra.button.data.SortButton;

import java.util.List;

/**
 * Shows each button as a row whose tick is its enabled flag; the order is the list's order.
 */
public class DragDropAdapter extends RecyclerView.Adapter<DragDropAdapter.ViewHolder> {
    /**
     * The list is kept as given, not copied. Ticks write straight into its SortButtons, and the
     * drag callback reorders it.
     */
    private List<SortButton> mList;

    public DragDropAdapter(List<SortButton> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item layout's root must be a CheckBox, or this cast throws.
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drag, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SortButton button = mList.get(position);
        // The listener is cleared first so that setting the tick of a reused row doesn't change
        // the button it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(button.getName());
        holder.checkBox.setChecked(button.isEnabled());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This changes only the model in the list; nothing is saved here.
                button.setEnabled(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
