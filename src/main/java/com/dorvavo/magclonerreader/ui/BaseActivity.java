package com.dorvavo.magclonerreader.ui;

import android.support.v7.app.ActionBarActivity;

/**
 * Common parent for the app's activities. It adds nothing to ActionBarActivity itself.
 */
public class BaseActivity extends ActionBarActivity {

}
