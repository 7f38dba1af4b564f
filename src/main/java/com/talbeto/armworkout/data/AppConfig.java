/*
 * Fixed app settings returned by static getters: the app name, support contact, rating interval,
 * song count, privacy policy version and address, and social profile links. Each getter returns a
 * constant, so changing a setting means editing its method.
 */
package com.talbeto.armworkout.data;

public class AppConfig {



    public static String getAppName() {
        return "Arm Workout";
    }

    public static String getSupportEmail() {
        return "support@appmaker.example";
    }

    public static int getRatingInterval() {
        return 5;
    }

    public static int getSongCount() {
        return 10;
    }

    public static int getPrivacyVersion() {

        return 1;
    }

    public static String getPrivacyPolicyUrl() {
        return "https://www.appmaker.example/privacy-policy.html";
    }

    public static String getTwitterUrl() {
        return "https://twitter.com/AppMaker";
    }

    public static String getFacebookUrl() { return "https://www.facebook.com/appmaker/"; }

}
