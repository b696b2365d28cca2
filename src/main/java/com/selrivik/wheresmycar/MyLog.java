/*
 * Provides static error, verbose and info logging calls whose bodies are empty, so LocationsBD's
 * messages produce no output.
 */
package com.selrivik.wheresmycar;

import android.database.SQLException;

public class MyLog {


    public static void e(String tag, String message) {
    }

    public static void e(String tag, String message, Exception exception) {
    }

    public static void v(String tag, String message) {
    }

    /**
     * Takes an SQLException, unlike the other three-argument overloads, which take Exception.
     */
    public static void v(String tag, String message, SQLException exception) {
    }

    public static void i(String tag, String message) {
    }

    public static void i(String tag, String message, Exception exception) {
    }


}
