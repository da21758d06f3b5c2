/*
 * Checks the timing rules of PlanScheduleTask and AdScheduleTask, and how PlanMediaCollectionBean
 * sorts a schedule's media. Plans are written as JSON strings, parsed with Gson into WholePlanInfo
 * or AdvPlanInfor, and handed to fillTasksAndLoop. Callbacks may arrive after that call returns,
 * so the listeners append to the synchronized list heard and next polls it. The clock the tasks
 * compare against is set with PlanStartTest.at, and each schedule test closes its task with
 * onColse at its end.
 */
package com.melletor.speaker;

import static com.melletor.speaker.PlanStartTest.TODAY;
import static com.melletor.speaker.PlanStartTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.melletor.lib.bean.AdPlanSchedule;
import com.melletor.lib.bean.AdvPlanInfor;
import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.bean.WholePlanInfo;
import com.melletor.lib.utils.DateUtils;
import com.melletor.speaker.plan.PlanMediaCollectionBean;
import com.melletor.speaker.shceduletimer.AdScheduleTask;
import com.melletor.speaker.shceduletimer.PlanScheduleTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The music plan's scheduling rules (PlanScheduleTask), the ad plan's timed ads and the media sorting of a schedule. */
@RunWith(RobolectricTestRunner.class)
public class PlanRulesTest {

    /**
     * Schedule ids reported by the listener, plus "none" when no schedule covers the clock; it is
     * synchronized because next reads it while callbacks may arrive.
     */
    final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    final PlanScheduleTask task = new PlanScheduleTask("test");

    {
        // Records each schedule change by id and each "none", and answers 1 to onScheduleChange.
        task.setOnScheduleListener(new PlanScheduleTask.OnScheduleListener() {
            public int onScheduleChange(WholePlanInfo.Sches sches, int position) {
                heard.add(sches.getScheId());
                return 1;
            }

            public void onScheduleNone() {
                heard.add("none");
            }

            public void ifHasScopeButNotPlay() {
            }
        });
    }

    /**
     * cycleType is always written as a JSON string, so a weekday int such as 3 becomes "3"; these
     * tests use "0" for a schedule that matches today whatever the weekday.
     */
    static String sche(String id, Object cycleType, String start, String end) {
        return "{\"scheId\":\"" + id + "\",\"cycleType\":\"" + cycleType + "\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}";
    }

    /**
     * Wraps the schedules in a plan with result code "1", id 3 and the given date range. With no
     * schedules, the sches array is empty.
     */
    void schedule(String startDate, String endDate, String... sches) {
        task.fillTasksAndLoop(new Gson().fromJson("{\"resultcode\":\"1\",\"data\":{\"id\":3,\"startDate\":\"" + startDate
                + "\",\"endDate\":\"" + endDate + "\",\"sches\":[" + String.join(",", sches) + "]}}", WholePlanInfo.class));
    }

    /**
     * Index in heard of the first entry next has not yet returned.
     */
    int seen = 0;

    /** The next thing heard, waiting for it up to 5 s. */
    String next() throws Exception {
        // Polls every 50 ms, up to 100 times (5 s), for a new entry, and fails if none came.
        for (int i = 0; i < 100 && heard.size() == seen; i++) Thread.sleep(50);
        assertTrue(heard.size() > seen);
        return heard.get(seen++);
    }

    @Test
    public void firstScheduleCoveringNowOnItsWeekdayWins() throws Exception {
        // At 10:00, "other day" has the weekday after today (today % 7 + 1 wraps 7 to 1) and is
        // skipped. "every day" covers 09:00-11:00 and comes first, so it beats the two "today"
        // entries. At 11:30 it has ended, and "today" precedes "today too". At 12:30 nothing
        // covers the time.
        at("10:00:00");
        int today = DateUtils.getWeekBylong(task.getCurTime());
        schedule(TODAY, TODAY, sche("other day", today % 7 + 1, "09:00:00", "12:00:00"), sche("every day", "0", "09:00:00", "11:00:00"),
                sche("today", today, "09:30:00", "12:00:00"), sche("today too", today, "09:45:00", "12:00:00"));
        assertEquals("every day", next());
        at("11:30:00");
        assertEquals("today", next());
        at("12:30:00");
        assertEquals("none", next());
        task.onColse();
    }

