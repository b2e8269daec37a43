/*
 * Checks RadioManager's static debug helpers. setLogLevel takes only RADIO_LOG_LEVEL_VERBOSE to
 * RADIO_LOG_LEVEL_ASSERT and keeps the current level on any other value. Each describe helper
 * turns a known constant into a bracketed name and any other value into "[Unknown]".
 */
package com.weltano.manager.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log level and the describing helpers. */
@RunWith(RobolectricTestRunner.class)
public class DebugApiTest {

    @Test
    public void logLevelTakesTwoToSevenOnly() {
        // The log level is static state shared with every other test, so it is saved here and put
        // back in finally, even when an assertion fails.
        int before = RadioManager.getLogLevel();
        try {
            for (int level = RadioManager.RADIO_LOG_LEVEL_VERBOSE; level <= RadioManager.RADIO_LOG_LEVEL_ASSERT; level++) {
                assertTrue(RadioManager.setLogLevel(level));
                assertEquals(level, RadioManager.getLogLevel());
            }
            assertFalse(RadioManager.setLogLevel(1));
            assertFalse(RadioManager.setLogLevel(8));
            // ASSERT is still the level because the loop set it last and the rejected 1 and 8
            // changed nothing.
            assertEquals(RadioManager.RADIO_LOG_LEVEL_ASSERT, RadioManager.getLogLevel());
        } finally {
            RadioManager.setLogLevel(before);
        }
    }

    @Test
    public void describeHelpersKnowTheirValues() {
        assertEquals("[Radio is not open]", RadioManager.getErrorDescribe(RadioManager.ERROR_RADIO_NOT_OPEN));
        assertEquals("[Unknown]", RadioManager.getErrorDescribe(1));
        assertEquals("[FM]", RadioManager.getBandDescribe(RadioManager.RADIO_BAND_FM));
        assertEquals("[Unknown]", RadioManager.getBandDescribe(2));
        assertEquals("[SEARCH_FREQ_ALL]", RadioManager.getSearchFreqDescribe(RadioManager.RADIO_SEARCH_FREQ_ALL));
        assertEquals("[Unknown]", RadioManager.getSearchFreqDescribe(RadioManager.RADIO_SEARCH_FREQ_FM));
        assertEquals("[DEBUG]", RadioManager.getLogLevelDescribe(RadioManager.RADIO_LOG_LEVEL_DEBUG));
        assertEquals("[Unknown]", RadioManager.getLogLevelDescribe(8));
    }
}
