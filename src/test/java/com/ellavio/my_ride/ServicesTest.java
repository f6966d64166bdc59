/*
 * Tests three services directly under Robolectric, without the schedule base class. It checks the
 * start and stop actions of the TestServices foreground service, that SchedulerJjob starts that
 * service again, and which last known location GET_CURRENT_LOCATION reads.
 */
package com.ellavio.my_ride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ellavio.my_ride.Services.GET_CURRENT_LOCATION;
import com.ellavio.my_ride.Services.SchedulerJjob;
import com.ellavio.my_ride.Services.TestServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void startShowsTheOngoingNotificationAndStopEndsTheService() {
        // The service is started with action Start and start id 1. The same controller is reused,
        // so the Stop command reaches the same service instance.
        ServiceController<TestServices> controller = Robolectric.buildService(TestServices.class,
                new Intent(RuntimeEnvironment.getApplication(), TestServices.class).setAction("Start")).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification must carry FLAG_ONGOING_EVENT, checked by masking its flags.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        controller.withIntent(new Intent().setAction("Stop")).startCommand(0, 2);
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
    }

    @Test
    public void periodicJobStartsTheServiceAgain() {
        SchedulerJjob job = Robolectric.buildService(SchedulerJjob.class).create().get();
        // The job is started with null parameters. The next started service must then be
        // TestServices with action Start.
        job.onStartJob((JobParameters) null);
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TestServices.class.getName(), started.getComponent().getClassName());
        assertEquals("Start", started.getAction());
    }

    @Test
    public void locationFallsBackToTheNetworkThenToZero() {
        Context app = RuntimeEnvironment.getApplication();
        // With no last known location on any provider, latitude reads 0.0. The zero delta makes
        // each comparison exact.
        assertEquals(0.0, new GET_CURRENT_LOCATION(app).getLatitude(), 0);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(41.25);
        network.setLongitude(-73.5);
        // Only the network provider has a location, so a new instance must read 41.25 and -73.5
        // from it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        GET_CURRENT_LOCATION location = new GET_CURRENT_LOCATION(app);
        assertEquals(41.25, location.getLatitude(), 0);
        assertEquals(-73.5, location.getLongitude(), 0);
    }
}
