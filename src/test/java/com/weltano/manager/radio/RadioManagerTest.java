/*
 * Tests each RadioManager call as an app makes it, against the RadioService bound by
 * RadioServiceHost, whose plain fields decide every expected value. Before each test, connect()
 * binds the service, creates the manager with an Events recorder and idles so onServiceConnected
 * hands the manager over. It then registers the recorder for both kinds of events and empties what
 * it heard. After each test, disconnect() calls destory so the next create starts fresh. Tests
 * check return codes, then compare events.take() with the exact events in order; searches advance
 * only as the looper's clock is moved on.
 */
package com.weltano.manager.radio;

import static com.weltano.manager.radio.RadioManager.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;

import com.weltano.service.radio.RadioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job of RadioManager, as an app calls it, against the stand-in RadioService. */
@RunWith(RobolectricTestRunner.class)
public class RadioManagerTest {

    /** Records what the ServiceListener and the registered listeners hear, one line an event. */
    static class Events implements ServiceListener, RadioListener, RadioSearchFreqListener {
        /**
         * Holds one line per callback in arrival order. Progress is stored as the bare word, so a
         * test can count or remove it without knowing the values.
         */
        final List<String> heard = new ArrayList<>();
        RadioManager manager;

        List<String> take() {
            List<String> taken = new ArrayList<>(heard);
            heard.clear();
            return taken;
        }

        private static String str(Freq freq) {
            return freq.getFreq() + (freq.getNickname().isEmpty() ? "" : " " + freq.getNickname());
        }

        private static String str(List<Freq> freqs) {
            List<String> list = new ArrayList<>();
            for (Freq freq : freqs) {
                list.add(str(freq));
            }
            return list.toString();
        }

        @Override public void onServiceConnected(RadioManager radioManager) { manager = radioManager; heard.add("connected"); }
        @Override public void onServiceDisconnected() { heard.add("disconnected"); }
        @Override public void onOpenStateChanged(int version, boolean isOpened) { heard.add("open " + version + " " + isOpened); }
        @Override public void onRegionalChanged(String regional, int band) { heard.add("regional " + regional + " " + band); }
        @Override public void onBandChanged(int band, Freq freq) { heard.add("band " + band + " " + str(freq)); }
        @Override public void onFreqChanged(Freq freq) { heard.add("freq " + str(freq)); }
        @Override public void onCollectFreqsChanged(int band, List<Freq> freqs) { heard.add("collect " + band + " " + str(freqs)); }
        @Override public void onRDSEnabledChanged(boolean isOpened) { heard.add("rds " + isOpened); }
        @Override public void onRDSDataChanged(int[] data) { heard.add("rds data " + Arrays.toString(data)); }
        @Override public void onNicknameChanged(Freq freq) { heard.add("nickname " + str(freq)); }
        /**
         * The isAll parameters carry the search type, not a flag: "search start 1 3" is an ALL
         * search and "search start 1 2" a NEXT one.
         */
        @Override public void onSearchFreqStart(int band, int isAll) { heard.add("search start " + band + " " + isAll); }
        @Override public void onSearchFreqResume(int band, int isAll) { heard.add("search resume " + band + " " + isAll); }
        @Override public void onSearchFreqPause(int band, int isAll) { heard.add("search pause " + band + " " + isAll); }
        @Override public void onSearchFreqStop(int band, int isAll, int lastFreq) { heard.add("search stop " + band + " " + isAll + " " + lastFreq); }
        @Override public void onAvailableFreqsChanged(int band, List<Freq> freqs) { heard.add("available " + band + " " + str(freqs)); }
        @Override public void onSearchFreqProgress(int progress) { heard.add("progress"); }
    }

    private Application application;
    private RadioService service;
    private final Events events = new Events();
    private RadioManager radio;

    @Before
    public void connect() {
        application = RuntimeEnvironment.getApplication();
        service = RadioServiceHost.bind(application);
        assertTrue(RadioManager.create(application, events));
        // events.manager is null until onServiceConnected runs on the main looper, so this idle
        // must come before it is read.
        idle();
        radio = events.manager;
        assertEquals(SUCCESS, radio.registerRadioListener(events));
        assertEquals(SUCCESS, radio.registerRadioSearchFreqListener(events));
        events.take();
    }

