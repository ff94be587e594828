package com.briverex.dev20.app20;

import android.content.Context;

/**
 * The one app-wide state that the screens share.
 */
public class AppState {

    private static AppState instance;

    private AppState() {
    }

    public static synchronized AppState getInstance(Context context) {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }
}
