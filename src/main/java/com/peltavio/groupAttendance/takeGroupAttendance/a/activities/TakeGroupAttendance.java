/*
 * Loads each student's period-by-period attendance for a group from the server, lets the user mark
 * it per period, per student or for everyone at once, and posts the whole list back. onCreate
 * wires the views, then fetchStudents sends the request carried in the intent; on a good reply
 * setAdapter derives each student's summary status and picks which bulk button starts selected.
 * Every edit goes straight into the shared groupAttendanceList, which the adapter shows and the
 * upload sends, so the callbacks keep per-period values, per-student presentStatus and the three
 * bulk buttons' selected state in step. Any load failure ends the activity, while upload failures
 * keep it open.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.groupAttendance.StudentAdapterListener;
import com.peltavio.groupAttendance.takeGroupAttendance.a.adapters.GroupAttendanceStudentAdapter;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter reports taps back through StudentAdapterListener with the student's row position
 * and, for period buttons, the period index within that row.
 */
public class TakeGroupAttendance extends AppCompatActivity implements  StudentAdapterListener, View.OnClickListener {

    private RecyclerView rvStudentList;
    private MenuItem menuItemView;
    /**
     * Read from the intent in onCreate and only used when building the upload request.
     */
    private String attendanceDate;
    /**
     * Null until the fetch succeeds; the adapter is given this same list instance, so the click
     * handlers edit it in place and then only need to notify the adapter.
     */
    private List<GroupAttendanceResponse.ResponseObject>  groupAttendanceList;
    private GroupAttendanceStudentAdapter adapter;
    private TextView tvPresent,tvLate,tvAbsent;
    private LinearLayout llStatus;
    /**
     * Created lazily on first showProgress and reused for every later load or upload.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_group_attendance);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.group_attendance));
        }
        // Views and listeners must exist before the fetch callback runs, since setAdapter and
        // onResponse touch rvStudentList, llStatus and the bulk buttons.
        initViews();
        initActions();

        if (getIntent() != null) {
            // The call is asynchronous, so attendanceDate is set on the next line long before any
            // upload can use it.
            fetchStudents((GroupAttendanceRequest) getIntent().getSerializableExtra("GROUP_ATTENDANCE_REQUEST"));
            attendanceDate = getIntent().getStringExtra("ATTENDANCE_DATE");
        }
    }

    private void fetchStudents(GroupAttendanceRequest groupAttendanceRequest) {
        // Without a request there is nothing to show, so the screen closes at once instead of
        // showing an empty list.
        if (groupAttendanceRequest == null) {
            Toast.makeText(this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showProgress();
        Call<GroupAttendanceResponse> call = PeltavioRestClient.getInstance().getApiService().fetchAttendanceForGroups(groupAttendanceRequest);
        call.enqueue(new Callback<GroupAttendanceResponse>() {
            @Override
            public void onResponse(Call<GroupAttendanceResponse> call, Response<GroupAttendanceResponse> response) {
                if (response.isSuccessful())     {
                    hideProgress();
                    // A reply counts as good only if the body exists, reports ok and carries a
                    // non-null list; an empty list still passes and yields an empty screen.
                    if (response.body() != null && response.body().isOk() && response.body().getResponseObject() != null)     {
                        groupAttendanceList = response.body().getResponseObject();
                        setAdapter();
                        // The status bar stays hidden until the list and adapter exist, so bulk
                        // taps cannot reach a null adapter.
                        llStatus.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(TakeGroupAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(TakeGroupAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<GroupAttendanceResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(TakeGroupAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void initActions() {
        tvPresent.setOnClickListener(this);
        tvLate.setOnClickListener(this);
        tvAbsent.setOnClickListener(this);
    }

    /**
     * Fills in a summary status for students the server sent without one, e.g. periods P,P,P
     * become "P" while P,L,P fails all three checks and becomes "".
     */
    private void setAdapter() {

        for (GroupAttendanceResponse.ResponseObject responseObject : groupAttendanceList) {
            // Statuses that already arrived non-blank are kept as they are.
            if (responseObject.getPresentStatus() == null || responseObject.getPresentStatus().equals("")) {
                if (checkifPresentStatusSameForAllPeriods("P",responseObject)) {
                    responseObject.setPresentStatus("P");
                } else if (checkifPresentStatusSameForAllPeriods("L",responseObject)) {
                    responseObject.setPresentStatus("L");
                } else if (checkifPresentStatusSameForAllPeriods("A",responseObject)) {
                    responseObject.setPresentStatus("A");
                } else {
                    // Guarantees a non-null status, which checkOverallPresentStatus relies on
                    // because it calls equals on it directly.
                    responseObject.setPresentStatus("");
                }
            }
        }
        // At most one bulk button starts selected, and only when every student shares that status;
        // an empty list makes the "P" check true and selects Present.
        if (checkOverallPresentStatus("P"))
            tvPresent.setSelected(true);
        else if (checkOverallPresentStatus("L"))
            tvLate.setSelected(true);
        else if (checkOverallPresentStatus("A"))
            tvAbsent.setSelected(true);
        adapter = new GroupAttendanceStudentAdapter(this, groupAttendanceList,this);
        rvStudentList.setAdapter(adapter);
    }

