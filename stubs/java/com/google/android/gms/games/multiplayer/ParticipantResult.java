package com.google.android.gms.games.multiplayer;

/** Stand-in for the Play services client: a participant's result in a finished match, as the caller builds it. */
public final class ParticipantResult {
    private final String participantId;
    private final int result;

    public ParticipantResult(String participantId, int result) {
        this.participantId = participantId;
        this.result = result;
    }

    @Override
    public String toString() {
        return participantId + "=" + result;
    }
}
