/*
 * Backs a two-level menu list whose groups are always expanded. Each group is a header string, and
 * each child is a string that either names a menu entry or encodes a saved account. Headers come
 * from listDataHeader, and each group's children come from listDataChild, looked up by that
 * header's exact text; both are supplied by the owning OthersFragment and replaced wholesale
 * through updateItems or notifyChildItemChanged. getChildView matches the child text against
 * string resources to pick an icon, status dot and delete button, and treats any unmatched text as
 * a comma-separated account entry. The delete button's dialog clears that account's local data off
 * the main thread, then removes the row on the UI thread and calls the fragment's prepareMenuList.
 */
package com.peltavio.others;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Child rows are recycled by the list, so getChildView resets icons and visibilities before
 * branching. A new branch that leaves a view untouched inherits whatever the row previously bound
 * into that view left there.
 */
class ExpandableListAdapterOthers extends BaseExpandableListAdapter{

    /**
     * Used to inflate rows, load drawables and build the dialog; the label strings compared in
     * getChildView come from App.getContext() instead.
     */
    private Context context;
    /**
     * Passed to AppUtils.showLoadingIndicatorDialog when an account is removed, both to show the
     * indicator and to dismiss it with the result message.
     */
    private Activity activity;
    /**
     * Group positions are indexes into this list, and each entry is also the key that finds the
     * group's children in listDataChild.
     */
    private List<String> listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> listDataChild;
    /**
     * The row view fields below are reassigned on every bind, so between calls they point at the
     * last row drawn, not at any particular row.
     */
    CircleImageView imgProfilePic;
    ImageView imgOthersProfilePic;
    TextView txtOthersHeader;
    TextView txtOthersTitle;
    TextView txtOthersSubTitle;
    private ImageView ivGreenDot;
    /**
     * Taken from the parent passed to getGroupView, so it is only set once a group header has been
     * drawn.
     */
    ExpandableListView expListviewOthersFragment;
    /**
     * Receives prepareMenuList after an account row has been removed, so the fragment can rebuild
     * the menu.
     */
    private OthersFragment othersFragment;

    private ImageView ivDeleteAccount;

    /**
     * Stores the given list and map references as they are, so later changes the caller makes to
     * them show up after the next notifyDataSetChanged.
     */
    public ExpandableListAdapterOthers(Context context, List<String> listDataHeader,
                                       HashMap<String, List<String>> listDataChild, OthersFragment othersFragment, Activity requireActivity) {
        this.context = context;
        this.activity=requireActivity;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.othersFragment = othersFragment;
    }

    // replaces the header and child data and refreshes the list
    public void updateItems(List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        // Both references are replaced together so headers and children keep matching keys;
        // notifyDataSetChanged then makes the list rebind every visible row.
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild finds the list through the header text, so a group's children must be stored in
        // listDataChild under exactly that header string.
        final String child = (String) getChild(groupPosition, childPosition);

        // A row is inflated only when the list has no recycled view to hand back; otherwise the
        // recycled view is rebound in place.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.others_child_list_item, parent,false);
        }
        // The views are looked up again on every bind, because a recycled convertView may have
        // last shown a different kind of entry.
        imgOthersProfilePic=convertView.findViewById(R.id.imgOthersProfilePic);
        imgProfilePic=convertView.findViewById(R.id.imgProfilePic);
        txtOthersTitle=convertView.findViewById(R.id.txtOthersTitle);
        ivGreenDot=convertView.findViewById(R.id.ivGreenDot);
        txtOthersSubTitle=convertView.findViewById(R.id.txtOthersSubTitle);
        ivDeleteAccount =convertView.findViewById(R.id.ivDeletAccount);
        // The bin image is set again each time, so any drawable a previous row left in this view
        // is overwritten.
        ivDeleteAccount.setImageResource(R.drawable.ic_bin);

