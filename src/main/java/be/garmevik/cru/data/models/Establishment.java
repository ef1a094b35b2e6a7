/*
 * Establishment is a persisted, JSON-mapped site with contact details, network settings, holidays
 * and weekly opening hours. The two lists have no columns of their own: onWriteToDb stores them as
 * JSON strings before an insert or update, and onLoadedFromDb parses them back after loading.
 * getOpeningHourForDay tells whether and when the site opens on a date, and a holiday on that date
 * takes precedence over the weekly hours. fixOpeningHoursToStandard pads the hours to one slot per
 * weekday.
 */
package be.garmevik.cru.data.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.util.gson.GsonParser;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PostLoad;
import com.obravia.android.core.data.orm.annotation.PrePersist;
import com.obravia.android.core.data.orm.annotation.PreUpdate;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.core.util.date.DateUtils;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;

public class Establishment extends SparkyBaseEntitity {

    public static final String COLUMN_ID = "id";

    @Column
    @PrimaryKey
    @Expose
    private Integer id;

    @Column
    @Expose
    private String description;

    @Column
    @Expose
    private String name;

    @Column
    @Expose
    private String email;

    @Column
    @Expose
    private String phone;

    @Required
    @Expose
    private List<Holiday> holidays = new ArrayList<>();

    @Required
    @Expose
    @SerializedName("opening_hours")
    private List<OpeningHour> openingHours = new ArrayList<>();

    @Column
    @Expose
    private String scan_server;

    @Column
    @Expose
    private String ssid;

    @Column
    @Expose
    private String contact_information;

    /**
     * JSON copy of openingHours, written by onWriteToDb and parsed by onLoadedFromDb; not exposed
     * to the API.
     */
    @Column
    private String jsonOpeningHours;

    @Column
    private String jsonHolidays;

    @Column
    @Expose
    private String establishment_ip;

    @Column
    @Expose
    private String store_id;

    public String getScan_server() {
        return scan_server;
    }

    public void setScan_server(String scan_server) {
        this.scan_server = scan_server;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getContact_information() {
        return contact_information;
    }

    public void setContact_information(String contact_information) {
        this.contact_information = contact_information;
    }

    public String getEstablishment_ip() {
        return establishment_ip;
    }

    public void setEstablishment_ip(String establishment_ip) {
        this.establishment_ip = establishment_ip;
    }

    public String getStore_id() {
        return store_id;
    }

    @NonNull
    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @NonNull
    public int getIntId() {
        // Unboxes id, so the id must be set before calling.
        return id;
    }

    @PostLoad
    private void onLoadedFromDb() {
        // Replaces whatever lists the object held with the parsed column values; the raw casts
        // bridge the untyped parse result to the typed lists.
        holidays = (List) GsonParser.get().parseFromJsonString(jsonHolidays, new TypeToken<List<Holiday>>() {
        }.getType());
        openingHours = (List) GsonParser.get().parseFromJsonString(jsonOpeningHours, new TypeToken<List<OpeningHour>>() {
        }.getType());
    }

    @PrePersist
    @PreUpdate
    private void onWriteToDb() {
        // Serialises before fixOpeningHoursToStandard runs, so the stored JSON holds the hours as
        // they were, without padding.
        jsonHolidays = GsonParser.get().GsonDataToString(holidays);
        jsonOpeningHours = GsonParser.get().GsonDataToString(openingHours);
        fixOpeningHoursToStandard();
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public class Holiday {
        @Required
        @Expose
        public Date date;
        @Expose
        public Date time_open;
        @Expose
        public Date time_closed;
        @Required
        @Expose
        int id;
    }

    public class OpeningHour {

        @Expose
        public int day; // starts at 1 for monday

        @Expose
        public String opening_hour;

        @Expose
        public String closing_hour;

        @Expose
        int id;
    }

    public List<Holiday> getHolidays() {
        // Sorts the live list in place on every call, earliest date first; each holiday needs a
        // non-null date or compareTo throws.
        Collections.sort(holidays, new Comparator<Holiday>() {
            @Override
            public int compare(Holiday lhs, Holiday rhs) {
                return lhs.date.compareTo(rhs.date);
            }
        });
        return holidays;
    }

    public List<OpeningHour> getOpeningHours() {
        // Pads to seven entries first, so callers can index the result by day minus one.
        fixOpeningHoursToStandard();
        return openingHours;
    }

    public boolean isTodayOpen() {
        final Date today = new Date();
        return getOpeningHourForDay(today) != null;
    }

    public boolean isOpenForDay(int day) {
        DateTime dateTime = new DateTime(System.currentTimeMillis());
        dateTime.withDayOfWeek(day);
        // withDayOfWeek moves to that weekday in the current week, with Monday as 1 in Joda's ISO
        // numbering; padded entries have no opening_hour, so they count as closed.
        OpeningHour hour = getOpeningHourForDay(dateTime.withDayOfWeek(day).toDate());
        return (hour != null && hour.opening_hour != null);
    }

    @Nullable
    public OpeningHour getOpeningHourForDay(Date date) {

        final int dayOfTheWeek = DateUtils.getDayOfTheWeekFromMonday(date);

        // check if holiday
        if (holidays != null) {
            // A holiday on the same calendar day returns null even when that weekday has hours.
            for (Holiday holiday : holidays) {
                if (DateUtils.isSameDay(holiday.date, date)) {
                    return null; // it's a holiday!
                }
            }
        }

        // check if open
        if (openingHours != null) {
            for (OpeningHour openingHour : openingHours) {
                // The first entry with a matching day wins; padding entries keep day 0.
                if (openingHour.day == dayOfTheWeek) {
                    return openingHour;
                }
            }
        }

        return null;
    }

    private void fixOpeningHoursToStandard() {

        // add at the 'correct' spot to match day of the week
        if (openingHours.size() != 7) {
            // Runs only when the count is not exactly seven; a list of seven is kept as is, even
            // if unsorted or with repeated days.
            Collections.sort(openingHours, new Comparator<OpeningHour>() {
                @Override
                public int compare(OpeningHour lhs, OpeningHour rhs) {
                    return lhs.day - rhs.day;
                }
            });

            OpeningHour[] newOpeningHours = new OpeningHour[7];

            // first distribute the existing hours
            for (int i = 0; i < openingHours.size(); i++) {
                OpeningHour oh = openingHours.get(i);
                // Each day must be 1 to 7, or the index falls outside the array; a repeated day
                // overwrites the earlier entry. For example, days 1 and 3 land in slots 0 and 2.
                newOpeningHours[oh.day - 1] = oh;
            }

            // now add all the missing ones
            for (int i = 0; i < newOpeningHours.length; i++) {
                if (newOpeningHours[i] == null) {
                    // Each empty slot gets an OpeningHour with day 0 and null hours.
                    newOpeningHours[i] = new OpeningHour();
                }
            }

            // Arrays.asList gives a fixed-size list backed by the array, so later add or remove
            // calls on openingHours throw UnsupportedOperationException.
            openingHours = Arrays.asList(newOpeningHours);
        }
    }
}
