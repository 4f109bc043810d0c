/*
 * Builds a screen for requesting a group attendance report: the user picks groups, periods and a
 * from/to date range, then submits to a REST service. The groups and periods are first loaded from
 * the local database on a background thread. Groups are chosen in an AlertDialog backed by
 * ShowDiariesAdapter, and periods in a custom dialog backed by CustomDialogMultipleItemSelect;
 * each dialog saves its choices into the fragment's id lists when closed. On submit, those lists
 * and the two date labels are turned into a GroupAttendanceReportRequest, and a successful
 * response is handed to GroupAttendanceDetailedReportActivity. The host Activity is captured in
 * onAttach, and every dialog, toast and intent depends on it.
 */
package com.peltavio.groupAttendance.groupAttendanceReport.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.CustomDialogMultipleItemSelect;
import com.peltavio.customDialog.CustomObject;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.feedHome.ShowDiariesAdapter;
import com.peltavio.groupAttendance.groupAttendanceReport.GroupAttendanceDetailedReportActivity;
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
 * Also acts as the ShareFeedListener for ShowDiariesAdapter, so the adapter can keep the groups
 * dialog's select-all toggle in step with per-row changes.
 */
public class GroupAttendanceReportFragment extends Fragment implements View.OnClickListener, ShowDiariesAdapter.ShareFeedListener {

    private View rootView;
    /**
     * Select-all toggle of the most recently built groups dialog; treatSelectAllButton writes to
     * it, so it is only assigned once showGroupsDialog has run.
     */
    private TextView cbSelectAll;
    private ImageView imgIcon;
    private MaterialBadgeTextView btnSubmit;
    private TextView tvSelectGroups, tvSelectPeriods, tvSelectFromDate, tvSelectToDate;
    /**
     * Listener for the from-date picker; it writes into myCalendar, so the picker reopens on the
     * last picked day.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener toDateListener;
    private Calendar myCalendarToDate;
    private List<Diary> diaryList;
    /**
     * Ids of the groups confirmed with OK in the groups dialog; null until the dialog is first
     * confirmed, which fetchGroupAttendanceReport treats as nothing selected.
     */
    private List<Integer> diaryIds;
    private List<Period> periodList;
    /**
     * Selection state of every period, built once and reused, so ticks survive closing and
     * reopening the period dialog.
     */
    private List<CustomObject> periodNames;
    private ShowDiariesAdapter showDiariesAdapter;
    private CustomDialogMultipleItemSelect periodAdapter;
    private List<String> selectedPeriodNamesList = new ArrayList<>();
    /**
     * Ids of the periods ticked when Done was last pressed; the date pickers and the submit check
     * both require it to be non-empty.
     */
    private List<Integer> selectedPeriodIds;
    private Dialog pdProgress;
    private Activity activity;

