/*
 * Owns the SQLite schema for workout configurations, their exercise rows, completed trainings,
 * fitness entries and songs. It provides insert, update and delete helpers, the seeding of default
 * workouts and songs, and the date-key builder that TrainingRecord queries compare against.
 * onCreate builds four tables; the song table is made only by createSongTable, which has to run
 * before any song insert or update. Insert helpers open the database through the static
 * MainActivity.dataManager, while deletes and updates use this helper directly. The
 * single-statement helpers catch any exception and carry on, so a failed write shows only as an
 * unchanged table or a returned 0 or -1.
 */
package com.talbeto.armworkout.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talbeto.armworkout.MainActivity;
import com.talbeto.armworkout.R;

import org.joda.time.DateTime;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Version handed to SQLiteOpenHelper. Raising it makes onUpgrade drop and recreate the four
     * core tables on the next open, which erases their rows.
     */
    private static int databaseVersion = 1;

    public DatabaseHelper(Context context) {
        // Opens the database file "DATABASEBOT" with the default cursor factory.
        super(context, "DATABASEBOT",null,databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four statements share one try, so if one fails, the tables after it are not created.
        try {
                db.execSQL("CREATE TABLE TB_Configurazione_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "titolo TEXT," +
                        "descrizione TEXT," +
                        "url_immagine TEXT," +
                        "ordine INTEGER," +
                        "allenamento_utente INTEGER)");

                db.execSQL("CREATE TABLE TB_Dati_Esercizi_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "id_allenamento TEXT," +
                        "id_esercizio TEXT," +
                        "num_secondi TEXT," +
                        "ordine INTEGER)");

                // data holds a buildDateKey string, so TrainingRecord's range and equality queries
                // compare text keys; durata and numesercizi are read back or summed as integers.
                db.execSQL("CREATE TABLE TB_Dati_Allenamento(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "data TEXT," +
                        "numesercizi INTEGER," +
                        "durata INTEGER," +
                        "tipo TEXT," +
                        "altro_1 TEXT," +
                        "altro_2 TEXT," +
                        "altro_3 TEXT)");

                // Generic table: tipo selects the kind of entry and valore holds its value as
                // text, for example an achievement key when tipo is "achievement".
                db.execSQL("CREATE TABLE TB_Dati_Fitness(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "data TEXT," +
                        "tipo TEXT," +
                        "valore TEXT," +
                        "altro_1 TEXT," +
                        "altro_2 TEXT," +
                        "altro_3 TEXT)");
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Drops only the four tables that onCreate makes and then recreates them; TB_Dati_Canzone is
     * left untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS TB_Configurazione_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Esercizi_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Allenamento");
        db.execSQL("DROP TABLE IF EXISTS TB_Dati_Fitness");

        // Re-Create Database
        onCreate(db);
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, or 0 if an
     * exception is thrown first. No id column is written, so AUTOINCREMENT assigns the row id.
     */
    public long insertWorkoutConfig(WorkoutConfig config){
        long out = 0;
        try {
            SQLiteDatabase database = MainActivity.dataManager.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put("descrizione",config.description);
            content.put("titolo",config.title);
            content.put("ordine",config.order);
            content.put("allenamento_utente",config.userWorkout);
            content.put("url_immagine",config.imageUrl);
            out = database.insert("TB_Configurazione_Allenamento", null, content);

        }
        catch (Exception ex){
            ex.getMessage();
        }
        return out;
    }

    public long insertTraining(TrainingRecord record){
        long out = 0;
        try {
            SQLiteDatabase database = MainActivity.dataManager.getWritableDatabase();
            ContentValues content = new ContentValues();

            // date is expected in buildDateKey form so that TrainingRecord's day queries match it.
            // The altro columns get empty strings instead of NULL.
            content.put("data",record.date);
            content.put("numesercizi",record.exerciseCount);
            content.put("durata",record.duration);
            content.put("tipo",record.type);
            content.put("altro_1","");
            content.put("altro_2","");
            content.put("altro_3","");
            out = database.insert("TB_Dati_Allenamento", null, content);

        }
        catch (Exception ex){
            ex.getMessage();
        }
        return out;
    }

    public long insertExercise(WorkoutExerciseRow row){
        long out = 0;
        try {
            SQLiteDatabase database = MainActivity.dataManager.getWritableDatabase();
            ContentValues content = new ContentValues();

            content.put("id_allenamento",row.workoutId);
            content.put("id_esercizio",row.exerciseId);
            content.put("num_secondi",row.seconds);
            content.put("ordine",row.order);

            out = database.insert("TB_Dati_Esercizi_Allenamento", null, content);

        }
        catch (Exception ex){
            ex.getMessage();
        }

        return out;
    }

    public long insertFitnessEntry(FitnessData data){
        long out = 0;
        try {
            SQLiteDatabase database = MainActivity.dataManager.getWritableDatabase();
            ContentValues content = new ContentValues();

            // Types "acqua", "achievement" and "sfida" always go to the insert, as does "peso"
            // with id 0. Any other case, such as "peso" with id 5, rewrites valore of row 5
            // through updateFitnessValue, and the method then returns 0.
            if ((data.id == 0 && data.type.equals("peso"))||data.type.equals("acqua") ||data.type.equals("achievement") ||data.type.equals("sfida"))
            {

                content.put("data",data.date);
                content.put("valore",data.value);
                content.put("tipo",data.type);
                content.put("altro_1","");
                content.put("altro_2","");
                content.put("altro_3","");

                out = database.insert("TB_Dati_Fitness", null, content);
            }
            else {
                updateFitnessValue(data.id,data.value);
            }

        }
        catch (Exception ex){
            ex.getMessage();
        }
        return out;
    }

    /**
     * Writes to TB_Dati_Canzone, which exists only after createSongTable has run; before that,
     * insert fails and the method returns -1.
     */
    public long insertSong(Song song){
        long out = 0;
        try {
            SQLiteDatabase database = MainActivity.dataManager.getWritableDatabase();
            ContentValues content = new ContentValues();
            content.put("titolo",song.title);
            content.put("descrizione",song.description);
            content.put("preferita",song.favorite);
            content.put("numero",song.number);
            content.put("url_immagine",song.imageUrl);

            out = database.insert("TB_Dati_Canzone", null, content);

        }
        catch (Exception ex){
            ex.getMessage();
        }
        return out;
    }


    /**
     * Removes only the configuration row. Exercise rows that carry this id in id_allenamento stay
     * until deleteExerciseRowsForTraining is called with the same id.
     */
    public void deleteWorkoutConfig(int id){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from TB_Configurazione_Allenamento where id="+id);
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }


    /**
     * Both bounds are inclusive and compared as text, so firstDate and lastDate must be
     * buildDateKey strings for the range to follow date order.
     */
    public void deleteTrainingsByTypeInRange(String type, String firstDate,String lastDate){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from TB_Dati_Allenamento where tipo=? AND "+
                    "data>=? AND data <=?", new Object[]{type, firstDate, lastDate});
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    public void deleteExerciseRowsForTraining(int trainingId){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from TB_Dati_Esercizi_Allenamento where id_allenamento="+trainingId);
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Seeds three workout configurations and links each exercise row to the row id returned for
     * its configuration; order numbers run from 1 without gaps inside each workout. The
     * num_secondi totals are 300 for the first workout (six 30s, six 10s and one 60), 420 for the
     * second (nine 40s and six 10s) and 600 for the third (seven 50s, three 60s and seven 10s).
     * Nothing checks for existing rows, so a second call inserts duplicates.
     */
    public void insertDefaultWorkouts(Context context){

        long idWorkoutConfig1 = insertWorkoutConfig((new WorkoutConfig(1,context.getString(R.string.allenamento_combo_1_titolo),
                context.getString(R.string.allenamento_combo_1_desc), 1,
                "timer_large", 0)));
        // The long row id is narrowed to int for the exercise rows. If the config insert failed,
        // the rows are stored with -1 or 0 as their workout id.
        int id1 = (int) idWorkoutConfig1;


        insertExercise(new WorkoutExerciseRow(id1, 1,30,1));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,2));
        insertExercise(new WorkoutExerciseRow(id1, 9,30,3));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,4));
        insertExercise(new WorkoutExerciseRow(id1, 10,30,5));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,6));
        insertExercise(new WorkoutExerciseRow(id1, 4,30,7));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,8));
        insertExercise(new WorkoutExerciseRow(id1, 3,30,9));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,10));
        insertExercise(new WorkoutExerciseRow(id1, 22,30,11));
        insertExercise(new WorkoutExerciseRow(id1, 0,10,12));
        insertExercise(new WorkoutExerciseRow(id1, 26,60,13));

        long idWorkoutConfig2 = insertWorkoutConfig((new WorkoutConfig(2,context.getString(R.string.allenamento_combo_2_titolo),
                context.getString(R.string.allenamento_combo_2_desc), 2,
                "timer_large", 0)));
        int id2 = (int) idWorkoutConfig2;


        insertExercise(new WorkoutExerciseRow(id2, 12,40,1));
        insertExercise(new WorkoutExerciseRow(id2, 13,40,2));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,3));
        insertExercise(new WorkoutExerciseRow(id2, 14,40,4));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,5));
        insertExercise(new WorkoutExerciseRow(id2, 5,40,6));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,7));
        insertExercise(new WorkoutExerciseRow(id2, 11,40,8));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,9));
        insertExercise(new WorkoutExerciseRow(id2, 17,40,10));
        insertExercise(new WorkoutExerciseRow(id2, 18,40,11));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,12));
        insertExercise(new WorkoutExerciseRow(id2, 25,40,13));
        insertExercise(new WorkoutExerciseRow(id2, 0,10,14));
        insertExercise(new WorkoutExerciseRow(id2, 21,40,15));


        long idWorkoutConfig3 = insertWorkoutConfig((new WorkoutConfig(3,context.getString(R.string.allenamento_combo_3_titolo),
                context.getString(R.string.allenamento_combo_3_desc), 2,
                "timer_large", 0)));
        int id3 = (int) idWorkoutConfig3;


        insertExercise(new WorkoutExerciseRow(id3, 6,50,1));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,2));
        insertExercise(new WorkoutExerciseRow(id3, 2,50,3));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,4));
        insertExercise(new WorkoutExerciseRow(id3, 8,50,5));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,6));
        insertExercise(new WorkoutExerciseRow(id3, 15,60,7));
        insertExercise(new WorkoutExerciseRow(id3, 16,60,8));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,9));
        insertExercise(new WorkoutExerciseRow(id3, 7,50,10));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,11));
        insertExercise(new WorkoutExerciseRow(id3, 19,60,12));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,13));
        insertExercise(new WorkoutExerciseRow(id3, 20,50,14));
        insertExercise(new WorkoutExerciseRow(id3, 23,50,15));
        insertExercise(new WorkoutExerciseRow(id3, 0,10,16));
        insertExercise(new WorkoutExerciseRow(id3, 24,50,17));



    }

    /**
     * Must run once before any song insert or update. A second call fails on the existing table,
     * and the exception is swallowed.
     */
    public void createSongTable(){

        try {

            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("CREATE TABLE TB_Dati_Canzone(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "titolo TEXT," +
                    "descrizione TEXT," +
                    "preferita INTEGER," +
                    "numero INTEGER," +
                    "url_immagine TEXT)");

        }
        catch (Exception ex){
            ex.getMessage();
        }

    }

    public void insertDefaultSongs(){

        // Inserts song numbers 1 through getSongCount() inclusive, each with favorite 0. Numbers
        // above 10 get an empty title and a null credit from SongInfo.
        for(int i=1; i<AppConfig.getSongCount()+1; i++){

            SongInfo info = new SongInfo(i);
            Song song = new Song(i,info.title,info.credit,0,i,info.imageName);
            insertSong(song);

        }


    }

    /**
     * Matches by numero, not by row id, so every row with that song number is updated, including
     * copies left by repeated seeding.
     */
    public void updateSongFavorite(int songNumber, int favorite){

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("UPDATE TB_Dati_Canzone " +
                    "SET preferita=" +String.valueOf(favorite)+" WHERE numero ="+String.valueOf(songNumber));
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    /**
     * Both values are bound as parameters, so newValue is stored exactly as given; if no row has
     * this id, nothing changes.
     */
    public void updateFitnessValue(long id, String newValue){

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("UPDATE TB_Dati_Fitness " +
                    "SET valore=? WHERE id =?", new Object[]{newValue, id});
        }
        catch (Exception ex){
            ex.getMessage();
        }
    }

    // Date key stored in the "data" columns: year followed by two-digit month and day
    public static String buildDateKey(DateTime data){
        String anno = String.valueOf(data.getYear());
        int mese = data.monthOfYear().get();
        // Zero padding gives month and day two digits each: month 3 and day 7 become "0307" after
        // the year. With four-digit years every key then has eight characters, so text order
        // equals date order.
        String sMese = String.format("%02d", mese);
        int giorno = data.dayOfMonth().get();
        String sGiorno = String.format("%02d", giorno);
        return anno + sMese  + sGiorno;
    }


}
