package com.torrara.huaian.ui;

import android.support.v4.app.Fragment;

/** Empty first content of MainActivity, replaced at once by the menu's fragment. */
public class ContentFragment extends Fragment {
}
