/*
 * Holds one achievement. The title and description are read from string resources named by the key
 * and by the key plus "_desc", so MainActivity.appContext must be set before construction and both
 * resources must exist.
 */
package com.talbeto.armworkout.data;

import com.talbeto.armworkout.MainActivity;

public class Achievement{
    public String key,title, description, lockedIcon, unlockedDate;
    public int progress, goal;
    public int points;
    public AchievementCategory category;
    public Achievement(String key, AchievementCategory category){

        this.title = ResourceUtils.getStringByName(key, MainActivity.appContext);
        this.description = ResourceUtils.getStringByName(key + "_desc", MainActivity.appContext);
        this.category = category;
        this.lockedIcon = "traguardi_bloccato_small";
        this.unlockedDate = "19000101";
        this.key=key;
    }


}
