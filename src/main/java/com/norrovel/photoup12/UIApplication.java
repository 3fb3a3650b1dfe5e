/*
 * Makes the app's UncaughtExceptionHandler the default for all threads as soon as the application
 * starts.
 */
package com.norrovel.photoup12;

import android.app.Application;

import com.norrovel.photoup12.Exception.UncaughtExceptionHandler;

public class UIApplication extends Application{
    @Override 
    public void onCreate() {
        super.onCreate();
        
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this.getApplicationContext()));
    }
}
