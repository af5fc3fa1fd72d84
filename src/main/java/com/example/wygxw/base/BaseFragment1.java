package com.example.wygxw.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that build their own view in onCreateView.
 */
public class BaseFragment1 extends Fragment {
}
