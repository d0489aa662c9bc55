package com.peldelia.login.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder page 1 of MyPagerAdapter, used only when the adapter is asked for a position it
 * holds no fragment for. It shows no view of its own.
 */
public class Fragment1 extends Fragment {
}
