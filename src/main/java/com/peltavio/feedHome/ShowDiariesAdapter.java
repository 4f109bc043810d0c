/*
 * Renders each diary as a name with a checkbox and keeps the selection state in the Diary objects
 * themselves, so the caller's list reflects every tap.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.selectDiaries.models.Diary;

import java.util.List;

/**
 * Diary pick list. A row tap flips the diary's isSelected (1/0) and tells the listener whether
 * every diary is now picked.
 */
public class ShowDiariesAdapter extends BaseAdapter {

    private final Context context;
    private final List<Diary> diaryList;
    private final ShareFeedListener listener;

    public ShowDiariesAdapter(Context context, List<Diary> diaryList, ShareFeedListener listener) {
        this.context = context;
        this.diaryList = diaryList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return diaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return diaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_show_diary, parent, false);
        // final so the click listener created below captures this row's diary. The listener is
        // replaced on each bind, so a recycled row never acts on the diary it showed before.
        final Diary diary = diaryList.get(position);
        ((TextView) convertView.findViewById(R.id.tvDiaryName)).setText(diary.getName());
        ((CheckBox) convertView.findViewById(R.id.cbDiarySelect)).setChecked(diary.getIsSelected() == 1);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1 counts as selected; any other value, including 0, flips to 1.
                diary.setIsSelected(diary.getIsSelected() == 1 ? 0 : 1);
                // Scans the whole list after each tap. With diaries at 1, 0, 1, a tap on the
                // middle one makes all three 1, so true is passed.
                boolean allSelected = true;
                for (Diary each : diaryList)
                    allSelected = allSelected && each.getIsSelected() == 1;
                listener.treatSelectAllButton(allSelected);
                // Redraws the rows so the checkboxes match the flipped state.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface ShareFeedListener {
        void treatSelectAllButton(boolean selectAll);
    }
}
