/*
 * Shows profile sections in a RecyclerView. Each holder inflates item_profile_section once and
 * caches its title view and item container. Binding sets the title, empties the container and
 * inflates one item_profile_row per item, with its label and value.
 */
package com.peltavio.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.profile.model.ProfileDataModel;
import com.peltavio.profile.model.ProfileItemDataModel;

import java.util.List;

/**
 * One card per profile section: its title, then a label / value line per item.
 */
public class ProfileViewAdapter extends RecyclerView.Adapter<ProfileViewAdapter.SectionViewHolder> {

    private final List<ProfileDataModel> sections;

    public ProfileViewAdapter(List<ProfileDataModel> sections) {
        this.sections = sections;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        ProfileDataModel section = sections.get(position);
        holder.tvSectionTitle.setText(section.getTitle());
        // Holders are reused across sections; without clearing, rows from the previously bound
        // section would stay and new ones would pile on.
        holder.llSectionItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        // getItems must not return null; an empty list leaves a section with only its title.
        for (ProfileItemDataModel item : section.getItems()) {
            // Inflating against the container gives the right layout params, while false leaves
            // the explicit addView below to attach the row.
            View row = inflater.inflate(R.layout.item_profile_row, holder.llSectionItems, false);
            ((TextView) row.findViewById(R.id.tvLabel)).setText(item.getLabel());
            ((TextView) row.findViewById(R.id.tvValue)).setText(item.getValue());
            holder.llSectionItems.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // sections is kept by reference; callers must notify the adapter after changing it.
        return sections.size();
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvSectionTitle;
        LinearLayout llSectionItems;

        SectionViewHolder(View view) {
            super(view);
            tvSectionTitle = view.findViewById(R.id.tvSectionTitle);
            llSectionItems = view.findViewById(R.id.llSectionItems);
        }
    }
}
