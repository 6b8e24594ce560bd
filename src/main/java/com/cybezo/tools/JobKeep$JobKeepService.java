package com.cybezo.tools;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import com.cybezo.utils.AppDebug;

/**
 * Does no work of its own. Each run only finishes the job and, on API 24 and later, schedules job
 * 10034 again.
 */
public class JobKeep$JobKeepService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        AppDebug.logInfo(JobKeep.TAG, "JobKeepService----onStartJob--id:" + params.getJobId() + "--time:" + System.currentTimeMillis());
        try {
            // Passing reschedule=true asks the system to retry the job with backoff.
            jobFinished(params, true);
        } catch (Exception e) {
            AppDebug.logException(JobKeep.TAG, "finish job exception", e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            JobKeep.scheduleKeepAliveJob(getApplicationContext());
        // Returning false tells the system that no work is still running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppDebug.logInfo(JobKeep.TAG, "JobKeepService----onStopJob");
        return false;
    }
}
