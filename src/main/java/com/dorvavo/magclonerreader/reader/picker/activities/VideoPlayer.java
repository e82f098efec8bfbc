/*
 * Receives the issue, the picker's link and a start position as extras, and plays them in a
 * VideoView with standard media controls. The local copy under the issue's video folder is used
 * only when the download-videos preference is on and IssueFiles reports the file present.
 * Otherwise the link is streamed.
 */
package com.dorvavo.magclonerreader.reader.picker.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Picker;
import com.dorvavo.magclonerreader.ui.BaseActivity;
import com.dorvavo.magclonerreader.util.IssueFiles;
import com.dorvavo.magclonerreader.util.PrefsStore;

import java.io.File;

/**
 * Plays a picker's video or audio, from the downloaded file when videos are downloaded and it is
 * there, else from its link; optionally from a position.
 */
public class VideoPlayer extends BaseActivity {

    public static void start(Context context, Issue issue, Picker picker) {
        startAt(context, issue, picker, 0);
    }

    public static void startAt(Context context, Issue issue, Picker picker, int seekTo) {
        Intent intent = new Intent(context, VideoPlayer.class);
        intent.putExtra("issueobject", issue);
        // Only the link is sent, not the whole picker; start passes position 0.
        intent.putExtra("url", picker.Hyperlink);
        intent.putExtra("seekto", seekTo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Issue issue = getIntent().getParcelableExtra("issueobject");
        String url = getIntent().getStringExtra("url");
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        // Both tests must pass; a file that is present while the preference is off still streams.
        if (PrefsStore.isDownloadVideos(this) && IssueFiles.hasVideoFile(this, issue, url)) {
            video.setVideoURI(Uri.fromFile(new File(IssueFiles.getIssuePath(this, issue) + "/video/" + IssueFiles.urlToFileName(url))));
        } else {
            video.setVideoURI(Uri.parse(url));
        }
        // VideoView positions are in milliseconds; 0, the default, starts from the beginning.
        video.seekTo(getIntent().getIntExtra("seekto", 0));
        video.start();
    }
}
