// Stand-in for the maker's library: the clock.
package org.jfrog.common;

public final class ClockUtils {
    private ClockUtils() {
    }

    public static long epochMillis() {
        return System.currentTimeMillis();
    }
}
