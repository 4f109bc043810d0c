/*
 * Lets the user pick diaries, either as a flat list of groups (RecyclerView) or grouped by class
 * and section (ExpandableListView), with a Switch choosing which view is active. Diary data is
 * read from AppUtils.databaseHandler on a background thread, and the views are filled by posting
 * back to the main looper. Across every selection path, diaries whose group, class or diary name
 * contains "website" are kept apart from the others: picking one kind deselects the other, and
 * select-all skips them. Pressing Done writes the chosen ids as a comma-joined string plus a count
 * through the shared editor, fills the static lists in AppUtils, stores the select-all state in a
 * separate preferences file, and finishes.
 */
package com.peltavio.selectDiaries;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.selectDiaries.adapter.ClassViewAdapter;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for its own buttons, for the flat-list adapter's row callbacks and for the
 * class-view adapter's group and child callbacks, so all selection rules live in this activity.
 */
public class SelectDiariesNewActivity extends AppCompatActivity implements View.OnClickListener, SelectDiariesAdapter.SelectDiariesAdapterListener, ClassViewAdapter.SelectDiariesAdapterListener {
    /**
     * Flat-list adapter; it is null until the background load in setData posts back, so paths that
     * may run earlier check it for null.
     */
    private SelectDiariesAdapter adapter;
    private Toolbar toolbar;
    private RecyclerView rvDiaryList;
    /**
     * Flat list of diary groups with every "website" group moved to the front; each Group's
     * selected flag is the selection state shared with adapter.
     */
    private List<Group> diaryList;
    private TextView cbSelecteAll;
    private Dialog pdProgress;
    private TextView tvDone;
    private ImageView btnSwitch;
    /**
     * Layout toggle read by setAdapter: false means the next call installs a single-column list,
     * true means a two-column grid.
     */
    private boolean listViewSwitch = false;
    private MaterialSearchView searchView;
    /**
     * The search action from the options menu; it is hidden whenever Done is visible and shown
     * again when Done is hidden.
     */
    private MenuItem item;
    private ExpandableListView elStudentParentList;
    ClassViewAdapter listAdapter;
    /**
     * Class-wise groups for the expandable view, with a synthetic "Others" entry always appended
     * last; it is only filled when the switch starts checked.
     */
    private List<ClassViewData> classSectionNameList;
    Switch simpleSwitch;
    /**
     * "Y"/"N" flags handed to each new ClassViewAdapter; they are set to "Y" only by select-all in
     * the class view and reset to "N" by deselect-all.
     */
    private String isSelected= "N";
    private String allSelected= "N";

    /**
     * Editor on AppUtils.sharedpreferences used to write the selected ids and count; it is never
     * created when that preferences object is null.
     */
    private SharedPreferences.Editor editor;


