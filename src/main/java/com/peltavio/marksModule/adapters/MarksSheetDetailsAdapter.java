/*
 * Builds one row view per subject entry of a mark sheet for a list view. Each row shows subject,
 * marks, full marks, attendance and highest marks. The school's MarksheetCustomizations then hide,
 * show or swap columns and reweight the others.
 */
package com.peltavio.marksModule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;

import java.util.List;

/**
 * One row per subject of a mark sheet. The columns follow the same customizations, in the same
 * order, as the sheet's header row so that the cells line up under their headers.
 */
public class MarksSheetDetailsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null, which counts as zero rows; getItem and getView are then never asked for a row.
     */
    private final List<MarkSheetDetail.MarksDetail> marksDetails;
    /**
     * Read for every row in getView, so it must be non-null whenever the list has rows.
     */
    private final FinalMarkSheet.MarksheetCustomizations customizations;

    public MarksSheetDetailsAdapter(Context context, List<MarkSheetDetail.MarksDetail> marksDetails, FinalMarkSheet.MarksheetCustomizations customizations) {
        this.context = context;
        this.marksDetails = marksDetails;
        this.customizations = customizations;
    }

    @Override
    public int getCount() {
        return marksDetails == null ? 0 : marksDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return marksDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, so layout changes made
        // for one row never carry over to another.
        View view = LayoutInflater.from(context).inflate(R.layout.item_marks_sheet_detail, parent, false);
        TextView tvSubjectName = view.findViewById(R.id.tvSubjectName);
        TextView tvMarksObtained = view.findViewById(R.id.tvMarksObtained);
        TextView tvFullMarks = view.findViewById(R.id.tvFullMarks);
        TextView tvAttendance = view.findViewById(R.id.tvAttendance);
        TextView tvHighestMarks = view.findViewById(R.id.tvHighestMarks);

        MarkSheetDetail.MarksDetail detail = marksDetails.get(position);
        tvSubjectName.setText(detail.getSubjectName());
        // The flip swaps the values, not the views; for example, 45 out of 50 shows 50 in the
        // marks cell and 45 in the full marks cell.
        if (customizations.shouldFlipMarksObtainedColumnTotalMarksColumn()) {
            tvMarksObtained.setText(detail.getFullMarks());
            tvFullMarks.setText(detail.getMarksObtained());
        } else {
            tvMarksObtained.setText(detail.getMarksObtained());
            tvFullMarks.setText(detail.getFullMarks());
        }
        tvAttendance.setText(detail.getAttendance());
        tvHighestMarks.setText(detail.getHighestMarks());

        // Each weight call replaces the view's layout params with width 0 and the given weight, so
        // the visible columns share the row in proportion.
        if (customizations.doNotShowTotalColumn()) {
            tvFullMarks.setVisibility(View.GONE);
            tvSubjectName.setLayoutParams(weight(2.0f));
            tvMarksObtained.setLayoutParams(weight(2.0f));
        }
        // The attendance and highest-marks branches run after the total-column branch and reset
        // the weights to 1, so with the total column hidden and attendance shown, subject and
        // marks end at weight 1, not 2.
        if (customizations.showAttendanceColumn()) {
            tvAttendance.setVisibility(View.VISIBLE);
            tvSubjectName.setLayoutParams(weight(1.0f));
            tvMarksObtained.setLayoutParams(weight(1.0f));
            tvFullMarks.setLayoutParams(weight(1.0f));
        }
        if (customizations.showHighestMarksColumn()) {
            tvHighestMarks.setVisibility(View.VISIBLE);
            tvSubjectName.setLayoutParams(weight(1.0f));
            tvMarksObtained.setLayoutParams(weight(1.0f));
            tvFullMarks.setLayoutParams(weight(1.0f));
        }
        return view;
    }

    /**
     * Width 0 with a weight lets the row split its width by weight; height fills the row.
     */
    private LinearLayout.LayoutParams weight(float weight) {
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
    }
}
