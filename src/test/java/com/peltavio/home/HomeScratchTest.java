package com.peltavio.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScratchTest {
    @Before
    public void setUp() {
        TestSupport.reset();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    @Test
    public void scratch() throws Exception {
        for (String u : new String[]{"admin", "teacher", "student", "parent"}) {
            Intent home = TestSupport.loginAs(u);
            System.out.println("HOME " + u + " " + home);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, home).setup();
            MainActivity a = c.get();
            for (int i = 0; i < 30; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(20); }
            System.out.println("TABS " + a.viewPager.getAdapter().getCount());
            Intent n;
            while ((n = shadowOf(a).getNextStartedActivity()) != null) System.out.println("STARTED " + n);
            a.viewPager.setCurrentItem(a.viewPager.getAdapter().getCount() - 1);
            for (int i = 0; i < 10; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); Thread.sleep(20); }
            ExpandableListView lv = a.findViewById(com.peltavio.R.id.expListviewOthersFragment);
            android.widget.ExpandableListAdapter ad = lv.getExpandableListAdapter();
            for (int g = 0; g < ad.getGroupCount(); g++) {
                StringBuilder sb = new StringBuilder(ad.getGroup(g) + ": ");
                for (int ch = 0; ch < ad.getChildrenCount(g); ch++) sb.append(ad.getChild(g, ch)).append(" | ");
                System.out.println("MENU " + sb);
            }
            System.out.println("PREFS " + AppUtils.sharedpreferences.getAll());
            c.pause().stop().destroy();
            TestSupport.reset();
        }
    }
}
