package com.talbeto.armworkout.data;

/// tipi di traguardi
public enum AchievementCategory {
    /**
     * Each Achievement holds exactly one of these categories.
     */
    resistenza,
    costanza,
    determinazione
}
