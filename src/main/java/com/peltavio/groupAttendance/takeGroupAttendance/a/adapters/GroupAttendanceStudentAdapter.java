/*
 * Binds GroupAttendanceResponse.ResponseObject items to RecyclerView rows and passes every tap to
 * a StudentAdapterListener with the row's current position; it never changes a mark itself. Marks
 * are read again on each bind, so a row shows new marks only once RecyclerView rebinds it. Every
 * bind rebuilds the row's period buttons inside llPeriods.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.groupAttendance.StudentAdapterListener;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;

import java.util.List;

/**
 * One row per student: P/L/A for the whole student, then P/L/A per period of the student's first
 * group (edits are applied to every group by the listener). Marks live in the list items.
 */
public class GroupAttendanceStudentAdapter extends RecyclerView.Adapter<GroupAttendanceStudentAdapter.StudentViewHolder> {

    private final Context context;
    /**
     * Held by reference rather than copied; getItemCount follows this list, so changes to it need
     * the usual RecyclerView notify calls.
     */
    private final List<GroupAttendanceResponse.ResponseObject> students;
    private final StudentAdapterListener listener;

    public GroupAttendanceStudentAdapter(Context context, List<GroupAttendanceResponse.ResponseObject> students, StudentAdapterListener listener) {
        this.context = context;
        this.students = students;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_attendance_student, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StudentViewHolder holder, int position) {
        GroupAttendanceResponse.ResponseObject student = students.get(position);
        String rollNumber = student.getRollNumber();
        // A roll of "12" puts "12. " before the name; a null or empty roll shows the name alone.
        holder.tvStudentName.setText(rollNumber != null && !rollNumber.isEmpty() ? rollNumber + ". " + student.getStudentName() : student.getStudentName());
        // The three header buttons reflect the student's presentStatus.
        showMark(holder.tvPresent, holder.tvLate, holder.tvAbsent, student.getPresentStatus());
        // Listeners are set again on each bind; the position is read when the click happens, so it
        // stays right after items move, and it can be RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        holder.tvPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderPresentClicked(holder.getAdapterPosition());
            }
        });
        holder.tvLate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderLateClicked(holder.getAdapterPosition());
            }
        });
        holder.tvAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeaderAbsentClicked(holder.getAdapterPosition());
            }
        });

        // Holders are recycled, so without this clearing a reused row would keep the previous
        // student's period rows and stack the new ones under them.
        holder.llPeriods.removeAllViews();
        // With no groups the row ends after the cleared period area, so it shows only the name and
        // header buttons.
        if (student.getGroups() == null || student.getGroups().isEmpty())
            return;
        // The index i used below is the period index sent to the listener, and it refers to this
        // first group's list.
        List<GroupAttendanceResponse.Period> periods = student.getGroups().get(0).getPeriods();
        for (int i = 0; i < periods.size(); i++) {
            // A final copy, because the anonymous listeners cannot capture the changing loop
            // variable.
            final int periodIndex = i;
            // Inflated without attaching, so the layout parameters come from llPeriods, and then
            // added by addView at the end of the loop.
            View row = LayoutInflater.from(context).inflate(R.layout.item_group_attendance_period, holder.llPeriods, false);
            TextView tvPeriodPresent = row.findViewById(R.id.tvPeriodPresent);
            TextView tvPeriodLate = row.findViewById(R.id.tvPeriodLate);
            TextView tvPeriodAbsent = row.findViewById(R.id.tvPeriodAbsent);
            ((TextView) row.findViewById(R.id.tvPeriodName)).setText(periods.get(i).getPeriodName());
            showMark(tvPeriodPresent, tvPeriodLate, tvPeriodAbsent, periods.get(i).getAttendance());
            tvPeriodPresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildPresentClick(holder.getAdapterPosition(), periodIndex);
                }
            });
            tvPeriodLate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildLateClick(holder.getAdapterPosition(), periodIndex);
                }
            });
            tvPeriodAbsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onChildAbsentClick(holder.getAdapterPosition(), periodIndex);
                }
            });
            holder.llPeriods.addView(row);
        }
    }

    /**
     * Highlights the button matching mark ("P", "L", "A"); "" or null leaves all three plain.
     */
    private void showMark(TextView tvPresent, TextView tvLate, TextView tvAbsent, String mark) {
        // The matches are exact and case-sensitive, so at most one button lights up and a mark
        // such as "p" lights none; putting the constant first keeps a null mark safe.
        showButton(tvPresent, "P".equals(mark), "#4CAF50");
        showButton(tvLate, "L".equals(mark), "#FF9800");
        showButton(tvAbsent, "A".equals(mark), "#F44336");
    }

    /**
     * A selected button gets its own colour with white text; an unselected one is grey #EEEEEE
     * with black text.
     */
    private void showButton(TextView button, boolean selected, String selectedColor) {
        button.setSelected(selected);
        button.setBackgroundColor(Color.parseColor(selected ? selectedColor : "#EEEEEE"));
        button.setTextColor(selected ? Color.WHITE : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Caches the row's views once; item_group_attendance_student must contain every id looked up
     * here.
     */
    static class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView tvStudentName, tvPresent, tvLate, tvAbsent;
        LinearLayout llPeriods;

        StudentViewHolder(View view) {
            super(view);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            tvPresent = view.findViewById(R.id.tvHeaderPresent);
            tvLate = view.findViewById(R.id.tvHeaderLate);
            tvAbsent = view.findViewById(R.id.tvHeaderAbsent);
            llPeriods = view.findViewById(R.id.llPeriods);
        }
    }
}
