/*
 * Builds a tabbed screen whose tabs are chosen by boolean preferences: a competitions tab titled
 * PARTICIPATE, then KNOW, then LEARN. Tabs that are present keep that relative order. onCreateView
 * inflates the layout and wires everything once, then caches the root view. initViews reads the
 * stored privilege list, fills a child-fragment pager adapter through setupViewPager and links it
 * to the tab strip. initActions then listens for page changes, and selecting page 0 asks the
 * competitions fragment to reload its views.
 */
package com.peltavio.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.BuildConfig;
import com.peltavio.R;
import com.peltavio.fragments.CompetitionsFragment;
import com.peltavio.fragments.TeachingAssistantSelectionFragment;
import com.peltavio.fragments.VawmeFragment;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VawmeTabHostFragment extends Fragment {
    /**
     * Cached root view. It stays set for the fragment's lifetime, so the setup below is not
     * repeated when the view is requested again.
     */
    View view;
    private ViewPager viewPager;

    private List<UserPrivileges> userPrivileges;
    private CompetitionsFragment competitionsFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_vawme_tab_host, container, false);
            initViews();
            initActions();
        }
        return view;
    }

    private void initViews() {

        Gson gson = new Gson();
        // The privileges are stored as a JSON array string. An absent key gives an empty string,
        // for which Gson returns null, so userPrivileges may be null.
        String json = AppUtils.sharedpreferences.getString("userPrivileges", "");
        Type type = new TypeToken<List<UserPrivileges>>() {
        }.getType();
        userPrivileges = gson.fromJson(json, type);


        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        setupViewPager(viewPager,tabLayout);
        // The tab labels come from the adapter's getPageTitle, for example PARTICIPATE, KNOW and
        // LEARN when all three flags are set.
        tabLayout.setupWithViewPager(viewPager);
        // This runs after setupViewPager, so the value 3 replaces the one-per-tab limit set there.
        viewPager.setOffscreenPageLimit(3);
    }

    private void initActions() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The competitions tab is always added first when it exists, so page 0 is that tab
                // whenever competitionsFragment is non-null.
                if (position == 0) {
                    if(competitionsFragment!=null) {
                        competitionsFragment.reloadViews();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    // Add Fragments to Tabs
    private void setupViewPager(ViewPager viewPager,TabLayout tabLayout) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The flavour "bdmi" never equals "kps", so only the preference flag decides whether the
        // competitions tab appears.
        if(!BuildConfig.FLAVOR.equals("kps")){
            if(AppUtils.sharedpreferences.getBoolean("hasCompetitionsTab",false)) {
                // After a configuration change the pager shows the restored fragment, not a new one.
                Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
                // The tag follows FragmentPagerAdapter's naming for item id 0, which is this tab
                // because it is added first. If no CompetitionsFragment is found under that tag, a
                // new instance is created.
                competitionsFragment = restored instanceof CompetitionsFragment ? (CompetitionsFragment) restored : new CompetitionsFragment();
                adapter.addFrag(competitionsFragment, "PARTICIPATE");
            }
        }
        if(AppUtils.sharedpreferences.getBoolean("hasVawmeTab",false))
            adapter.addFrag(new VawmeFragment(), "KNOW");
        if(AppUtils.sharedpreferences.getBoolean("hasTeachingAssistantTab",false))
            adapter.addFrag(new TeachingAssistantSelectionFragment(),"LEARN");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // When there is exactly one tab, the strip is hidden. When there are none, the strip stays
        // visible and the pager is empty.
        if(adapter.getCount() == 1){
            tabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so index i gives
     * a fragment and its title.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        private ViewPagerAdapter(FragmentManager manager) {
            super(manager);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than building one. FragmentPagerAdapter calls
            // this only when no fragment with the position's tag is already attached.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        private void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object fragmentObject) {
            // Delegates to the default, which reports every page as unchanged, so existing
            // fragments are kept when the data set changes.
            return super.getItemPosition(fragmentObject);
        }
    }


}