    /**
     * Views must be bound before initActions and setData run, because both read simpleSwitch, the
     * lists and the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_diaries_new);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        initViews();

        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        initActions();
        setData();

        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.hideKeyboard(searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The query goes to whichever adapter the switch makes visible; each adapter
                // filters its own copy, so switching views does not carry a filter over.
                if (simpleSwitch.isChecked()) {
                    if (listAdapter != null) {
                        listAdapter.filter(s);
                    }
                } else {
                    if (adapter != null) {
                        adapter.filter(s);
                    }
                }
                // Select-all is re-evaluated against the flat diaryList whichever view is showing,
                // since filtering may have changed what the adapter shows.
                if (checkIfAllAreSelected()) {
                    cbSelecteAll.setSelected(true);
                } else {
                    cbSelecteAll.setSelected(false);
                }
                return false;
            }
        });

    }

    /**
     * Keeps the search menu item so that Done and search can be shown in turn, and hands it to the
     * search view, which opens from it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                editor.remove(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT);
                editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT);
                editor.apply();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the toolbar with a black-tinted back arrow, then loads the flat diary list off the
     * main thread while the progress dialog is shown.
     */
    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }

        showProgress();
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                diaryList = new ArrayList<>();
                // Reads the diaries for the current user and reorders them so that website groups
                // come first; see showWebsiteDairyOnTop.
                diaryList = showWebsiteDairyOnTop(AppUtils.databaseHandler.getDiaryLists((int) SP.USER_ID()));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // UI work runs here on the main looper: the adapter is built only after
                        // diaryList is loaded, and then the first setAdapter call installs the
                        // linear layout.
                        adapter = new SelectDiariesAdapter(SelectDiariesNewActivity.this, diaryList, SelectDiariesNewActivity.this);
                        setAdapter(adapter);

                        // Earlier picks from AppUtils.selectedDiariesList are restored only in the
                        // flat view; the class view restores from the stored id string in
                        // initActions instead.
                        if (!simpleSwitch.isChecked())
                        {
                            selectPreviouslySelectedDiaries();
                        }
                    }
                });
            }
        });
        downloadThread.setPriority(Thread.MAX_PRIORITY);
        downloadThread.start();
    }


    /**
     * Wires the buttons and the view switch. If the switch is already checked when the screen is
     * created, builds the class-wise data on a background thread and fills the expandable list.
     */
    private void initActions() {
        btnSwitch.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        // Each flip of the switch swaps which list is visible and then resets the selection for
        // the newly shown view through setAllGroupDiaryData.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (isChecked)
                {
                    rvDiaryList.setVisibility(View.GONE);
                    elStudentParentList.setVisibility(View.VISIBLE);
                }
                else
                {
                    elStudentParentList.setVisibility(View.GONE);
                    rvDiaryList.setVisibility(View.VISIBLE);
                }
                setAllGroupDiaryData();
            }
        });

        if (simpleSwitch.isChecked())
        {
            rvDiaryList.setVisibility(View.GONE);
            elStudentParentList.setVisibility(View.VISIBLE);
            classSectionNameList = new ArrayList<>();

            showProgress();
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This flag comes from a separate preferences file written by
                    // setDiariesSelectAllData when Done was last pressed.
                    SharedPreferences sharedPreferencesData = getSharedPreferences("setDiariesSelectAllData", Context.MODE_PRIVATE);
                    boolean isAllDiariesSelected = sharedPreferencesData.getBoolean("isAllDiariesSelected", false);


                    // The user id is read as a string from AppUtils.sharedpreferences here, while
                    // the other loads use SP.USER_ID().
                    classSectionNameList = AppUtils.databaseHandler.getClassSectionNameListDiaryWise(AppUtils.sharedpreferences.getString("userId", ""));
                    if (isAllDiariesSelected)
                    {
                        runOnUiThread(() -> {
                            cbSelecteAll.setSelected(true);
                            elStudentParentList.setVisibility(View.VISIBLE);
                            rvDiaryList.setVisibility(View.GONE);
                        });

                        // An "Others" pseudo-class with id 0 is appended last, so the code below
                        // can find it at index size - 1.
                        ClassViewData classViewData = new ClassViewData();
                        classViewData.setClass_section_id(0);
                        classViewData.setClass_id(0);
                        classViewData.setClass_name("Others");
                        classViewData.setSection_id(0);
                        classViewData.setSection_name("");
                        classSectionNameList.add(classSectionNameList.size(), classViewData);


                        // Fills every entry by class-section id and name, "Others" included; the
                        // "Others" entry is then overwritten with getDiaryOthersData just below.
                        for (int i = 0; i < classSectionNameList.size(); i++) {
                            classSectionNameList.get(i).setDiaryViewData(AppUtils.databaseHandler.getDiaryViewData(classSectionNameList.get(i).getClass_section_id(), classSectionNameList.get(i).getClasSectionName()));
                        }
                        //Others Data
                        try {
                            // A failure here is only printed, so "Others" keeps whatever the loop
                            // above gave it.
                            classSectionNameList.get(classSectionNameList.size() - 1).setDiaryViewData(AppUtils.databaseHandler.getDiaryOthersData((int) SP.USER_ID()));
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // With select-all remembered and a non-empty stored selection, every
                        // non-website diary is selected again; a group is marked selected only if
                        // it has no website diary, so a group whose class name contains "website"
                        // ends up fully unselected.
                        if (AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, ""))) {
                            for (ClassViewData classViewData1 : classSectionNameList) {
                                boolean isGroupSelected = true;



                                // A group with no diaries never enters this loop, so in this
                                // branch it stays marked selected.
                                for (DiaryViewData diaryViewData : classViewData1.getDiaryViewData()) {
                                    boolean isWebsite = false;
                                    if (classViewData1.getClass_name() != null && classViewData1.getClass_name().toLowerCase().contains("website")) {
                                        isWebsite = true;
                                    } else if (diaryViewData.getDiaryName() != null && diaryViewData.getDiaryName().toLowerCase().contains("website")) {
                                        isWebsite = true;
                                    }
                                    diaryViewData.setDiarySelected(!isWebsite);
                                    if (isWebsite) {
                                        isGroupSelected = false;
                                    }
                                }
                                classViewData1.setDiaryGroupSelected(isGroupSelected);
                            }
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();

                                setAdapterData();
                            }
                        });
                    }
                    else {
                        // Same "Others" construction and data loading as the select-all branch;
                        // only the way the selection is restored differs.
                        ClassViewData classViewData = new ClassViewData();
                        classViewData.setClass_section_id(0);
                        classViewData.setClass_id(0);
                        classViewData.setClass_name("Others");
                        classViewData.setSection_id(0);
                        classViewData.setSection_name("");
                        classSectionNameList.add(classSectionNameList.size(), classViewData);

                        for (int i = 0; i < classSectionNameList.size(); i++) {
                            classSectionNameList.get(i).setDiaryViewData(AppUtils.databaseHandler.getDiaryViewData(classSectionNameList.get(i).getClass_section_id(), classSectionNameList.get(i).getClasSectionName()));
                        }
                        //Others Data
                        try {
                            classSectionNameList.get(classSectionNameList.size() - 1).setDiaryViewData(AppUtils.databaseHandler.getDiaryOthersData((int) SP.USER_ID()));
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // In this branch the selection is restored id by id from the stored
                        // comma-joined string.
                        String selectedStudentStrings = AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, "");
                        if (AppUtils.stringNotEmpty(selectedStudentStrings)) {
                            for (ClassViewData classViewData1 : classSectionNameList) {
                                boolean isGroupSelected = true;
                                // Empty groups are never marked selected here, unlike the
                                // select-all branch above.
                                if (classViewData1.getDiaryViewData().size() == 0) {
                                    isGroupSelected = false;
                                } else {
                                    for (DiaryViewData diaryViewData : classViewData1.getDiaryViewData()) {
                                        boolean isWebsite = false;
                                        if (classViewData1.getClass_name() != null && classViewData1.getClass_name().toLowerCase().contains("website")) {
                                            isWebsite = true;
                                        } else if (diaryViewData.getDiaryName() != null && diaryViewData.getDiaryName().toLowerCase().contains("website")) {
                                            isWebsite = true;
                                        }
                                        // A diary counts as chosen when its id is one of the ids
                                        // in the stored string; website diaries are always
                                        // cleared. For example, with the stored string "12,40",
                                        // diary 40 is selected and diaries 4 and 33 are not.
                                        if (!isWebsite && ("," + selectedStudentStrings + ",").contains("," + diaryViewData.getDiaryId() + ",")) {
                                            diaryViewData.setDiarySelected(true);
                                        } else {
                                            if (isWebsite) {
                                                diaryViewData.setDiarySelected(false);
                                            }
                                            // Any website diary or any diary that was not chosen
                                            // stops the group from being marked selected.
                                            isGroupSelected = false;
                                        }
                                    }
                                }
                                // The group flag is only ever set to true here, never cleared, so
                                // groups keep their default flag otherwise.
                                if (isGroupSelected) {
                                    classViewData1.setDiaryGroupSelected(true);
                                }
                            }
                        }

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();

                                setAdapterData();
                            }
                        });
                    }
                }
            });
            downloadThread.setPriority(Thread.MAX_PRIORITY);
            downloadThread.start();
        } else {
            elStudentParentList.setVisibility(View.GONE);
            rvDiaryList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh ClassViewAdapter from classSectionNameList and the current flags; when only
     * one group exists, it is expanded at once so its diaries are visible without a tap.
     */
    private void setAdapterData() {

        listAdapter = new ClassViewAdapter(SelectDiariesNewActivity.this, classSectionNameList, elStudentParentList,isSelected,SelectDiariesNewActivity.this, allSelected);

        elStudentParentList.setAdapter(listAdapter);
        if (listAdapter.getGroupCount() == 1) {
            elStudentParentList.expandGroup(0);
        }
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rvDiaryList = findViewById(R.id.rvDiaryList);
        cbSelecteAll = findViewById(R.id.cbSelecteAll);
        elStudentParentList = findViewById(R.id.elStudentParentList);
        simpleSwitch = findViewById(R.id.simpleSwitch);
        // A recreated screen starts again in the class view and reloads: a restored flat state
        // would flip the switch before the menu and the lists exist.
        simpleSwitch.setSaveEnabled(false);
        // The check-box drawable sits at the end edge, and its look follows the TextView's
        // selected state, which every select-all path uses as its on/off flag.
        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        tvDone = findViewById(R.id.tvDone);
        tvDone.setVisibility(View.VISIBLE);
        btnSwitch = findViewById(R.id.btnSwitch);
        btnSwitch.setImageResource(R.drawable.ic_listview);
    }

    /**
     * Flips the layout on each call and returns the icon for the other mode. The first call, from
     * setData, gives a linear list with the grid icon; the next btnSwitch click gives a two-column
     * grid with the list icon, and so on.
     */
    private void setAdapter(SelectDiariesAdapter diaryAdapter) {
        RecyclerView.LayoutManager mLayoutManager;
        if (listViewSwitch) {
            listViewSwitch = false;
            btnSwitch.setImageResource(R.drawable.ic_listview);
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            listViewSwitch = true;
            btnSwitch.setImageResource(R.drawable.ic_gridview);
            mLayoutManager = new LinearLayoutManager(this);
        }
        rvDiaryList.setLayoutManager(mLayoutManager);
        rvDiaryList.setItemAnimator(new DefaultItemAnimator());
        // The same adapter instance is reused, so selections and filtering survive a layout flip.
        rvDiaryList.setAdapter(diaryAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwitch:
                // Re-applies the flat adapter, which switches between list and grid; see
                // setAdapter.
                setAdapter(adapter);
                break;
            // Select-all flips the selected state of cbSelecteAll and then makes the data match:
            // all non-website diaries are selected, or everything is cleared.
            case R.id.cbSelecteAll:
                if (simpleSwitch.isChecked())
                {
                    elStudentParentList.setVisibility(View.VISIBLE);
                    rvDiaryList.setVisibility(View.GONE);

                    // Done is shown and search hidden only while something is selected, and the
                    // reverse when cleared.
                    if (cbSelecteAll.isSelected()) {
                        cbSelecteAll.setSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    } else {
                        cbSelecteAll.setSelected(true);
                        tvDone.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    }

                    for (int i=0 ;i < classSectionNameList.size();i++) {
                        ClassViewData classViewData1 = classSectionNameList.get(i);

                        // Website diaries are never picked by select-all; a group that has one, or
                        // whose class name contains "website", is left with its group flag off.
                        if (cbSelecteAll.isSelected())
                        {

                                boolean isGroupSelected = true;

                                for (int k = 0; k < classViewData1.getDiaryViewData().size(); k++)
                                {
                                    DiaryViewData diaryViewData = classViewData1.getDiaryViewData().get(k);
                                    boolean isWebsite = false;
                                    if (classViewData1.getClass_name() != null && classViewData1.getClass_name().toLowerCase().contains("website")) {
                                        isWebsite = true;
                                    } else if (diaryViewData.getDiaryName() != null && diaryViewData.getDiaryName().toLowerCase().contains("website")) {
                                        isWebsite = true;
                                    }
                                    diaryViewData.setDiarySelected(!isWebsite);
                                    if (isWebsite) {
                                        isGroupSelected = false;
                                    }
                                }
                                classViewData1.setDiaryGroupSelected(isGroupSelected);
                                isSelected = "Y";
                            allSelected = "Y";
                                tvDone.setVisibility(View.VISIBLE);
                                item.setVisible(false);

                        }
                        else
                        {
                            isSelected = "N";
                            allSelected = "N";
                            classSectionNameList.get(i).setDiaryGroupSelected(false);

                            tvDone.setVisibility(View.INVISIBLE);
                            item.setVisible(true);

                            for (int j=0; j<classSectionNameList.get(i).getDiaryViewData().size(); j++)
                            {
                                classSectionNameList.get(i).getDiaryViewData().get(j).setDiarySelected(false);

                            }
                        }
                    }

                    // A new adapter is built rather than notifying the old one, so the "Y"/"N"
                    // flags set above reach it.
                    listAdapter = new ClassViewAdapter(SelectDiariesNewActivity.this, classSectionNameList, elStudentParentList, isSelected, SelectDiariesNewActivity.this, allSelected);

                    elStudentParentList.setAdapter(listAdapter);

                } else {
                    // Flat-view select-all. isSelected is reset because it only belongs to the
                    // class view.
                    isSelected = "N";
                    rvDiaryList.setVisibility(View.VISIBLE);
                    elStudentParentList.setVisibility(View.GONE);
                    if (cbSelecteAll.isSelected()) {
                        cbSelecteAll.setSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    } else {
                        cbSelecteAll.setSelected(true);
                        tvDone.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    }
                    // The choice is captured once after the toggle, so each group gets the same
                    // decision. For example, with groups [Website, A, B] and select-all turned on,
                    // A and B become selected and Website is cleared.
                    boolean selectAll = cbSelecteAll.isSelected();
                    for (int i = 0; i < diaryList.size(); i++) {
                        Group filterData = diaryList.get(i);
                        boolean isWebsite = false;
                        if (filterData.getGroupName() != null && filterData.getGroupName().toLowerCase().contains("website")) {
                            isWebsite = true;
                        }
                        if (selectAll) {
                            filterData.setIsSelected(!isWebsite);
                            tvDone.setVisibility(View.VISIBLE);
                            item.setVisible(false);
                        } else {
                            filterData.setIsSelected(false);
                            tvDone.setVisibility(View.INVISIBLE);
                            item.setVisible(true);
                        }
                    }
                    // Tells the adapter that the selection flags changed in diaryList so that its
                    // filtered view matches.
                    adapter.syncFilteredList();
                }
                break;
            // Done turns the current selection into the stored result and closes the screen; the
            // class view walks the diaries, while the flat view walks the groups.
            case R.id.tvDone:
                if (simpleSwitch.isChecked())
                {
                    List<String> selectedDiary = new ArrayList<>();
                    AppUtils.selectedDiariesList = new ArrayList<>();
                    AppUtils.selectedDiariesListNames = new ArrayList<>();
                    String stringIds= "";

                    for (ClassViewData classViewData : classSectionNameList)
                    {
                        for (DiaryViewData diaryViewData : classViewData.getDiaryViewData())
                        {
                            if (diaryViewData.isDiarySelected())
                            {
                                selectedDiary.add(String.valueOf(diaryViewData.getDiaryId()));
                                // The joined string is rebuilt after every added id, so it always
                                // holds all ids gathered so far. For example, selected ids 7 then
                                // 19 give "7" and then "7,19".
                                stringIds = StringUtils.join(selectedDiary.toArray(), ",");

                                AppUtils.selectedDiariesList.add(String.valueOf(diaryViewData.getDiaryId()));
                                AppUtils.selectedDiariesListNames.add(diaryViewData.getDiaryName());
                            }
                        }
                    }
                    // When nothing is selected, stringIds stays as its initial value and the count
                    // written is 0.
                    editor.putString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, stringIds);
                    editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT, selectedDiary.size());
                    // The select-all state is saved in its own file before the editor is applied,
                    // so that initActions can read it the next time the class view is built.
                    setDiariesSelectAllData();
                    editor.apply();
                } else {
                    AppUtils.selectedDiariesList = new ArrayList<>();
                    AppUtils.selectedDiariesListNames = new ArrayList<>();

                    // Ids are joined with commas by hand, with a comma written only before the
                    // second and later ids, so that "3,8" and not ",3,8" is stored.
                    StringBuilder allStr = new StringBuilder();
                    for (int i = 0; i < diaryList.size(); i++) {
                        if (diaryList.get(i).getIsSelected()) {
                            String selectedId = String.valueOf(diaryList.get(i).getGroupId());
                            AppUtils.selectedDiariesList.add(selectedId);
                            AppUtils.selectedDiariesListNames.add(diaryList.get(i).getGroupName());
                            if (allStr.length() > 0) {
                                allStr.append(",");
                            }
                            allStr.append(selectedId);
                        }
                    }
                    String students = allStr.toString();
                    editor.putString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, students);
                    editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT, AppUtils.selectedDiariesList.size());
                    setDiariesSelectAllData();
                    editor.apply();
                }
                finish();
                break;
        }
    }


    /**
     * Saves whether select-all was on at the moment Done was pressed, in the
     * "setDiariesSelectAllData" file that initActions reads.
     */
    private void setDiariesSelectAllData() {
            SharedPreferences sharedPreferences = getSharedPreferences("setDiariesSelectAllData", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            if (cbSelecteAll.isSelected())
            {
                myEdit.putBoolean("isAllDiariesSelected",true);
            }
            else
            {
                myEdit.putBoolean("isAllDiariesSelected",false);
            }
            myEdit.apply();

    }

    /**
     * Called on each flip of the view switch; resets selection in the view that is now shown and
     * updates Done, search and select-all to match.
     */
    private void setAllGroupDiaryData() {

        if (simpleSwitch.isChecked())
        {
            elStudentParentList.setVisibility(View.VISIBLE);
            rvDiaryList.setVisibility(View.GONE);

            // A selected select-all is cleared here, and this block never sets it, so the loop
            // below always runs with cbSelecteAll unselected.
            if (cbSelecteAll.isSelected()) {
                cbSelecteAll.setSelected(false);
                tvDone.setVisibility(View.INVISIBLE);
                item.setVisible(true);
            } else {
                tvDone.setVisibility(View.VISIBLE);
                item.setVisible(false);
            }

            // Works on the class-wise data that was built in initActions; each group's flags
            // change and the adapter is notified once per group.
            for (int i=0 ;i < classSectionNameList.size();i++) {
                ClassViewData classViewData1 = classSectionNameList.get(i);

                if (cbSelecteAll.isSelected())
                {

                    boolean isGroupSelected = true;

                    for (int k = 0; k < classViewData1.getDiaryViewData().size(); k++)
                    {
                        DiaryViewData diaryViewData = classViewData1.getDiaryViewData().get(k);
                        boolean isWebsite = false;
                        if (classViewData1.getClass_name() != null && classViewData1.getClass_name().toLowerCase().contains("website")) {
                            isWebsite = true;
                        } else if (diaryViewData.getDiaryName() != null && diaryViewData.getDiaryName().toLowerCase().contains("website")) {
                            isWebsite = true;
                        }
                        diaryViewData.setDiarySelected(!isWebsite);
                        if (isWebsite) {
                            isGroupSelected = false;
                        }
                    }
                    classViewData1.setDiaryGroupSelected(isGroupSelected);

                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);

                }
                else
                {
                    classSectionNameList.get(i).setDiaryGroupSelected(false);

                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);

                    for (int j=0; j<classSectionNameList.get(i).getDiaryViewData().size(); j++)
                    {
                        classSectionNameList.get(i).getDiaryViewData().get(j).setDiarySelected(false);

                    }
                }
                listAdapter.notifyDataSetChanged();
            }

        } else {
            // Flat view: the same reset is applied to diaryList, and the adapter's filtered copy
            // is then brought in line.
            rvDiaryList.setVisibility(View.VISIBLE);
            elStudentParentList.setVisibility(View.GONE);
            if (cbSelecteAll.isSelected())
            {
                cbSelecteAll.setSelected(false);
                tvDone.setVisibility(View.INVISIBLE);
                item.setVisible(true);
            } else {
                tvDone.setVisibility(View.VISIBLE);
                item.setVisible(false);
            }
            // Taken after the block above, which only ever clears cbSelecteAll, so every group
            // here is deselected.
            boolean selectAll = cbSelecteAll.isSelected();
            for (int i = 0; i < diaryList.size(); i++)
            {
                Group filterData = diaryList.get(i);
                boolean isWebsite = false;
                if (filterData.getGroupName() != null && filterData.getGroupName().toLowerCase().contains("website"))
                {
                    isWebsite = true;
                }
                if (selectAll)
                {
                    filterData.setIsSelected(!isWebsite);
                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);
                } else {
                    filterData.setIsSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);
                }
            }

            // On the first flip, adapter may still be null while setData's load is running, hence
            // the check.
            if (adapter != null) adapter.syncFilteredList();
        }
    }

    /**
     * Back first closes an open search, and only leaves the screen when no search is showing.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Row callbacks from SelectDiariesAdapter arrive after the group's flag has been toggled; a
     * newly selected group clears every group of the other kind (website vs non-website) before
     * the adapter syncs and redraws.
     */
    @Override
    public void onIconClick(Group group) {
        if (group.getIsSelected()) {
            applyWebsiteMutualExclusionForDiaryList(group);
        }
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Done is shown when at least one flat-list group is selected, and search is hidden while Done
     * shows.
     */
    private void showHideDoneButton() {
        if (checkIfAnyRowIsSelected()) {
            tvDone.setVisibility(View.VISIBLE);
            item.setVisible(false);
        } else {
            tvDone.setVisibility(View.INVISIBLE);
            item.setVisible(true);
        }
    }

    /**
     * Same handling as an icon tap: exclusion only when the row became selected, then a redraw and
     * a refresh of Done and select-all.
     */
    @Override
    public void onRowClicked(Group group) {
        if (group.getIsSelected())
        {
            applyWebsiteMutualExclusionForDiaryList(group);
        }
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * A long press follows exactly the same selection path as a tap.
     */
    @Override
    public void onRowLongClicked(Group group) {
        if (group.getIsSelected())
        {
            applyWebsiteMutualExclusionForDiaryList(group);
        }
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Select-all for the flat view is on when every non-website group is selected.
     */
    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected())
        {
            cbSelecteAll.setSelected(true);
        }
        else
        {
            cbSelecteAll.setSelected(false);
        }
    }

    /**
     * Class-view variant, which compares group flags instead of single diaries.
     */
    private void markUnmarkCheckAllExapandleButton() {
        if (checkIfAllAreExpandbleSelected())
        {
            cbSelecteAll.setSelected(true);
        }
        else
        {
            cbSelecteAll.setSelected(false);
        }
    }

    /**
     * Returns as soon as one selected group is found; an empty list gives false, so Done is
     * hidden.
     */
    private boolean checkIfAnyRowIsSelected() {
        boolean flag = false;
        for (int i = 0; i < diaryList.size(); i++) {
            Group group = diaryList.get(i);
            if (group.getIsSelected()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Website groups are ignored, since select-all never picks them. An empty list gives true.
     */
    private boolean checkIfAllAreSelected() {
        boolean flag = true;
        for (int i = 0; i < diaryList.size(); i++) {
            Group group = diaryList.get(i);
            boolean isWebsite = group.getGroupName() != null && group.getGroupName().toLowerCase().contains("website");
            if (!isWebsite && !group.getIsSelected()) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * A class counts as a website class only by its class name; diaries named "website" inside
     * other classes do not exempt the class here.
     */
    private boolean checkIfAllAreExpandbleSelected() {
        boolean flag = true;
        for (int i = 0; i < classSectionNameList.size(); i++)
        {
            ClassViewData classViewData = classSectionNameList.get(i);
            boolean isWebsite = classViewData.getClass_name() != null && classViewData.getClass_name().toLowerCase().contains("website");
            if (!isWebsite && !classViewData.isDiaryGroupSelected())
            {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * Restores flat-view picks from AppUtils.selectedDiariesList by matching group ids, then
     * decides select-all by comparing the number of stored ids with the number of non-website
     * groups.
     */
    void selectPreviouslySelectedDiaries() {
        int size = 0;
        for (Group group : diaryList) {
            boolean isWebsite = group.getGroupName() != null && group.getGroupName().toLowerCase().contains("website");
            if (!isWebsite) size++;
        }

        // Each stored id marks at most one group, the first one with that id; ids with no matching
        // group are ignored.
        for (String id : AppUtils.selectedDiariesList) {
            for (Group filterData : diaryList) {
                if (id.equals(String.valueOf(filterData.getGroupId()))) {
                    filterData.setIsSelected(true);
                    break;
                }
            }
        }
        // The stored-id count is compared, not the number of matches. For example, five groups
        // with one website gives size 4, so four stored ids turn select-all on.
        if (AppUtils.selectedDiariesList.size() == size) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
        if (adapter != null)
            adapter.syncFilteredList();
    }


    /**
     * The dialog is created once and then reused; it can be cancelled, so the user can dismiss it
     * while a load is running.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(SelectDiariesNewActivity.this, SelectDiariesNewActivity.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Safe to call repeatedly: dismissing only happens while the dialog is showing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    /**
     * Moves every group whose name contains "website" to the front, keeping the order within each
     * part. For example, [A, Web1, B, Web2] first becomes [A, B] plus [Web1, Web2]; inserting at
     * indexes 0 and 1 then gives [Web1, Web2, A, B].
     */
    private List<Group> showWebsiteDairyOnTop(List<Group> groupList)
    {
        List<Group> orderedGroups = new ArrayList<>();
        List<Group> websiteGroup = new ArrayList<>();
        for (int i=0 ;i<groupList.size();i++) {
            if (groupList.get(i).getGroupName() != null && groupList.get(i).getGroupName().toLowerCase().contains("website")) {
                websiteGroup.add(groupList.get(i));
            } else {
                orderedGroups.add(groupList.get(i));
            }
        }
        for(int j=0;j<websiteGroup.size();j++){
            orderedGroups.add(j,websiteGroup.get(j));
        }
        return orderedGroups;
    }

    /**
     * Called by the class view when a diary or group is unchecked; select-all is cleared, and Done
     * stays visible only if some diary in any class is still selected.
     */
    @Override
    public void onUnSelectedClick(int groupPosition) {
        cbSelecteAll.setSelected(false);

        for (int z=0; z<classSectionNameList.size(); z++)
        {
            for (int j=0; j<classSectionNameList.get(z).getDiaryViewData().size(); j++)
            {
                // Stops at the first selected diary found. If no class has any diaries at all,
                // Done's visibility is left unchanged.
                if (classSectionNameList.get(z).getDiaryViewData().get(j).isDiarySelected()) {
                    tvDone.setVisibility(View.VISIBLE);
                    return;
                }
                else
                {
                    tvDone.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Something was just selected in the class view, so Done is shown; select-all is then
     * re-checked against the group flags.
     */
    @Override
    public void onSelectedClicked(int groupPosition) {
        tvDone.setVisibility(View.VISIBLE);
        markUnmarkCheckAllExapandleButton();
    }

    /**
     * A diary is treated as website if its own name or its class name contains "website". Every
     * diary of the other kind is cleared, in all classes, so the two kinds are never selected
     * together.
     */
    @Override
    public void onDiaryChildSelected(int groupPosition, int childPosition)
    {
        DiaryViewData clickedDiary = classSectionNameList.get(groupPosition).getDiaryViewData().get(childPosition);
        boolean clickedIsWebsite = (clickedDiary.getDiaryName() != null && clickedDiary.getDiaryName().toLowerCase().contains("website"))
                || (classSectionNameList.get(groupPosition).getClass_name() != null && classSectionNameList.get(groupPosition).getClass_name().toLowerCase().contains("website"));
        for (int i = 0; i < classSectionNameList.size(); i++)
        {
            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++)
            {
                // The clicked diary itself is skipped, so its own state, as set by the adapter, is
                // left as it is.
                if (i == groupPosition && j == childPosition) continue;
                DiaryViewData d = classSectionNameList.get(i).getDiaryViewData().get(j);
                boolean dIsWebsite = (d.getDiaryName() != null && d.getDiaryName().toLowerCase().contains("website"))
                        || (classSectionNameList.get(i).getClass_name() != null && classSectionNameList.get(i).getClass_name().toLowerCase().contains("website"));
                if (clickedIsWebsite && !dIsWebsite)
                {
                    d.setDiarySelected(false);
                }
                else if (!clickedIsWebsite && dIsWebsite)
                {
                    d.setDiarySelected(false);
                }
            }
        }
        // Group flags are rebuilt from the children after the clearing, so a class whose diaries
        // were partly cleared no longer shows as fully selected.
        updateClassGroupSelectionState();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Only selecting a class applies the rule: a website class clears every non-website class,
     * while a non-website class clears website classes as well as website-named diaries inside
     * other non-website classes.
     */
    @Override
    public void onDiaryGroupSelected(int groupPosition, boolean selected)
    {
        if (!selected) return;
        ClassViewData clickedClass = classSectionNameList.get(groupPosition);
        boolean isWebsiteGroup = clickedClass.getClass_name() != null && clickedClass.getClass_name().toLowerCase().contains("website");
        for (int i = 0; i < classSectionNameList.size(); i++)
        {
            ClassViewData cls = classSectionNameList.get(i);
            boolean clsIsWebsite = cls.getClass_name() != null && cls.getClass_name().toLowerCase().contains("website");
            if (isWebsiteGroup && !clsIsWebsite)
            {

                cls.setDiaryGroupSelected(false);
                for (int j = 0; j < cls.getDiaryViewData().size(); j++)
                {
                    cls.getDiaryViewData().get(j).setDiarySelected(false);
                }
            }
            else if (!isWebsiteGroup && clsIsWebsite)
            {
                cls.setDiaryGroupSelected(false);
                for (int j = 0; j < cls.getDiaryViewData().size(); j++)
                {
                    cls.getDiaryViewData().get(j).setDiarySelected(false);
                }
            }
            else if (!isWebsiteGroup && i != groupPosition)
            {
                for (int j = 0; j < cls.getDiaryViewData().size(); j++)
                {
                    DiaryViewData d = cls.getDiaryViewData().get(j);
                    if (d.getDiaryName() != null && d.getDiaryName().toLowerCase().contains("website"))
                    {
                        d.setDiarySelected(false);
                    }
                }
            }
        }
        updateClassGroupSelectionState();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * A class is marked selected only when all of its diaries are; a class with no diaries comes
     * out as selected. The local allSelected hides the field of the same name, which is left
     * unchanged.
     */
    private void updateClassGroupSelectionState() {
        for (int i = 0; i < classSectionNameList.size(); i++) {
            boolean allSelected = true;
            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                if (!classSectionNameList.get(i).getDiaryViewData().get(j).isDiarySelected()) {
                    allSelected = false;
                    break;
                }
            }
            classSectionNameList.get(i).setDiaryGroupSelected(allSelected);
        }
    }

    /**
     * Flat-view version of the website rule: every group of the other kind is deselected, and
     * groups sharing the clicked group's id are skipped.
     */
    private void applyWebsiteMutualExclusionForDiaryList(Group clicked) {
        boolean clickedIsWebsite = clicked.getGroupName() != null && clicked.getGroupName().toLowerCase().contains("website");
        for (Group g : diaryList) {
            if (g.getGroupId() == clicked.getGroupId()) continue;
            boolean gIsWebsite = g.getGroupName() != null && g.getGroupName().toLowerCase().contains("website");
            if (clickedIsWebsite && !gIsWebsite) {
                g.setIsSelected(false);
            } else if (!clickedIsWebsite && gIsWebsite) {
                g.setIsSelected(false);
            }
        }
    }
}
