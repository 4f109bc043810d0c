package com.peltavio.groupAttendance;

/**
 * Taps in a group attendance row: position is the student's row, pos the period index.
 */
public interface StudentAdapterListener {

    void onChildPresentClick(int position, int pos);

    void onChildAbsentClick(int position, int pos);

    void onChildLateClick(int position, int pos);

    void onHeaderPresentClicked(int position);

    void onHeaderLateClicked(int position);

    void onHeaderAbsentClicked(int position);
}
