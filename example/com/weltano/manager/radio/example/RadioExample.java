/*
 * Runs the radio library end to end in one Robolectric test, printing each return and event rather
 * than asserting anything. run() puts three FM stations on a RadioService and creates the
 * RadioManager with this object as its ServiceListener. It then idles the main looper twice: once
 * so the connection arrives, and once for a minute so the search can finish. After create, control
 * moves only through callbacks: onServiceConnected registers this object and makes a chain of
 * calls ending in a search, and onSearchFreqStop works on what that search found, reading the
 * manager the first callback stored.
 */
package com.weltano.manager.radio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.weltano.manager.radio.Freq;
import com.weltano.manager.radio.RadioListener;
import com.weltano.manager.radio.RadioManager;
import com.weltano.manager.radio.RadioSearchFreqListener;
import com.weltano.manager.radio.RadioServiceHost;
import com.weltano.manager.radio.ServiceListener;
import com.weltano.service.radio.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * How an app uses the radio library. Robolectric is the Android host here: it plays the head unit, whose radio
 * service is the stand-in RadioService. Run it with: mvn test -Dtest=RadioExample
 */
@RunWith(RobolectricTestRunner.class)
public class RadioExample implements ServiceListener, RadioListener, RadioSearchFreqListener {

    private RadioManager mRadioManager;

    @Test
    public void run() {
        // The host's part: the radio service, with three FM stations on air, one of them sending RDS data.
        Application context = RuntimeEnvironment.getApplication();
        // bind registers the service for the intent that RadioManager binds, so it must come
        // before create.
        RadioService service = RadioServiceHost.bind(context);
        service.putStation(RadioManager.RADIO_BAND_FM, 89000);
        service.putStation(RadioManager.RADIO_BAND_FM, 98100, 0x1234, 0x5678);
        service.putStation(RadioManager.RADIO_BAND_FM, 104300);

        // The app's part: create, then everything else happens in the callbacks.
        print("create", RadioManager.create(context, this) ? RadioManager.SUCCESS : RadioManager.ERROR);
        // The connection reaches onServiceConnected through the main looper, so nothing in that
        // callback runs until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        // The tuner takes its time to search; the host's main looper runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        print("destory", RadioManager.destory(context) ? RadioManager.SUCCESS : RadioManager.ERROR);
    }

    private static void print(String call, int ret) {
        System.out.println(call + " -> " + RadioManager.getErrorDescribe(ret));
    }

    private static void event(String event) {
        System.out.println("    event " + event);
    }

    @Override
    public void onServiceConnected(RadioManager radioManager) {
        mRadioManager = radioManager;
        event("onServiceConnected");
        print("registerRadioListener", mRadioManager.registerRadioListener(this));
        print("registerRadioSearchFreqListener", mRadioManager.registerRadioSearchFreqListener(this));
        print("open(FM, 98100)", mRadioManager.open(RadioManager.RADIO_BAND_FM, 98100));
        // setRegional clears the current frequency, so the stepNext after it answers
        // ERROR_CURRENT_FREQ_CLEAR. setFreq(98100) sets one again; it is valid on the European FM
        // plan because 98100 - 87500 is a multiple of 50, so the second stepNext succeeds.
        print("setRegional(Europe)", mRadioManager.setRegional(RadioManager.RADIO_REGIONAL_EUROPE));
        print("stepNext()", mRadioManager.stepNext());
        print("setFreq(98100)", mRadioManager.setFreq(98100));
        print("stepNext()", mRadioManager.stepNext());
        // On the European FM plan a full scan is (108000 - 87500) / 50 + 1 = 411 steps of 20 ms,
        // about 8 seconds, well inside the minute idled in run(). It ends tuned to the first
        // station found.
        print("startSearchFreq(ALL)", mRadioManager.startSearchFreq(RadioManager.RADIO_SEARCH_FREQ_ALL));
    }

    @Override
    public void onServiceDisconnected() {
        event("onServiceDisconnected");
    }

    @Override
    public void onSearchFreqStop(int band, int searchFreqType, int lastFreq) {
        event("onSearchFreqStop(" + RadioManager.getBandDescribe(band) + ", "
                + RadioManager.getSearchFreqDescribe(searchFreqType) + ", " + lastFreq + ")");
        List<Freq> found = mRadioManager.getSearchFreqs(band);
        System.out.println("getSearchFreqs -> " + found);
        print("addCollectFreqs", mRadioManager.addCollectFreqs(band, RadioManager.RADIO_COLLECT_FREQS_DEFAULT, found));
        print("modifyNickname(98100, Jazz)", mRadioManager.modifyNickname(98100, "Jazz"));
        // RDS goes on before setChannel because a tune reports RDS data only while it is enabled.
        // setChannel(1) moves from 89000, where the search left the radio, to the second station
        // found, 98100, so getRDSData prints the values given to putStation.
        print("setRDSEnabled(true)", mRadioManager.setRDSEnabled(true));
        print("setChannel(1)", mRadioManager.setChannel(1));
        System.out.println("getRDSData -> " + Arrays.toString(mRadioManager.getRDSData()));
    }

    @Override
    public void onSearchFreqStart(int band, int searchFreqType) {
        event("onSearchFreqStart(" + RadioManager.getBandDescribe(band) + ", "
                + RadioManager.getSearchFreqDescribe(searchFreqType) + ")");
    }

    /**
     * Progress rises by at most one per step on a 411-step band, so the printed line runs from 1
     * through every value to 100.
     */
    @Override
    public void onSearchFreqProgress(int progress) {
        // The progress of a search goes on one line.
        System.out.print(1 == progress ? "    event onSearchFreqProgress " + progress : " " + progress);
        System.out.print(100 == progress ? "\n" : "");
    }

    @Override
    public void onSearchFreqPause(int band, int searchFreqType) {
        event("onSearchFreqPause(" + RadioManager.getBandDescribe(band) + ")");
    }

    @Override
    public void onSearchFreqResume(int band, int searchFreqType) {
        event("onSearchFreqResume(" + RadioManager.getBandDescribe(band) + ")");
    }

    @Override
    public void onAvailableFreqsChanged(int band, List<Freq> availFreqs) {
        event("onAvailableFreqsChanged(" + RadioManager.getBandDescribe(band) + ", " + availFreqs + ")");
    }

    @Override
    public void onOpenStateChanged(int version, boolean isOpened) {
        event("onOpenStateChanged(" + version + ", " + isOpened + ")");
    }

    @Override
    public void onRegionalChanged(String regional, int band) {
        event("onRegionalChanged(" + regional + ", " + RadioManager.getBandDescribe(band) + ")");
    }

    @Override
    public void onBandChanged(int band, Freq freq) {
        event("onBandChanged(" + RadioManager.getBandDescribe(band) + ", " + freq + ")");
    }

    @Override
    public void onFreqChanged(Freq freq) {
        event("onFreqChanged(" + freq + ")");
    }

    @Override
    public void onCollectFreqsChanged(int band, List<Freq> freqs) {
        event("onCollectFreqsChanged(" + RadioManager.getBandDescribe(band) + ", " + freqs + ")");
    }

    @Override
    public void onRDSEnabledChanged(boolean isOpened) {
        event("onRDSEnabledChanged(" + isOpened + ")");
    }

    @Override
    public void onRDSDataChanged(int[] data) {
        event("onRDSDataChanged(" + Arrays.toString(data) + ")");
    }

    @Override
    public void onNicknameChanged(Freq freq) {
        event("onNicknameChanged(" + freq + ")");
    }
}