    @After
    public void disconnect() {
        RadioManager.destory(application);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a minute of the stand-in tuner's time, long enough for a search. */
    private static void searchToEnd() {
        // A full scan of the default China FM plan is (108000 - 87500) / 100 + 1 = 206 steps of 20
        // ms, about 4 seconds. A preview adds 5 seconds per station, so a minute ends every search
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    private static Freq freq(int value, String nickname) {
        Freq freq = new Freq();
        freq.setFreq(value);
        freq.setNickname(nickname);
        return freq;
    }

    @Test
    public void connectsOnceAndUnbindsOnDestory() {
        assertEquals(SUCCESS, radio.open());
        // A second create returns false while a manager exists. After destory, the connection made
        // in connect() is unbound, the old manager answers ERROR_SERVICE_DISCONNECTED and create
        // succeeds again.
        assertFalse(RadioManager.create(application, new Events()));
        ServiceConnection connection = shadowOf(application).getBoundServiceConnections().get(0);

        assertTrue(RadioManager.destory(application));
        assertTrue(shadowOf(application).getUnboundServiceConnections().contains(connection));
        assertEquals(ERROR_SERVICE_DISCONNECTED, radio.close());
        assertTrue(RadioManager.create(application, events));
    }

    @Test
    public void callsWithoutServiceAnswerDisconnected() {
        ServiceConnection connection = shadowOf(application).getBoundServiceConnections().get(0);
        // Calling onServiceDisconnected directly acts as the service going away. Calls then answer
        // ERROR_SERVICE_DISCONNECTED, or false or null by return type, and destory still unbinds.
        connection.onServiceDisconnected(new ComponentName("com.weltano.service.radio", RadioService.class.getName()));

        assertEquals(asList("disconnected"), events.take());
        assertEquals(ERROR_SERVICE_DISCONNECTED, radio.open());
        assertEquals(ERROR_SERVICE_DISCONNECTED, radio.setFreq(98100));
        assertEquals(ERROR_SERVICE_DISCONNECTED, radio.registerRadioListener(events));
        assertFalse(radio.isOpen());
        assertNull(radio.getFreq());
        assertNull(radio.getAllRegionals());

        assertTrue(RadioManager.destory(application));
        assertTrue(shadowOf(application).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void opensAndCloses() {
        assertFalse(radio.isOpen());
        assertEquals(SUCCESS, radio.open());
        assertTrue(radio.isOpen());
        assertEquals(SUCCESS, radio.close());
        assertFalse(radio.isOpen());
        // 98100 is above the China AM maximum of 1602. The service checks band and frequency
        // before opening, so the radio stays closed.
        assertEquals(ERROR_ARGS_FREQ_INVALID, radio.open(RADIO_BAND_AM, 98100));
        assertFalse(radio.isOpen());
        assertEquals(SUCCESS, radio.open(RADIO_BAND_FM, 98100));
        assertEquals(SUCCESS, radio.close());
        assertEquals(SUCCESS, radio.open(RADIO_BAND_AM, freq(999, "")));
        // open() sends only the open state, with version 1. open(FM, 98100) keeps the band, so
        // only its freq event follows. open(AM, 999) changes band, so "band" precedes "freq"; 999
        // is valid because 999 - 531 = 468 is 52 steps of 9.
        assertEquals(asList("open 1 true", "open 1 false",
                "open 1 true", "freq 98100", "open 1 false",
                "open 1 true", "band 0 999", "freq 999"), events.take());
    }

    @Test
    public void switchesRegion() {
        // The service lists 37 regions and starts on China. Switching region clears the current
        // frequency to RADIO_FREQ_CLEAR, and the event carries the band still selected, FM (1).
        assertEquals(37, radio.getAllRegionals().length);
        assertEquals(RADIO_REGIONAL_CHINA, radio.getRegional());
        RadioRegionalData us = radio.getRadioRegionalData(RADIO_REGIONAL_UNITED_STATES);
        assertEquals(87900, us.getMinFreq(RADIO_BAND_FM));
        assertEquals(1710, us.getMaxFreq(RADIO_BAND_AM));
        assertNull(radio.getRadioRegionalData("Atlantis"));
        assertEquals(ERROR_ARGS_INVALID, radio.setRegional("Atlantis"));

        assertEquals(SUCCESS, radio.setRegional(RADIO_REGIONAL_UNITED_STATES));
        assertEquals(RADIO_REGIONAL_UNITED_STATES, radio.getRegional());
        assertEquals(RADIO_FREQ_CLEAR, radio.getFreq().getFreq());
        assertEquals(asList("regional United States 1"), events.take());
    }

    @Test
    public void changesBand() {
        assertEquals(ERROR_RADIO_NOT_OPEN, radio.setBand(RADIO_BAND_AM));
        radio.open(RADIO_BAND_FM, 98100);
        events.take();
        // No AM frequency has been used yet, so setBand(AM) tunes to the AM minimum, 531, and
        // setBand(FM) returns to the last FM frequency, 98100. 1000 - 531 = 469 is no multiple of
        // 9, while 1008 - 531 = 477 is 53 of them.
        assertEquals(SUCCESS, radio.setBand(RADIO_BAND_AM));
        assertEquals(RADIO_BAND_AM, radio.getBand());
        assertEquals(ERROR_ARGS_BAND_INVALID, radio.setBand(2));
        assertEquals(SUCCESS, radio.setBand(RADIO_BAND_FM));
        assertEquals(ERROR_ARGS_FREQ_INVALID, radio.setBand(RADIO_BAND_AM, 1000));
        assertEquals(SUCCESS, radio.setBand(RADIO_BAND_AM, freq(1008, "Talk")));
        assertEquals(asList("band 0 531", "freq 531", "band 1 98100", "freq 98100",
                "band 0 1008 Talk", "freq 1008 Talk"), events.take());
    }

    @Test
    public void tunes() {
        radio.open(RADIO_BAND_FM, 87500);
        events.take();
        // From the FM minimum 87500, stepPrev wraps to the maximum 108000 and stepNext wraps back.
        // 98150 - 87500 = 10650 is off the 100 kHz step. The nickname given with setFreq stays
        // with 98100, so getFreq(98100) returns it too.
        assertEquals(SUCCESS, radio.stepPrev());
        assertEquals(108000, radio.getFreq().getFreq());
        assertEquals(SUCCESS, radio.stepNext());
        assertEquals(ERROR_ARGS_FREQ_INVALID, radio.setFreq(98150));
        assertEquals(SUCCESS, radio.setFreq(98200));
        assertEquals(SUCCESS, radio.setFreq(freq(98100, "Jazz")));
        assertEquals(freq(98100, "Jazz"), radio.getFreq());
        assertEquals(freq(98100, "Jazz"), radio.getFreq(98100));
        assertEquals(asList("freq 108000", "freq 87500", "freq 98200", "freq 98100 Jazz"), events.take());

        radio.setRegional(RADIO_REGIONAL_EUROPE);
        assertEquals(ERROR_CURRENT_FREQ_CLEAR, radio.stepNext());
    }

    @Test
    public void keepsFavourites() {
        // DEFAULT appends, giving [98100, 101700], and position 0 inserts in front. Position 9 is
        // past the size of 3, 999 is no FM frequency, and band 2 fails its band check first.
        // Deleting {2, 0} from the highest index down keeps index 0 pointing at 88000, leaving
        // [98100]; index 1 is then out of range. Only the four successful calls send an event.
        assertEquals(SUCCESS, radio.addCollectFreqs(RADIO_BAND_FM, RADIO_COLLECT_FREQS_DEFAULT,
                asList(freq(98100, ""), freq(101700, ""))));
        assertEquals(SUCCESS, radio.addCollectFreqs(RADIO_BAND_FM, 0, asList(freq(88000, "News"))));
        assertEquals(ERROR_ARGS_INVALID, radio.addCollectFreqs(RADIO_BAND_FM, 9, asList(freq(90000, ""))));
        assertEquals(ERROR_ARGS_FREQ_INVALID, radio.addCollectFreqs(RADIO_BAND_FM, 0, asList(freq(999, ""))));
        assertEquals(ERROR_ARGS_BAND_INVALID, radio.addCollectFreqs(2, 0, asList(freq(999, ""))));
        assertEquals(SUCCESS, radio.deleteCollectFreqs(RADIO_BAND_FM, new int[] {2, 0}));
        assertEquals(ERROR_ARGS_INVALID, radio.deleteCollectFreqs(RADIO_BAND_FM, new int[] {1}));
        assertEquals(SUCCESS, radio.modifyCollectFreq(RADIO_BAND_FM, 0, freq(107000, "")));
        assertEquals(ERROR_ARGS_INVALID, radio.modifyCollectFreq(RADIO_BAND_FM, 1, freq(90000, "")));

        assertEquals(asList(freq(107000, "")), radio.getCollectFreqs(RADIO_BAND_FM));
        assertEquals(0, radio.getCollectFreqs(RADIO_BAND_AM).size());
        assertEquals(asList("collect 1 [98100, 101700]", "collect 1 [88000 News, 98100, 101700]",
                "collect 1 [98100]", "collect 1 [107000]"), events.take());
    }

    @Test
    public void namesFrequencies() {
        radio.addCollectFreqs(RADIO_BAND_FM, RADIO_COLLECT_FREQS_DEFAULT, asList(freq(98100, "")));
        events.take();
        // Nicknames take any frequency valid on either band, favourite or not, so 1008 on AM works
        // while 123 fails.
        assertEquals(SUCCESS, radio.modifyNickname(98100, "Jazz"));
        assertEquals(SUCCESS, radio.modifyNickname(1008, "Talk"));
        assertEquals(ERROR_ARGS_FREQ_INVALID, radio.modifyNickname(123, "Nowhere"));

        assertEquals("Jazz", radio.getFreq(98100).getNickname());
        assertEquals(asList(freq(98100, "Jazz")), radio.getCollectFreqs(RADIO_BAND_FM));
        assertEquals(asList("nickname 98100 Jazz", "nickname 1008 Talk"), events.take());
    }

    @Test
    public void givesRDSData() {
        // While RDS is off, the data is empty even at a station that has some. Once RDS is on,
        // 98200, where no station was put, gives an empty array and only a freq event. Back at
        // 98100 the freq event is followed by the data, since a tune reports data only for a
        // station that has some, and only while RDS is enabled.
        service.putStation(RADIO_BAND_FM, 98100, 7, 8, 9);
        radio.open(RADIO_BAND_FM, 98100);
        assertFalse(radio.getRDSEnabled());
        assertArrayEquals(new int[0], radio.getRDSData());
        events.take();

        assertEquals(SUCCESS, radio.setRDSEnabled(true));
        assertTrue(radio.getRDSEnabled());
        assertArrayEquals(new int[] {7, 8, 9}, radio.getRDSData());
        radio.stepNext();
        assertArrayEquals(new int[0], radio.getRDSData());
        radio.stepPrev();
        assertEquals(asList("rds true", "freq 98200", "freq 98100", "rds data [7, 8, 9]"), events.take());
    }

    @Test
    public void setsSoundAndChannel() {
        // Mute and volume work with the radio closed. setChannel needs it open, and 0 still fails
        // then because no search has filled the searched list it indexes.
        assertEquals(SUCCESS, radio.setMute(true));
        assertTrue(radio.isMuteSetted());
        assertEquals(SUCCESS, radio.setMute(false));
        assertFalse(radio.isMuteSetted());
        assertEquals(SUCCESS, radio.setVolume(10));
        assertEquals(ERROR_ARGS_INVALID, radio.setVolume(-1));
        assertEquals(ERROR_RADIO_NOT_OPEN, radio.setChannel(0));
        radio.open();
        assertEquals(ERROR_ARGS_INVALID, radio.setChannel(0));
    }

    @Test
    public void registersAndUnregistersListeners() {
        Events other = new Events();
        assertEquals(ERROR, radio.registerRadioListener(null));
        assertEquals(SUCCESS, radio.registerRadioListener(other));
        radio.open();
        assertEquals(asList("open 1 true"), events.take());
        assertEquals(asList("open 1 true"), other.take());

        assertEquals(SUCCESS, radio.unregisterRadioListener(events));
        assertEquals(ERROR, radio.unregisterRadioListener(null));
        radio.close();
        assertEquals(asList(), events.take());
        assertEquals(asList("open 1 false"), other.take());

        assertEquals(ERROR, radio.registerRadioSearchFreqListener(null));
        // With the search listener gone, the NEXT search (type 2) runs to its end without its
        // start reaching events.
        assertEquals(SUCCESS, radio.unregisterRadioSearchFreqListener(events));
        radio.open();
        radio.startSearchFreq(RADIO_SEARCH_FREQ_NEXT);
        searchToEnd();
        assertFalse(events.heard.contains("search start 1 2"));
    }

    @Test
    public void searchesStations() {
        service.putStation(RADIO_BAND_FM, 90000);
        service.putStation(RADIO_BAND_FM, 98100);
        service.putStation(RADIO_BAND_FM, 101700);
        service.putStation(RADIO_BAND_AM, 999);
        radio.open(RADIO_BAND_FM, 87500);
        events.take();

        // The ALL scan starts one step below 87500 and takes every 100 kHz step up to 108000. It
        // sends 100 progress events and finds the three FM stations; the AM one is on another
        // band. It ends tuned to the first station found, so the stop carries 90000.
        assertEquals(SUCCESS, radio.startSearchFreq(RADIO_SEARCH_FREQ_ALL));
        assertTrue(radio.isSearchFreq());
        searchToEnd();
        assertFalse(radio.isSearchFreq());
        assertEquals(asList(freq(90000, ""), freq(98100, ""), freq(101700, "")), radio.getSearchFreqs(RADIO_BAND_FM));
        List<String> heard = events.take();
        assertEquals("search start 1 3", heard.get(0));
        assertEquals(100, heard.stream().filter("progress"::equals).count());
        assertEquals(asList("freq 90000", "search stop 1 3 90000"), heard.subList(heard.size() - 2, heard.size()));

        // The NEXT seek from 90000 stops at the next station, 98100. setChannel(2) then takes the
        // third searched station, 101700.
        assertEquals(SUCCESS, radio.startSearchFreq(RADIO_SEARCH_FREQ_NEXT));
        searchToEnd();
        assertEquals(98100, radio.getFreq().getFreq());
        assertEquals(SUCCESS, radio.setChannel(2));
        assertEquals(101700, radio.getFreq().getFreq());

        // An AM scan fills only the AM available list and does not retune, so the radio stays on
        // 101700.
        radio.startSearchFreq(RADIO_SEARCH_FREQ_AM);
        searchToEnd();
        assertEquals(asList(freq(999, "")), radio.getAvailableFreqs(RADIO_BAND_AM));
        assertEquals(101700, radio.getFreq().getFreq());

        events.take();
        // The preview reaches 90000 after 26 steps of 20 ms, tunes there and pauses for 5 seconds.
        // The step at about 5.5 seconds resumes the search, and 6 seconds is too short to reach
        // 98100. So the search is still running when stopSearchFreq ends it, with
        // ERROR_SEARCH_FREQ_MANUAL_STOP in place of the last frequency.
        radio.startSearchFreq(RADIO_SEARCH_FREQ_PREVIEW);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(SUCCESS, radio.stopSearchFreq());
        heard = events.take();
        heard.removeIf("progress"::equals);
        assertEquals(asList("search start 1 4", "freq 90000", "search pause 1 4", "search resume 1 4",
                "search stop 1 4 " + ERROR_SEARCH_FREQ_MANUAL_STOP), heard);
    }

    @Test
    public void searchAnswersErrors() {
        // A running search is checked before the type, and the type before the open state, so a
        // valid type on a closed radio gives ERROR_RADIO_NOT_OPEN. After Japan clears the
        // frequency, a PREV seek, which starts from it, is refused.
        assertEquals(ERROR_RADIO_NOT_OPEN, radio.startSearchFreq(RADIO_SEARCH_FREQ_ALL));
        radio.open();
        assertEquals(ERROR_ARGS_INVALID, radio.startSearchFreq(7));
        assertEquals(ERROR_CURRENT_NOT_SEARCH_FREQ, radio.stopSearchFreq());
        assertEquals(SUCCESS, radio.startSearchFreq(RADIO_SEARCH_FREQ_FM));
        assertEquals(ERROR_CURRENT_SEARCH_FREQ, radio.startSearchFreq(RADIO_SEARCH_FREQ_ALL));
        assertEquals(SUCCESS, radio.stopSearchFreq());
        radio.setRegional(RADIO_REGIONAL_JAPAN);
        assertEquals(ERROR_CURRENT_FREQ_CLEAR, radio.startSearchFreq(RADIO_SEARCH_FREQ_PREV));
    }
}
