/*
 * An immutable holder for one widget_timer row. The constructor sets all seven fields, and each
 * getter only returns its field. Start and end times stay as text, as the table stores them.
 * isWidgetVisible is a boxed Boolean that can be null, and both of its getters return the same
 * field.
 */
package com.qualaro.robin.kotlin.data.database.widget;

/** A row of the widget_timer table: when a home-page timer widget starts and ends, and whether it shows. */
public class WidgetTimer {
    private final int id;
    private final int position;
    private final String widgetName;
    private final String widgetType;
    private final String startTime;
    private final String endTime;
    /**
     * Boxed so it can be null; unboxing a null into boolean throws NullPointerException.
     */
    private final Boolean isWidgetVisible;

    public WidgetTimer(int id, int position, String widgetName, String widgetType, String startTime, String endTime, Boolean isWidgetVisible) {
        this.id = id;
        this.position = position;
        this.widgetName = widgetName;
        this.widgetType = widgetType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isWidgetVisible = isWidgetVisible;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public Boolean getIsWidgetVisible() {
        return isWidgetVisible;
    }

    public Boolean isWidgetVisible() {
        return isWidgetVisible;
    }
}
