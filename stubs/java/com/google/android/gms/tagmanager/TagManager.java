// Stand-in for com.google.android.gms.tagmanager.TagManager (play-services-tagmanager, not
// served). Google Tag Manager is a Google service this stand-in does not reach: it loads the
// default container from the given raw resource (a JSON object) and answers with its status.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class TagManager {
    private static TagManager instance;
    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A fresh container would come from Google; the stand-in has only the default one in
     * defaultContainerResourceId. Success when it reads as a JSON object, else an internal error.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        ContainerHolder holder;
        try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
            JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            holder = new ContainerHolder(Status.RESULT_SUCCESS, new Container(containerId));
        } catch (Exception e) {
            holder = new ContainerHolder(Status.RESULT_INTERNAL_ERROR, null);
        }
        return PendingResults.immediatePendingResult(holder);
    }
}
