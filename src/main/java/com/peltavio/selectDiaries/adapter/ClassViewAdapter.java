/*
 * Shows classes as expandable groups and their diaries as children, each row with a check box
 * backed by the model flags. A filter pass builds two index lists, shownGroups and shownChildren,
 * that map display positions to indices in the caller's classList. The count and item getters and
 * both view binders go through those lists, so they must be rebuilt before the view is told the
 * data changed. Taps on a class or a diary row flip the model flags and keep the class flag equal
 * to whether all its diaries are picked. They then report classList indices to the listener and
 * redraw.
 */
package com.peltavio.selectDiaries.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Classes with their diaries, each with a check box. The picks live in the ClassViewData /
 * DiaryViewData flags (the caller's "Y"/"N" select-all flags are already applied to them). A tap
 * flips the flags first and then tells the listener, always with positions in the caller's list,
 * also while a search filter is applied.
 */
public class ClassViewAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<ClassViewData> classList;
    /**
     * Used only by filter, to expand the groups left after a search.
     */
    private final ExpandableListView expandableListView;
    private final SelectDiariesAdapterListener listener;
    /** Positions in classList of the classes shown, and per class the positions of its diaries shown. */
    private final List<Integer> shownGroups = new ArrayList<>();
    /**
     * Always the same size as shownGroups; entry k lists the diary indices for class
     * shownGroups.get(k), and a class matched by name lists all of them.
     */
    private final List<List<Integer>> shownChildren = new ArrayList<>();

    public ClassViewAdapter(Context context, List<ClassViewData> classList, ExpandableListView expandableListView, String isSelected, SelectDiariesAdapterListener listener, String allSelected) {
        this.context = context;
        this.classList = classList;
        this.expandableListView = expandableListView;
        this.listener = listener;
        // Fills the index lists with every class and diary, so the counts are valid before any
        // search; without it the list would start empty.
        applyFilter("");
    }

    /**
     * Keeps the classes whose name matches, with all their diaries, and the diaries whose name
     * matches, under their class. An empty text shows everything.
     */
    public void filter(String text) {
        // Lower-cases the query once, and contains lower-cases each name with the same default
        // locale; text must be non-null, and "" clears the filter.
        applyFilter(text.toLowerCase(Locale.getDefault()));
        notifyDataSetChanged();
        // Expansion uses display positions and comes after notifyDataSetChanged, so the view
        // already knows the new group count; an empty query leaves expansion as the user had it.
        if (!text.isEmpty()) {
            for (int i = 0; i < shownGroups.size(); i++)
                expandableListView.expandGroup(i);
        }
    }

    /**
     * Example: classes "5 A" (Maths, Science) and "6 B" (Art); text "sci" matches no class name
     * but Science, giving shownGroups [0] and shownChildren [[1]], while text "6" gives [1] and
     * [[0]].
     */
    private void applyFilter(String text) {
        shownGroups.clear();
        shownChildren.clear();
        for (int i = 0; i < classList.size(); i++) {
            ClassViewData classViewData = classList.get(i);
            boolean classMatches = contains(classViewData.getClasSectionName(), text);
            List<Integer> children = new ArrayList<>();
            List<DiaryViewData> diaries = classViewData.getDiaryViewData();
            // A null diary list is treated as empty.
            for (int j = 0; diaries != null && j < diaries.size(); j++) {
                // A matching class name keeps every diary, whatever the diary's own name.
                if (classMatches || contains(diaries.get(j).getDiaryName(), text))
                    children.add(j);
            }
            // A class stays when its name matches, even with no diaries, or when any diary
            // matches; otherwise it disappears entirely.
            if (classMatches || !children.isEmpty()) {
                shownGroups.add(i);
                shownChildren.add(children);
            }
        }
    }

    private boolean contains(String name, String text) {
        // Empty text matches everything, null names included; otherwise a null name never matches.
        return text.isEmpty() || (name != null && name.toLowerCase(Locale.getDefault()).contains(text));
    }

    @Override
    public int getGroupCount() {
        return shownGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return shownChildren.get(groupPosition).size();
    }

    @Override
    public ClassViewData getGroup(int groupPosition) {
        return classList.get(shownGroups.get(groupPosition));
    }

    @Override
    public DiaryViewData getChild(int groupPosition, int childPosition) {
        // The child position is mapped to the diary's index within its class, so diaries hidden by
        // the filter are skipped over.
        return getGroup(groupPosition).getDiaryViewData().get(shownChildren.get(groupPosition).get(childPosition));
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_view_group, parent, false);
        final ClassViewData classViewData = getGroup(groupPosition);
        // The classList index, captured for the click callbacks; groupPosition is only the
        // on-screen position while a filter is on.
        final int classIndex = shownGroups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvClassName)).setText(classViewData.getClasSectionName());
        CheckBox cbClassSelect = convertView.findViewById(R.id.cbClassSelect);
        // The checked state is taken from the model on every bind, so recycled rows show the right
        // value.
        cbClassSelect.setChecked(classViewData.isDiaryGroupSelected());
        // A new listener replaces the one a recycled view carried, so a click acts on the class
        // this row now shows.
        cbClassSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !classViewData.isDiaryGroupSelected();
                classViewData.setDiaryGroupSelected(selected);
                // Applies to every diary of the class, including ones the filter currently hides.
                for (DiaryViewData diaryViewData : classViewData.getDiaryViewData())
                    diaryViewData.setDiarySelected(selected);
                // The group callback runs first, then onSelectedClicked or onUnSelectedClick; the
                // flags are already updated when each one runs.
                listener.onDiaryGroupSelected(classIndex, selected);
                if (selected)
                    listener.onSelectedClicked(classIndex);
                else
                    listener.onUnSelectedClick(classIndex);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_class_view_child, parent, false);
        final ClassViewData classViewData = getGroup(groupPosition);
        final DiaryViewData diaryViewData = getChild(groupPosition, childPosition);
        final int classIndex = shownGroups.get(groupPosition);
        // The diary's index within its class in classList, not the child position on screen.
        final int diaryIndex = shownChildren.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tvDiaryName)).setText(diaryViewData.getDiaryName());
        ((CheckBox) convertView.findViewById(R.id.cbDiarySelect)).setChecked(diaryViewData.isDiarySelected());
        // The handler sits on the whole row, not only on the check box.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !diaryViewData.isDiarySelected();
                diaryViewData.setDiarySelected(selected);
                // Recomputed over all diaries, hidden ones included: with three diaries and two
                // picked, picking the third sets the class flag true, and unpicking any one sets
                // it false.
                boolean allSelected = true;
                for (DiaryViewData each : classViewData.getDiaryViewData())
                    allSelected = allSelected && each.isDiarySelected();
                classViewData.setDiaryGroupSelected(allSelected);
                // Picking reports onDiaryChildSelected and then onSelectedClicked; unpicking
                // reports only onUnSelectedClick, with the class index and no diary index.
                if (selected) {
                    listener.onDiaryChildSelected(classIndex, diaryIndex);
                    listener.onSelectedClicked(classIndex);
                } else {
                    listener.onUnSelectedClick(classIndex);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Every index passed to these callbacks is a position in the caller's classList (for diaries,
     * within that class's list), whatever filter is applied.
     */
    public interface SelectDiariesAdapterListener {
        void onUnSelectedClick(int groupPosition);

        void onSelectedClicked(int groupPosition);

        void onDiaryChildSelected(int groupPosition, int childPosition);

        void onDiaryGroupSelected(int groupPosition, boolean selected);
    }
}
