/*
 * Lets the user choose diary groups, periods and a from/to date range, then requests a group
 * attendance report and opens the detailed report screen with the result. Groups and periods are
 * first loaded from the local database on a background thread while a progress dialog is shown.
 * Selections are kept in diaryIds and selectedPeriodIds, which are written only when the group
 * dialog's OK or the period dialog's Done is pressed. Dates live as dd-MM-yyyy text in the two
 * date views and are converted to yyyy-MM-dd only when the request is built. The network call is
 * asynchronous, and every outcome hides the progress dialog.
 */
package com.peltavio.groupAttendance.groupAttendanceReport;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.CustomDialogMultipleItemSelect;
import com.peltavio.customDialog.CustomObject;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.feedHome.ShowDiariesAdapter;
import com.peltavio.groupAttendance.groupAttendanceReport.models.request.GroupAttendanceReportRequest;
import com.peltavio.groupAttendance.groupAttendanceReport.models.response.core.GroupAttendanceReport;
import com.peltavio.groupAttendance.groupAttendanceReport.models.response.wrapper.GroupAttendanceReportResponse;
import com.peltavio.groupAttendance.groupAttendanceReport.restClient.GroupAttendanceRestClient;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.SP;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to handle Student Group Attendance
 *
 */

public class GroupAttendanceReportActivity extends AppCompatActivity implements View.OnClickListener, ShowDiariesAdapter.ShareFeedListener {

    private TextView tvSelectGroups;
    private TextView tvSelectPeriods;
    private TextView tvSelectFromDate;
    private TextView tvSelectToDate;
    private MaterialBadgeTextView btnSubmit;
    private ImageView imgIcon;

    private TextView cbSelectAll;
    private List<Diary> diaryList;

    /**
     * Ids of the groups confirmed with OK in the groups dialog. It stays null until OK is pressed
     * once, and submit is refused while it is null or empty.
     */
    private List<Integer> diaryIds;

    private List<Period> periodList;
    /**
     * Period ids confirmed with Done in the period dialog, rebuilt by setTextForPeriods. Both date
     * pickers and submit refuse to proceed while it is null or empty.
     */
    private List<Integer> selectedPeriodIds;

    private Dialog pdProgress;
    /**
     * Built on the first opening of the period dialog and reused after that, so the selection
     * flags in periodNames carry over from one opening to the next.
     */
    private CustomDialogMultipleItemSelect periodAdapter;
    List<CustomObject> periodNames;

    /**
     * Backs the from-date picker. onDateSet writes the picked day into it before the future-date
     * check, so the picker reopens on the last picked day even if that day was rejected.
     */
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener fromDateListener;

    /**
     * Same role for the to-date picker, which has its own calendar so the two dates change
     * independently.
     */
    Calendar myCalendarToDate;
    DatePickerDialog.OnDateSetListener toDateListener;

    /**
     * Names of the selected periods in list order. Only the first name and the count are used for
     * the label.
     */
    private List<String> selectedPeriodNamesList = new ArrayList<>();

    private ShowDiariesAdapter showDiariesAdapter;


