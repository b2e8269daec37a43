/*
 * A stand-in for the head unit's radio service and the tuner it drives, which can't be had here. It is no part of the
 * library: tests and the example bind it for RadioManager under Robolectric. Its state is plain fields, every answer
 * comes from the calls made, and the tuner hears only the stations given to putStation().
 */
package com.weltano.service.radio;

import static com.weltano.manager.radio.RadioManager.*;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.weltano.manager.radio.Freq;
import com.weltano.manager.radio.RadioRegionalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RadioService extends Service {

    private static final String TAG = "RadioService";

    /** The stand-in's own version, sent with onOpenStateChanged. */
    public static final int VERSION = 1;
    /** How long the tuner takes for one step of a search, and how long a preview plays a station. */
    public static final int SEARCH_STEP_MS = 20;
    public static final int PREVIEW_MS = 5000;

    /** Band plans in kHz: AM min, max, step, then FM min, max, step. */
    private static final int[] EUROPE = {522, 1620, 9, 87500, 108000, 50};
    private static final int[] AMERICAS = {530, 1710, 10, 87900, 107900, 200};
    private static final int[] ASIA = {531, 1602, 9, 87500, 108000, 100};
    private static final Map<String, RadioRegionalData> REGIONALS = new LinkedHashMap<>();

    static {
        region(RADIO_REGIONAL_VIETNAM, ASIA);
        region(RADIO_REGIONAL_NORTH_AMERICA, AMERICAS);
        region(RADIO_REGIONAL_EUROPE, EUROPE);
        region(RADIO_REGIONAL_JAPAN, new int[] {522, 1629, 9, 76000, 90000, 100});
        region(RADIO_REGIONAL_JAPAN_WIDE, new int[] {522, 1629, 9, 76000, 95000, 100});
        region(RADIO_REGIONAL_AUSTRALIA, new int[] {531, 1701, 9, 87500, 108000, 100});
        region(RADIO_REGIONAL_AUSTRIA, EUROPE);
        region(RADIO_REGIONAL_BELGIUM, EUROPE);
        region(RADIO_REGIONAL_BRAZIL, new int[] {530, 1710, 10, 87500, 108000, 100});
        region(RADIO_REGIONAL_CHINA, ASIA);
        region(RADIO_REGIONAL_CZECH, EUROPE);
        region(RADIO_REGIONAL_DENMARK, EUROPE);
        region(RADIO_REGIONAL_FINLAND, EUROPE);
        region(RADIO_REGIONAL_FRANCE, EUROPE);
        region(RADIO_REGIONAL_GERMANY, EUROPE);
        region(RADIO_REGIONAL_GREECE, EUROPE);
        region(RADIO_REGIONAL_HONG_KONG, ASIA);
        region(RADIO_REGIONAL_INDIA, ASIA);
        region(RADIO_REGIONAL_IRELAND, EUROPE);
        region(RADIO_REGIONAL_ITALY, EUROPE);
        region(RADIO_REGIONAL_KOREA, new int[] {531, 1602, 9, 88100, 107900, 200});
        region(RADIO_REGIONAL_MEXICO, AMERICAS);
        region(RADIO_REGIONAL_NETHERLANDS, EUROPE);
        region(RADIO_REGIONAL_NEW_ZEALAND, new int[] {531, 1611, 9, 88000, 108000, 100});
        region(RADIO_REGIONAL_NORWAY, EUROPE);
        region(RADIO_REGIONAL_POLAND, EUROPE);
        region(RADIO_REGIONAL_PORTUGAL, EUROPE);
        region(RADIO_REGIONAL_RUSSIA, ASIA);
        region(RADIO_REGIONAL_SINGAPORE, ASIA);
        region(RADIO_REGIONAL_SLOVAKIA, EUROPE);
        region(RADIO_REGIONAL_SPAIN, EUROPE);
        region(RADIO_REGIONAL_SWITZERLAND, EUROPE);
        region(RADIO_REGIONAL_SWEDEN, EUROPE);
        region(RADIO_REGIONAL_TAIWAN, ASIA);
        region(RADIO_REGIONAL_TURKEY, EUROPE);
        region(RADIO_REGIONAL_UNITED_KINGDOM, EUROPE);
        region(RADIO_REGIONAL_UNITED_STATES, AMERICAS);
    }

    private static void region(String name, int[] plan) {
        RadioRegionalData data = new RadioRegionalData();
        data.setRegional(name);
        for (int band = RADIO_BAND_AM; band <= RADIO_BAND_FM; band++) {
            data.setMinFreq(band, plan[band * 3]);
            data.setMaxFreq(band, plan[band * 3 + 1]);
            data.setStepFreq(band, plan[band * 3 + 2]);
        }
        REGIONALS.put(name, data);
    }

    private String mRegional = RADIO_REGIONAL_CHINA;
    private int mBand = RADIO_BAND_FM;
    private int mFreq = ASIA[3];
    /** The last frequency used on each band; RADIO_FREQ_CLEAR until one is. */
    private final int[] mLastFreq = {RADIO_FREQ_CLEAR, RADIO_FREQ_CLEAR};
    private boolean mOpened = false;
    private boolean mMute = false;
    private int mVolume = 0;
    private boolean mRDSEnabled = false;
    private final Map<Integer, String> mNicknames = new HashMap<>();
    /** Per band: the stations the tuner hears (frequency to RDS data), favourites, searched and available lists. */
    @SuppressWarnings("unchecked")
    private final Map<Integer, int[]>[] mStations = new Map[] {new HashMap<>(), new HashMap<>()};
    @SuppressWarnings("unchecked")
    private final List<Integer>[] mCollectFreqs = new List[] {new ArrayList<>(), new ArrayList<>()};
    @SuppressWarnings("unchecked")
    private final List<Integer>[] mSearchFreqs = new List[] {new ArrayList<>(), new ArrayList<>()};
    @SuppressWarnings("unchecked")
    private final List<Integer>[] mAvailableFreqs = new List[] {new ArrayList<>(), new ArrayList<>()};
    private final Map<IBinder, IRadioListener> mRadioListeners = new LinkedHashMap<>();
    private final Map<IBinder, IRadioSearchFreqListener> mSearchListeners = new LinkedHashMap<>();

    /** The running search: its type (0 when none), band, position, steps taken, progress and what it found. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSearchStep = this::searchStep;
    private int mSearchType = 0;
    private int mSearchBand;
    private int mSearchPos;
    private int mSearchCount;
    private int mSearchPercent;
    private boolean mSearchPaused;
    private final List<Integer> mFound = new ArrayList<>();

    /** The tuner hears a station at freq on band from now on, with the given RDS data. */
    public void putStation(int band, int freq, int... rdsData) {
        mStations[band].put(freq, rdsData);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private RadioRegionalData plan() {
        return REGIONALS.get(mRegional);
    }

    private static boolean isBand(int band) {
        return RADIO_BAND_AM == band || RADIO_BAND_FM == band;
    }

    private boolean isFreq(int band, int freq) {
        RadioRegionalData plan = plan();
        return freq >= plan.getMinFreq(band) && freq <= plan.getMaxFreq(band)
                && (freq - plan.getMinFreq(band)) % plan.getStepFreq(band) == 0;
    }

    /** One step from freq up (direction 1) or down (-1), wrapping round at the band's ends. */
    private int step(int band, int freq, int direction) {
        RadioRegionalData plan = plan();
        int next = freq + direction * plan.getStepFreq(band);
        if (next > plan.getMaxFreq(band)) {
            return plan.getMinFreq(band);
        }
        return next < plan.getMinFreq(band) ? plan.getMaxFreq(band) : next;
    }

    private Freq freq(int value) {
        Freq freq = new Freq();
        freq.setFreq(value);
        freq.setNickname(mNicknames.getOrDefault(value, ""));
        return freq;
    }

    private List<Freq> freqs(List<Integer> values) {
        List<Freq> freqs = new ArrayList<>();
        for (int value : values) {
            freqs.add(freq(value));
        }
        return freqs;
    }

    /** A nickname on a Freq passed in belongs to its value from then on. */
    private int keep(Freq freq) {
        if (null != freq.getNickname() && !freq.getNickname().isEmpty()) {
            mNicknames.put(freq.getFreq(), freq.getNickname());
        }
        return freq.getFreq();
    }

    private int checkBandAndFreq(int band, int freq) {
        if (!isBand(band)) {
            return ERROR_ARGS_BAND_INVALID;
        }
        return isFreq(band, freq) ? SUCCESS : ERROR_ARGS_FREQ_INVALID;
    }

    /** Tunes to freq on band, telling the listeners of what changed. */
    private int tune(int band, int freq) {
        boolean bandChanged = band != mBand;
        boolean freqChanged = bandChanged || freq != mFreq;
        mBand = band;
        mFreq = freq;
        mLastFreq[band] = freq;
        if (bandChanged) {
            radio(l -> l.onBandChanged(band, freq(freq)));
        }
        if (freqChanged) {
            radio(l -> l.onFreqChanged(freq(freq)));
            int[] rdsData = rdsData();
            if (rdsData.length > 0) {
                radio(l -> l.onRDSDataChanged(rdsData));
            }
        }
        return SUCCESS;
    }

    private int[] rdsData() {
        int[] data = mStations[mBand].get(mFreq);
        return mRDSEnabled && null != data ? data : new int[0];
    }

    private int setOpened(boolean opened) {
        if (opened != mOpened) {
            mOpened = opened;
            radio(l -> l.onOpenStateChanged(VERSION, opened));
        }
        return SUCCESS;
    }

    private int setBandAndFreq(int band, int freq) {
        if (!mOpened) {
            return ERROR_RADIO_NOT_OPEN;
        }
        int ret = checkBandAndFreq(band, freq);
        return SUCCESS == ret ? tune(band, freq) : ret;
    }

    private int openBandAndFreq(int band, int freq) {
        int ret = checkBandAndFreq(band, freq);
        if (SUCCESS != ret) {
            return ret;
        }
        setOpened(true);
        return tune(band, freq);
    }

    private int stepFreq(int direction) {
        if (!mOpened) {
            return ERROR_RADIO_NOT_OPEN;
        }
        if (RADIO_FREQ_CLEAR == mFreq) {
            return ERROR_CURRENT_FREQ_CLEAR;
        }
        return tune(mBand, step(mBand, mFreq, direction));
    }

    private int startSearch(int type) {
        if (0 != mSearchType) {
            return ERROR_CURRENT_SEARCH_FREQ;
        }
        if (type < RADIO_SEARCH_FREQ_PREV || type > RADIO_SEARCH_FREQ_AM) {
            return ERROR_ARGS_INVALID;
        }
        if (!mOpened) {
            return ERROR_RADIO_NOT_OPEN;
        }
        boolean seek = type <= RADIO_SEARCH_FREQ_NEXT;
        if (seek && RADIO_FREQ_CLEAR == mFreq) {
            return ERROR_CURRENT_FREQ_CLEAR;
        }
        mSearchType = type;
        mSearchBand = RADIO_SEARCH_FREQ_FM == type ? RADIO_BAND_FM : RADIO_SEARCH_FREQ_AM == type ? RADIO_BAND_AM : mBand;
        // A seek starts from the current frequency, a scan from one step below the band's minimum.
        mSearchPos = seek ? mFreq : plan().getMinFreq(mSearchBand) - plan().getStepFreq(mSearchBand);
        mSearchCount = 0;
        mSearchPercent = 0;
        mSearchPaused = false;
        mFound.clear();
        int band = mSearchBand;
        search(l -> l.onSearchFreqStart(band, type));
        mHandler.postDelayed(mSearchStep, SEARCH_STEP_MS);
        return SUCCESS;
    }

    private void searchStep() {
        int band = mSearchBand;
        int type = mSearchType;
        if (mSearchPaused) {
            mSearchPaused = false;
            search(l -> l.onSearchFreqResume(band, type));
        }
        boolean seek = type <= RADIO_SEARCH_FREQ_NEXT;
        RadioRegionalData plan = plan();
        mSearchPos = seek ? step(band, mSearchPos, RADIO_SEARCH_FREQ_NEXT == type ? 1 : -1)
                : mSearchPos + plan.getStepFreq(band);
        boolean station = mStations[band].containsKey(mSearchPos);
        int percent = Math.min(100, ++mSearchCount * 100
                / ((plan.getMaxFreq(band) - plan.getMinFreq(band)) / plan.getStepFreq(band) + 1));
        if (percent != mSearchPercent) {
            mSearchPercent = percent;
            search(l -> l.onSearchFreqProgress(percent));
        }
        if (seek) {
            if (station || mSearchPos == mFreq) {
                tune(band, mSearchPos);
                endSearch(mFreq);
                return;
            }
        } else {
            if (station) {
                mFound.add(mSearchPos);
                if (RADIO_SEARCH_FREQ_PREVIEW == type) {
                    tune(band, mSearchPos);
                    mSearchPaused = true;
                    search(l -> l.onSearchFreqPause(band, type));
                    mHandler.postDelayed(mSearchStep, PREVIEW_MS);
                    return;
                }
            }
            if (mSearchPos + plan.getStepFreq(band) > plan.getMaxFreq(band)) {
                endScan(band, type);
                return;
            }
        }
        mHandler.postDelayed(mSearchStep, SEARCH_STEP_MS);
    }

    private void endScan(int band, int type) {
        List<Integer> found = new ArrayList<>(mFound);
        if (RADIO_SEARCH_FREQ_FM == type || RADIO_SEARCH_FREQ_AM == type) {
            mAvailableFreqs[band] = found;
            search(l -> l.onAvailableFreqsChanged(band, freqs(found)));
        } else {
            mSearchFreqs[band] = found;
            if (!found.isEmpty()) {
                tune(band, found.get(0));
            }
        }
        endSearch(mFreq);
    }

    private void endSearch(int lastFreq) {
        int band = mSearchBand;
        int type = mSearchType;
        mSearchType = 0;
        mHandler.removeCallbacks(mSearchStep);
        search(l -> l.onSearchFreqStop(band, type, lastFreq));
    }

    private interface Event<L> {
        void send(L listener) throws RemoteException;
    }

    private static <L> void send(Map<IBinder, L> listeners, Event<L> event) {
        for (L listener : new ArrayList<>(listeners.values())) {
            try {
                event.send(listener);
            } catch (RemoteException e) {
                Log.w(TAG, "send() failed: " + e);
            }
        }
    }

    private void radio(Event<IRadioListener> event) {
        send(mRadioListeners, event);
    }

    private void search(Event<IRadioSearchFreqListener> event) {
        send(mSearchListeners, event);
    }

    private final IRadioService.Stub mBinder = new IRadioService.Stub() {
        @Override
        public int open() {
            return setOpened(true);
        }

        @Override
        public int openBandAndFreq(int band, int freq) {
            return RadioService.this.openBandAndFreq(band, freq);
        }

        @Override
        public int openBandAndFreqObj(int band, Freq freq) {
            return RadioService.this.openBandAndFreq(band, keep(freq));
        }

        @Override
        public int close() {
            if (0 != mSearchType) {
                stopSearchFreq();
            }
            return setOpened(false);
        }

        @Override
        public boolean isOpen() {
            return mOpened;
        }

        @Override
        public String[] getAllRegionals() {
            return REGIONALS.keySet().toArray(new String[0]);
        }

        @Override
        public String getRegional() {
            return mRegional;
        }

        @Override
        public int setRegional(String regional) {
            if (!REGIONALS.containsKey(regional)) {
                return ERROR_ARGS_INVALID;
            }
            mRegional = regional;
            mFreq = RADIO_FREQ_CLEAR;
            Arrays.fill(mLastFreq, RADIO_FREQ_CLEAR);
            radio(l -> l.onRegionalChanged(regional, mBand));
            return SUCCESS;
        }

        @Override
        public RadioRegionalData getRadioRegionalData(String regional) {
            return REGIONALS.get(regional);
        }

        @Override
        public int getBand() {
            return mBand;
        }

        @Override
        public int setBand(int band) {
            if (!mOpened) {
                return ERROR_RADIO_NOT_OPEN;
            }
            if (!isBand(band)) {
                return ERROR_ARGS_BAND_INVALID;
            }
            int last = mLastFreq[band];
            return tune(band, RADIO_FREQ_CLEAR == last ? plan().getMinFreq(band) : last);
        }

        @Override
        public int setBandAndFreq(int band, int freq) {
            return RadioService.this.setBandAndFreq(band, freq);
        }

        @Override
        public int setBandAndFreqoObj(int band, Freq freq) {
            return RadioService.this.setBandAndFreq(band, keep(freq));
        }

        @Override
        public Freq getFreq() {
            return freq(mFreq);
        }

        @Override
        public Freq getFreqWithValue(int freq) {
            return freq(freq);
        }

        @Override
        public int setFreq(int freq) {
            return RadioService.this.setBandAndFreq(mBand, freq);
        }

        @Override
        public int setFreqObj(Freq freq) {
            return RadioService.this.setBandAndFreq(mBand, keep(freq));
        }

        @Override
        public int stepPrev() {
            return stepFreq(-1);
        }

        @Override
        public int stepNext() {
            return stepFreq(1);
        }

        @Override
        public int startSearchFreq(int searchFreqType) {
            return startSearch(searchFreqType);
        }

        @Override
        public int stopSearchFreq() {
            if (0 == mSearchType) {
                return ERROR_CURRENT_NOT_SEARCH_FREQ;
            }
            endSearch(ERROR_SEARCH_FREQ_MANUAL_STOP);
            return SUCCESS;
        }

        @Override
        public boolean isSearchFreq() {
            return 0 != mSearchType;
        }

        @Override
        public List<Freq> getSearchFreqs(int band) {
            return isBand(band) ? freqs(mSearchFreqs[band]) : null;
        }

        @Override
        public List<Freq> getAvailableFreqs(int band) {
            return isBand(band) ? freqs(mAvailableFreqs[band]) : null;
        }

        @Override
        public List<Freq> getCollectFreqs(int band) {
            return isBand(band) ? freqs(mCollectFreqs[band]) : null;
        }

        @Override
        public int addCollectFreqs(int band, int position, List<Freq> freqs) {
            if (!isBand(band)) {
                return ERROR_ARGS_BAND_INVALID;
            }
            List<Integer> collect = mCollectFreqs[band];
            int at = RADIO_COLLECT_FREQS_DEFAULT == position ? collect.size() : position;
            if (at < 0 || at > collect.size()) {
                return ERROR_ARGS_INVALID;
            }
            for (Freq freq : freqs) {
                if (!isFreq(band, freq.getFreq())) {
                    return ERROR_ARGS_FREQ_INVALID;
                }
            }
            for (Freq freq : freqs) {
                collect.add(at++, keep(freq));
            }
            return collectChanged(band);
        }

        @Override
        public int deleteCollectFreqs(int band, int[] positions) {
            if (!isBand(band)) {
                return ERROR_ARGS_BAND_INVALID;
            }
            List<Integer> collect = mCollectFreqs[band];
            int[] sorted = Arrays.stream(positions).distinct().sorted().toArray();
            if (sorted.length > 0 && (sorted[0] < 0 || sorted[sorted.length - 1] >= collect.size())) {
                return ERROR_ARGS_INVALID;
            }
            for (int i = sorted.length - 1; i >= 0; i--) {
                collect.remove(sorted[i]);
            }
            return collectChanged(band);
        }

        @Override
        public int modifyCollectFreq(int band, int position, Freq freq) {
            if (!isBand(band)) {
                return ERROR_ARGS_BAND_INVALID;
            }
            if (position < 0 || position >= mCollectFreqs[band].size()) {
                return ERROR_ARGS_INVALID;
            }
            if (!isFreq(band, freq.getFreq())) {
                return ERROR_ARGS_FREQ_INVALID;
            }
            mCollectFreqs[band].set(position, keep(freq));
            return collectChanged(band);
        }

        private int collectChanged(int band) {
            List<Freq> freqs = freqs(mCollectFreqs[band]);
            radio(l -> l.onCollectFreqsChanged(band, freqs));
            return SUCCESS;
        }

        @Override
        public int modifyNickname(int freq, String newName) {
            if (!isFreq(RADIO_BAND_AM, freq) && !isFreq(RADIO_BAND_FM, freq)) {
                return ERROR_ARGS_FREQ_INVALID;
            }
            if (null == newName) {
                return ERROR_ARGS_INVALID;
            }
            mNicknames.put(freq, newName);
            radio(l -> l.onNicknameChanged(freq(freq)));
            return SUCCESS;
        }

        @Override
        public boolean getRDSEnabled() {
            return mRDSEnabled;
        }

        @Override
        public int setRDSEnabled(boolean enabled) {
            mRDSEnabled = enabled;
            radio(l -> l.onRDSEnabledChanged(enabled));
            return SUCCESS;
        }

        @Override
        public int[] getRDSData() {
            return rdsData();
        }

        @Override
        public boolean isMuteSetted() {
            return mMute;
        }

        @Override
        public int setMute(boolean mute) {
            mMute = mute;
            return SUCCESS;
        }

        @Override
        public int setVolume(int volume) {
            if (volume < 0) {
                return ERROR_ARGS_INVALID;
            }
            mVolume = volume;
            return SUCCESS;
        }

        @Override
        public int setChannel(int channel) {
            if (!mOpened) {
                return ERROR_RADIO_NOT_OPEN;
            }
            List<Integer> searched = mSearchFreqs[mBand];
            if (channel < 0 || channel >= searched.size()) {
                return ERROR_ARGS_INVALID;
            }
            return tune(mBand, searched.get(channel));
        }

        @Override
        public int registerRadioListener(IRadioListener listener) {
            mRadioListeners.put(listener.asBinder(), listener);
            return SUCCESS;
        }

        @Override
        public int unregisterRadioListener(IRadioListener listener) {
            mRadioListeners.remove(listener.asBinder());
            return SUCCESS;
        }

        @Override
        public int registerRadioSearchFreqListener(IRadioSearchFreqListener listener) {
            mSearchListeners.put(listener.asBinder(), listener);
            return SUCCESS;
        }

        @Override
        public int unregisterRadioSearchFreqListener(IRadioSearchFreqListener listener) {
            mSearchListeners.remove(listener.asBinder());
            return SUCCESS;
        }
    };
}
