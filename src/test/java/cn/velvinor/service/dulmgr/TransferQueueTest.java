package cn.velvinor.service.dulmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.velvinor.service.dulmgr.activity.DulMgrActivity;
import cn.velvinor.service.dulmgr.callback.DownloadCallback;
import cn.velvinor.service.dulmgr.database.TaskDao;
import cn.velvinor.service.dulmgr.service.DulMgrService;
import cn.velvinor.service.dulmgr.task.DownloadTask;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.App;

/** The transfer queue: a download task runs in DulMgrService and is listed on the transfer screen. */
@RunWith(RobolectricTestRunner.class)
public class TransferQueueTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
        App.leaveSplash();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aQueuedDownloadRunsAndIsListedOnTheTransferScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "queue/");
        final AtomicReference<DownloadTask> last = new AtomicReference<DownloadTask>();
        DulTaskManager.getInstance(app).addUrlTask(21, "http://z.reader.example/package/b1001.zip?chapters=c1,c2",
                dir.getPath() + "/", "b1001.zip", "Spring River", null, new DownloadCallback() {
                    public void onTaskAdded(DownloadTask task) {
                    }

                    public void onTaskChanged(DownloadTask task) {
                        last.set(task);
                    }

                    public boolean isCancelled(DownloadTask task) {
                        return false;
                    }
                }, null);
        Intent service;
        while (!DulMgrService.class.getName().equals((service = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(DulMgrService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 100 && (last.get() == null || last.get().getTaskState() != 130); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("done", 130, last.get().getTaskState());
        assertTrue(new File(dir, "b1001.zip").length() > 0);
        assertEquals(130, TaskDao.getInstance(app).getTaskById(last.get().getTaskId()).getTaskState());

        Activity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
        assertTrue(App.show("DulMgrActivity", screen).contains("Spring River"));
    }
}
