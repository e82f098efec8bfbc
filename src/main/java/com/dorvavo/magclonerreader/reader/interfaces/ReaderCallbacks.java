package com.dorvavo.magclonerreader.reader.interfaces;

import android.view.MotionEvent;
import android.view.View;

import com.dorvavo.magclonerreader.datamodel.Picker;

/**
 * How the page views tell the hosting reader about taps and picker clicks.
 */
public interface ReaderCallbacks {

    void onReaderTap(MotionEvent e, int width, int height);

    void onPickerClick(Picker picker, int page, View view);

    void onAudioPickerPlay(Picker picker, int seekTo);

    boolean isPickerPanelShown();
}
