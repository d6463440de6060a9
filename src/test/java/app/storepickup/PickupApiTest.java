/*
 * Exercises PickupApi's calendar fetch against the MockWebServer owned by TestBackendRule, along
 * with two pure PickupApi helpers and AppUtils.applyDeliverySchedule. Asynchronous calls report
 * through Result, a JsonCallback that records whichever of data or error arrives. Each test polls
 * Result's done method with waitFor before reading the recorded request and the parsed fields.
 * Every fetch needs its response enqueued on the server first, since MockWebServer answers
 * requests in the order they were enqueued.
 */
package app.storepickup;

import app.TestBackendRule;
import app.model.AppConfig;
import app.model.DeliverySchedule;

import com.qualaro.robin.api.JsonCallback;
import com.qualaro.utils.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static app.storepickup.ZapietDeliveryOptionsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PickupApi's parsers and rules against a MockWebServer at AppConfig.BASE_API_URL. */
@RunWith(RobolectricTestRunner.class)
public class PickupApiTest {
    @Rule
    public final TestBackendRule backend = new TestBackendRule();
    private final MockWebServer server = backend.server;

    /**
     * done becomes true once either callback has stored a value. A success delivered with null
     * data would never count as done.
     */
    static class Result<T> implements JsonCallback<T> {
        T data;
        String error;

        @Override public void onSuccess(T data) { this.data = data; }

        @Override public void onError(String error) { this.error = error; }

        boolean done() { return data != null || error != null; }
    }

    @Test
    public void storePickupCalendarGivesDaySlotsAndBlackoutsOrTheServersMessage() throws Exception {
        // The disabled list mixes a [year, month, day] triple with a plain string, and only the
        // triple becomes a blackout. Its month is zero-based, so [2030, 11, 24] turns into
        // 2030-12-24.
        server.enqueue(new MockResponse().setBody("{status:'success',calendar:{daysOfWeek:[{day:'friday',timeInterval:['09:00 - 10:00']}],disabled:[[2030,11,24],'bad']}}"));
        Result<PickupApi.PickupData> result = new Result<>();
        PickupApi.fetchStorePickupCalendar(RuntimeEnvironment.getApplication(), "11", result);
        waitFor(result::done);
        // The store id passed to the fetch travels as the store_id query parameter.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("11", request.getRequestUrl().queryParameter("store_id"));
        assertEquals("friday", result.data.days.get(0).getDay());
        assertEquals(Arrays.asList("09:00 - 10:00"), result.data.days.get(0).getSlots());
        assertEquals(Arrays.asList("2030-12-24"), result.data.blackouts);

        // A failure status passes the server's message string unchanged to onError.
        server.enqueue(new MockResponse().setBody("{status:'failure',message:'Store closed for holidays'}"));
        // A fresh Result is needed because done would already be true on the old one.
        result = new Result<>();
        PickupApi.fetchStorePickupCalendar(RuntimeEnvironment.getApplication(), "11", result);
        waitFor(result::done);
        assertEquals("Store closed for holidays", result.error);
    }

    @Test
    public void theLastDayOfACalendarWithoutAMinimumDateCanBeClosed() {
        // The schedule's only open date lies two days ahead and equals its max date, and no min
        // date is set.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 2);
        DeliverySchedule schedule = new DeliverySchedule();
        schedule.setMaxDate(format.format(last.getTime()));
        schedule.setDates(List.of(format.format(last.getTime())));
        // The picker's initial date plays no part. applyDeliverySchedule leaves exactly one
        // disabled day, and that day is the schedule's last date itself.
        DatePickerDialog picker = DatePickerDialog.newInstance(null, 2030, 0, 1);
        AppUtils.applyDeliverySchedule(picker, schedule);
        assertEquals(1, picker.getDisabledDays().length);
        assertEquals(format.format(last.getTime()), format.format(picker.getDisabledDays()[0].getTime()));
    }

    @Test
    public void minDateIsNeverBeforeTodayAndMethodNamesFollowTheDeliveryType() {
        // Uses the same pattern clampMinDate returns. A past date is raised to today, while a
        // future one comes back unchanged.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, PickupApi.clampMinDate("2000/01/01"));
        assertEquals("2099/05/06", PickupApi.clampMinDate("2099/05/06"));
        // Delivery-type codes map 0 to shipping, 1 to delivery and 2 to pickup.
        assertEquals("shipping", PickupApi.methodNameFor(0));
        assertEquals("delivery", PickupApi.methodNameFor(1));
        assertEquals("pickup", PickupApi.methodNameFor(2));
    }
}
