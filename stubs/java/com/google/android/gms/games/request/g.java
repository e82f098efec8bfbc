package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.k;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for the Play services client: the game requests API and its results. */
public interface g {
    Intent a(com.google.android.gms.common.api.g apiClient, int type, byte[] payload, int requestLifetimeDays, Bitmap icon, String description);

    h<g.b> a(com.google.android.gms.common.api.g apiClient, int requestDirection, int types, int sortOrder);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, String requestId);

    h<g.d> a(com.google.android.gms.common.api.g apiClient, List<String> requestIds);

    ArrayList<GameRequest> a(Intent response);

    ArrayList<GameRequest> a(Bundle extras);

    void a(com.google.android.gms.common.api.g apiClient);

    void a(com.google.android.gms.common.api.g apiClient, com.google.android.gms.games.request.f listener);

    Intent b(com.google.android.gms.common.api.g apiClient);

    h<g.d> b(com.google.android.gms.common.api.g apiClient, String requestId);

    h<g.d> b(com.google.android.gms.common.api.g apiClient, List<String> requestIds);

    int c(com.google.android.gms.common.api.g apiClient);

    int d(com.google.android.gms.common.api.g apiClient);

    interface a extends k {
        void d();
    }

    /** The loaded requests, by type. */
    interface b extends k {
        com.google.android.gms.games.request.a a(int type);

        void d();
    }

    interface c extends k {
    }

    /** The outcome of updating requests, per request id. */
    interface d extends k {
        int a(String requestId);

        Set<String> b();

        void d();
    }
}
