package com.dorvavo.magclonerreader.ui;

import android.support.v4.app.Fragment;

/**
 * Common parent for the app's fragments. It adds nothing to the support Fragment.
 */
public class BaseFragment extends Fragment
{

}
