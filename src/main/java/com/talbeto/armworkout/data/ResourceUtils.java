/*
 * Static helpers that look up resources by name through a Context, read the device name and draw
 * random integers.
 */
package com.talbeto.armworkout.data;

import android.content.Context;
import android.os.Build;

import java.util.Random;

public class ResourceUtils {

    // modello per leggere le drawable da risorse
    public static int getDrawableId(String imageName, Context c) {
        // getIdentifier returns 0 when no drawable has this name, so callers get 0 rather than an
        // exception.
        int resId = c.getResources().getIdentifier(imageName, "drawable", c.getPackageName());
        return resId;
    }

    // nome del dispositivo (produttore e modello)
    public static String getDeviceName() {
        String manufacturer = "Uknown";

        try{
            manufacturer = Build.MANUFACTURER;
           manufacturer = manufacturer + " " + Build.MODEL;
        }
        catch (Exception e){}

        return manufacturer;
    }

    /**
     * Returns a value from start up to range minus one: randomInRange(1,14) gives 1 to 13. When
     * start equals range it returns start. When range is below start, nextInt gets a negative
     * bound and throws.
     */
    public static int randomInRange (int start, int range){
        int x = start;
        Random rd = new Random();
        if (start!=range) {
            x += rd.nextInt(range-start);
        }

        return x;
    }

    public static int getRawId(String imageName, Context c) {
        int resId = c.getResources().getIdentifier(imageName, "raw", c.getPackageName());
        return resId;
    }

    // modello per leggere una stringa da risorse
    public static String getStringByName(String stringName, Context c){
           // A missing name makes getIdentifier return 0, and getString(0) then throws
           // Resources.NotFoundException.
           String s = c.getString(c.getResources().getIdentifier(stringName, "string", c.getPackageName()));
            return s;
    }
}
