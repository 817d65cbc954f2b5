/*
 * Checks VersionUtil.compareVersion on dotted versions, which returns 1, -1 or 0 as the first is
 * newer, older or equal.
 */
package com.dorvivia.qjj.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The update dialog shows only when compareVersion(server, app) is 1. */
public class VersionUtilTest {
    @Test
    public void comparesSegmentsAsNumbersAndIgnoresTrailingZeros() {
        // Segments compare as numbers: 10 beats 9, though "1.10" sorts below "1.9" as text.
        assertEquals(1, VersionUtil.compareVersion("1.10", "1.9"));
        assertEquals(-1, VersionUtil.compareVersion("1.2", "1.2.1"));
        assertEquals(0, VersionUtil.compareVersion("1.2", "1.2.0"));
        assertEquals(1, VersionUtil.compareVersion("2.0.1", "2"));
        assertEquals(0, VersionUtil.compareVersion("3.1", "3.1"));
    }
}
