/*
 * Runs two background jobs of the app under Robolectric against the test server: the service that
 * uploads a profile video, and the scheduled job that sends a user's answer to a partner
 * invitation. upload builds and starts the service from the same intent the app uses, then waits
 * until it stops itself. runScheduledJob takes the job most recently added to JobScheduler, checks
 * that it targets JobSchedulerService and drives onStartJob by hand until the shadow reports it
 * finished. Tests then check what is visible afterwards: the notification text, the bytes the
 * server stored, the inviter's partner state and whether the job asked to be rescheduled.
 */
package com.telredor.android.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import com.telredor.android.model.TokenHolder;
import com.telredor.android.server.SignedUpServerTest;
import com.telredor.android.system.video.VideoUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Jobs 90 and 91: the profile video upload service and the invitation answer job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesJobsTest extends SignedUpServerTest {

    /** Uploads the file as EditProfileActivity starts the service; returns it once it stopped itself. */
    private static VideoUploadService upload(File video) {
        // startCommand(0, 1) hands the intent over with start id 1; the upload then proceeds
        // without blocking this call, so the wait below must come before any assertion.
        VideoUploadService service = Robolectric.buildService(VideoUploadService.class,
                VideoUploadService.getIntent(video.getPath(), app())).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        // Once the service has stopped, the coordinator must no longer report an upload in
        // progress, whether the upload succeeded or failed.
        assertFalse(app().getVideoUploadCoordinator().isVideoUploadInProgress());
        return service;
    }

    private static String uploadNotificationText() {
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text of the notification posted under id 118 through the shadow;
        // String.valueOf turns an absent text into the string "null" rather than throwing.
        return String.valueOf(shadowOf(notifications).getNotification(118).extras.getCharSequence("android.text"));
    }

    /** Runs the job the app scheduled last, as the system would; returns it once it finished. */
    private static JobSchedulerService runScheduledJob() {
        List<JobInfo> jobs = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
        // The last pending job is taken, so after several answers the most recently scheduled one
        // is run.
        JobInfo job = jobs.get(jobs.size() - 1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        // The parameters are built directly from the job's id and extras; onStartJob must return
        // true, meaning the work goes on after the call returns, which is why finishing is awaited
        // next.
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        await(() -> shadowOf(service).getIsJobFinished());
        return service;
    }

    @Test
    public void theVideoUploadServiceUploadsTheProfileVideoAndStops() throws Exception {
        person("Vic");
        File video = new File(app().getCacheDir(), "VID_Profile.mp4");
        // Three known bytes are written so that the test can compare them with the file the server
        // stored under the user's new video name.
        Files.write(video.toPath(), new byte[]{1, 2, 3});

        upload(video);

        assertEquals("Upload completed", uploadNotificationText());
        assertArrayEquals(new byte[]{1, 2, 3}, server.accounts.file(nameOf(me().getVideo())).data);
    }

    @Test
    public void aVideoThatCannotBeUploadedIsReportedAndTheServiceStops() {
        person("Val");

        // No file is ever written at this path, so the upload cannot succeed; the service must
        // still stop itself, post the error text and leave the user without a video.
        upload(new File(app().getCacheDir(), "gone.mp4"));

        assertEquals("An error occurred while uploading the video", uploadNotificationText());
        assertFalse(me().hasVideo());
    }

    @Test
    public void theInvitationJobSendsTheAnswerAndFinishes() {
        TokenHolder bob = bobInvitesAnn();

        // Accepting through the invitations handler only schedules a job; nothing reaches the
        // server until runScheduledJob runs it.
        app().getInvitationsHandler().onAcceptPartnerInvitationPressed(String.valueOf(bob.getUserId()));
        JobSchedulerService job = runScheduledJob();

        // A successful answer asks for no reschedule, and afterwards Bob is Ann's partner and no
        // incoming invitation remains.
        assertFalse(shadowOf(job).getIsRescheduleNeeded());
        assertTrue(user(bob).isPartner());
        assertTrue(invitations().getItems().isEmpty());
    }

    @Test
    public void aRejectedInvitationLeavesNoPartnerAndAFailedAnswerIsRescheduled() {
        TokenHolder bob = bobInvitesAnn();

        // Rejecting also completes without a reschedule and leaves Bob no partner; accepting
        // afterwards answers an invitation that is already gone, so that job fails and asks to be
        // rescheduled.
        app().getInvitationsHandler().onRejectPressed(invitations().getItems().get(0));
        assertFalse(shadowOf(runScheduledJob()).getIsRescheduleNeeded());
        assertFalse(user(bob).isPartner());

        app().getInvitationsHandler().onAcceptPartnerInvitationPressed(String.valueOf(bob.getUserId()));
        assertTrue(shadowOf(runScheduledJob()).getIsRescheduleNeeded());
    }
}
