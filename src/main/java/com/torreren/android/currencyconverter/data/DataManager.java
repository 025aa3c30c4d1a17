/*
 * Gives the app one place to read and write the currency_db database opened by DataHelper. It
 * covers three tables: rate alerts, trips whose two currencies are stored as Gson JSON, and
 * per-trip expense rows linked by travel_id. getInstance keeps the first instance in a static
 * field. Every method fetches the database from the helper and stores it in the shared database
 * field. Read methods copy cursor rows into model objects and close the cursor. Amounts are stored
 * as text and are summed by parsing each one to double.
 */
package com.torreren.android.currencyconverter.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torreren.android.currencyconverter.models.ModelAlertRate;
import com.torreren.android.currencyconverter.models.ModelCurrency;
import com.torreren.android.currencyconverter.models.ModelTravelDetail;
import com.torreren.android.currencyconverter.models.ModelTravelList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    /**
     * The first Context passed to getInstance builds the helper, and later calls return that same
     * object whatever context they pass.
     */
    public static DataManager managerObj;
    SQLiteOpenHelper helper;
    SQLiteDatabase database;

    /**
     * The constructor is public, so direct construction bypasses the cached instance and creates a
     * separate helper.
     */
    public DataManager(Context context) {
        helper = new DataHelper(context);
    }

    public static DataManager getInstance(Context context) {
        if (managerObj == null) {
            managerObj = new DataManager(context);
        }
        return managerObj;
    }

    public List<ModelAlertRate> getAllAlertList() {
        // Each method asks the helper for the database when it starts. SQLiteOpenHelper returns
        // its already open database on repeat calls, so this does not reopen the file.
        database = helper.getWritableDatabase();
        List<ModelAlertRate> alertList = new ArrayList<>();
        String query = "SELECT * FROM tbl_rate_alert_list";
        Cursor cursor = database.rawQuery(query, null);

        // An empty table leaves the list empty. Otherwise every row becomes one ModelAlertRate, in
        // the order the query returns them.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelAlertRate c = new ModelAlertRate();
                    c.id = cursor.getInt(cursor.getColumnIndex("id"));
                    c.ison = cursor.getInt(cursor.getColumnIndex("ison"));
                    c.rate = cursor.getString(cursor.getColumnIndex("rate"));
                    c.tocurrency = cursor.getString(cursor.getColumnIndex("tocurrency"));
                    c.fromcurrency = cursor.getString(cursor.getColumnIndex("fromcurrency"));
                    c.reachRate = cursor.getString(cursor.getColumnIndex("reachRate"));
                    alertList.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return alertList;
    }

    /**
     * New alerts are always stored with ison set to 1. The id column is not supplied here.
     */
    public void insertAlertData(ModelAlertRate model) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("reachRate", model.reachRate);
        contentValues.put("rate", model.rate);
        contentValues.put("tocurrency", model.tocurrency);
        contentValues.put("fromcurrency", model.fromcurrency);
        contentValues.put("ison", 1);
        database.insert("tbl_rate_alert_list", null, contentValues);
    }

    /**
     * Both currencies are saved as full JSON text, which AdapterTripList later parses back into
     * ModelCurrency. total_spent is stored as the given string.
     */
    public void addDataToTravel(ModelCurrency currencyHome, ModelCurrency travelHome, String totalSpent, String title) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("home_currency", new Gson().toJson(currencyHome));
        contentValues.put("travel_currency", new Gson().toJson(travelHome));
        contentValues.put("total_spent", totalSpent);
        contentValues.put("title", title);
        database.insert("tbl_travel_list", null, contentValues);
    }

    public void updateDataToTravel(ModelCurrency currencyHome, ModelCurrency travelHome, String totalSpent, String title, int id) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("home_currency", new Gson().toJson(currencyHome));
        contentValues.put("travel_currency", new Gson().toJson(travelHome));
        contentValues.put("total_spent", totalSpent);
        contentValues.put("title", title);
        // The condition matches only the row with this id. An id with no row updates nothing and
        // raises no error.
        String where = "id" + "=" + id;
        database.update("tbl_travel_list", contentValues, where, null);
    }

    /**
     * The trip row is deleted first, then every expense row whose travel_id equals the same id, so
     * no orphaned details remain.
     */
    public void removeTrip(int id) {
        database = helper.getWritableDatabase();
        String query = "DELETE FROM tbl_travel_list WHERE id=" + id;
        database.execSQL(query);

        query = "DELETE FROM tbl_travel_detail WHERE travel_id=" + id;
        database.execSQL(query);
    }

    /**
     * The expense is tied to its trip only by travel_id. Amount and date are kept as text exactly
     * as given.
     */
    public void addTravelDetail(int travelId, String spentType, String amount, String date, String description) {
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("travel_id", travelId);
        contentValues.put("spent_type", spentType);
        contentValues.put("amount", amount);
        contentValues.put("date", date);
        contentValues.put("description", description);
        database.insert("tbl_travel_detail", null, contentValues);
    }

    /**
     * DISTINCT compares dates as exact text, so two spellings of the same day come back as two
     * entries.
     */
    public List<String> getDetailUniqueDateList(int travel_id) {
        database = helper.getWritableDatabase();
        List<String> date = new ArrayList<>();
        String query = "SELECT DISTINCT date FROM tbl_travel_detail WHERE travel_id=" + travel_id;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    date.add(cursor.getString(cursor.getColumnIndex("date")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return date;
    }

    public List<ModelTravelDetail> getDetailbyDate(String date, int travel_id) {
        database = helper.getWritableDatabase();
        List<ModelTravelDetail> detailLists = new ArrayList<>();
        // The date is bound as a query argument, while travel_id is an int placed directly into
        // the SQL.
        String query = "SELECT * FROM tbl_travel_detail WHERE date=? AND travel_id=" + travel_id;
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(date)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelTravelDetail dd = new ModelTravelDetail();
                    dd.id = cursor.getInt(cursor.getColumnIndex("id"));
                    dd.amount = cursor.getString(cursor.getColumnIndex("amount"));
                    dd.date = cursor.getString(cursor.getColumnIndex("date"));
                    dd.spent_type = cursor.getString(cursor.getColumnIndex("spent_type"));
                    dd.travel_id = cursor.getInt(cursor.getColumnIndex("travel_id"));
                    dd.description = cursor.getString(cursor.getColumnIndex("description"));
                    detailLists.add(dd);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return detailLists;
    }

    /**
     * Each amount on the date for this trip is parsed and added. For example, "12.5" and "7.5"
     * give 20.0. No rows gives 0. A non-numeric amount throws NumberFormatException, and a null
     * amount throws NullPointerException from Double.parseDouble.
     */
    public double getTotalCountByDatet(String date, int id) {
        database = helper.getWritableDatabase();
        double totalCount = 0;
        String query = "SELECT amount FROM tbl_travel_detail WHERE date=? AND travel_id=" + id;
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(date)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    totalCount = totalCount + Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return totalCount;
    }

    /**
     * This is the same summing as getTotalCountByDatet but across all dates of the trip. A trip
     * with no expenses gives 0.0.
     */
    public double getTotalCountById(int id) {
        database = helper.getWritableDatabase();
        double total = 0;
        String query = "SELECT amount FROM tbl_travel_detail WHERE travel_id=" + id;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    total = total + Double.parseDouble(cursor.getString(cursor.getColumnIndex("amount")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return total;
    }

    public List<ModelTravelList> getAllTravelList() {
        database = helper.getWritableDatabase();
        List<ModelTravelList> travelLists = new ArrayList<>();
        String query = "SELECT * FROM tbl_travel_list";
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelTravelList c = new ModelTravelList();
                    c.id = cursor.getInt(cursor.getColumnIndex("id"));
                    c.home_currency = cursor.getString(cursor.getColumnIndex("home_currency"));
                    c.travel_currency = cursor.getString(cursor.getColumnIndex("travel_currency"));
                    c.total_spent = cursor.getString(cursor.getColumnIndex("total_spent"));
                    c.title = cursor.getString(cursor.getColumnIndex("title"));
                    travelLists.add(c);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return travelLists;
    }

    /**
     * If no row matches, the returned model is new and empty, with id 0 and null strings, not
     * null. The loop overwrites the same object, so the last matching row would win.
     */
    public ModelTravelList getTravelById(int id) {
        database = helper.getWritableDatabase();
        ModelTravelList c = new ModelTravelList();
        String query = "SELECT * FROM tbl_travel_list WHERE id=" + id;
        Cursor cursor = database.rawQuery(query, null);

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    c.id = cursor.getInt(cursor.getColumnIndex("id"));
                    c.home_currency = cursor.getString(cursor.getColumnIndex("home_currency"));
                    c.travel_currency = cursor.getString(cursor.getColumnIndex("travel_currency"));
                    c.total_spent = cursor.getString(cursor.getColumnIndex("total_spent"));
                    c.title = cursor.getString(cursor.getColumnIndex("title"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return c;
    }

    /**
     * Returns every expense of the trip regardless of date, in query order. An unknown id gives an
     * empty list.
     */
    public List<ModelTravelDetail> getTravelDetailById(int travel_id) {
        database = helper.getWritableDatabase();
        List<ModelTravelDetail> models = new ArrayList<>();
        String query = "SELECT * FROM tbl_travel_detail WHERE travel_id=" + travel_id;
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ModelTravelDetail dd = new ModelTravelDetail();
                    dd.id = cursor.getInt(cursor.getColumnIndex("id"));
                    dd.amount = cursor.getString(cursor.getColumnIndex("amount"));
                    dd.date = cursor.getString(cursor.getColumnIndex("date"));
                    dd.spent_type = cursor.getString(cursor.getColumnIndex("spent_type"));
                    dd.travel_id = cursor.getInt(cursor.getColumnIndex("travel_id"));
                    dd.description = cursor.getString(cursor.getColumnIndex("description"));
                    models.add(dd);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return models;
    }

    /**
     * The value of num is written into ison as is. Only the row with this id changes, and new
     * alerts start at 1.
     */
    public void updateNotificationVal(int num, int id) {
        database = helper.getWritableDatabase();
        String id_condi = "id" + "=" + id;
        ContentValues values = new ContentValues();
        values.put("ison", num);
        database.update("tbl_rate_alert_list", values, id_condi, null);
    }

    /**
     * Deleting with a null where clause removes every alert row. The trip tables are untouched.
     */
    public void removeAllAlert() {
        database = helper.getWritableDatabase();
        database.delete("tbl_rate_alert_list",null,null);
    }
}
