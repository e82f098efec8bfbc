package com.dorvavo.magclonerbase.ui.popups;

import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Base of the store's popups: activities shown over the screen that opened them, which stays
 * visible, dimmed, behind.
 */
public abstract class PopupBase extends AppCompatActivity {

    /**
     * Subclasses call this before super.onCreate, while the window can still be set up.
     */
    protected void prepareWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
    }
}
