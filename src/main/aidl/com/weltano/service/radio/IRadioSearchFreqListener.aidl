package com.weltano.service.radio;

import com.weltano.manager.radio.Freq;

/** The radio service's station search events, sent to RadioManager's one binder. */
interface IRadioSearchFreqListener {
    void onSearchFreqStart(int band, int searchFreqType);
    void onSearchFreqResume(int band, int searchFreqType);
    void onSearchFreqPause(int band, int searchFreqType);
    void onSearchFreqStop(int band, int searchFreqType, int reason);
    void onAvailableFreqsChanged(int band, in List<Freq> freqs);
    void onSearchFreqProgress(int percent);
}
