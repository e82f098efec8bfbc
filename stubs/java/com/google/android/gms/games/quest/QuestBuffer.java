package com.google.android.gms.games.quest;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.common.data.DataHolder;

/** Stand-in for the Play services client: a buffer of quests. */
public final class QuestBuffer extends DataBuffer {
    public QuestBuffer(DataHolder holder) {
        super(holder);
    }
}