    /**
     * Called after onAttach, so activity is already set when fetchGroups shows its progress
     * dialog.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.group_attendance_report, container, false);
        // Points the shared AppUtils preferences at the user preferences file before fetchGroups
        // and later code read userId and schoolId from it.
        AppUtils.sharedpreferences = App.getContext().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        tvSelectGroups = rootView.findViewById(R.id.tvSelectGroups);
        tvSelectPeriods = rootView.findViewById(R.id.tvSelectPeriods);
        tvSelectFromDate = rootView.findViewById(R.id.tvSelectFromDate);
        tvSelectToDate = rootView.findViewById(R.id.tvSelectToDate);
        btnSubmit =rootView.findViewById(R.id.btnSubmit);
        imgIcon =rootView.findViewById(R.id.imgIcon);
        imgIcon.setImageResource(R.drawable.ic_report_final);
        // Loading starts before listeners are attached; the progress dialog stays up until the
        // background load finishes.
        fetchGroups();
        initActions();
        initData();
        return rootView;
    }

    /**
     * Sets both date labels to today in dd-MM-yyyy form, the format parseDateFormat expects when
     * the request is built.
     */
    private void initData() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        String strDate = sdf.format(cal.getTime());
        tvSelectFromDate.setText(strDate);
        tvSelectToDate.setText(strDate);
    }

    /**
     * Reads groups and periods off the main thread, then posts hideProgress back to the main
     * looper, because dialogs may only be touched from the UI thread.
     */
    private void fetchGroups() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                periodList = new ArrayList<>();
                // fetch from db
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                periodList = AppUtils.databaseHandler.getPeriodList(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
            }
        }).start();
    }

    /**
     * Single click handler for every control registered in initActions, dispatched on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectGroups:
                showGroupsDialog();
                break;
            case R.id.tvSelectPeriods:
                showPeriodDialog();
                break;
            case R.id.btnSubmit:
                fetchGroupAttendanceReport();
                break;
            case R.id.tvSelectFromDate:
                // Dates can only be picked once at least one period has been confirmed; otherwise
                // a toast asks for a period first.
                if (selectedPeriodIds != null && selectedPeriodIds.size() > 0) {
                    // The picker opens on myCalendar's current value: today at first, then the
                    // last day chosen.
                    new DatePickerDialog(activity, fromDateListener, myCalendar
                            .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                            myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvSelectToDate:
                if (selectedPeriodIds != null && selectedPeriodIds.size() > 0) {
                    new DatePickerDialog(activity, toDateListener, myCalendarToDate
                            .get(Calendar.YEAR), myCalendarToDate.get(Calendar.MONTH),
                            myCalendarToDate.get(Calendar.DAY_OF_MONTH)).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void initActions() {
        btnSubmit.setOnClickListener(this);
        tvSelectGroups.setOnClickListener(this);
        tvSelectPeriods.setOnClickListener(this);
        tvSelectFromDate.setOnClickListener(this);
        tvSelectToDate.setOnClickListener(this);

        // Both calendars start at the current time; the pickers read their initial year, month and
        // day from these.
        myCalendar = Calendar.getInstance();
        fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The calendar is updated before validation, so a rejected future day still
                // becomes the picker's starting point next time, even though the label stays
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formatting both dates to yyyy/MM/dd and parsing them back removes the time of
                // day, so the comparison below is by calendar day only; picking today passes even
                // if its clock time is later than now.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                Calendar c = Calendar.getInstance();
                String strDate = sdf.format(c.getTime());
                Date setDate = myCalendar.getTime();
                String strSetDate = sdf.format(setDate);

                // Both start as the current instant; if parsing failed, they would stay equal and
                // the date would be accepted.
                Date dateToCompare = new Date(), setDateCompare = new Date();

                try {
                    dateToCompare = sdf.parse(strDate);
                    setDateCompare = sdf.parse(strSetDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // compareTo is positive only for a day after today; for example, picking tomorrow
                // shows the future-date toast, while today or any earlier day calls setDate.
                if (setDateCompare.compareTo(dateToCompare) > 0) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }

        };
        myCalendarToDate = Calendar.getInstance();
        // Same flow as the from-date listener, but writing into myCalendarToDate and the to-date
        // label; it does not check that the to-date is on or after the from-date.
        toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarToDate.set(Calendar.YEAR, year);
                myCalendarToDate.set(Calendar.MONTH, monthOfYear);
                myCalendarToDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                Calendar c = Calendar.getInstance();
                String strDate = sdf.format(c.getTime());
                Date setDate = myCalendarToDate.getTime();
                String strSetDate = sdf.format(setDate);

                Date dateToCompare = new Date(), setDateCompare = new Date();

                try {
                    dateToCompare = sdf.parse(strDate);
                    setDateCompare = sdf.parse(strSetDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (setDateCompare.compareTo(dateToCompare) > 0) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setToDate();
                }
            }

        };
    }

    /**
     * Writes the picked from-date as dd-MM-yyyy with Locale.US, keeping the digits parseable by
     * parseDateFormat.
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
     * Creates the progress dialog lazily and reuses the same instance on later calls.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the host activity is still running, so a load or network reply that
     * arrives after the activity starts finishing does not touch its window.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing() && !activity.isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Builds a fresh non-cancelable dialog each time, so Done is the only way to close it, and
     * Done always runs setTextForPeriods.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, or the window throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        TextView tvHeader = dialog.findViewById(R.id.tvHeader);
        tvHeader.setText(App.getContext().getResources().getString(R.string.select_periods));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        // The dialog is shown before its views are wired; findViewById on a Dialog works either
        // way, because the content view is already set.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        View btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextForPeriods();
                dialog.dismiss();
            }
        });
        // The period list is re-read from the database on every opening, but it only feeds
        // periodNames when periodAdapter is still null, that is, on the first opening.
        periodList = AppUtils.databaseHandler.getPeriodList(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        ListView listView = dialog.findViewById(R.id.listView);
        final ImageView cbSelectAllPeriods = dialog.findViewById(R.id.cbGroupSelectionAll);
        cbSelectAllPeriods.setImageResource(R.drawable.custom_check_box);

        if (periodAdapter == null) {
            periodNames = fetchPeriodNames(periodList);
            periodAdapter = new CustomDialogMultipleItemSelect(activity, periodNames);
        }
        listView.setAdapter(periodAdapter);

        // Starts the select-all toggle ticked only when every period is already selected; an empty
        // period list also counts as all selected.
        boolean isSelectAll = true;
        for (CustomObject customObject : periodNames) {
            if (!customObject.isSelected()) {
                isSelectAll = false;
            }
        }
        if (isSelectAll) {
            cbSelectAllPeriods.setSelected(true);
        } else {
            cbSelectAllPeriods.setSelected(false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Flips one period's selection and refreshes the list; the toggle is then
                // recomputed so it un-ticks as soon as any single period is cleared.
                if (periodNames.get(position).isSelected()) {
                    periodNames.get(position).setSelected(false);
                } else {
                    periodNames.get(position).setSelected(true);
                }
                periodAdapter.refreshAdapter(periodNames);
                boolean isSelectAll = true;
                for (CustomObject customObject : periodNames) {
                    if (!customObject.isSelected()) {
                        isSelectAll = false;
                    }
                }
                if (isSelectAll) {
                    cbSelectAllPeriods.setSelected(true);
                } else {
                    cbSelectAllPeriods.setSelected(false);
                }
            }
        });
        cbSelectAllPeriods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all toggle tracks its own state through isSelected and pushes that
                // state to every period at once.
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
     * Rebuilds selectedPeriodIds and the label from the current ticks; for example, ticks on three
     * periods give the first name followed by " (+2)" in blue.
     */
    private void setTextForPeriods() {
        if (periodNames != null) {
            List<String> newPeriodNamesList = new ArrayList<>();
            selectedPeriodIds = new ArrayList<>();
            selectedPeriodNamesList = new ArrayList<>();

            for (CustomObject custom : periodNames) {
                if (custom.isSelected()) {
                    // The string copy of each id only serves to count selections; the ids and
                    // names lists are the ones used afterward.
                    newPeriodNamesList.add(custom.getId() + "");
                    selectedPeriodNamesList.add(custom.getName());
                    selectedPeriodIds.add(custom.getId());
                }
            }
            if (newPeriodNamesList.size() > 0) {
                if (selectedPeriodNamesList.size() == 1) {
                    tvSelectPeriods.setText(selectedPeriodNamesList.get(0));
                } else {
                    // The suffix counts the selected periods after the first and is rendered as
                    // HTML so only it is colored.
                    String extraText = "<font color='#0000ff'> (+" + (selectedPeriodNamesList.size() - 1) + ")</font>";
                    tvSelectPeriods.setText(Html.fromHtml(selectedPeriodNamesList.get(0) + extraText));
                }
            } else {
                // No ticks leave selectedPeriodIds empty rather than null, so the pickers and
                // submit still reject it.
                tvSelectPeriods.setText(App.getContext().getResources().getString(R.string.select_periods));
            }
        }
    }

    /**
     * Mutates the shared CustomObject instances, so the caller has to refresh periodAdapter to
     * show the change.
     */
    private void checkAllPeriods(boolean isSelected) {
        for (CustomObject customObject : periodNames) {
            customObject.setSelected(isSelected);
        }
    }

    /**
     * Maps each database Period to a CustomObject with the same id and name; new objects start
     * with whatever selection default CustomObject gives them.
     */
    private List<CustomObject> fetchPeriodNames(List<Period> periodList) {
        List<CustomObject> periodNames = new ArrayList<>();
        for (Period period : periodList) {
            CustomObject customObject = new CustomObject();
            customObject.setId(period.getPeriod_id());
            customObject.setName(period.getPeriod_name());
            periodNames.add(customObject);
        }
        return periodNames;
    }

    /**
     * Rebuilds the groups list over the same diaryList objects, so ticks made earlier remain until
     * changed, even after Cancel.
     */
    private void showGroupsDialog() {
        View promptsView = View.inflate(activity, R.layout.dialog, null);

        ListView lsView = promptsView.findViewById(R.id.listviewDiaryList);
        cbSelectAll = promptsView.findViewById(R.id.cbSelectAll);
        // Places the checkbox drawable at the end of the text (relative to layout direction) with
        // its natural size.
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.custom_check_box, 0);
        showDiariesAdapter = new ShowDiariesAdapter(activity, diaryList, this);
        lsView.setAdapter(showDiariesAdapter);

        // Pre-ticks select-all when the last confirmed selection covered every group; before the
        // first OK, it keeps its layout default.
        if (diaryIds != null) {
            if (diaryIds.size() == diaryList.size())
                cbSelectAll.setSelected(true);
            else
                cbSelectAll.setSelected(false);
        }
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every group at once through the 0/1 isSelected flag, then redraws the
                // list.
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

        new AlertDialog.Builder(activity)
                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))
                .setView(promptsView)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK rebuilds diaryIds from the flags; the label shows the first selected
                        // name plus a count of the rest, so three selected groups read as "<first>
                        // and 2 other groups".
                        diaryIds = new ArrayList<>();
                        StringBuilder sb = new StringBuilder();
                        for (Diary diary : diaryList) {
                            if (diary.getIsSelected() == 1) {
                                diaryIds.add(diary.getId());
                                if (sb.length() == 0) {
                                    sb.append(diary.getName());
                                }
                            }
                        }
                        if (sb.length() > 0) {
                            if (diaryIds.size() > 1) {
                                sb.append(" and " + (diaryIds.size() - 1) + " other groups");
                            }
                        } else {
                            // An empty selection leaves diaryIds as an empty list, which
                            // fetchGroupAttendanceReport rejects with a toast.
                            sb.append("Select Groups");
                        }
                        tvSelectGroups.setText(sb);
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
     * Callback from ShowDiariesAdapter that mirrors whether every row is ticked onto the
     * select-all toggle of the open groups dialog.
     */
    @Override
    public void treatSelectAllButton(boolean isSelectAll) {
        if (isSelectAll)
            cbSelectAll.setSelected(true);
        else
            cbSelectAll.setSelected(false);
    }


    /**
     * Reads the academic year and school from preferences and the user id from SP; the group and
     * period lists are passed in as they are, not copied.
     */
    private GroupAttendanceReportRequest createReportsRequest() {

        GroupAttendanceReportRequest groupAttendanceReportRequest = new GroupAttendanceReportRequest();
        groupAttendanceReportRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        groupAttendanceReportRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        groupAttendanceReportRequest.setUserId(String.valueOf(SP.USER_ID()));
        groupAttendanceReportRequest.setGroupIds(diaryIds);
        groupAttendanceReportRequest.setPeriodIds(selectedPeriodIds);
        // Converts the dd-MM-yyyy labels to yyyy-MM-dd; a label that fails to parse is sent as
        // null.
        groupAttendanceReportRequest.setFromDate(parseDateFormat(tvSelectFromDate.getText().toString().trim()));
        groupAttendanceReportRequest.setToDate(parseDateFormat(tvSelectToDate.getText().toString().trim()));

        return groupAttendanceReportRequest;
    }


    /**
     * Groups are checked before periods, so with neither chosen only the group toast appears; no
     * request is sent until both lists are non-empty.
     */
    private void fetchGroupAttendanceReport()
    {
        if (diaryIds == null || diaryIds.size() == 0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_atleast_one_group), Toast.LENGTH_SHORT).show();
        } else if (selectedPeriodIds == null || selectedPeriodIds.size() == 0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_select_atleast_one_period), Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            GroupAttendanceRestClient.getInstance().getApiService()
                    .fetchGroupAttendanceReport(createReportsRequest())
                    .enqueue(new Callback<GroupAttendanceReportResponse>() {
                        @Override
                        public void onResponse(Call<GroupAttendanceReportResponse> call, Response<GroupAttendanceReportResponse> response) {
                            // Retrofit delivers these callbacks on Android's main thread, so
                            // hiding the progress dialog and showing toasts here is allowed.
                            if (response.isSuccessful()) {
                                hideProgress();
                                // An HTTP success can still carry an application-level failure,
                                // which is reported through isOk and treated like a failed call.
                                if(response.body().isOk())
                                {
                                    showDetailedReport(response.body().getResponseObject());
                                }
                                else
                                {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                hideProgress();
                                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<GroupAttendanceReportResponse> call, Throwable t) {
                            hideProgress();
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * The report list is passed as a Serializable extra, so the list object has to implement
     * Serializable at runtime or the cast fails; the dates stay in their dd-MM-yyyy display form.
     */
    private void showDetailedReport(List<GroupAttendanceReport> groupAttendanceReport) {
        Intent intent = new Intent(activity, GroupAttendanceDetailedReportActivity.class);
        intent.putExtra("groupAttendanceReportData", (Serializable) groupAttendanceReport);
        intent.putExtra("fromDate", tvSelectFromDate.getText().toString().trim());
        intent.putExtra("toDate", tvSelectToDate.getText().toString().trim());
        startActivity(intent);
    }


    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd using the default locale; on a ParseException it logs the
     * trace and returns null.
     */
    private String parseDateFormat(String date) {
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat requestFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;
        try {
            formattedDate = requestFormat.format(displayFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Keeps the host activity, which showProgress, the dialogs, toasts and intents all use; this
     * deprecated overload still runs on current platforms.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
