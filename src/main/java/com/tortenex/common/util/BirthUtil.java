/*
 * Computes an age as the current year minus the year in the first four characters of a birth-date
 * string, ignoring month and day.
 */
package com.tortenex.common.util;

public class BirthUtil {
    private int getAge(String birthDate) {
        int age=0;
        if (birthDate.length() > 4) {
            int year = Integer.parseInt(TimeUtil.formatDate(System.currentTimeMillis()).substring(0, 4));
            int birthYear = Integer.parseInt(birthDate.substring(0, 4));
            age=year-birthYear;
        }

        return age;
    }
}
