package com.peltavio.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.peltavio.R;
import com.peltavio.TestSupport;
import com.peltavio.activities.MainActivity;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Before
    public void setUp() { TestSupport.reset(); }

    @Test
    public void probe() throws Exception {
        Intent home = TestSupport.loginAs("parent");
        System.out.println("PROBE home " + home);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("PROBE started " + i);
        ExpandableListView list = main.findViewById(R.id.expListviewOthersFragment);
        TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        System.out.println("PROBE groups " + list.getExpandableListAdapter().getGroupCount() + " children0 " + list.getExpandableListAdapter().getChildrenCount(0) + " listcount " + list.getCount());
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(0); c++) System.out.println("PROBE child " + list.getExpandableListAdapter().getChild(0, c));
        System.out.println("PROBE accounts " + AppUtils.databaseHandler.getAllAccountList().size());
    }
}
