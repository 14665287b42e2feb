/*
 * Wraps Info, one day of a journey: an int day index and its text lines.
 */
package com.soldevik.travel.api.data;

import java.util.List;

public class JourneyDetail {
    public
    static final class Info {
        public int dayIndex;
        public List<String> content;
    }
}
