package com.ellavio.my_ride.DataModels.SchedualListMangerDataModel;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The schedule's trips, from a getPendingSchedule_List reply or from the local trip table. Two-
 * and three-men-team trips are kept apart, since a row view can sit in one section only.
 */
public class SchedualListManger {
    public List<SchedualObjectDataModel> schedualObjectDataModelList = new ArrayList<>();
    public List<SchedualObjectDataModel> schedualObjectTwoManDataModelList = new ArrayList<>();

    public SchedualListManger(JSONObject schedualListJson, Context context, boolean nextDay) {
        // A missing or non-array "userdata" leaves both lists empty.
        JSONArray trips = schedualListJson.optJSONArray("userdata");
        for (int i = 0; trips != null && i < trips.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject trip = trips.optJSONObject(i);
            if (trip != null) {
                add(new SchedualObjectDataModel(trip, context, nextDay));
            }
        }
    }

    public SchedualListManger(Cursor cursor, Context context, boolean nextDay) {
        if (cursor.moveToFirst()) {
            do {
                add(new SchedualObjectDataModel(cursor, context, nextDay));
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so the caller must not use it afterwards.
        cursor.close();
    }

    private void add(SchedualObjectDataModel trip) {
        // A trip whose fields could not all be read has no row view and is left out.
        if (trip.schedualObjectViewModel == null) {
            return;
        }
        // Team must be non-null. This is a substring match, so a value such as "12" also goes to
        // the team list.
        if (trip.Team.contains("2") || trip.Team.contains("3")) {
            schedualObjectTwoManDataModelList.add(trip);
        } else {
            schedualObjectDataModelList.add(trip);
        }
    }
}
