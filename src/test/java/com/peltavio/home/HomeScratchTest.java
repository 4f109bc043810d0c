package com.peltavio.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.material.tabs.TabLayout;
import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    static void idle(int n) throws Exception { for (int i = 0; i < n; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); } }

    static void started(MainActivity a) {
        Intent n;
        while ((n = shadowOf(a).getNextStartedActivity()) != null) System.out.println("STARTED " + n + " " + (n.getExtras() == null ? "" : n.getExtras().keySet()));
    }

    @Test
    public void remoteConfig() throws Exception {
        java.io.File f = java.io.File.createTempFile("rconf", ".properties");
        java.nio.file.Files.write(f.toPath(), "showUpdateAlert=true\nserver_app_version=38270101\nforceLogoutUser=true\nshowLogoutDialog=true\nlogoutUserIds=1,104\nforceLogoutUserMessage=Please log in again\nshowEscortCard=true\n".getBytes());
        System.setProperty("firebase.remoteconfig.file", f.getPath());
        Intent home = TestSupport.loginAs("parent");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity a = c.get();
        idle(40);
        started(a);
        for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIALOG " + d + " " + shadowOf(d));
        System.out.println("escort pref " + AppUtils.sharedpreferences.getBoolean("showEscortCard", false));
        System.clearProperty("firebase.remoteconfig.file");
        c.pause().resume().postResume();
        idle(20);
        a.viewPager.setCurrentItem(a.viewPager.getAdapter().getCount() - 1);
        idle(10);
        ExpandableListView lv = a.findViewById(R.id.expListviewOthersFragment);
        for (androidx.fragment.app.Fragment fr : a.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + fr + " " + fr.getLifecycle().getCurrentState());
        System.out.println("ROWS before " + lv.getExpandableListAdapter().getChildrenCount(5));
        ((com.peltavio.others.OthersFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")).prepareMenuList(); System.out.println("ROWS after " + lv.getExpandableListAdapter().getChildrenCount(5));
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) lv.expandGroup(g);
        for (int g = 0; g < ad.getGroupCount(); g++) for (int ch = 0; ch < ad.getChildrenCount(g); ch++) System.out.println("ROWX " + ad.getChild(g, ch));
        for (int g = 0; g < ad.getGroupCount(); g++) for (int ch = 0; ch < ad.getChildrenCount(g); ch++) {
            if (ad.getChild(g, ch).equals(a.getString(R.string.escort_card))) {
                lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, ch)), 0);
                idle(30);
                Dialog d = ShadowDialog.getLatestDialog();
                System.out.println("ESCORT " + d + " " + ((android.widget.TextView) d.findViewById(R.id.tvStudentName)).getText() + " / " + ((android.widget.TextView) d.findViewById(R.id.tvParentName)).getText());
            }
        }
    }
}
