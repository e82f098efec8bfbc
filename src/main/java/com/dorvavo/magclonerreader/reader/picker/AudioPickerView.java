/*
 * Keeps at most one MediaPlayer for the current picker; it streams the picker's Hyperlink and
 * starts once asynchronous preparation finishes. The play button pauses or resumes playback, or
 * starts a fresh player when none exists. stop releases and drops the player, and that null player
 * is what isCurrentPicker and togglePlayer test. The open button reads the playback position,
 * stops local playback and passes picker and position to the hosting context when it implements
 * ReaderCallbacks.
 */
package com.dorvavo.magclonerreader.reader.picker;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.reader.interfaces.ReaderCallbacks;

import java.util.ArrayList;

/**
 * The audio bar of the picker panel: plays the issue's audio pickers; its open button hands the
 * playing one, at its position, to the full player through the reader.
 */
public class AudioPickerView extends LinearLayout {

    private ArrayList<Picker> pickers = new ArrayList<>();
    private Picker current;
    private MediaPlayer player;
    private Button playButton;
    private TextView nameView;

    public AudioPickerView(Context context, FrameLayout container) {
        super(context);
    }

    public void init() {
        setOrientation(HORIZONTAL);
        playButton = new Button(getContext());
        playButton.setText("\u25B6");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayer();
            }
        });
        addView(playButton);
        nameView = new TextView(getContext());
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button open = new Button(getContext());
        open.setText("\u2197");
        open.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current != null && getContext() instanceof ReaderCallbacks) {
                    // The position is read before stop, because stop releases the player and sets
                    // it to null; with no player it is 0.
                    int position = player != null ? player.getCurrentPosition() : 0;
                    stop();
                    ((ReaderCallbacks) getContext()).onAudioPickerPlay(current, position);
                }
            }
        });
        addView(open);
    }

    public void setPickers(ArrayList<Picker> audioPickers, Issue issue) {
        pickers = audioPickers;
        // The first picker becomes current without playing; the list must hold at least one, as
        // get(0) throws on an empty list.
        current = pickers.get(0);
        nameView.setText(current.Name);
    }

    public boolean isCurrentPicker(Picker picker) {
        // True only for the same Id while a player exists, so a picker that was stopped or never
        // played does not count.
        return current != null && current.Id == picker.Id && player != null;
    }

    public void playPicker(Picker picker) {
        // Any previous player is released first, so only one plays at a time.
        stop();
        current = picker;
        nameView.setText(picker.Name);
        try {
            player = new MediaPlayer();
            player.setDataSource(picker.Hyperlink);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            // This is the label togglePlayer sets while playback runs; it is set now although
            // sound begins only once preparation finishes.
            playButton.setText("\u2016");
        } catch (Exception e) {
            e.printStackTrace();
            // On a setup failure the half-built player is released and the label reset.
            stop();
        }
    }

    /**
     * Pauses or resumes the current picker; with nothing loaded, plays it.
     */
    public void togglePlayer() {
        if (player == null) {
            if (current != null) {
                playPicker(current);
            }
        } else if (player.isPlaying()) {
            player.pause();
            playButton.setText("\u25B6");
        } else {
            player.start();
            playButton.setText("\u2016");
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (playButton != null) {
            playButton.setText("\u25B6");
        }
    }
}
