/*
 * Shows one editable row per StudentMarksDetail in a RecyclerView: name, roll number, the marks
 * entered so far and the shared full marks. Each view holder owns one TextWatcher, added once in
 * its constructor. The watcher writes the trimmed text into whichever detail the holder points at.
 * onBindViewHolder repoints the holder only after setting the text, so the list itself ends up
 * holding the entered marks. Image taps go to the listener with the row's adapter position.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;

import java.util.List;

/**
 * Editable marks rows. What is typed goes straight back into the row's StudentMarksDetail, which
 * the upload reads.
 */
public class StudentMarksAdapter extends RecyclerView.Adapter<StudentMarksAdapter.MyViewHolder> {

    /**
     * Rows are edited in place by the holders' watchers, so this list, as given by the caller,
     * carries the typed marks.
     */
    private final List<StudentMarksDetail> studentMarksDetailList;
    private final Context context;
    private final RecyclerViewStudentMarksAdapterListener listener;
    /**
     * Shown after "/ " on every row; one value for all students.
     */
    private final String fullMarks;

    public StudentMarksAdapter(List<StudentMarksDetail> studentMarksDetailList, Context context, RecyclerViewStudentMarksAdapterListener listener, String fullMarks) {
        this.studentMarksDetailList = studentMarksDetailList;
        this.context = context;
        this.listener = listener;
        this.fullMarks = fullMarks;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_student_marks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        StudentMarksDetail detail = studentMarksDetailList.get(position);
        // Detach the row from the watcher while the recycled EditText gets this row's text.
        holder.detail = null;
        holder.tvStudentName.setText(detail.getStudentName());
        // A null roll number shows as "Roll No: " with nothing after it.
        holder.tvStudentRollNo.setText("Roll No: " + (detail.getStudentRollNo() == null ? "" : detail.getStudentRollNo()));
        // A null mark shows as empty text.
        holder.etMarksObtained.setText(detail.getMarksObtained() == null ? "" : detail.getMarksObtained());
        holder.tvFullMarks.setText("/ " + fullMarks);
        // From here on, typing in this EditText updates this row's detail.
        holder.detail = detail;
        // Each bind sets a new click listener, replacing the one left from the row's previous use.
        holder.ivStudentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects later inserts and removals;
                // RecyclerView gives NO_POSITION (-1) for a row that is being removed.
                listener.onImageClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentMarksDetailList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivStudentImage;
        TextView tvStudentName, tvStudentRollNo, tvFullMarks;
        EditText etMarksObtained;
        /**
         * The row the watcher writes into; null during a bind.
         */
        StudentMarksDetail detail;

        MyViewHolder(View view) {
            super(view);
            ivStudentImage = view.findViewById(R.id.ivStudentImage);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            tvStudentRollNo = view.findViewById(R.id.tvStudentRollNo);
            tvFullMarks = view.findViewById(R.id.tvFullMarks);
            etMarksObtained = view.findViewById(R.id.etMarksObtained);
            // Added once per holder; adding it on every bind would stack watchers on a recycled
            // EditText, and each would write to its own row.
            etMarksObtained.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed before storing, so " 42 " is stored as "42" and a cleared box stores
                    // "".
                    if (detail != null)
                        detail.setMarksObtained(s.toString().trim());
                }
            });
        }
    }

    /**
     * The int passed is the tapped row's adapter position.
     */
    public interface RecyclerViewStudentMarksAdapterListener {
        void onImageClicked(int id);
    }
}
