/*
 * Builds the daily plan of a challenge. The constructor stores the type, calls loadStrings for the
 * title and description, then calls buildWorkouts for the routines. Each day is a WorkoutRoutine
 * whose steps are WorkoutStep objects, so MainActivity.appContext must be set before a Challenge
 * is built. For the random types the exercise ids come from ResourceUtils.randomInRange, so two
 * challenges of the same type usually differ.
 */
package com.talbeto.armworkout.data;

import android.content.Context;

import com.talbeto.armworkout.R;

import java.util.ArrayList;

/**
 * A 30-day challenge holding one WorkoutRoutine per day in workouts, indices 0 to 29. Its content
 * depends only on type.
 */
public class Challenge{
    public WorkoutType type;
    public String title;
    public String description;
    public String imageName;
    public ArrayList<WorkoutRoutine> workouts;

    /**
     * Only sfida_* types fill anything. For allenamento_* types, title and description stay null
     * and workouts stays empty. imageName is the same for every type.
     */
    public Challenge(WorkoutType type, Context c) {
        this.type=type;
        imageName="statistiche_small";
        loadStrings(c);
        buildWorkouts();
    }

    /**
     * Replaces workouts with a new list, using the case that matches type. Those cases each add
     * one routine for every day i from 1 to 30. Types with no case leave the list empty. Every
     * step gets order 1 and id 1. Calling this again on a random type draws the exercises again.
     */
    public void buildWorkouts(){
        workouts = new ArrayList<>();
        WorkoutRoutine s;
        int y = 1;
        switch (type){
            case sfida_classica:
                // Fixed schedule using exercise 1 every day. The duration never decreases, from 20
                // seconds on days 1 to 3 up to 300 on day 30; day 9, for example, gives 60.
                for (int i = 1; i < 31; i++) {
                    s = new WorkoutRoutine(WorkoutType.sfida_classica);
                    s.steps = new ArrayList<>();
                    // y is reset to 0 each day and then set by the inner switch. Days 1 to 30 all
                    // have a case, so 0 never reaches a step.
                    y = 0;
                    switch (i){
                        case 1: y = 20;
                            break;
                        case 2: y = 20;
                            break;
                        case 3: y = 20;
                            break;
                        case 4: y = 30;
                            break;
                        case 5: y = 40;
                            break;
                        case 6: y = 40;
                            break;
                        case 7: y = 45;
                            break;
                        case 8: y = 45;
                            break;
                        case 9: y = 60;
                            break;
                        case 10: y =60;
                            break;
                        case 11: y = 60;
                            break;
                        case 12: y = 90;
                            break;
                        case 13: y = 90;
                            break;
                        case 14: y = 90;
                            break;
                        case 15: y = 100;
                            break;
                        case 16: y = 120;
                            break;
                        case 17: y = 120;
                            break;
                        case 18: y = 150;
                            break;
                        case 19: y = 150;
                            break;
                        case 20: y = 150;
                            break;
                        case 21: y = 150;
                            break;
                        case 22: y = 180;
                            break;
                        case 23: y = 180;
                            break;
                        case 24: y = 210;
                            break;
                        case 25: y = 210;
                            break;
                        case 26: y = 230;
                            break;
                        case 27: y = 240;
                            break;
                        case 28: y = 240;
                            break;
                        case 29: y = 270 ;
                            break;
                        case 30: y = 300;
                            break;
                    }
                    // Arguments are exercise id, seconds, order and id, so this is exercise 1 for
                    // y seconds.
                    WorkoutStep e = new WorkoutStep(1,y,1,1);
                    s.steps.add(e);
                    workouts.add(s);
                }
                break;
            case sfida_casuale:
                int x = 0;
                for (int i = 1; i < 31; i++) {
                    s = new WorkoutRoutine(WorkoutType.sfida_casuale);
                    s.steps = new ArrayList<>();
                    // The exclusive upper bound of randomInRange makes the exercise id fall
                    // between 1 and 13.
                    x = ResourceUtils.randomInRange(1,14);
                    // Duration grows by 10 seconds a day: day 1 gives 40 and day 30 gives 330.
                    WorkoutStep e = new WorkoutStep(x,i*10+30,1,1);
                    s.steps.add(e);
                    workouts.add(s);
                }
                break;

            case sfida_combo_1:
                for (int i = 1; i < 31; i++) {
                    s = new WorkoutRoutine(WorkoutType.sfida_combo_1);
                    s.steps = new ArrayList<>();
                    // Both steps share the duration 2i + 30: day 1 gives 32 and day 30 gives 90.
                    int a = i*2+30;
                    // The two ids are drawn independently from 1 to 13, so both steps can use the
                    // same exercise.
                    int b = ResourceUtils.randomInRange(1,14);
                    int c = ResourceUtils.randomInRange(1,14);
                    WorkoutStep e1 = new WorkoutStep(b,a,1,1);
                    WorkoutStep e2 = new WorkoutStep(c,a,1,1);
                    s.steps.add(e1);s.steps.add(e2);
                    workouts.add(s);
                }
                break;
            case sfida_combo_2:
                for (int i = 1; i < 31; i++) {
                    s = new WorkoutRoutine(WorkoutType.sfida_combo_2);
                    s.steps = new ArrayList<>();

                    // The duration 5i + 30 is shared by all three steps: day 1 gives 35 and day 30
                    // gives 180.
                    int a = i*5+30;
                    // Ids are drawn from 1 to 4, 5 to 8 and 9 to 13. The ranges do not overlap, so
                    // the three steps never repeat an exercise.
                    int b = ResourceUtils.randomInRange(1,5);
                    int c = ResourceUtils.randomInRange(5,9);
                    int d = ResourceUtils.randomInRange(9,14);
                    WorkoutStep e1 = new WorkoutStep(b,a,1,1);
                    WorkoutStep e2 = new WorkoutStep(c,a,1,1);
                    WorkoutStep e3 = new WorkoutStep(d,a,1,1);
                    s.steps.add(e1);s.steps.add(e2);s.steps.add(e3);
                    workouts.add(s);
                }
                break;
            case sfida_combo_3:
                for (int i = 1; i < 31; i++) {
                    s = new WorkoutRoutine(WorkoutType.sfida_combo_3);
                    s.steps = new ArrayList<>();
                    // Same disjoint id ranges as sfida_combo_2, but the duration below stays at
                    // 100 seconds on every day.
                    int b = ResourceUtils.randomInRange(1,5);
                    int c = ResourceUtils.randomInRange(5,9);
                    int d = ResourceUtils.randomInRange(9,14);
                    WorkoutStep e1 = new WorkoutStep(b,100,1,1);
                    WorkoutStep e2 = new WorkoutStep(c,100,1,1);
                    WorkoutStep e3 = new WorkoutStep(d,100,1,1);
                    s.steps.add(e1);s.steps.add(e2);s.steps.add(e3);
                    workouts.add(s);
                }
                break;
        }
    }

    /**
     * Reads through the given Context, which must resolve the app's string resources. Types
     * without a case leave title and description as they were.
     */
    public void loadStrings(Context c){
        switch (type){
            case sfida_classica:
                title = c.getString(R.string.challenge_plank_classico_titolo);
                description = c.getString(R.string.challenge_plank_classico_desc);
                break;

            case sfida_casuale:
                title = c.getString(R.string.challenge_plank_casuale_titolo);
                description = c.getString(R.string.challenge_plank_casuale_desc);

                break;
            case sfida_combo_1:
                title = c.getString(R.string.challenge_plank_combo1_titolo);
                description = c.getString(R.string.challenge_plank_combo1_desc);
                break;
            case sfida_combo_2:
                title = c.getString(R.string.challenge_plank_combo2_titolo);
                description = c.getString(R.string.challenge_plank_combo2_desc);

                break;
            case sfida_combo_3:
                title = c.getString(R.string.challenge_plank_combo3_titolo);
                description = c.getString(R.string.challenge_plank_combo3_desc);

                break;
        }


    }
}
