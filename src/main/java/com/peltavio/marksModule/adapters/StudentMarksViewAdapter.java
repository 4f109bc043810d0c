/*
 * Binds one read-only RecyclerView row per StudentMarksDetail with roll number, name, and marks
 * out of the shared full marks. Unlike the editing adapter, its holders keep no link to a detail,
 * so views change only when a row is bound.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

/**
 * Read-only rows of uploaded marks, "-" where none were entered.
 */
public class StudentMarksViewAdapter extends RecyclerView.Adapter<StudentMarksViewAdapter.MyViewHolder> {

    private final List<StudentMarksDetail> studentMarksDetailList;
    private final Context context;
    /**
     * Appended after " / " on every row.
     */
    private final String fullMarks;

    public StudentMarksViewAdapter(List<StudentMarksDetail> studentMarksDetailList, Context context, String fullMarks) {
        this.studentMarksDetailList = studentMarksDetailList;
        this.context = context;
        this.fullMarks = fullMarks;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_student_marks_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StudentMarksDetail detail = studentMarksDetailList.get(position);
        // A null roll number shows as empty text.
        holder.tvStudentRollNo.setText(detail.getStudentRollNo() == null ? "" : detail.getStudentRollNo());
        holder.tvStudentName.setText(detail.getStudentName());
        String marks = detail.getMarksObtained();
        // Null or empty marks show as "-"; with full marks "50", "" gives "- / 50" and "42" gives
        // "42 / 50".
        holder.tvMarksObtained.setText((marks == null || marks.isEmpty() ? "-" : marks) + " / " + fullMarks);
    }

    @Override
    public int getItemCount() {
        return studentMarksDetailList.size();
    }

    /**
     * Static because it needs nothing from the adapter.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvStudentRollNo, tvStudentName, tvMarksObtained;

        MyViewHolder(View view) {
            super(view);
            tvStudentRollNo = view.findViewById(R.id.tvStudentRollNo);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            tvMarksObtained = view.findViewById(R.id.tvMarksObtained);
        }
    }
}
