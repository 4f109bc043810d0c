/*
 * Binds a list of option strings to rows, reusing a recycled row when one is given and inflating a
 * new row only otherwise.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

/** The options of a poll shown in the feed, one a row; answering happens on the poll screen. */
public class PollListAdapter extends BaseAdapter {

    private final List<String> options;
    private final Context context;

    public PollListAdapter(List<String> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since a null list throws NullPointerException here; an empty
        // list gives zero rows.
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text, so the text is set on every call, not only after
        // inflating.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poll_option, parent, false);
        ((TextView) convertView.findViewById(R.id.rbOption)).setText(options.get(position));
        return convertView;
    }
}
