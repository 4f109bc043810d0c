/*
 * Lets a user pick a class, section, test head and activity from cascading spinners, then opens
 * StudentActivityGradesDetailActivity for that choice. onCreate reads the session ids from SP, and
 * a single Retrofit call loads the whole class tree. Each selection listener fills the next
 * spinner from the chosen node's child array and records that node's id in a field. Arrays held in
 * fields map a spinner position back to the node it shows. The button looks up the chosen activity
 * by the subject spinner's position and passes three ids on as intent extras.
 */
package com.peltavio.marksModule.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.marksModule.models.request.FetchCSSTestHeadsForActivityInput;
import com.peltavio.marksModule.models.response.core.ActivityDetail;
import com.peltavio.marksModule.models.response.core.ClassDetailForActivity;
import com.peltavio.marksModule.models.response.core.SectionForActivity;
import com.peltavio.marksModule.models.response.core.TestHeadForActivity;
import com.peltavio.marksModule.models.response.wrapper.FetchCSSTestHeadsForActivityOutput;
import com.peltavio.marksModule.server.MarksRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the fetch button. The cascade state lives in the array and
 * selected-id fields below, which are changed only by the populate methods, the fetch callback and
 * onClick.
 */
public class ActivityGradeUploadFilterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Session ids read from SP in initValues; schoolId, userId and academicYearId scope the filter
     * request.
     */
    long schoolId;
    int userTypeId;
    long userId;
    int academicYearId;


    Spinner spnClassName;
    Spinner spnSectionName;
    Spinner spnTestHeadName;
    Spinner spnSubjectName;
    Button btnFetchStudents;

    /**
     * Each array matches, index for index, the items of the spinner it feeds, so a spinner
     * position indexes straight into it. Each array is null until its level has been loaded.
     */
    ClassDetailForActivity[] classDetailForActivities;
    SectionForActivity[] sectionForActivities;
    TestHeadForActivity[] testHeadForActivities;
    ActivityDetail[] activityDetails;

    /**
     * Ids of the node last picked at each level. The populate methods set them, and onClick reads
     * them to build the intent.
     */
    long selectedClassId;
    long selectedClassSectionId;
    long selectedTestHeadId;
    long selectedActivityId;
    /**
     * Built lazily by showProgress and reused for every later show.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marksheet__upload_activity_grades_filter);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Points the app-wide static AppUtils.sharedpreferences at the private user preferences
        // file before anything on this screen reads it.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades));
            // Only the saintpauls flavour uses the alternate title.
            if (BuildConfig.FLAVOR.equals("saintpauls"))
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.upload_activity_grades_st_pauls));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        }

        // The order matters. The ids must be loaded before the fetch uses them, and the spinners
        // and listeners must exist before the fetch callback sets the class adapter.
        initValues();
        initViews();
        fetchMarksUploadFilterData();
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "Upload Activity Grades");
    }

    private void initValues() {
        schoolId = SP.SCHOOL_ID();
        userTypeId = SP.USER_TYPE_ID();
        userId = SP.USER_ID();
        academicYearId = SP.ACADEMIC_YEAR_ID();
    }

    private void initViews() {
        spnClassName = findViewById(R.id.spnClassName);
        spnSectionName = findViewById(R.id.spnSectionName);
        spnTestHeadName = findViewById(R.id.spnTestHeadName);
        spnSubjectName = findViewById(R.id.spnSubjectName);

        btnFetchStudents = findViewById(R.id.btnFetchStudents);
        btnFetchStudents.setOnClickListener(this);

        // A spinner given a non-empty adapter normally selects position 0 and fires
        // onItemSelected. So choosing a class cascades down to the subject spinner without further
        // taps.
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a selection event that arrives before the class data has loaded.
                if (classDetailForActivities == null)
                    return;

                List<String> optionsList = populateSectionSpinner(classDetailForActivities[position]);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this, android.R.layout.simple_spinner_item, optionsList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSectionName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (sectionForActivities == null)
                    return;

                // The position indexes sectionForActivities because that array produced this
                // spinner's items, in the same order.
                List<String> optionsList = populateTestHeadSpinner(sectionForActivities[position]);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this, android.R.layout.simple_spinner_item, optionsList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnTestHeadName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnTestHeadName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (testHeadForActivities == null)
                    return;

                // Filling the subject spinner also replaces activityDetails, which is the array
                // the fetch button indexes into.
                List<String> optionsList = populateSubjectSpinner(testHeadForActivities[position]);
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this, android.R.layout.simple_spinner_item, optionsList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnSubjectName.setAdapter(dataAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * This replaces sectionForActivities and records the class id, and empties the test head and
     * subject spinners until a section of this class fills them. A class with an empty sections
     * array gives an empty spinner, and a null array throws in the loop.
     */
    private List<String> populateSectionSpinner(ClassDetailForActivity classDetailForActivity) {
        selectedClassId = classDetailForActivity.getId();
        spnTestHeadName.setAdapter(null);
        spnSubjectName.setAdapter(null);
        // Clearing activityDetails makes the fetch button show not-available until a test head of
        // the new class has been picked.
        activityDetails = null;
        List<String> optionsList = new ArrayList<>();
        sectionForActivities = classDetailForActivity.getSectionForActivities();
        for (SectionForActivity eachSection : sectionForActivities) {
            optionsList.add(eachSection.getName());
        }

        return optionsList;
    }

    /**
     * Records the section id and swaps in this section's test heads. The subject spinner keeps its
     * old items until the test head listener refills it, and an empty test head array gives an
     * empty spinner.
     */
    private List<String> populateTestHeadSpinner(SectionForActivity sectionForActivity) {
        selectedClassSectionId = sectionForActivity.getId();
        List<String> optionsList = new ArrayList<>();
        testHeadForActivities = sectionForActivity.getTestHeadForActivities();
        for (TestHeadForActivity eachTestHead : testHeadForActivities) {
            optionsList.add(eachTestHead.getName());
        }

        return optionsList;
    }

    /**
     * Records the test head id and swaps in its activities. For example, three activities give a
     * three-item list whose positions 0 to 2 line up with activityDetails[0] to
     * activityDetails[2].
     */
    private List<String> populateSubjectSpinner(TestHeadForActivity testHeadForActivity) {
        selectedTestHeadId = testHeadForActivity.getId();
        List<String> optionsList = new ArrayList<>();
        activityDetails = testHeadForActivity.getActivityDetail();
        for (ActivityDetail eachActivityDetail : activityDetails) {
            optionsList.add(eachActivityDetail.getName());
        }

        return optionsList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.btnFetchStudents:
                // No activity list loaded yet, or an empty subject spinner (position -1): nothing
                // to fetch.
                if (activityDetails == null || spnSubjectName.getSelectedItemPosition() < 0) {
                    Toast.makeText(this, R.string.not_available, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The subject spinner's position indexes activityDetails; for example, position 2
                // picks activityDetails[2] and its id.
                selectedActivityId = activityDetails[spnSubjectName.getSelectedItemPosition()].getId();

                Intent intent = new Intent(this, StudentActivityGradesDetailActivity.class);
                // All three extras are longs, so the receiving screen must read them with
                // getLongExtra under these same keys.
                intent.putExtra("selectedClassSectionId", selectedClassSectionId);
                intent.putExtra("selectedTestHeadId", selectedTestHeadId);
                intent.putExtra("selectedActivityId", selectedActivityId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home and simply finishes this screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgress() {
        // The dialog is built only once and made non-cancelable, so the user cannot dismiss it
        // while the filter data loads.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Skips dismissal while the activity is finishing, when the dialog was never built, or
        // when it is already hidden.
        if (!isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    private void fetchMarksUploadFilterData() {
        showProgress();

        // Only the academic year, school and user ids are sent. The reply carries the class,
        // section, test head and activity tree that every spinner on this screen is filled from.
        FetchCSSTestHeadsForActivityInput input = new FetchCSSTestHeadsForActivityInput();
        input.setAcademicYearId(academicYearId);
        input.setSchoolId(schoolId);
        input.setUserId(userId);

        MarksRestClient.getInstance().getApiService().fetchClassSectionTestHeadForActivity(input).enqueue(new Callback<FetchCSSTestHeadsForActivityOutput>() {
            @Override
            public void onResponse(Call<FetchCSSTestHeadsForActivityOutput> call, Response<FetchCSSTestHeadsForActivityOutput> response) {
                // A reply that is not ok leaves every spinner empty with no message shown; only
                // the dialog is hidden.
                if (response.isSuccessful() && response.body().isOk()) {
                    classDetailForActivities = response.body().getClassDetailForActivities();
                    // Setting this adapter starts the cascade through the selection listeners.
                    List<String> optionsList = populateClassNameSpinner(classDetailForActivities);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityGradeUploadFilterActivity.this, android.R.layout.simple_spinner_item, optionsList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnClassName.setAdapter(dataAdapter);

                    hideProgress();
                    return;
                }
                hideProgress();
            }

            // Lists class names in array order, so a class spinner position indexes
            // classDetailForActivities directly.
            private List<String> populateClassNameSpinner(ClassDetailForActivity[] classDetailForActivities) {
                List<String> optionsList = new ArrayList<>();
                for (ClassDetailForActivity classDetail : classDetailForActivities) {
                    optionsList.add(classDetail.getName());
                }

                return optionsList;
            }

            @Override
            public void onFailure(Call<FetchCSSTestHeadsForActivityOutput> call, Throwable t) {
                // On a network failure the dialog is dismissed and the spinners stay empty.
                hideProgress();
                Toast.makeText(ActivityGradeUploadFilterActivity.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
