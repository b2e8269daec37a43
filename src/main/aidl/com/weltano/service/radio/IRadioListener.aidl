package com.weltano.service.radio;

import com.weltano.manager.radio.Freq;

/** The radio service's events, sent to RadioManager's one binder. */
interface IRadioListener {
    void onOpenStateChanged(int version, boolean isOpened);
    void onRegionalChanged(String regional, int band);
    void onBandChanged(int band, in Freq freq);
    void onFreqChanged(in Freq freq);
    void onCollectFreqsChanged(int band, in List<Freq> freqs);
    void onRDSEnabledChanged(boolean enabled);
    void onRDSDataChanged(in int[] data);
    void onNicknameChanged(in Freq freq);
}
