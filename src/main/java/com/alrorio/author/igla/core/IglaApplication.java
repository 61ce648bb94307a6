/*
 * Application subclass that adds nothing to the default startup.
 */
package com.alrorio.author.igla.core;

import android.app.Application;

public class IglaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
