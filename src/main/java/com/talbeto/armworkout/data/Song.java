/*
 * A song entry from TB_Dati_Canzone with title, description, image URL, favorite flag and number.
 * loadSongs opens the readable database from MainActivity.dataManager, turns each row into a Song
 * and closes the database in finally. If an exception occurs, the list keeps the songs read before
 * it.
 */
package com.talbeto.armworkout.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.armworkout.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class Song implements Serializable {
    public String title="", description="", imageUrl = "";
    public int number = 1;
    public int favorite = 0;

    public Song (int id, String title, String description, int favorite, int number, String imageUrl )
    {
        this.title = title;
        this.description = description;
        this.favorite = favorite;
        this.number = number;
        this.imageUrl=imageUrl;
    }

    // possibilità di caricare solo i preferiti
    public static ArrayList<Song> loadSongs(boolean favoritesOnly) {

        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        ArrayList<Song> mSongList = new ArrayList<>();

        try {
            //Select All Query
            String selectQuery = " SELECT * ";
            selectQuery += " FROM TB_Dati_Canzone ";
            if (favoritesOnly)
                selectQuery += " WHERE preferita= 1";
            // When all songs are loaded, favorites come first because preferita sorts descending,
            // and titles then sort alphabetically. With favoritesOnly every row has preferita 1,
            // so only the title order matters.
            selectQuery+= " ORDER BY preferita DESC ,titolo ASC";

            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));

                    String title = cursor.getString(cursor.getColumnIndex("titolo"));

                    String description = cursor.getString(cursor.getColumnIndex("descrizione"));

                    String imageUrl = cursor.getString(cursor.getColumnIndex("url_immagine"));

                    int favorite = cursor.getInt(cursor.getColumnIndex("preferita"));

                    int number = cursor.getInt(cursor.getColumnIndex("numero"));

                    Song song= new Song(id, title, description, favorite, number, imageUrl);
                    mSongList.add(song);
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
        return mSongList;
    }
}
