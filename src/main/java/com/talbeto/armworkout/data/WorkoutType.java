/*
 * Lists the two workout kinds and the five challenge kinds that Challenge builds.
 */
package com.talbeto.armworkout.data;

// configurazione allenamento
public enum WorkoutType {
    allenamento_predefinito,
    allenamento_utente,

// challenges
    sfida_classica,
    sfida_casuale,
    sfida_combo_1,
    sfida_combo_2,
    sfida_combo_3
}