    @Test
    public void planOutsideItsDatesSchedulesNothing() throws Exception {
        at("10:00:00");
        // A plan whose dates lie in the past brings no callback at all, not even "none", within
        // 1.5 s.
        schedule("2001-01-01", "2001-12-31", sche("1", "0", "00:00:00", "23:59:59"));
        Thread.sleep(1500);
        assertEquals("[]", heard.toString());
        task.onColse();
    }

    @Test
    public void datesWithATimeAndAPlanAfterOneWithNoSchedulesStillSchedule() throws Exception {
        at("10:00:00");
        schedule(TODAY, TODAY, sche("1", "0", "09:00:00", "11:00:00"));
        assertEquals("1", next());
        // no schedules stops the loop; the next plan starts it again
        schedule(TODAY, TODAY);
        Thread.sleep(1500);
        // Skips whatever the empty plan produced, so next sees only the new plan.
        seen = heard.size();
        // The dates carry a time of day here, and the schedule still fires.
        schedule(TODAY + " 00:00:00", TODAY + " 23:59:59", sche("2", "0", "09:00:00", "11:00:00"));
        assertEquals("2", next());
        task.onColse();
    }

    static AdvPlanInfor adAt(String time) {
        // One ad, x.mp3, on today only, with start and end both at time; every array has the
        // single entry of that schedule.
        return new Gson().fromJson("{\"data\":{\"startDate\":\"" + TODAY + "\",\"endDate\":\"" + TODAY + "\",\"adUrls\":[\"x.mp3\"],\"adinfoIds\":[\"1\"],"
                + "\"adinfoNames\":[\"x.mp3\"],\"cycleTypes\":[\"0\"],\"scheIds\":[\"1\"],\"musicNums\":[\"1\"],\"playModels\":[\"1\"],"
                + "\"startTimes\":[\"" + time + "\"],\"endTimes\":[\"" + time + "\"]}}", AdvPlanInfor.class);
    }

    @Test
    public void aTimedAdSeenASecondLatePlaysAndTheAdTimerRunsAgainAfterClose() throws Exception {
        AdScheduleTask ads = new AdScheduleTask("test");
        ads.setOnScheduleListener(new AdScheduleTask.OnScheduleListener() {
            public int onScheduleChange(AdPlanSchedule schedule, int position) {
                return 1;
            }

            public void onScheduleNone() {
            }

            // Only a timed ad is recorded, as "at " plus its schedule's start time.
            public void exeTimerTask(AdPlanSchedule schedule) {
                heard.add("at " + schedule.getStartTime());
            }
        });
        // the pass of 10:00:00 took a little over a second
        at("10:00:01");
        // The clock is already a second past the ad's time when the plan is loaded, yet the ad is
        // still played.
        ads.fillTasksAndLoop(adAt("10:00:00"));
        assertEquals("at 10:00:00", next());
        ads.onColse();
        // After onColse and a pause, the same task loaded with a new plan fires again.
        Thread.sleep(1500);
        at("10:30:00");
        ads.fillTasksAndLoop(adAt("10:30:00"));
        assertEquals("at 10:30:00", next());
        ads.onColse();
    }

    @Test
    public void pdfOnlyPicturesAskedAgainDoNotDoubleTheOtherMedia() {
        MediaInfor song = new MediaInfor();
        song.setMediaUrl("http://127.0.0.1:1/song.mp3");
        MediaInfor pdf = new MediaInfor();
        pdf.setMediaUrl("http://127.0.0.1:1/doc.pdf");
        PlanMediaCollectionBean medias = new PlanMediaCollectionBean(RuntimeEnvironment.getApplication());
        // Both URLs point at port 1 on the local host.
        medias.paraseList(Arrays.asList(song, pdf));
        // the PDF's pages are not there yet, so the pictures are parsed again
        assertEquals(0, medias.getVideoAndPicList().size());
        assertEquals(1, medias.getMusicPlayList().size());
    }
}
