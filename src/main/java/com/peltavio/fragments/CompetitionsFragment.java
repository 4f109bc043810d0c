/*
 * A fragment whose only added method, reloadViews, has an empty body and so does nothing.
 */
package com.peltavio.fragments;

import androidx.fragment.app.Fragment;

public class CompetitionsFragment extends Fragment {

    public void reloadViews() {
    }
}
