// Stand-in for the maker's library: the argument checks this client calls.
package org.jfrog.common;

import org.apache.commons.lang.StringUtils;

public final class ArgUtils {
    private ArgUtils() {
    }

    public static void requireNonNull(Object value, String message) {
        require(value != null, message);
    }

    public static void requireNonBlank(String value, String message) {
        require(StringUtils.isNotBlank(value), message);
    }

    public static void requirePositive(long value, String message) {
        require(value > 0, message);
    }

    private static void require(boolean valid, String message) {
        if (!valid) {
            throw new IllegalArgumentException(message);
        }
    }
}
