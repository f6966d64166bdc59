package com.ellavio.my_ride.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * The periodic job MainFragmentActivity schedules: it starts TestServices again, as
 * MainFragmentActivity does, so the driver stays in the foreground.
 */
public class SchedulerJjob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent serviceIntent = new Intent(this, TestServices.class);
        serviceIntent.setAction("Start");
        // startForegroundService requires the service to call startForeground soon after.
        // TestServices does that on every action except "Stop".
        ContextCompat.startForegroundService(this, serviceIntent);
        // The work is already done here, so the job reports itself finished and asks for no
        // reschedule of this run.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A stopped job is not retried.
        return false;
    }
}
