/*
 * Holds one workout configuration row and loads such rows from TB_Configurazione_Allenamento,
 * using the readable database from MainActivity.dataManager. loadById builds one object for a
 * given id, and loadAll returns every row sorted by ordine. Both methods read through a cursor,
 * close it and close the database in finally, so each call stands on its own.
 */
package com.talbeto.armworkout.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.armworkout.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of TB_Configurazione_Allenamento. WorkoutRoutine treats userWorkout == 1 as a user-built
 * workout and any other value as a predefined one.
 */
public class WorkoutConfig implements Serializable{

    public int id;
    public String description="", title="", imageUrl="";
    public int userWorkout;
    /**
     * Sort key: loadAll orders the list by this value, lowest first.
     */
    public int order;


    public WorkoutConfig(int id, String title, String description, int order, String imageUrl, int userWorkout )
    {
        this.id = id;
        this.description = description;
        this.title = title;
        this.userWorkout = userWorkout;
        this.order = order;
        this.imageUrl = imageUrl;

    }
    /// carica training dato id
    public static WorkoutConfig loadById(int id) {

        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        // These defaults are returned when no row has this id or the query throws. The result is
        // then an object with id 0 and empty strings, not null.
        int idX = 0, userX = 0, orderX = 0;
        String titleX = "";
        String descX = "";
        String imgX = "";
        try {
            //Select All Query
            String selectQuery = " SELECT * ";
            selectQuery += " FROM TB_Configurazione_Allenamento ";
            selectQuery += " WHERE id=" + String.valueOf(id);


            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                // Each pass overwrites the values, so if several rows shared the id, the last row
                // read would win.
                do {
                    idX = cursor.getInt(cursor.getColumnIndex("id"));

                    titleX = cursor.getString(cursor.getColumnIndex("titolo"));

                    descX = cursor.getString(cursor.getColumnIndex("descrizione"));

                    imgX = cursor.getString(cursor.getColumnIndex("url_immagine"));

                    orderX = cursor.getInt(cursor.getColumnIndex("ordine"));

                    userX = cursor.getInt(cursor.getColumnIndex("allenamento_utente"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            db.close();
        }

        // Always returns a new object, never null, even when nothing was found.
        return new WorkoutConfig(idX,titleX,descX,orderX, imgX, userX);
    }

    // carica list di training
    public static ArrayList<WorkoutConfig> loadAll() {

        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        // If an exception occurs, the list keeps the configurations read before it.
        ArrayList<WorkoutConfig> mList = new ArrayList<>();

        try {
            //Select All Query
            String selectQuery = " SELECT * ";
            selectQuery += " FROM TB_Configurazione_Allenamento ";

            selectQuery+= " ORDER BY ordine ASC";

            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));

                    String title = cursor.getString(cursor.getColumnIndex("titolo"));

                    String description = cursor.getString(cursor.getColumnIndex("descrizione"));

                    String imageUrl = cursor.getString(cursor.getColumnIndex("url_immagine"));

                    int order = cursor.getInt(cursor.getColumnIndex("ordine"));

                    int user = cursor.getInt(cursor.getColumnIndex("allenamento_utente"));

                    WorkoutConfig sConfig= new WorkoutConfig(id, title, description,order, imageUrl, user);
                    mList.add(sConfig);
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
        return mList;
    }
}
