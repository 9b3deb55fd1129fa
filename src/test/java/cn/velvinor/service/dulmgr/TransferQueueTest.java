/*
 * Tests the download manager end to end. DulTaskManager queues a task, the test finds the
 * DulMgrService start the app asked for and runs it through Robolectric, and the task is followed
 * through its DownloadCallback and TaskDao. States are compared as raw numbers: the first test
 * waits for 130, asserted as "done". The second holds a download at 128, pauses it to 132,
 * continues it to 130, deletes it, then waits for an upload to reach 134. runService, all and
 * button are shared helpers for finding the service start and the transfer screen's row buttons.
 */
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.App;

/** The transfer queue: a download task runs in DulMgrService and is listed on the transfer screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferQueueTest {
    /**
     * Started fresh before each test and stopped afterwards.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startDefault();
        // Moves the app past its splash screen before any transfer screen is built.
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
        // AtomicReference lets callbacks on the transfer thread publish the task to the test
        // thread.
        final AtomicReference<DownloadTask> last = new AtomicReference<DownloadTask>();
        // The trailing slash on the directory path matters, because the file name is given
        // separately.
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
        // Skips other started services until DulMgrService; if none is queued,
        // getNextStartedService returns null and the loop throws.
        while (!DulMgrService.class.getName().equals((service = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        Robolectric.buildService(DulMgrService.class, service).create().startCommand(0, 1);
        // Keeps idling, up to 100 rounds, until the callback reports state 130.
        App.idleRounds(() -> last.get() != null && last.get().getTaskState() == 130, 100);
        assertEquals("done", 130, last.get().getTaskState());
        assertTrue(new File(dir, "b1001.zip").length() > 0);
        // The stored task row must show the same final state as the callback.
        assertEquals(130, TaskDao.getInstance(app).getTaskById(last.get().getTaskId()).getTaskState());

        // Built after the download, so the list is read from the finished task.
        Activity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
        assertTrue(App.show("DulMgrActivity", screen).contains("Spring River"));
    }

    /** Runs the DulMgrService start the app asked for (waits for it: some starts come from a worker thread). */
    static void runService(Application app) throws Exception {
        // Up to 100 tries, 50 ms apart, about five seconds in all, idling the main looper between
        // tries so starts posted from worker threads arrive.
        for (int i = 0; i < 100; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && DulMgrService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(DulMgrService.class, service).create().startCommand(0, 1);
                return;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("DulMgrService not started");
    }

    /**
     * Depth-first collection of every view of the type, the root included.
     */
    static java.util.List<android.view.View> all(android.view.View view, Class<?> type) {
        java.util.List<android.view.View> out = new java.util.ArrayList<android.view.View>();
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The transfer screen's button with this text in the row of this task. */
    static android.view.View button(String taskName, String text) {
        // A new screen is built on each call, so its list shows the tasks as they are stored at
        // that moment.
        Activity screen = Robolectric.buildActivity(DulMgrActivity.class).setup().get();
        // Takes the first ListView in the view tree as the task list.
        android.widget.ListView list = (android.widget.ListView) all(screen.getWindow().getDecorView(), android.widget.ListView.class).get(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (App.texts(row).contains(taskName)) {
                for (android.view.View v : all(row, android.widget.TextView.class)) {
                    // Only a visible TextView with exactly this text counts, so a hidden button
                    // with the same label is skipped.
                    if (text.equals(((android.widget.TextView) v).getText().toString()) && v.getVisibility() == android.view.View.VISIBLE) {
                        return v;
                    }
                }
            }
        }
        throw new AssertionError("no " + text + " for " + taskName + " in " + App.texts(list));
    }

    /** On the transfer screen a running download is paused, continued and removed; an upload goes up through the queue. */
    @Test
    public void pauseContinueRemoveAndUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "queue2/");
        // Keeps the transfer thread waiting in onTaskAdded until the test has pressed pause.
        final java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        final AtomicReference<DownloadTask> task = new AtomicReference<DownloadTask>();
        DulTaskManager.getInstance(app).addUrlTask(21, "http://z.reader.example/package/b1002.zip?chapters=m1,m2",
                dir.getPath() + "/", "b1002.zip", "Mountain Letters", null, new DownloadCallback() {
                    public void onTaskAdded(DownloadTask t) {
                        task.set(t);
                        // Only threads named "dulmgr-" wait, so a call to onTaskAdded from the
                        // test thread returns at once; the wait gives up after 5 seconds.
                        if (Thread.currentThread().getName().startsWith("dulmgr-")) {
                            try { // the transfer holds here, running, until the screen's pause is pressed
                                hold.await(5, java.util.concurrent.TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                            }
                        }
                    }

                    public void onTaskChanged(DownloadTask t) {
                    }

                    public boolean isCancelled(DownloadTask t) {
                        return false;
                    }
                }, null);
        runService(app);
        App.await(() -> task.get() != null && task.get().getTaskState() == 128);
        final String id = task.get().getTaskId();
        // Pause is pressed before the latch is released, so the transfer cannot finish before the
        // pause is seen.
        button("Mountain Letters", "暂停").performClick();
        hold.countDown();
        App.await(() -> TaskDao.getInstance(app).getTaskById(id).getTaskState() == 132);
        // Continuing queues a new service start, which runService must run.
        button("Mountain Letters", "开始").performClick();
        runService(app);
        App.await(() -> TaskDao.getInstance(app).getTaskById(id).getTaskState() == 130);
        File file = new File(dir, "b1002.zip");
        assertTrue(file.length() > 0);
        button("Mountain Letters", "删除").performClick();
        // Deleting removes both the downloaded file and the stored task.
        assertTrue(!file.exists() && TaskDao.getInstance(app).getTaskById(id) == null);

        File note = new File(dir, "note.zip");
        // A small file to upload under the form field "data".
        java.nio.file.Files.write(note.toPath(), "snapshot".getBytes("UTF-8"));
        java.util.Map<String, String> files = new java.util.HashMap<String, String>();
        files.put("data", note.getPath());
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        params.put("book_id", "b1002");
        final AtomicReference<DownloadTask> up = new AtomicReference<DownloadTask>();
        // addTaskLegacy takes a map of form field to file path, and book_id travels as a request
        // parameter.
        DulTaskManager.getInstance(app).addTaskLegacy(12, files, "http://api.reader.example/mobile/reader/bs/note/snapshot/pic", params,
                new DownloadCallback() {
                    public void onTaskAdded(DownloadTask t) {
                    }

                    public void onTaskChanged(DownloadTask t) {
                        up.set(t);
                    }

                    public boolean isCancelled(DownloadTask t) {
                        return false;
                    }
                });
        runService(app);
        // Waits for the upload to report state 134; its result holds the server's JSON answer.
        App.await(() -> up.get() != null && up.get().getTaskState() == 134);
        assertTrue(new org.json.JSONObject(up.get().getUploadResult()).getString("url").contains("/snapshot/img/"));
        // The server must have stored the upload with the book_id that was sent.
        assertEquals("b1002", ((java.util.List<java.util.Map<String, Object>>) server.store.get("reader.snapshotUploads")).get(0).get("book_id"));
    }
}
