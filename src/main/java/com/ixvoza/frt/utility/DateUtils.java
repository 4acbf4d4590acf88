package com.ixvoza.frt.utility;

/**
 * Splits message times of the form "date time" on the first space.
 */
public class DateUtils {

    /**
     * The part before the first space (the date), or the whole text if it has no space.
     */
    public static String extractDate(String dateTime) {
        // The limit of 2 keeps later spaces in the time, so "hh:mm a" stays whole with its AM or
        // PM.
        return dateTime.split(" ", 2)[0];
    }

    /**
     * The part after the first space (the time), or "" if there is none.
     */
    public static String extractTime(String dateTime) {
        String[] parts = dateTime.split(" ", 2);
        return parts.length > 1 ? parts[1] : "";
    }

    public static boolean isSameDate(String first, String second) {
        // Plain text equality: the same day written in two forms does not match.
        return first.equals(second);
    }
}
