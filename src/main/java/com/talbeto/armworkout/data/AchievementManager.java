/*
 * Builds a fixed catalogue of thirteen achievements in three categories. It pairs that catalogue
 * with the fitness rows of type "achievement", whose value holds an unlocked key, and works out
 * which key the user has newly earned. The constructor fills both lists once.
 * getAchievementsByCategory and isUnlocked read that snapshot. The three next… methods ask
 * TrainingRecord for current counts and test each threshold against isUnlocked. Because records is
 * assigned only in the constructor, a key stored later is seen only by a new manager.
 */
package com.talbeto.armworkout.data;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class AchievementManager {

    /**
     * Catalogue in the order training, tempo, determinazione, as the constructor adds the groups.
     */
    ArrayList<Achievement> achievements;
    /**
     * Rows whose value field holds an achievement key; a key present here counts as unlocked.
     */
    ArrayList<FitnessData> records;

    public AchievementManager(){

        achievements = new ArrayList<Achievement>();
        achievements.addAll(createTrainingAchievements());
        achievements.addAll(createTempoAchievements());
        achievements.addAll(createDeterminazioneAchievements());

        records = FitnessData.loadByType("achievement");

    }

    public ArrayList<Achievement> createTrainingAchievements(){
        ArrayList<Achievement> out = new ArrayList<>();

        out.add(new Achievement("achiev_allenamento_primo",AchievementCategory.costanza));
        out.add(new Achievement("achiev_allenamento_tregiorni",AchievementCategory.costanza));
        out.add(new Achievement("achiev_allenamento_settimana",AchievementCategory.costanza));
        out.add(new Achievement("achiev_allenamento_mese",AchievementCategory.costanza));
        out.add(new Achievement("achiev_allenamento_trimestre",AchievementCategory.costanza));

        return out;

    }

    public ArrayList<Achievement> createDeterminazioneAchievements(){
        ArrayList<Achievement> out = new ArrayList<>();

        out.add(new Achievement("achiev_determinazione_10",AchievementCategory.determinazione));
        out.add(new Achievement("achiev_determinazione_50",AchievementCategory.determinazione));
        out.add(new Achievement("achiev_determinazione_100",AchievementCategory.determinazione));
        out.add(new Achievement("achiev_determinazione_500",AchievementCategory.determinazione));

        return out;

    }

    public ArrayList<Achievement> createTempoAchievements(){
        ArrayList<Achievement> out = new ArrayList<>();

        out.add(new Achievement("achiev_tempo_5",AchievementCategory.resistenza));
        out.add(new Achievement("achiev_tempo_10",AchievementCategory.resistenza));
        out.add(new Achievement("achiev_tempo_15",AchievementCategory.resistenza));
        out.add(new Achievement("achiev_tempo_30",AchievementCategory.resistenza));

        return out;

    }

    /**
     * Returns the catalogue entries of the category in catalogue order. Each entry with a matching
     * record gets that record's date and the "traguardi_small" icon. These marks are written onto
     * the shared Achievement objects, so they persist across later calls on this manager.
     */
    public ArrayList<Achievement> getAchievementsByCategory(AchievementCategory category){

        ArrayList<Achievement> out = new ArrayList<>();

        for(Achievement achiev: achievements){
            // Reference comparison of the category value.
            if (achiev.category == category){

                // If several records carry the same key, the date of the last one in records order
                // is kept.
                for(FitnessData record: records){
                    if (record.value.equals(achiev.key)){
                        achiev.unlockedDate = record.date;
                        achiev.lockedIcon = "traguardi_small";
                    }
                }

                out.add(achiev);

            }
        }

        return out;

    }

    /**
     * Linear scan of the records snapshot that stops at the first value equal to key; an unknown
     * key gives false.
     */
    public Boolean isUnlocked(String key){
        Boolean out = false;

        for(FitnessData record: records){
            if (record.value.equals(key)) {
                out = true;
                break;
            }
        }

        return out;

    }

    /**
     * The checks run from the lowest to the highest threshold, and each match overwrites out. The
     * result is therefore the highest-threshold key that is reached and not yet unlocked, or ""
     * when none is. Example: 8 consecutive days with only the first achievement unlocked gives
     * "achiev_allenamento_settimana", because the 3-day and 7-day checks both pass and the 7-day
     * one comes later.
     */
    public String nextTrainingAchievement(){
        String out = "";

        int days = TrainingRecord.countConsecutiveTrainingDays(DateTime.now());

        if (days>=1 && !isUnlocked("achiev_allenamento_primo"))
            out = "achiev_allenamento_primo";
        if (days>=3 && !isUnlocked("achiev_allenamento_tregiorni"))
            out = "achiev_allenamento_tregiorni";
        if (days>=7 && !isUnlocked("achiev_allenamento_settimana"))
            out = "achiev_allenamento_settimana";
        if (days>=30 && !isUnlocked("achiev_allenamento_mese"))
            out = "achiev_allenamento_mese";
        if (days>=90 && !isUnlocked("achiev_allenamento_trimestre"))
            out = "achiev_allenamento_trimestre";

        return out;

    }

    /**
     * Same overwrite order as nextTrainingAchievement, applied to the total number of stored
     * trainings.
     */
    public String nextDeterminazioneAchievement(){
        String out = "";

        // An empty type makes countTrainingsByType count every training row.
        int trainings = TrainingRecord.countTrainingsByType("");

        if (trainings>=10 && !isUnlocked("achiev_determinazione_10"))
            out = "achiev_determinazione_10";
        if (trainings>=50 && !isUnlocked("achiev_determinazione_50"))
            out = "achiev_determinazione_50";
        if (trainings>=100 && !isUnlocked("achiev_determinazione_100"))
            out = "achiev_determinazione_100";
        if (trainings>=500 && !isUnlocked("achiev_determinazione_500"))
            out = "achiev_determinazione_500";

        return out;

    }

    public String nextTempoAchievement(){
        String out = "";

        // Sum of durata for today's date key only, so the tempo thresholds are judged per day, not
        // over all time.
        int duration = TrainingRecord.getDurationOnDay(DateTime.now());

        if (duration>=5 && !isUnlocked("achiev_tempo_5"))
            out = "achiev_tempo_5";
        if (duration>=10 && !isUnlocked("achiev_tempo_10"))
            out = "achiev_tempo_10";
        if (duration>=15 && !isUnlocked("achiev_tempo_15"))
            out = "achiev_tempo_15";
        if (duration>=30 && !isUnlocked("achiev_tempo_30"))
            out = "achiev_tempo_30";

        return out;

    }


}
