/*
 * Turns a Date into epoch milliseconds for storage, passing null through.
 */
package com.ixvoza.frt.v2.db;

import java.util.Date;

public class Converters {
    public static Long toTimestamp(Date value) {
        return value == null ? null : value.getTime();
    }


}