    /**
     * Returns true only when every student's summary equals the given status, so it is vacuously
     * true for an empty list.
     */
    private boolean checkOverallPresentStatus(String presentStatus) {

        for (GroupAttendanceResponse.ResponseObject responseObject : groupAttendanceList) {
            if (!responseObject.getPresentStatus().equals(presentStatus)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Looks only at the student's first group; it stops at the first period whose mark differs,
     * and a student with no periods counts as matching any status.
     */
    private boolean checkifPresentStatusSameForAllPeriods(String status,GroupAttendanceResponse.ResponseObject responseObject) {
        for (GroupAttendanceResponse.Period period : responseObject.getGroups().get(0).getPeriods()) {
            if (!period.getAttendance().equals(status))
                return false;
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views this activity inflates go through its
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void initViews() {
        rvStudentList = findViewById(R.id.rvStudentList);
        tvPresent = findViewById(R.id.tvPresent);
        tvLate = findViewById(R.id.tvLate);
        tvAbsent = findViewById(R.id.tvAbsent);
        llStatus = findViewById(R.id.llStatus);

        // Vertical linear layout for one row per student, with the default animator for change
        // animations.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvStudentList.setLayoutManager(layoutManager);
        rvStudentList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_button, menu);
        menuItemView = menu.findItem(R.id.submit_button);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_button:
                // Submission is refused while every period of every student is still unmarked.
                if (!checkForAttemptToTakeBlankAttendance(groupAttendanceList)) {
                    if (BuildConfig.FLAVOR.equals("hiralal")) {
                        showAttendanceStatusDialog();
                    } else if (BuildConfig.FLAVOR.equals("assembly")) {
                        showAttendanceStatusDialog();
                    } else {
                       uploadGroupAttendanceData();
                    }
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.blank_attendance), Toast.LENGTH_LONG).show();
                }
                break;

            // This last case has no break and falls through to the super call below.
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showAttendanceStatusDialog() {
        int presentCount = 0;
        int lateCount = 0;
        int absentCount = 0;
        int unAssignedCount = 0;

        for (GroupAttendanceResponse.ResponseObject groupAttendance : groupAttendanceList) {
            if (groupAttendance.getPresentStatus() == null || groupAttendance.getPresentStatus().trim().equals(""))
                unAssignedCount++;
            else {
                switch (groupAttendance.getPresentStatus()) {
                    case "P":
                        presentCount++;
                        break;
                    case "L":
                        lateCount++;
                        break;
                    case "A":
                        absentCount++;
                        break;
                    default:
                        unAssignedCount++;
                        break;
                }
            }
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.attendance_status_dialog, null);
        dialogBuilder.setView(dialogView);
        TextView tvPresent = dialogView.findViewById(R.id.tvPresent);
        TextView tvLate = dialogView.findViewById(R.id.tvLate);
        TextView tvAbsent = dialogView.findViewById(R.id.tvAbsent);
        TextView tvUnAssigned = dialogView.findViewById(R.id.tvUnAssigned);

        tvPresent.setText(String.valueOf(presentCount));
        tvLate.setText(String.valueOf(lateCount));
        tvAbsent.setText(String.valueOf(absentCount));
        tvUnAssigned.setText(String.valueOf(unAssignedCount));

        dialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadGroupAttendanceData();
            }
        });

        dialogBuilder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the whole edited list, including each student's summary and per-period marks, with ids
     * taken from shared preferences, where a missing id becomes an empty string.
     */
    private void uploadGroupAttendanceData() {
        showProgress();
        TakeGroupAttendanceRequest request = new TakeGroupAttendanceRequest(
                                        AppUtils.sharedpreferences.getString("schoolId",""),
                                        AppUtils.sharedpreferences.getString("academicYearId",""),
                                        AppUtils.sharedpreferences.getString("userId",""),
                                        attendanceDate,
                                        groupAttendanceList
                                        );

        Call<TakeGroupAttendanceResponse> call = PeltavioRestClient.getInstance().getApiService().takeAttendanceForGroups(request);
        call.enqueue(new Callback<TakeGroupAttendanceResponse>() {
            @Override
            public void onResponse(Call<TakeGroupAttendanceResponse> call, Response<TakeGroupAttendanceResponse> response) {
                // On an ok reply the server's message is shown and the screen closes; on a not-ok
                // reply the message is shown and the screen stays open with the marks intact, so
                // the user can submit again.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        Toast.makeText(TakeGroupAttendance.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(TakeGroupAttendance.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // error responses carry no parsed body
                    Toast.makeText(TakeGroupAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Runs after a possible finish(); the finishing activity still dismisses its dialog.
                hideProgress();
            }

            @Override
            public void onFailure(Call<TakeGroupAttendanceResponse> call, Throwable t) {
                // A network failure also keeps the screen open with its edits.
                hideProgress();
                Toast.makeText(TakeGroupAttendance.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toggles Present for period pos of the student at position, applying it to that period index
     * in every group of the student. Example: periods "",P,P and pos 0 become P,P,P, so the
     * student's summary becomes "P", tvPresent is selected only if every student is now "P" and
     * tvLate and tvAbsent are deselected; tapping the same period again clears it to "" and
     * blanks the summary and the bulk button.
     */
    @Override
    public void onChildPresentClick(int position,int pos) {
        for (GroupAttendanceResponse.Group group : groupAttendanceList.get(position).getGroups()) {
            if (!group.getPeriods().get(pos).getAttendance().equals("P")) {
                group.getPeriods().get(pos).setAttendance("P");
                if (checkifPresentStatusSameForAllPeriods("P",groupAttendanceList.get(position))) {
                    groupAttendanceList.get(position).setPresentStatus("P");
                } else {
                    groupAttendanceList.get(position).setPresentStatus("");
                }
                tvPresent.setSelected(checkOverallPresentStatus("P"));
                tvLate.setSelected(false);
                tvAbsent.setSelected(false);
            } else {
                group.getPeriods().get(pos).setAttendance("");
                groupAttendanceList.get(position).setPresentStatus("");
                tvPresent.setSelected(false);
            }
        }
        // Only this student's row changes, so only that row is redrawn.
        adapter.notifyItemChanged(position);
    }

    /**
     * Same toggle as onChildPresentClick but for Absent, keeping tvAbsent in step.
     */
    @Override
    public void onChildAbsentClick(int position,int pos) {
        for (GroupAttendanceResponse.Group group : groupAttendanceList.get(position).getGroups()) {
            if (!group.getPeriods().get(pos).getAttendance().equals("A")) {
                group.getPeriods().get(pos).setAttendance("A");
                if (checkifPresentStatusSameForAllPeriods("A",groupAttendanceList.get(position))) {
                    groupAttendanceList.get(position).setPresentStatus("A");
                } else {
                    groupAttendanceList.get(position).setPresentStatus("");
                }
                tvAbsent.setSelected(checkOverallPresentStatus("A"));
                tvPresent.setSelected(false);
                tvLate.setSelected(false);
            } else {
                group.getPeriods().get(pos).setAttendance("");
                groupAttendanceList.get(position).setPresentStatus("");
                tvAbsent.setSelected(false);
            }
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Same toggle as onChildPresentClick but for Late, keeping tvLate in step.
     */
    @Override
    public void onChildLateClick(int position,int pos) {
        for (GroupAttendanceResponse.Group group : groupAttendanceList.get(position).getGroups()) {
            if (!group.getPeriods().get(pos).getAttendance().equals("L")) {
                group.getPeriods().get(pos).setAttendance("L");
                if (checkifPresentStatusSameForAllPeriods("L",groupAttendanceList.get(position))) {
                    groupAttendanceList.get(position).setPresentStatus("L");
                } else {
                    groupAttendanceList.get(position).setPresentStatus("");
                }
                tvLate.setSelected(checkOverallPresentStatus("L"));
                tvPresent.setSelected(false);
                tvAbsent.setSelected(false);
            } else {
                group.getPeriods().get(pos).setAttendance("");
                groupAttendanceList.get(position).setPresentStatus("");
                tvLate.setSelected(false);
            }
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * Toggles Present for a whole student: if the summary is already "P", every period is cleared,
     * otherwise every period becomes "P". Late and Absent are deselected because this student can
     * no longer share either status with everyone, and Present is selected only if all students
     * are now "P".
     */
    @Override
    public void onHeaderPresentClicked(int position) {

        GroupAttendanceResponse.ResponseObject responseObject = groupAttendanceList.get(position);
        if (groupAttendanceList.get(position).getPresentStatus() != null &&
                groupAttendanceList.get(position).getPresentStatus().equals("P")) {
            tvPresent.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"");
        } else {
            tvLate.setSelected(false);
            tvAbsent.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"P");
            tvPresent.setSelected(checkOverallPresentStatus("P"));
        }
        // The whole list is redrawn even though only one student's data changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Whole-student toggle for Late, mirroring onHeaderPresentClicked.
     */
    @Override
    public void onHeaderLateClicked(int position) {

        GroupAttendanceResponse.ResponseObject responseObject = groupAttendanceList.get(position);
        if (groupAttendanceList.get(position).getPresentStatus() != null &&
                groupAttendanceList.get(position).getPresentStatus().equals("L")) {
            tvLate.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"");
        } else {
            tvAbsent.setSelected(false);
            tvPresent.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"L");
            tvLate.setSelected(checkOverallPresentStatus("L"));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Whole-student toggle for Absent, mirroring onHeaderPresentClicked.
     */
    @Override
    public void onHeaderAbsentClicked(int position) {
        GroupAttendanceResponse.ResponseObject responseObject = groupAttendanceList.get(position);
        if (groupAttendanceList.get(position).getPresentStatus() != null &&
                groupAttendanceList.get(position).getPresentStatus().equals("A")) {
            tvAbsent.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"");
        } else {
            tvLate.setSelected(false);
            tvPresent.setSelected(false);
            changeAllPresentStatusOfStudent(responseObject,"A");
            tvAbsent.setSelected(checkOverallPresentStatus("A"));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the status into the summary and into every period of every group, so the summary and
     * the per-period marks always agree after this call; passing "" clears the student.
     */
    private void changeAllPresentStatusOfStudent(GroupAttendanceResponse.ResponseObject responseObject, String status) {
        responseObject.setPresentStatus(status);
        for (GroupAttendanceResponse.Group group : responseObject.getGroups()) {
            for (GroupAttendanceResponse.Period period : group.getPeriods()) {
                period.setAttendance(status);
            }
        }
    }

    /**
     * The other two bulk buttons are deselected first, so at most one stays selected once
     * checkPresentStatus toggles the tapped one.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPresent:
                tvLate.setSelected(false);
                tvAbsent.setSelected(false);
                checkPresentStatus(tvPresent,"P");
                break;
            case R.id.tvLate:
                tvPresent.setSelected(false);
                tvAbsent.setSelected(false);
                checkPresentStatus(tvLate,"L");
                break;
            case R.id.tvAbsent:
                tvPresent.setSelected(false);
                tvLate.setSelected(false);
                checkPresentStatus(tvAbsent,"A");
                break;
        }
    }

    /**
     * A second tap on an already selected bulk button deselects it and clears every student to ""
     * instead of reapplying the status.
     */
    private void checkPresentStatus(View view,String presnetStatus) {
        if (view.isSelected()) {
            view.setSelected(false);
            changeStatusOfAllStudent("");
        } else {
            view.setSelected(true);
            changeStatusOfAllStudent(presnetStatus);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies changeAllPresentStatusOfStudent to each student in list order; the adapter is
     * notified by the caller.
     */
    private void changeStatusOfAllStudent(String presnetStatus) {
        for (GroupAttendanceResponse.ResponseObject responseObject : groupAttendanceList) {
            changeAllPresentStatusOfStudent(responseObject,presnetStatus);
        }
    }

    /**
     * Returns false as soon as any period in a student's first group has a mark, and true when all
     * are blank or the list is empty; comparing against "" case-insensitively is the same as an
     * emptiness test.
     */
    private boolean checkForAttemptToTakeBlankAttendance(List<GroupAttendanceResponse.ResponseObject> students) {
        for (int j = 0; j < students.size(); j++) {
            for (int i = 0; i < students.get(j).getGroups().get(0).getPeriods().size(); i++) {
                if (!students.get(j).getGroups().get(0).getPeriods().get(i).getAttendance().equalsIgnoreCase("")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Non-cancellable, so the user cannot dismiss it while a request is in flight.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismissal is skipped once the activity is destroyed.
        if (!this.isDestroyed()) {
            if (pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        }
    }
}
