package com.dorvavo.magclonerreader.reader.layout;

import android.content.Context;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.reader.history.LastReadIssue;
import com.dorvavo.magclonerreader.util.PrefsStore;

/**
 * What every opening of an issue in a reader records: the issue counts as read, and becomes the
 * last issue read that the home screen offers.
 */
public class ReaderSession {

    public static void begin(Context context, Issue issue) {
        PrefsStore.markIssueRead(context, issue.getId());
        LastReadIssue.save(context, issue);
    }
}
