/*
 * Hosts two tabs in a ViewPager: the nested TakeAttendanceFragment, and
 * GroupAttendanceReportFragment for the report. TakeAttendanceFragment loads the user's groups and
 * the school's periods from the local database each time its view is created. It tracks the
 * checked items in boolean arrays that run parallel to those lists and keeps the chosen day in one
 * Calendar. On submit it turns the checked items into id lists and starts TakeGroupAttendance with
 * a GroupAttendanceRequest and the date.
 */
package com.peltavio.groupAttendance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.adapter.TabsAdapter;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.groupAttendance.groupAttendanceReport.fragments.GroupAttendanceReportFragment;
import com.peltavio.groupAttendance.takeGroupAttendance.a.activities.TakeGroupAttendance;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Group attendance for staff: a tab to take it (groups, periods and a day, then
 * TakeGroupAttendance) and a tab with the report (GroupAttendanceReportFragment).
 */
public class GroupAttendanceTabLayout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain views with the ids viewpager and tabs, or the lookups below
        // return null and the setup fails.
        setContentView(R.layout.fragment_vawme_tab_host);
        // The action bar is null when the theme provides none, so the title and up arrow are then
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.group_attendance);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The order of addFragment calls fixes the tab indexes: 0 is take attendance and 1 is the
        // report.
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(new TakeAttendanceFragment());
        adapter.addFragment(new GroupAttendanceReportFragment());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Set after setupWithViewPager, which rebuilds the tabs from the adapter and would
        // overwrite earlier texts; tabs 0 and 1 exist only because two fragments were added.
        tabLayout.getTabAt(0).setText(R.string.take_attendance);
        tabLayout.getTabAt(1).setText(R.string.group_attendance_report);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and the event still goes to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /** Picks the groups (local table groups), the periods (table periods) and a day, not a future one. */
    public static class TakeAttendanceFragment extends Fragment {

        /**
         * Each list is paired with a picks array of the same size: picks[i] is the checked state
         * of item i, so a list and its array must always be rebuilt together.
         */
        private List<Diary> groups;
        private List<Period> periods;
        private boolean[] groupPicks, periodPicks;
        /**
         * Starts at the current moment and is shared by pickDay, showDay and takeAttendance; only
         * its date part is ever formatted.
         */
        private final Calendar day = Calendar.getInstance();
        private TextView tvDate;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.group_attendance_take, container, false);
            // Reloaded on every view creation, so the checks are reset whenever the page's view is
            // rebuilt.
            groups = AppUtils.databaseHandler.getAllGroupsByUserId(SP.USER_ID());
            // getPeriodList takes an int, so the school id from SP is narrowed from long.
            periods = AppUtils.databaseHandler.getPeriodList((int) SP.SCHOOL_ID());
            groupPicks = new boolean[groups.size()];
            periodPicks = new boolean[periods.size()];
            // The names arrays follow list order, so a dialog's index maps straight back to groups
            // or periods.
            final String[] groupNames = new String[groups.size()];
            for (int i = 0; i < groupNames.length; i++)
                groupNames[i] = groups.get(i).getName();
            final String[] periodNames = new String[periods.size()];
            for (int i = 0; i < periodNames.length; i++)
                periodNames[i] = periods.get(i).getPeriod_name();
            final TextView tvGroups = view.findViewById(R.id.tvSelectGroups);
            final TextView tvPeriods = view.findViewById(R.id.tvSelectPeriods);
            // The arrays are passed by reference, so ticks made in the dialog land directly in the
            // fields that takeAttendance reads.
            tvGroups.setOnClickListener(v -> pick(R.string.select_groups, groupNames, groupPicks, tvGroups));
            tvPeriods.setOnClickListener(v -> pick(R.string.select_periods, periodNames, periodPicks, tvPeriods));
            tvDate = view.findViewById(R.id.tvSelectFromDate);
            tvDate.setOnClickListener(v -> pickDay());
            view.findViewById(R.id.btnSubmit).setOnClickListener(v -> takeAttendance());
            // Shows the initial day, which is today, before the user picks one.
            showDay();
            return view;
        }

        /**
         * Opens a multi-choice dialog preset from picks. Ticks are written to picks as they
         * happen, so they stay even when the dialog is dismissed without OK; only OK refreshes the
         * label.
         */
        private void pick(final int title, final String[] names, final boolean[] picks, final TextView label) {
            new AlertDialog.Builder(requireActivity())
                    .setTitle(title)
                    .setMultiChoiceItems(names, picks, (dialog, which, checked) -> picks[which] = checked)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // Joins the checked names in list order: names G1, G2, G3 with picks true,
                        // false, true give "G1, G3".
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < names.length; i++)
                            if (picks[i])
                                text.append(text.length() > 0 ? ", " : "").append(names[i]);
                        // With nothing checked, the label falls back to the dialog title's string.
                        label.setText(text.length() > 0 ? text.toString() : getString(title));
                    })
                    .show();
        }

        /**
         * Opens on the currently held day; Calendar and DatePicker both use 0-based months, so the
         * month passes through unchanged.
         */
        private void pickDay() {
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), (picker, year, month, dayOfMonth) -> {
                day.set(year, month, dayOfMonth);
                showDay();
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            // No day after the current moment can be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        }

        private void showDay() {
            // Locale.US keeps the digits ASCII whatever the device's language is.
            tvDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime()));
        }

        /**
         * Groups are checked before periods, so with neither picked only the group message is
         * shown.
         */
        private void takeAttendance() {
            List<Integer> groupIds = new ArrayList<>();
            for (int i = 0; i < groupPicks.length; i++)
                if (groupPicks[i])
                    groupIds.add(groups.get(i).getId());
            List<Integer> periodIds = new ArrayList<>();
            for (int i = 0; i < periodPicks.length; i++)
                if (periodPicks[i])
                    periodIds.add(periods.get(i).getPeriod_id());
            if (groupIds.isEmpty()) {
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_group, Toast.LENGTH_SHORT).show();
            } else if (periodIds.isEmpty()) {
                Toast.makeText(getActivity(), R.string.please_select_atleast_one_period, Toast.LENGTH_SHORT).show();
            } else {
                // The request uses yyyy-MM-dd, unlike the dd-MM-yyyy shown on screen.
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
                Intent intent = new Intent(getActivity(), TakeGroupAttendance.class);
                // The school, academic year and user ids are read from SP by key as strings for
                // the request.
                intent.putExtra("GROUP_ATTENDANCE_REQUEST", new GroupAttendanceRequest(SP.strValue("schoolId"),
                        SP.strValue("academicYearId"), SP.strValue("userId"), date, groupIds, periodIds));
                // The same date also goes as its own extra next to the one inside the request.
                intent.putExtra("ATTENDANCE_DATE", date);
                startActivity(intent);
            }
        }
    }
}