        // Default state for menu entries: the plain icon is shown and the circular picture hidden.
        // Only the account branch reverses this.
        imgProfilePic.setVisibility(View.GONE);
        imgOthersProfilePic.setVisibility(View.VISIBLE);
        // The subtitle is visible only in the first group; every other group hides it.
        if(groupPosition!=0) {
            txtOthersSubTitle.setVisibility(View.GONE);
        }
        else
        {
            txtOthersSubTitle.setVisibility(View.VISIBLE);
        }
        // For a tag entry such as "Sports-Tag" the title becomes "Sports". replace drops every
        // occurrence of "-Tag", not only a trailing one.
        if(child.contains("-Tag")){
            txtOthersTitle.setText(child.replace("-Tag",""));
        }else {
            txtOthersTitle.setText(child);
        }
        // Fixed text size and centered icon scaling are reapplied so a recycled row never keeps
        // settings from another branch.
        txtOthersTitle.setTextSize(14);
        imgOthersProfilePic.setScaleType(ImageView.ScaleType.CENTER);
        // Hidden by default with its green image; only the language, RFID and signed-in account
        // branches show it again, and only RFID changes the image.
        ivGreenDot.setVisibility(View.GONE);
        ivGreenDot.setImageResource(R.drawable.ic_green_dot);
        // The chain is tested top to bottom and the first match wins. Because add_account is
        // checked before the "-Tag" test, that label is never treated as a tag even if it contains
        // the marker. Every menu branch hides the delete button; only the account fallback can
        // show it.
        if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.add_account)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_adduser));
            ivDeleteAccount.setVisibility(View.GONE);
        }else if (child.contains("-Tag")) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.hashtag));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.create_diary))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_creatediary));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.create_diary)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_creatediary));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.view_diary)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notebook));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.manage_diaries)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notebook));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.online_class)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_meeting_link));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.student_details)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_student));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.exam_schedule)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_exam_schedule));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.attendance)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.verified_account));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else  if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.scheduled_post_report)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_scheduled_post_report));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else  if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.approved_feeds_status)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_approved_feed_status));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.live_class_attendance)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_meeting_link));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.advance_attendance)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.adv_attd));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.group_attendance)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_attendance));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.leave_application)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_leave_application));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.marksheet)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_diploma));
            ivDeleteAccount.setVisibility(View.GONE);
        }else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_marks)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_upload_marks));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_activity_grades)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.upload_mark_grade_combined));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_activity_grades_st_pauls))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.upload_mark_grade_combined));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_activity_grades_combined))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.uplaod_grade_basic));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_activity_grades_combined_st_pauls))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_upload_marks));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.upload_attendance))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.upload_attd_marksheet));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.syllabus)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_diploma));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.fees))
                || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.ivws_fees))
                || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.pay_your_fees))
                || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.ivws_online_fee_payment))
                || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.fees_multiple)) ||
                child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.web_fees_multiple))||
                child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.online_fee_payment)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_new));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.other_links)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_link_selected));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.ad_hoc_new_fees))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_wallet_new));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equals(App.getContext().getResources().getString(R.string.documents)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.documentation));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equals(App.getContext().getResources().getString(R.string.escort_card)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_escort_card));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.track_bus)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_schoolbus));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.feed_approval))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_feed_approve));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.message_approval))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_message_approve));
            ivDeleteAccount.setVisibility(View.GONE);
        }

        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.like_on_facebook)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_facebook));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.notifications)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_notification_bell));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.about_us)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_teamwork));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.contact_us)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_whatsapp));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.faq)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_faq_new));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.privacy_policy)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_keyhole));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if (child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.bug_report))
                || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.raise_ticket)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_bug_icon));
            ivDeleteAccount.setVisibility(View.GONE);
        }else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.logout)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_exit_new));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.celebrations))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_birthdaycake));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.competitions))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_competition));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.elm)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.leave));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.view_leave_count)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.counter));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.leave_status_Approval)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_elm_icon));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.emp_attendance_report)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.attendance_report_menu));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.expense)) || child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.online_payment)) )
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_expense));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.create_shortcut))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_shortcut_new));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.library)))
        {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.add_library));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.library_module))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_library));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.lesson_planner))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_lesson_planner));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.library_desk))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_library));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.requst_sms_topup))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smstopup));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.check_sms_balance))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsbalance));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.outstanding_payment))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsoutstanding));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.recharge_history))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smstopup));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.transaction_details))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_smsbalance));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.english))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);
            // With no stored preference the default "en" applies, so on a fresh install English is
            // the entry that shows the dot.
            if(AppUtils.sharedpreferences.getString("languageSelected","en").equalsIgnoreCase("en")){
                ivGreenDot.setVisibility(View.VISIBLE);
            }else{
                ivGreenDot.setVisibility(View.GONE);
            }
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.hindi))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);
            if (AppUtils.sharedpreferences.getString("languageSelected","en").equalsIgnoreCase("hi")){
                ivGreenDot.setVisibility(View.VISIBLE);
            }else{
                ivGreenDot.setVisibility(View.GONE);
            }
        }
        else if(child.equalsIgnoreCase(App.getContext().getResources().getString(R.string.bengali))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_translate));
            ivDeleteAccount.setVisibility(View.GONE);
            if(AppUtils.sharedpreferences.getString("languageSelected","en").equalsIgnoreCase("bn")){
                ivGreenDot.setVisibility(View.VISIBLE);
            }else{
                ivGreenDot.setVisibility(View.GONE);
            }
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.time_table))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_time));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.teaching_assistant))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_elearning));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.examinations))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_new_exam));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.view_result))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_result));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.refer_school))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_touch));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.website))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_touch));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.examination_module))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_elearning));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.watch_tutorial))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_guide));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.terms_of_use))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_terms_and_conditions_icon));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.day_logger))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_logger));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.rate_us))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_rating));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.fee_receipt))) {
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fee_receipt));
            ivDeleteAccount.setVisibility(View.GONE);
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.rfid))){
            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_antenna));
            ivDeleteAccount.setVisibility(View.GONE);
            ivGreenDot.setVisibility(View.VISIBLE);
            if(AppUtils.sharedpreferences.getBoolean("rfidState",false)){
                ivGreenDot.setImageResource(R.drawable.green_circle);
            }else{
                ivGreenDot.setImageResource(R.drawable.red_circle);
            }
        }
        else if(child.equals(App.getContext().getResources().getString(R.string.version))){

            imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_peltavio_nav_drawer));
            ivDeleteAccount.setVisibility(View.GONE);
            txtOthersTitle.setText("Version " + BuildConfig.VERSION_NAME);
            // When the app_name resource equals this one particular name, the launcher icon
            // replaces the navigation-drawer icon and the version is also logged. The title is set
            // to the same text as above.
            if(Objects.equals(context.getString(R.string.app_name), "Sample Valley Academy")){
                Log.e("Version","Version " + BuildConfig.VERSION_NAME);
                imgOthersProfilePic.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_app_launcher));
                ivDeleteAccount.setVisibility(View.GONE);
                txtOthersTitle.setText("Version " + BuildConfig.VERSION_NAME);
            }
        }

        else{
            // account entry: comma-separated name parts, then user id, then picture url
            String[] separate = child.split(",");
            // The title is cleared first so a recycled row never keeps an earlier label if parsing
            // picks a different part.
            txtOthersTitle.setText("");
            // With more than three parts, the title is all parts except the last two, joined by
            // commas. For example, "A,B,42,p.png" splits into four parts, the loop takes "A," and
            // "B,", and the title becomes "A,B".
            if(separate.length>3) {
                String tempChild = "";
                for(int i = 0; i <separate.length - 2; i++) {
                    tempChild = tempChild + separate[i]+",";
                }
                // The loop leaves a trailing comma on tempChild, so the last character is cut:
                // "A,B," becomes "A,B". The loop always runs at least twice here, so tempChild is
                // never empty at this point.
                String subString1= tempChild.substring(0, tempChild.length() - 1);
                txtOthersTitle.setText(subString1);
            }else
            txtOthersTitle.setText(separate[0]);
            // A single-part entry keeps the menu-icon layout and leaves the dot and delete button
            // as they were. With two or more parts, the circular profile picture replaces the
            // icon.
            if (separate.length > 1) {
                imgProfilePic.setVisibility(View.VISIBLE);
                imgOthersProfilePic.setVisibility(View.GONE);
                // The second-to-last part is compared with the stored "userId". For "A,42,p.png"
                // that part is "42": a match marks the signed-in account with the green dot and
                // hides delete, and any other account gets the delete button. With exactly two
                // parts, the compared value is the first part.
                if(AppUtils.sharedpreferences.getString("userId","").equalsIgnoreCase(separate[separate.length-2])){
                    ivGreenDot.setVisibility(View.VISIBLE);
                    ivDeleteAccount.setVisibility(View.GONE);
                }
                else{
                    ivGreenDot.setVisibility(View.GONE);
                    ivDeleteAccount.setVisibility(View.VISIBLE);
                }
                // A picture is loaded only when there are at least three parts and the last one is
                // non-empty; otherwise the placeholder drawable itself is loaded. This keeps a
                // recycled row from keeping a previous account's photo.
                if (separate.length >= 3 && AppUtils.stringNotEmpty(separate[separate.length - 1])) {
                    // URLs containing "cloudinary" get the "w_200,h_200,c_fill,r_max/"
                    // transformation added through AppUtils.addCloudinaryPictureCodec before
                    // loading.
                    if (separate[separate.length - 1].contains("cloudinary"))
                        Picasso.get().load(AppUtils.addCloudinaryPictureCodec(separate[separate.length - 1], "w_200,h_200,c_fill,r_max/")).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(imgProfilePic);
                    else if(separate[separate.length - 1].contains("institution")) {
                        // A value containing "institution" is loaded as a complete URL with
                        // nothing added.
                        Picasso.get().load(separate[separate.length - 1]).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(imgProfilePic);
                    }
                    else{
                        // Any other value is treated as a file name and appended to
                        // WebServiceURLS.profilePic.
                        Picasso.get().load(WebServiceURLS.profilePic + separate[separate.length - 1]).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(imgProfilePic);
                    }
                }else
                    Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(imgProfilePic);
            }
        }
        // A new listener is attached on every bind. It captures this bind's groupPosition and
        // childPosition, so it acts on whatever row sits at that position when it runs. It is
        // attached to menu rows too, where the button is hidden.
        ivDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is removed until the user confirms; cancel only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(App.getContext().getResources().getString(R.string.attention))
                        .setMessage(App.getContext().getResources().getString(R.string.remove_account_popup))
                        .setPositiveButton(App.getContext().getResources().getString(R.string.remove),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        // The indicator is shown before the worker thread starts
                                        // and is only hidden by the posted main-thread task below.
                                        AppUtils.showLoadingIndicatorDialog(true , "Removing Account..", activity,false);
                                        // Deleting the account and clearing its caches run off the
                                        // main thread; the adapter's list is changed back on the UI
                                        // thread.
                                        Thread thread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The entry is read again from the "Accounts" list
                                                // at the captured child position and split again.
                                                // The user id is the second-to-last part, the same
                                                // part that getChildView compares with "userId".
                                                String[] separate = listDataChild.get("Accounts").get(childPosition).split(",");
                                                // The account is first deleted from the local
                                                // database through AppUtils.databaseHandler, keyed
                                                // by that user id.
                                                AppUtils.databaseHandler.deleteAccount(separate[separate.length - 2]);
                                                // Eight cached preference entries are cleared, each
                                                // key formed as a fixed prefix plus the user id. For
                                                // example, user id 42 removes "fetchSubjectList_42".
                                                // Caches stored under other prefixes are left alone.
                                                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                                                editor.remove("fetchUsersListBySearch_" + separate[separate.length - 2]);
                                                editor.remove("fetchParentChildMapping_" + separate[separate.length - 2]);
                                                editor.remove("GetUserClassSection_" + separate[separate.length - 2]);
                                                editor.remove("fetchSubjectList_" + separate[separate.length - 2]);
                                                editor.remove("fetchUserClassSectionSubjectMapping_" + separate[separate.length - 2]);
                                                editor.remove("fetchClassSectionSubjectMapping_" + separate[separate.length - 2]);
                                                editor.remove("fetchUserClassSectionMapping_" + separate[separate.length - 2]);
                                                editor.remove("fetchGroupMembers_" + separate[separate.length - 2]);
                                                // apply stages the removals in memory at once and
                                                // writes them to disk in the background.
                                                editor.apply();

                                                // The list data and the dialog belong to the UI
                                                // thread, so the result is handed back through a
                                                // main-looper Handler.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils.showLoadingIndicatorDialog(false, "Account removed successfully."
                                                                , activity, true);
                                                        // The row leaves the list on the UI thread
                                                        // that draws it; prepareMenuList then rebuilds
                                                        // the menu.
                                                        listDataChild.get(listDataHeader.get(groupPosition)).remove(childPosition);
                                                        // The row is removed from the group's own list
                                                        // before prepareMenuList is called, so the fragment
                                                        // rebuilds the menu from data that no longer holds
                                                        // the removed account.
                                                        othersFragment.prepareMenuList();
                                                    }
                                                });

                                            }
                                        });
                                        // Maximum priority only affects how the scheduler ranks
                                        // this worker thread; it does not change the order of the
                                        // steps inside it.
                                        thread.setPriority(Thread.MAX_PRIORITY);
                                        thread.start();
                                    }
                                })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Cancel only closes the dialog; no data is touched.
                                        dialog.dismiss();
                                    }
                                }).create()
                        .show();
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no list in listDataChild counts as an empty group instead of throwing, so
        // getChild is never asked for its children.
        int size = 0;
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition))!= null)
            size = this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the header string itself; getGroupView casts it back to String for the title.
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Group count follows the header list alone; groups with no child list still appear as
        // headers.
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // As with child ids, the group id is its position.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Every group is expanded each time its header is drawn, so the menu is always shown fully
        // open and a collapse does not last past the next redraw.
        expListviewOthersFragment=(ExpandableListView) parent;
        expListviewOthersFragment.expandGroup(groupPosition);
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.others_fragment_group_item, parent, false);
        }
        txtOthersHeader= convertView.findViewById(R.id.txtOthersHeader);
        // The title is set only when both the text view and the header are non-null; otherwise a
        // recycled header keeps its old text.
        if(txtOthersHeader!=null && headerTitle!=null)
            txtOthersHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when rows are removed, so the list must not treat them
        // as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child, including accounts and informational rows such as the version entry, can be
        // clicked.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws if the header has no list under its key or the position is past the end;
        // getChildrenCount limits the positions the list asks for.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                .get(childPosition);
    }
    /**
     * Only the child map is swapped; the header list stays as it was, so the new map must use the
     * same header strings as keys.
     */
    public void notifyChildItemChanged(HashMap<String, List<String>> listDataChild){
        this.listDataChild=listDataChild;
        notifyDataSetChanged();
    }
}
