package com.weltano.service.radio;

import com.weltano.manager.radio.Freq;
import com.weltano.manager.radio.RadioRegionalData;
import com.weltano.service.radio.IRadioListener;
import com.weltano.service.radio.IRadioSearchFreqListener;

/** The radio service that RadioManager binds; statuses are RadioManager's constants. */
interface IRadioService {
    int open();
    int openBandAndFreq(int band, int freq);
    int openBandAndFreqObj(int band, in Freq freq);
    int close();
    boolean isOpen();

    String[] getAllRegionals();
    String getRegional();
    int setRegional(String regional);
    RadioRegionalData getRadioRegionalData(String regional);

    int getBand();
    int setBand(int band);
    int setBandAndFreq(int band, int freq);
    int setBandAndFreqoObj(int band, in Freq freq);

    Freq getFreq();
    Freq getFreqWithValue(int freq);
    int setFreq(int freq);
    int setFreqObj(in Freq freq);
    int stepPrev();
    int stepNext();

    int startSearchFreq(int searchFreqType);
    int stopSearchFreq();
    boolean isSearchFreq();
    List<Freq> getSearchFreqs(int band);
    List<Freq> getAvailableFreqs(int band);

    List<Freq> getCollectFreqs(int band);
    int addCollectFreqs(int band, int position, in List<Freq> freqs);
    int deleteCollectFreqs(int band, in int[] positions);
    int modifyCollectFreq(int band, int position, in Freq freq);
    int modifyNickname(int freq, String newName);

    boolean getRDSEnabled();
    int setRDSEnabled(boolean enabled);
    int[] getRDSData();

    boolean isMuteSetted();
    int setMute(boolean mute);
    int setVolume(int volume);
    int setChannel(int channel);

    int registerRadioListener(IRadioListener listener);
    int unregisterRadioListener(IRadioListener listener);
    int registerRadioSearchFreqListener(IRadioSearchFreqListener listener);
    int unregisterRadioSearchFreqListener(IRadioSearchFreqListener listener);
}
