/*
 * Schedules repeated background runs through JobScheduler. Two jobs with fixed ids 10034 and 10035
 * both run JobKeepService. The keep-alive job waits 10 seconds while the app is in the foreground
 * and 5 minutes otherwise. The persisted job fires once after 5 seconds and survives a reboot. On
 * Android N and later the keep-alive job is one-shot, so JobKeepService schedules it again
 * whenever either job runs; before N it is periodic.
 */
package com.cybezo.tools;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.cybezo.utils.SystemHelper;
import android.app.job.JobParameters;
import android.app.job.JobService;
import com.cybezo.utils.AppDebug;

public class JobKeep {
    static final String TAG = JobKeep.class.getSimpleName();

    public static void scheduleKeepAliveJob(Context context) {
        try {
            JobInfo jobInfo;
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Cancelling the same id first replaces any pending keep-alive job, so repeated
                // calls leave exactly one.
                jobScheduler.cancel(10034);
                JobInfo.Builder builder = new JobInfo.Builder(10034, new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
                long delay = SystemHelper.isAppForeground(context) ? 10 * 1000 : 5 * 60 * 1000;
                // From N on, a one-shot latency is used and onStartJob re-arms it, recomputing the
                // delay from the foreground state each time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    builder.setMinimumLatency(delay);
                } else {
                    builder.setPeriodic(delay);
                }
                jobInfo = builder.build();
                jobScheduler.schedule(jobInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void schedulePersistedJob(Context context) {
        try {
            JobInfo jobInfo;
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancel(10035);
                JobInfo.Builder builder = new JobInfo.Builder(10035, new ComponentName(context.getPackageName(), JobKeepService.class.getName()));
                long delay = 5 * 1000;
                builder.setMinimumLatency(delay);
                // Keeping a job across reboots requires the RECEIVE_BOOT_COMPLETED permission.
                builder.setPersisted(true);
                jobInfo = builder.build();
                jobScheduler.schedule(jobInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class JobKeepService extends JobService {
        @Override
        public boolean onStartJob(JobParameters params) {
            AppDebug.logInfo(JobKeep.TAG, "JobKeepService----onStartJob--id:" + params.getJobId() + "--time:" + System.currentTimeMillis());
            try {
                // The job is finished at once with a reschedule request, and false is returned
                // below because no work continues afterwards.
                jobFinished(params, true);
            } catch (Exception e) {
                AppDebug.logException(JobKeep.TAG, "finish job exception", e);
            }

            // Runs for either job id, so the persisted job also re-arms the keep-alive job.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                JobKeep.scheduleKeepAliveJob(getApplicationContext());
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            AppDebug.logInfo(JobKeep.TAG, "JobKeepService----onStopJob");
            return false;
        }
    }
}
