/*
 * Holds delivery schedule settings as plain strings, lists and an interval for other code to read.
 * Nothing here checks or converts them, so values such as minDate and maxDate stay in whatever
 * text form they were set.
 */
package app.model;

import java.util.List;

public class DeliverySchedule {
    private String status;
    private String type;
    private String timezone;
    /**
     * dates and days stay null until set, so callers must check for null before iterating. The
     * getters hand back the held list itself, not a copy.
     */
    private List<String> dates = null;
    private List<String> days =  null;
    private String minDate;
    private String maxDate;
    private int interval = 0;

    public List<String> getDates() {
        return dates;
    }

    public List<String> getDays() {
        return days;
    }

    public int getInterval() {
        return interval;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public String getMinDate() {
        return minDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getType() {
        return type;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public void setDays(List<String> days) {
        this.days = days;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
