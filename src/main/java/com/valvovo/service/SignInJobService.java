package com.valvovo.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valvovo.util.AppHelper;

/**
 * The job AppHelper.scheduleJob schedules. It starts the sign-in service in the foreground and
 * has no work of its own left to run.
 */
public class SignInJobService extends JobService {

    private static String logTag = SignInJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(logTag, "onStartJob: starting the sign-in service");
        Intent intent = AppHelper.getSignInIntent(getBaseContext());
        intent.setAction("ACTION_START_IN_FOREGROUND");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // false: the job is finished once the service has been started
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
