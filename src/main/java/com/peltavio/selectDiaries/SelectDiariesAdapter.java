package com.peltavio.selectDiaries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The diaries to pick from, each with its initial, name and a check box. The pick is the Group's
 * isSelected flag: a tap on the icon or the row (or a long press) flips it first and then tells
 * the listener. A search shows only the diaries whose name holds the text.
 */
public class SelectDiariesAdapter extends RecyclerView.Adapter<SelectDiariesAdapter.ViewHolder> {

    private final Context context;
    private final List<Group> groupList;
    private final List<Group> filteredList = new ArrayList<>();
    private final SelectDiariesAdapterListener listener;
    private String query = "";

    public SelectDiariesAdapter(Context context, List<Group> groupList, SelectDiariesAdapterListener listener) {
        this.context = context;
        this.groupList = groupList;
        this.listener = listener;
        applyFilter();
    }

    public void filter(String text) {
        query = text.toLowerCase(Locale.getDefault());
        syncFilteredList();
    }

    /** Rebuilds the shown rows from the groups (for the current search) and redraws. */
    public void syncFilteredList() {
        applyFilter();
        notifyDataSetChanged();
    }

    /** Rows read the Groups' flags when drawn, so a redraw shows flags changed by the screen. */
    public void syncSelectionFromGroups() {
        notifyDataSetChanged();
    }

    private void applyFilter() {
        filteredList.clear();
        for (Group group : groupList) {
            if (query.isEmpty() || (group.getGroupName() != null && group.getGroupName().toLowerCase(Locale.getDefault()).contains(query)))
                filteredList.add(group);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_diary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Group group = filteredList.get(position);
        String name = group.getGroupName() == null ? "" : group.getGroupName();
        holder.tvIcon.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        holder.tvDiaryName.setText(name);
        holder.cbDiarySelect.setChecked(group.getIsSelected());
        holder.tvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setIsSelected(!group.getIsSelected());
                listener.onIconClick(group);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                group.setIsSelected(!group.getIsSelected());
                listener.onRowClicked(group);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                group.setIsSelected(!group.getIsSelected());
                listener.onRowLongClicked(group);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvIcon;
        final TextView tvDiaryName;
        final CheckBox cbDiarySelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvIcon = itemView.findViewById(R.id.tvIcon);
            tvDiaryName = itemView.findViewById(R.id.tvDiaryName);
            cbDiarySelect = itemView.findViewById(R.id.cbDiarySelect);
        }
    }

    public interface SelectDiariesAdapterListener {
        void onIconClick(Group group);

        void onRowClicked(Group group);

        void onRowLongClicked(Group group);
    }
}
