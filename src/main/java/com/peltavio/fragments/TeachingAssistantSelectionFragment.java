/*
 * A Fragment subclass with no members of its own, so it keeps every Fragment default.
 */
package com.peltavio.fragments;

import androidx.fragment.app.Fragment;

public class TeachingAssistantSelectionFragment extends Fragment {
}
