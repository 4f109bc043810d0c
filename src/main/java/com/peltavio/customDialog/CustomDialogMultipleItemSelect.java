/*
 * Adapter that turns a list of CustomObject into checkable rows, reusing recycled rows and reading
 * each item's selected flag on every bind.
 */
package com.peltavio.customDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * List rows for a multiple-choice dialog: each row shows the item's name, checked when selected.
 */
public class CustomDialogMultipleItemSelect extends BaseAdapter {

    private final Context context;
    private List<CustomObject> items;

    public CustomDialogMultipleItemSelect(Context context, List<CustomObject> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps in the whole new list and asks the list view to redraw; nothing is merged.
     */
    public void refreshAdapter(List<CustomObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no item is requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reports the item's own id rather than its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; the cast relies on it coming from the same built-in
        // layout, whose root is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        CustomObject item = items.get(position);
        row.setText(item.getName());
        row.setChecked(item.isSelected());
        return row;
    }
}
