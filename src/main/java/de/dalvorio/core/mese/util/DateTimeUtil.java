package de.dalvorio.core.mese.util;

public class DateTimeUtil {

    /**
     * Parses a time response in the format "HH:mm" (seconds may follow as ":ss") into
     * [hour, minute(, second)]. Returns null when the text is not such a time.
     */
    public static int[] getTimeOutOfCxFormat(String value) {
        if (value == null) return null;
        String[] parts = value.trim().split(":");
        if (parts.length < 2 || parts.length > 3) return null;
        int[] time = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                time[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (time[0] < 0 || time[0] > 23 || time[1] < 0 || time[1] > 59) return null;
        return time;
    }
}
