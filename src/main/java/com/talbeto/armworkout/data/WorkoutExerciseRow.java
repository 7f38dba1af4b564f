/*
 * Describes one row linking a workout to an exercise with its duration and order, and loads a
 * workout's exercises from TB_Dati_Esercizi_Allenamento. loadExercises returns WorkoutStep
 * objects, not rows of this class, sorted by ordine. Each result therefore also carries resource
 * names and a duration label.
 */
package com.talbeto.armworkout.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.armworkout.MainActivity;

import java.util.ArrayList;

public class WorkoutExerciseRow {

    /**
     * Only the four given fields are set; id stays 0.
     */
    public WorkoutExerciseRow(int workoutId, int exerciseId, int seconds, int order)
    {
        this.workoutId = workoutId;
        this.exerciseId = exerciseId;
        this.seconds = seconds;
        this.order = order;
    }
    /// table fields
    public int id;
    public int workoutId;
    public int exerciseId;
    public int order;
    public int seconds;

    // carica gli esercizi di un allenamento
    public static ArrayList<WorkoutStep> loadExercises(int trainingId) {

        //Open connection to read only
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        // Stays empty when the workout has no rows or when the query throws before the first row
        // is read.
        ArrayList<WorkoutStep> mList = new ArrayList<>();

        try {
            //Select All Query
            String selectQuery = " SELECT * ";
            selectQuery += " FROM TB_Dati_Esercizi_Allenamento ";
            selectQuery += " WHERE id_allenamento=" + String.valueOf(trainingId);
            selectQuery+= " ORDER BY ordine ASC";

            Log.e("DATABASEBOT_LOG", selectQuery);

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));

                    int id_esercizio = cursor.getInt(cursor.getColumnIndex("id_esercizio"));

                    int num_secondi = cursor.getInt(cursor.getColumnIndex("num_secondi"));

                    int ord = cursor.getInt(cursor.getColumnIndex("ordine"));

                    // Arguments follow WorkoutStep's order of exercise id, seconds, order and id,
                    // so the table's own row id becomes the step id. Each construction reads
                    // string resources through MainActivity.appContext.
                    WorkoutStep mExercise= new WorkoutStep(id_esercizio, num_secondi,ord, id);
                    mList.add(mExercise);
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
