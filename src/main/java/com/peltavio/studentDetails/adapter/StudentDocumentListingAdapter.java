/*
 * Backs a ListView with the caller's list of StudentDocumentView objects, showing each title in
 * one inflated row. The adapter keeps the list reference it was given, so later changes to that
 * list show up once the view redraws.
 */
package com.peltavio.studentDetails.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.studentDetails.models.StudentDocumentView;

import java.util.ArrayList;

/**
 * One tappable row per student document title.
 */
public class StudentDocumentListingAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<StudentDocumentView> documents;

    public StudentDocumentListingAdapter(Context context, ArrayList<StudentDocumentView> documents) {
        this.context = context;
        this.documents = documents;
    }

    @Override
    public int getCount() {
        return documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is offered; a recycled row just gets its title
        // replaced.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_document, parent, false);
        ((TextView) convertView.findViewById(R.id.tvDocumentTitle)).setText(documents.get(position).getTitle());
        return convertView;
    }
}
