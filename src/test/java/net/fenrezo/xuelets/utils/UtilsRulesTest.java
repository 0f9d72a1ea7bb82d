/*
 * Checks helpers that the screens rest on: QuestionUtils grading of challenge answers,
 * BaseTaskQueue ordering within its slots, DownloadManager writing two overlapping word downloads,
 * DatabaseManager storage, MediaRecordUtil refusing steps out of order, and the rank helper's
 * colour fallback. Tests share no fields. The tests that use app-wide singletons call TestApp.init
 * first. The download test runs a local HTTP server and uses latches so that the first word's
 * response is still open while the second word downloads.
 */
package net.fenrezo.xuelets.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.ensentol.model.M_Word;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.DownloadBean;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.model.M_Notification;
import net.fenrezo.xuelets.ui.model.M_Receiver;
import net.fenrezo.xuelets.ui.model.ReSubjects;
import net.fenrezo.xuelets.utils.datebase.DatabaseManager;
import net.fenrezo.xuelets.utils.download.BaseTaskQueue;
import net.fenrezo.xuelets.utils.download.DownloadManager;
import net.fenrezo.xuelets.utils.helper.ChallengeRankSelectorHelper;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.record.MediaRecordUtil;

/** The rules under the challenge answers, the download queue, the local word/notification store and the recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsRulesTest {

    /**
     * Builds one answer option; in these tests isCorrect is "1" for a right option and "0"
     * otherwise.
     */
    private static M_ChallengeQuestion.AnswersBean answer(String id, String content, String correct) {
        M_ChallengeQuestion.AnswersBean a = new M_ChallengeQuestion.AnswersBean();
        a.answerId = id;
        a.answerContent = content;
        a.isCorrect = correct;
        return a;
    }

    /**
     * Grades the typed blanks as question type "3", the fill-in case; the typed list is a mutable
     * copy.
     */
    private static boolean fill(List<M_ChallengeQuestion.AnswersBean> answers, String... typed) {
        ChallengeUserAnswer user = new ChallengeUserAnswer();
        user.qType = "3";
        user.answerContentList = new ArrayList<>(Arrays.asList(typed));
        return QuestionUtils.isUserAnswerCorrect(user, answers);
    }

    @Test
    public void challengeAnswersAreCheckedByType() {
        // "||" blanks share one pool and each entry may be used once; "|" lists alternatives; full-width typing counts
        List<M_ChallengeQuestion.AnswersBean> pool = Arrays.asList(answer("1", "a||b", "1"), answer("2", "a||b", "1"));
        assertTrue(fill(pool, "b", "a"));
        assertFalse(fill(pool, "a", "a"));
        List<M_ChallengeQuestion.AnswersBean> alt = Collections.singletonList(answer("1", "colour|color", "1"));
        assertTrue(fill(alt, "color"));
        assertTrue(fill(Collections.singletonList(answer("1", "AB1", "1")), "ＡＢ１"));
        // An empty blank is wrong even against a one-letter answer.
        assertFalse(fill(Collections.singletonList(answer("1", "x", "1")), ""));

        // choice questions: exactly the correct options; other question types are never correct
        List<M_ChallengeQuestion.AnswersBean> options = Arrays.asList(answer("A", "3", "1"), answer("B", "5", "0"), answer("C", "7", "1"));
        ChallengeUserAnswer user = new ChallengeUserAnswer();
        user.qType = "11";
        // A and C are exactly the options marked "1", so they are right; adding B, which is marked
        // "0", makes the answer wrong.
        user.answerIdList = Arrays.asList("A", "C");
        assertTrue(QuestionUtils.isUserAnswerCorrect(user, options));
        user.answerIdList = Arrays.asList("A", "B", "C");
        assertFalse(QuestionUtils.isUserAnswerCorrect(user, options));
        user.qType = "5";
        user.answerIdList = Arrays.asList("A", "C");
        // Type 5 gives false even with the same correct ids.
        assertFalse(QuestionUtils.isUserAnswerCorrect(user, options));
    }

    /**
     * Records the item of each task the queue hands to processTask, in order, and does no other
     * work; max is the slot count.
     */
    static class RecordingQueue extends BaseTaskQueue<String> {
        final List<String> run = new ArrayList<>();

        RecordingQueue(int max) {
            super(max);
        }

        @Override
        public void processTask(String url, String item) {
            run.add(item);
        }
    }

    @Test
    public void taskQueueRunsUrgentAndHeadTasksFirstWithinItsSlots() {
        // Two slots. The second argument of addTask marks an urgent task, and the third is the
        // position.
        RecordingQueue queue = new RecordingQueue(2);
        queue.addTask("u1", 0, 1, "normal-u1");
        queue.addTask("u2", 0, 1, "normal-u2");
        queue.addTask("u1", 1, 1, "urgent-u1");   // replaces the pending normal task for u1
        queue.addTask("u1", 0, 1, "late-u1");     // dropped while the urgent one waits
        queue.addTask("u3", 0, 0, "head-u3");     // position 0 goes first
        queue.start();
        // start fills both slots: head-u3 first because of its position 0, then normal-u2, which
        // leaves urgent-u1 waiting.
        assertEquals(Arrays.asList("head-u3", "normal-u2"), queue.run);
        // The key is the finished task's position and url joined by an underscore; its slot passes
        // to urgent-u1, the one task still waiting.
        queue.loadMore("0_u3");                  // a finished task frees its slot
        assertEquals(Arrays.asList("head-u3", "normal-u2", "urgent-u1"), queue.run);
    }

    @Test
    public void twoWordsDownloadingTogetherEachEndInTheirOwnFile() throws Exception {
        TestApp.init();
        // asked opens once the server begins answering word a; slow holds that answer back until
        // word b has succeeded.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back through getAddress; the cached pool
        // lets the blocked handler for a run beside the one for b.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // The body is the request path, for example /a, so each saved file shows which URL it
            // came from; body[1] is the character after the slash.
            byte[] body = exchange.getRequestURI().getPath().getBytes(StandardCharsets.UTF_8);
            // The headers, with the full length, go out before the wait, so a's download has
            // started while its body is held.
            exchange.sendResponseHeaders(200, body.length);
            if (body[1] == 'a') {
                asked.countDown();
                try {
                    slow.await(); // word a is still downloading while word b runs
                } catch (InterruptedException ignored) {
                }
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        CountDownLatch done = new CountDownLatch(2);
        // Counts only successful downloads; progress events are ignored.
        DownloadManager.DownloadObserver observer = new DownloadManager.DownloadObserver() {
            @Override
            public void onDownloadStateChange(DownloadManager manager, DownloadBean bean) {
                if (bean.getDownloadState() == DownloadManager.STATE_SUCCESS) done.countDown();
            }

            @Override
            public void onDownloadProgressChange(DownloadManager manager, DownloadBean bean) {
            }
        };
        DownloadManager manager = DownloadManager.getInstance();
        manager.addObserver(observer);
        M_Type type = new M_Type();
        type.setEkName("together");
        // Creates the folder that getMp3Dir gives for an empty name before any download begins.
        new File(DownloadManager.getMp3Dir("")).mkdirs();
        try {
            for (String id : new String[]{"a", "b"}) {
                M_Word word = new M_Word();
                word.setEnId(id);
                word.setFileUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/" + id);
                manager.download(word, type, "1002");
                // On the first pass this waits until the server has seen a; on the second the
                // latch is already open, so it returns at once.
                asked.await(10, TimeUnit.SECONDS);
            }
            // b succeeds while a is still held, which leaves one success outstanding; only then is
            // a released.
            TestApp.waitFor(() -> done.getCount() == 1);
            slow.countDown();
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            manager.deleteObserver(observer);
            server.stop(0);
        }
        File dir = new File(DownloadManager.getMp3Dir("together"));
        // Each file must hold its own path; /b in a.mp3, or /a in b.mp3, would mean the two
        // downloads crossed.
        assertEquals("/a", new String(Files.readAllBytes(new File(dir, "a.mp3").toPath()), StandardCharsets.UTF_8));
        assertEquals("/b", new String(Files.readAllBytes(new File(dir, "b.mp3").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void localStoreKeepsNotificationsAndDownloadedWords() {
        Application app = TestApp.init();
        DatabaseManager db = DatabaseManager.getInstance(app);

        M_Receiver receiver = new M_Receiver();
        receiver.setRangId("c1");
        receiver.setRangName("Class 1");
        M_Notification notification = new M_Notification();
        notification.setNotificationid("n1");
        notification.setTitle("Sports day");
        notification.setState(1);
        // The receivers are stored with the notification and must come back with it when it is
        // read.
        notification.setReceivers(Collections.singletonList(receiver));
        db.insertNotificationTable(notification);
        M_Notification read = db.getNotification().get(0);
        assertEquals("Sports day", read.getTitle());
        assertEquals("Class 1", read.getReceivers().get(0).getRangName());
        db.deleteNotification(read);
        // Deleting the notification that was read back leaves the table empty.
        assertTrue(db.getNotification().isEmpty());

        M_Type type = new M_Type();
        type.setEkCode("unit1");
        type.setEkName("Unit 1");
        M_Word word = new M_Word();
        word.setEnId("w1");
        word.setEkCode("unit1");
        // The lookup works per code and type: false before the insert, true for 1001 after it, and
        // still false for 1002 with the same type.
        assertFalse(db.selectMp3Info("1001", type));
        db.insertWordTable(word, type, "1001", "/sdcard/w1.mp3");
        assertTrue(db.selectMp3Info("1001", type));
        assertFalse(db.selectMp3Info("1002", type));
    }

    @Test
    public void recorderRejectsOutOfOrderSteps() {
        final List<Object> events = new ArrayList<>();
        String dir = TestApp.init().getCacheDir().getPath();
        MediaRecordUtil recorder = MediaRecordUtil.getInstance();
        // release puts the shared instance back to a known start before the sequence below.
        recorder.release();
        // the recorder holds its listener weakly: the test keeps it
        MediaRecordUtil.RecorderStatusListener listener = new MediaRecordUtil.RecorderStatusListener() {
            @Override
            public void onStatusChange(MediaRecordUtil.RecordStatus newStatus) {
                events.add(newStatus);
            }

            @Override
            public void onError(int code) {
                events.add(code);
            }

            @Override
            public void onVolume(int volume) {
            }

            @Override
            public void recordKeepTime(long keepTime) {
            }
        };
        // onError adds an Integer and onStatusChange adds a RecordStatus, so the events list mixes
        // the two in the order they happen.
        recorder.setRecorderStatusListener(listener);
        recorder.prepare();                       // no source yet
        recorder.stop();                          // not recording
        recorder.setRecordSource(dir + "/take.mp3");
        recorder.prepare();
        recorder.setRecordSource(dir + "/take2.mp3");
        recorder.prepare();                       // a second prepare within a second fails
        // The trace: prepare without a source fails, stop while not recording gives ERROR_STATUS,
        // each setRecordSource gives INITIALIZED, the first real prepare gives PREPARED, and the
        // quick second one fails.
        assertEquals(Arrays.<Object>asList(MediaRecordUtil.ERROR_PREPARE_FAILED, MediaRecordUtil.ERROR_STATUS,
                MediaRecordUtil.RecordStatus.INITIALIZED, MediaRecordUtil.RecordStatus.PREPARED,
                MediaRecordUtil.RecordStatus.INITIALIZED, MediaRecordUtil.ERROR_PREPARE_FAILED), events);
        recorder.setRecorderStatusListener(listener);
        recorder.release();
    }

    @Test
    public void rankSubjectColourFallsBackWhenNotAColour() {
        // Subject is an inner class, so it can only be created through a ReSubjects instance.
        ReSubjects.Subject subject = new ReSubjects().new Subject();
        // Five hex digits is not a valid colour string, so getBgColor cannot parse it.
        subject.setBackGroundColor("#FFD80");
        ChallengeRankSelectorHelper helper = new ChallengeRankSelectorHelper();
        helper.mSubjects = Collections.singletonList(subject);
        // getBgColor(0) reads the one subject set directly into mSubjects and returns the
        // fallback.
        assertEquals(0xFFFFD800, helper.getBgColor(0));
    }
}
