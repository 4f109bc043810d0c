package com.peltavio.messages;

import androidx.fragment.app.Fragment;

public class InboxFragment extends Fragment {
}
