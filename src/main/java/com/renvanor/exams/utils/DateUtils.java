/*
 * Two date helpers: a signed millisecond difference and a formatter that turns seconds into clock
 * text.
 */
package com.renvanor.exams.utils;

import java.util.Date;

public class DateUtils {

	/**
	 * Milliseconds from start to end; negative when end is earlier.
	 */
	public static long compare(Date start, Date end) {
		return end.getTime() - start.getTime();
	}

	/**
	 * Seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05".
	 */
	public static String covertSeconds(long seconds) {
		// Hours are not wrapped at 24, so 90000 seconds gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}
}
