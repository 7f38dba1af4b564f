/*
 * Represents one fitness record of date, type and value strings and reads the TB_Dati_Fitness
 * table through MainActivity.dataManager. loadByType returns every row of one type. For rows of
 * type "peso" the constructor also calls findId for the row id, so each such row runs one more
 * query.
 */
package com.talbeto.armworkout.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.armworkout.MainActivity;

import java.util.ArrayList;

public class FitnessData {

    public String date;
    public String type;
    public String value;
    public long id;

    public FitnessData(String date, String type, String value) {
        this.date=date;
        this.type=type;
        this.value=value;
        // Only "peso" records look up an id; for any other type id stays 0. A null type throws
        // NullPointerException here.
        if (type.equals("peso")){
            this.id = findId(date,type);}

    }
    /**
     * Returns the id of the first row whose tipo and data match, or 0 when nothing matches or the
     * query throws. The values are bound as query parameters, t first and then d.
     */
    public static long findId(String d, String t) {
        long id = 0;
        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        try {
            String selectQuery = " SELECT id ";
            selectQuery += " FROM TB_Dati_Fitness ";
            selectQuery += " WHERE tipo=?";
            selectQuery += " AND data = ? ";
            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, new String[]{t, d});

            // legge solo la prima riga
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("id"));
            }


            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // close DB access
            db.close();
        }
        return id;
    }

    // LOAD DEI DATI fitness per tipo dato
    public static ArrayList<FitnessData> loadByType(String t) {

        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        // Rows come in whatever order the query returns them. If an exception occurs, the list
        // keeps the rows read before it, and the database is still closed in finally.
        ArrayList<FitnessData> list = new ArrayList<>();

        try {
            //Select All Query
            String selectQuery = " SELECT * ";
            selectQuery += " FROM TB_Dati_Fitness ";
            selectQuery += " WHERE tipo=? ";

            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, new String[]{t});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    String date = cursor.getString(cursor.getColumnIndex("data"));
                    String value = cursor.getString(cursor.getColumnIndex("valore"));
                    String type= cursor.getString(cursor.getColumnIndex("tipo"));

                    FitnessData mFit = new FitnessData(date, type, value);
                    list.add(mFit);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            // close DB access
            db.close();
        }

        // return the list
        return list;
    }
}
