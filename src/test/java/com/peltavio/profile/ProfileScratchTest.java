package com.peltavio.profile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileScratchTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); } }

    @Test
    public void scratch() throws Exception {
        for (String u : new String[]{"teacher", "parent"}) {
            Intent home = TestSupport.loginAs(u);
            MainActivity a = Robolectric.buildActivity(MainActivity.class, home).setup().get();
            idle(30);
            while (shadowOf(a).getNextStartedActivity() != null) ;
            a.viewPager.setCurrentItem(a.viewPager.getAdapter().getCount() - 1);
            idle(10);
            ExpandableListView lv = a.findViewById(R.id.expListviewOthersFragment);
            lv.expandGroup(0);
            idle(5);
            for (int ch = 0; ch < lv.getExpandableListAdapter().getChildrenCount(0); ch++) System.out.println("CHILD " + lv.getExpandableListAdapter().getChild(0, ch));
            lv.performItemClick(null, 2, 0);
            idle(30);
            Intent n;
            Intent first = null;
            while ((n = shadowOf(a).getNextStartedActivity()) != null) { System.out.println("STARTED " + n + " " + n.getExtras()); if (first == null) first = n; }
            UserNewProfile p = Robolectric.buildActivity(UserNewProfile.class, first).setup().get();
            idle(50);
            for (int id : new int[]{R.id.tvProfileName, R.id.tvDesignation, R.id.tvMobileNumber, R.id.tvEmailAddress, R.id.tvAdmissionNumber, R.id.tvMeetingLink, R.id.tvUserName, R.id.tvPassword, R.id.txtSchoolName, R.id.tvStudentParentDetailsNew, R.id.tvDateOfBirth})
                System.out.println("VIEW " + p.getResources().getResourceEntryName(id) + " = " + ((TextView) p.findViewById(id)).getText() + " vis=" + p.findViewById(id).isShown());
            for (int id : new int[]{R.id.rlEditProfilePicture, R.id.rlEditAboutUser, R.id.rlEditUserAccount, R.id.ivEditProfileName, R.id.linearlayoutShortcutKeys, R.id.llFees, R.id.llAttendance, R.id.llMarks, R.id.llStudentData, R.id.llParentData})
                System.out.println("VIS " + p.getResources().getResourceEntryName(id) + " = " + p.findViewById(id).getVisibility());
            System.out.println("TITLE " + p.getSupportActionBar().getTitle());
            System.out.println("DIARIES " + ((android.widget.ListView) p.findViewById(R.id.listViewShowDiaries)).getCount());
            System.out.println("REQS " + TestSupport.requests().size());
            TestSupport.reset();
        }
    }
}