    /**
     * Views must be looked up before initActions attaches listeners to them. initActions creates
     * both calendars, which the date pickers need before they can open. initData then sets both
     * dates to today.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_attendance_report);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.group_attendance_report));
        }

        //Initialize variables
        tvSelectGroups = findViewById(R.id.tvSelectGroups);
        tvSelectPeriods = findViewById(R.id.tvSelectPeriods);
        tvSelectFromDate = findViewById(R.id.tvSelectFromDate);
        tvSelectToDate = findViewById(R.id.tvSelectToDate);
        btnSubmit = findViewById(R.id.btnSubmit);
        imgIcon = findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_report_final);

        fetchGroups();

        initActions();
        initData();
    }

    private void initData() {
        // Both dates start as today in dd-MM-yyyy, the pattern parseDateFormat expects when the
        // request is built.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        tvSelectFromDate.setText(df.format(calendar.getTime()));
        tvSelectToDate.setText(df.format(calendar.getTime()));
    }

    /*
    Fetch student diary groups from database
     */
    private void fetchGroups() {
        showProgress();
        // The database reads run off the main thread. Only hideProgress is posted back to the main
        // looper, because dialogs must be changed on the UI thread. diaryList and periodList are
        // assigned here and read later by the dialogs on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                periodList = new ArrayList<>();
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                periodList = AppUtils.databaseHandler.getPeriodList(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));

                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                };
                mainHandler.post(myRunnable);
            }
        });
        thread.start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                fetchGroupAttendanceReport();
                break;
            case R.id.tvSelectFromDate:
                // A date can be picked only after at least one period has been confirmed, so the
                // check uses selectedPeriodIds and not the unconfirmed flags in the dialog.
                if (selectedPeriodIds != null && selectedPeriodIds.size() > 0) {
                    // The picker opens on myCalendar's current day. On first use that is the
                    // moment initActions ran.
                    new DatePickerDialog(GroupAttendanceReportActivity.this, fromDateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelectToDate:
                if (selectedPeriodIds != null && selectedPeriodIds.size() > 0) {
                    new DatePickerDialog(GroupAttendanceReportActivity.this, toDateListener, myCalendarToDate.get(Calendar.YEAR), myCalendarToDate.get(Calendar.MONTH), myCalendarToDate.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelectGroups:
                showGroupsDialog();
                break;
            case R.id.tvSelectPeriods:
                showPeriodDialog();
                break;
        }

    }

    private void initActions() {

        btnSubmit.setOnClickListener(this);
        tvSelectGroups.setOnClickListener(this);
        tvSelectPeriods.setOnClickListener(this);
        tvSelectFromDate.setOnClickListener(this);
        tvSelectToDate.setOnClickListener(this);

        // Created here rather than in initData because onClick reads it as soon as a date view is
        // tapped.
        myCalendar = Calendar.getInstance();
        fromDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Today and the picked day are both formatted as yyyy/MM/dd and parsed back, which
                // drops the time of day so the two are compared by calendar day. Picking today
                // gives compareTo 0 and is accepted. Picking tomorrow gives a result above 0,
                // shows the toast and leaves the text unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String currentDateString = sdf.format(Calendar.getInstance().getTime());
                String selectedDateString = sdf.format(myCalendar.getTime());
                Date startDate = new Date();
                Date endDate = new Date();
                try {
                    startDate = sdf.parse(currentDateString);
                    endDate = sdf.parse(selectedDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (endDate.compareTo(startDate) > 0) {
                    Toast.makeText(GroupAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }

        };

        // The to-date listener repeats the from-date logic with its own calendar and rejects days
        // after today in the same way.
        myCalendarToDate = Calendar.getInstance();
        toDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarToDate.set(Calendar.YEAR, year);
                myCalendarToDate.set(Calendar.MONTH, monthOfYear);
                myCalendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String currentDateString = sdf.format(Calendar.getInstance().getTime());
                String selectedDateString = sdf.format(myCalendarToDate.getTime());
                Date startDate = new Date();
                Date endDate = new Date();
                try {
                    startDate = sdf.parse(currentDateString);
                    endDate = sdf.parse(selectedDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (endDate.compareTo(startDate) > 0) {
                    Toast.makeText(GroupAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setToDate();
                }
            }

        };
    }

    /**
     * Writes the accepted from-date back in dd-MM-yyyy, the same pattern initData uses and
     * parseDateFormat reads.
     */
    private void setDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        tvSelectFromDate.setText(sdf.format(myCalendar.getTime()));
    }

    private void setToDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        tvSelectToDate.setText(sdf.format(myCalendarToDate.getTime()));
    }

    /**
     * ########## show progress #############                                        *
     */
    public void showProgress() {
        // The dialog is created once and reused on every later call.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        pdProgress.show();
    }

    /**
     * ########## to hide progress #############
     */
    public void hideProgress() {
        // Dismissal is skipped when the dialog was never created, is already hidden, or the
        // activity is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, so it closes only through Done, which first copies
     * the checked periods into the activity's selection.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(GroupAttendanceReportActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);

        TextView tvHeader = dialog.findViewById(R.id.tvHeader);          //Header
        tvHeader.setText(App.getContext().getResources().getString(R.string.select_periods));


        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setCancelable(false);

        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.findViewById(R.id.btnDone).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTextForPeriods();
                        dialog.dismiss();
                    }
                });

        // Periods are read again from the database on the main thread each time the dialog opens.
        // periodNames is built from them only on the first opening, while periodAdapter is still
        // null, so later reads do not change the rows shown.
        periodList = AppUtils.databaseHandler.getPeriodList(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        final ListView periodListView = dialog.findViewById(R.id.listView);
        final ImageView cbSelectAllPeriods = dialog.findViewById(R.id.cbGroupSelectionAll);

        cbSelectAllPeriods.setImageResource(R.drawable.custom_check_box);
        if (periodAdapter == null) {
            periodNames = fetchPeriodNames(periodList);
            periodAdapter = new CustomDialogMultipleItemSelect(GroupAttendanceReportActivity.this, periodNames);
        }
        periodListView.setAdapter(periodAdapter);

        //Handle 'Select All' checkbox here
        boolean isAllSelected = true;
        // The header check mark shows whether every period is selected. With no periods the loop
        // never runs and the mark shows as selected.
        for (CustomObject item : periodNames) {
            if (!item.isSelected())
                isAllSelected = false;
        }
        if (isAllSelected) {
            cbSelectAllPeriods.setSelected(true);
        } else {
            cbSelectAllPeriods.setSelected(false);
        }

        periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a row flips its flag. The adapter is then refreshed and the header mark
                // recomputed.
                if (periodNames.get(position).isSelected()) {
                    periodNames.get(position).setSelected(false);
                } else {
                    periodNames.get(position).setSelected(true);
                }
                periodAdapter.refreshAdapter(periodNames);

                //Handle 'Select All' checkbox here
                boolean isAllSelected = true;
                for (CustomObject item : periodNames) {
                    if (!item.isSelected())
                        isAllSelected = false;
                }
                if (isAllSelected) {
                    cbSelectAllPeriods.setSelected(true);
                } else {
                    cbSelectAllPeriods.setSelected(false);
                }
            }


        });

        // The header mark sets every period to the opposite of its own current state, then
        // refreshes the rows.
        cbSelectAllPeriods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSelectAllPeriods.isSelected()) {
                    cbSelectAllPeriods.setSelected(false);
                    checkAllPeriods(false);
                } else {
                    cbSelectAllPeriods.setSelected(true);
                    checkAllPeriods(true);
                }
                periodAdapter.refreshAdapter(periodNames);

            }
        });
    }

    /**
     * Collects ids and names of the flagged periods from periodNames. The label shows a single
     * name alone, or the first name followed by a blue "(+n)". With three periods selected it
     * shows the first name and "(+2)". With none selected the label goes back to the prompt text
     * and selectedPeriodIds becomes empty, which blocks the date pickers and submit again.
     */
    private void setTextForPeriods() {
        if (periodNames != null) {
            List<String> selectedPeriodIdList = new ArrayList<>();
            selectedPeriodIds = new ArrayList<>();
            selectedPeriodNamesList = new ArrayList<>();
            for (CustomObject customObject : periodNames) {
                if (customObject.isSelected()) {
                    selectedPeriodIdList.add(customObject.getId() + "");
                    selectedPeriodNamesList.add(customObject.getName());
                    selectedPeriodIds.add(customObject.getId());
                }
            }
            if (selectedPeriodIdList.size() > 0) {
                if (selectedPeriodNamesList.size() == 1) {
                    tvSelectPeriods.setText(selectedPeriodNamesList.get(0));
                } else {
                    tvSelectPeriods.setText(Html.fromHtml(selectedPeriodNamesList.get(0) + "<font color='#0000ff'>" + " (+" + (selectedPeriodNamesList.size() - 1) + ")</font>"));
                }
            } else {
                tvSelectPeriods.setText(App.getContext().getResources().getString(R.string.select_periods));
            }
        }
    }

    /**
     * Sets the same flag on every period entry. The caller refreshes the adapter afterwards.
     */
    private void checkAllPeriods(boolean selectAll) {
        for (CustomObject ct : periodNames) {
            ct.setSelected(selectAll);
        }
    }

    /**
     * Maps each Period to a CustomObject holding its id and name, in database order, for the
     * multi-select adapter.
     */
    private List<CustomObject> fetchPeriodNames(List<Period> periodList) {
        List<CustomObject> userPeriodList = new ArrayList<>();
        for (Period period : periodList) {
            CustomObject customObject = new CustomObject();
            customObject.setId(period.getPeriod_id());
            customObject.setName(period.getPeriod_name());
            userPeriodList.add(customObject);

        }
        return userPeriodList;
    }

    /**
     * Function to create groups dialog view
     *
     */
    private void showGroupsDialog() {
        // A new adapter is made over the shared diaryList on each opening. Selection lives on the
        // Diary objects as 1 or 0, so toggles made before Cancel remain on those objects, while
        // diaryIds changes only on OK.
        View view = View.inflate(this, R.layout.dialog, null);

        //ListView initializations
        ListView diaryListView = view.findViewById(R.id.listviewDiaryList);

        //Header Initialization
        cbSelectAll = view.findViewById(R.id.cbSelectAll);
        // The check box drawable is placed at the end of the header text. Its selected state
        // switches the image.
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);

        showDiariesAdapter = new ShowDiariesAdapter(this, diaryList, this);
        diaryListView.setAdapter(showDiariesAdapter);

        // The header mark is set only after an earlier OK. It is selected when the confirmed count
        // equals the number of groups.
        if (diaryIds != null) {
            if (diaryIds.size() == diaryList.size())
                cbSelectAll.setSelected(true);
            else
                cbSelectAll.setSelected(false);
        }

        // Toggles the header and sets every diary to the matching 1 or 0, then redraws the rows.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbSelectAll.isSelected()) {
                    cbSelectAll.setSelected(false);
                    for (Diary diary : diaryList) {
                        diary.setIsSelected(0);
                    }
                } else {
                    cbSelectAll.setSelected(true);
                    for (Diary diary : diaryList) {
                        diary.setIsSelected(1);
                    }
                }
                showDiariesAdapter.notifyDataSetChanged();
            }
        });

        new AlertDialog.Builder(this)
                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))
                .setView(view)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK rebuilds diaryIds from the flags. The label uses the first selected
                        // name, plus " and n other groups" when more are selected. With three
                        // selected it reads as the first name followed by "and 2 other groups".
                        // With none, the label returns to the prompt.
                        diaryIds = new ArrayList<>();
                        StringBuilder diarySelectedNames = new StringBuilder();
                        for (int i = 0; i < diaryList.size(); i++) {
                            if (diaryList.get(i).getIsSelected() == 1) {
                                diaryIds.add(diaryList.get(i).getId());
                                if (diarySelectedNames.length() == 0) {
                                    diarySelectedNames.append(diaryList.get(i).getName());
                                }
                            }
                        }
                        if (diarySelectedNames.length() > 0) {
                            if (diaryIds.size() > 1) {
                                diarySelectedNames.append(" and " + (diaryIds.size() - 1) + " other groups");
                            }
                        } else {
                            diarySelectedNames.append(App.getContext().getResources().getString(R.string.select_groups));
                        }
                        tvSelectGroups.setText(diarySelectedNames);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    /**
     * Called by ShowDiariesAdapter to keep the header check mark in line with the rows. It relies
     * on cbSelectAll having been set up by showGroupsDialog.
     */
    @Override
    public void treatSelectAllButton(boolean selectAll) {
        if (selectAll)
            cbSelectAll.setSelected(true);
        else
            cbSelectAll.setSelected(false);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Academic year and school id come from shared preferences as strings, while the user id comes
     * from SP.USER_ID(). Both dates are converted from dd-MM-yyyy display text to yyyy-MM-dd.
     */
    private GroupAttendanceReportRequest createReportsRequest() {
        GroupAttendanceReportRequest groupAttendanceReportRequest = new GroupAttendanceReportRequest();
        groupAttendanceReportRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        groupAttendanceReportRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        groupAttendanceReportRequest.setUserId(String.valueOf(SP.USER_ID()));
        groupAttendanceReportRequest.setGroupIds(diaryIds);
        groupAttendanceReportRequest.setPeriodIds(selectedPeriodIds);
        groupAttendanceReportRequest.setFromDate(parseDateFormat(tvSelectFromDate.getText().toString().trim()));
        groupAttendanceReportRequest.setToDate(parseDateFormat(tvSelectToDate.getText().toString().trim()));
        return groupAttendanceReportRequest;
    }

    /**
     * Function to create fetch group attendance report request
     *
     */
    private void fetchGroupAttendanceReport(){
        // Groups are checked before periods, so if both are missing only the group message is
        // shown.
        if (diaryIds != null && diaryIds.size() != 0) {
            if (selectedPeriodIds != null && selectedPeriodIds.size() != 0) {
                showProgress();
                // Retrofit's enqueue runs the call in the background and delivers the callbacks on
                // the Android main thread, so the toasts and activity start below can touch the UI
                // directly.
                GroupAttendanceRestClient.getInstance().getApiService().fetchGroupAttendanceReport(createReportsRequest()).enqueue(new Callback<GroupAttendanceReportResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GroupAttendanceReportResponse> call, @NonNull Response<GroupAttendanceReportResponse> response) {
                        // A successful HTTP status can still carry isOk false in the body. That
                        // case gets the same generic message as an HTTP error or a network
                        // failure.
                        if (response.isSuccessful()) {
                            hideProgress();
                            if (response.body().isOk()) {
                                // The report list in the body is forwarded to the detailed screen,
                                // together with the dates.
                                showDetailedReport(response.body().getResponseObject());
                            }else {
                                Toast.makeText(GroupAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            hideProgress();
                            Toast.makeText(GroupAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(@NonNull Call<GroupAttendanceReportResponse> call, @NonNull Throwable t) {
                        hideProgress();
                        Toast.makeText(GroupAttendanceReportActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_atleast_one_period), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Function to move to take group attendance report
     *
     * @param groupAttendanceReportList
     */
    private void showDetailedReport(List<GroupAttendanceReport> groupAttendanceReportList) {
        // The list is cast to Serializable to fit the Intent extra. If the runtime list type does
        // not implement Serializable, the cast throws ClassCastException.
        Intent intent = new Intent(this, GroupAttendanceDetailedReportActivity.class);
        intent.putExtra("groupAttendanceReportData", (Serializable) groupAttendanceReportList);
        // The detailed screen receives the dates in their dd-MM-yyyy display form, not the
        // yyyy-MM-dd form sent in the request.
        intent.putExtra("fromDate", tvSelectFromDate.getText().toString().trim());
        intent.putExtra("toDate", tvSelectToDate.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Reorders a day-month-year string into year-month-day using the default locale. If parsing
     * fails, the stack trace is printed and null is returned, and that null goes into the request.
     */
    private String parseDateFormat(String strDate) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;

        try {
            Date date = displayFormat.parse(strDate);
            formattedDate = requestFormat.format(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return formattedDate;

    }

}
