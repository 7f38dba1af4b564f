/*
 * Holds one completed training and reads TB_Dati_Allenamento through static queries. These list
 * trainings by date range, optionally filtered by type, total durata overall or for one day, count
 * rows by type, and measure the current run of consecutive training days. All queries take their
 * database from MainActivity.dataManager, log the SQL, use date keys in
 * DatabaseHelper.buildDateKey form and close the database in finally. AchievementManager uses the
 * consecutive-day count, the type count and the per-day duration for its thresholds. Query errors
 * are caught, so a failure yields an empty list or 0.
 */
package com.talbeto.armworkout.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talbeto.armworkout.MainActivity;

import org.joda.time.DateTime;

import java.util.ArrayList;

public class TrainingRecord {



    /**
     * Date key as stored, in buildDateKey form.
     */
    public String date;
    public String type;
    public int duration;
    public int exerciseCount;

    public TrainingRecord(String date, String type, int duration, int exerciseCount) {
        this.date = date;
        this.type = type;
        this.duration = duration;
        this.exerciseCount = exerciseCount;
    }



    /**
     * Inclusive on both days. The keys are built inline in the same format as buildDateKey, so a
     * range from a day to the same day returns just that day's rows.
     */
    public static ArrayList<TrainingRecord> getTrainingsInRange(DateTime firstDate,DateTime lastDate){

        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        String fd = String.valueOf(firstDate.getYear()) +
                String.format("%02d", firstDate.monthOfYear().get()) + String.format("%02d", firstDate.dayOfMonth().get());
        String ld = String.valueOf(lastDate.getYear()) +
                String.format("%02d", lastDate.monthOfYear().get()) + String.format("%02d", lastDate.dayOfMonth().get());

        ArrayList<TrainingRecord> list = new ArrayList<TrainingRecord>();
        try{

            String query = " SELECT * "+
                    " FROM TB_Dati_Allenamento "+
                    " WHERE data >= '"+fd+"' AND data <= '"+ld+"' " +
                    " ";


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    String dt = cursor.getString(cursor.getColumnIndex("data"));
                    int nEsercizi = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int durata = cursor.getInt(cursor.getColumnIndex("durata"));
                    String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                    TrainingRecord rec = new TrainingRecord(dt,tipo,durata,nEsercizi);
                    list.add(rec);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        return list;
    }


    /**
     * Same as getTrainingsInRange, but type is bound as a parameter and must equal tipo exactly,
     * unlike the LIKE match in countTrainingsByType.
     */
    public static ArrayList<TrainingRecord> getTrainingsInRangeByType(DateTime firstDate,DateTime lastDate, String type){

        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        String fd = String.valueOf(firstDate.getYear()) +
                String.format("%02d", firstDate.monthOfYear().get()) + String.format("%02d", firstDate.dayOfMonth().get());
        String ld = String.valueOf(lastDate.getYear()) +
                String.format("%02d", lastDate.monthOfYear().get()) + String.format("%02d", lastDate.dayOfMonth().get());

        ArrayList<TrainingRecord> list = new ArrayList<TrainingRecord>();
        try{

            String query = " SELECT * "+
                    " FROM TB_Dati_Allenamento "+
                    " WHERE data >= '"+fd+"' AND data <= '"+ld+"' "+
                    " AND tipo=? " ;

            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, new String[]{type});
            if (cursor.moveToFirst()) {
                do {
                    String dt = cursor.getString(cursor.getColumnIndex("data"));
                    int nEsercizi = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int durata = cursor.getInt(cursor.getColumnIndex("durata"));
                    String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                    TrainingRecord rec = new TrainingRecord(dt,tipo,durata,nEsercizi);
                    list.add(rec);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        return list;
    }

    /**
     * Sums durata in Java over every row and returns 0 for an empty table.
     */
    public static int getTotalDuration(){

        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        int out = 0;
        try{

            String query = " SELECT * "+
                    " FROM TB_Dati_Allenamento "+
                    " ";


            Log.e("DATABASEBOT_LOG", query);

            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int durata = cursor.getInt(cursor.getColumnIndex("durata"));
                    out =out +durata;

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        return out;
    }

    public static int countTrainingsByType(String type){

        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();

        int out = 0;
        String restriction = "";
        String[] args = null;

        // An empty type drops the WHERE clause and counts all rows. Otherwise LIKE with % on both
        // sides matches any tipo containing type, so "a" also counts rows whose tipo is "ab";
        // SQLite's LIKE also ignores ASCII case.
        if (!type.equals("")){
            restriction = " WHERE tipo like ? ";
            args = new String[]{"%"+type+"%"};
                }

        try{

            String query = " SELECT COUNT(*) AS num "+
                    " FROM TB_Dati_Allenamento"+restriction;


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    // COUNT yields a single row, so the loop body runs once.
                    out = cursor.getInt(cursor.getColumnIndex("num"));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        return out;
    }

    public static int countConsecutiveTrainingDays( DateTime referenceDate){

        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();
        String keyDay = DatabaseHelper.buildDateKey(referenceDate);
        
        ArrayList<TrainingRecord> list = new ArrayList<TrainingRecord>();
        try{

            // Loads every training on or before the reference day, newest first; the walk below
            // only uses the dates.
            String query = " SELECT * "+
                    " FROM TB_Dati_Allenamento"+
                    " WHERE data <='"+keyDay+"' ORDER BY data DESC " ;


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    String dt = cursor.getString(cursor.getColumnIndex("data"));
                    int nEsercizi = cursor.getInt(cursor.getColumnIndex("numesercizi"));
                    int durata = cursor.getInt(cursor.getColumnIndex("durata"));
                    String tipo = cursor.getString(cursor.getColumnIndex("tipo"));
                    TrainingRecord rec = new TrainingRecord(dt,tipo,durata,nEsercizi);
                    list.add(rec);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        DateTime d = referenceDate;
        int out = 0;

        // Walk back day by day (at most 90) until a day without any training
        for (int k=0;k<90;k++){
            // Day k is the reference day minus k. With no row on the reference day itself the
            // count is 0. Example: rows on the reference day and the day before, but none two days
            // before, give 2. The cap of 90 equals the highest consecutive-day threshold in
            // AchievementManager.
            d = referenceDate.minusDays(k);
            String day = DatabaseHelper.buildDateKey(d);

            boolean found = false;
            // Linear scan for each day; several rows on one date still count that day only once.
            for (int i =0;i<list.size();i++){
                if (day.equals(list.get(i).date)){
                    found = true;
                    break;
                }
            }

            if (!found){
                break;
            }
            else {
                out++;
            }
        }


        return out;

    }


    public static int getDurationOnDay(DateTime referenceDate){
        SQLiteDatabase db = MainActivity.dataManager.getReadableDatabase();
        String keyDay = DatabaseHelper.buildDateKey(referenceDate);


        int out = 0;
        try{

            // Sums durata over the rows with exactly this date key; the aggregate always returns
            // one row.
            String query = " SELECT SUM(durata) AS totale "+
                    " FROM TB_Dati_Allenamento"+
                    " WHERE data ='"+keyDay+"'" ;


            Log.e("DATABASEBOT_LOG", query);
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    out = cursor.getInt(cursor.getColumnIndex("totale"));

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception ex){
            ex.getMessage();
        }
        finally { db.close();  }

        return out;
    }


}
