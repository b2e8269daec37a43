/*
 * Writes a Freq and a RadioRegionalData into a Parcel, rewinds it and reads each back through its
 * CREATOR. The Freq copy is checked with equals; the RadioRegionalData copy is checked getter by
 * getter, for the regional name and for each band's minimum, maximum and step.
 */
package com.weltano.manager.radio;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Freq and RadioRegionalData cross the binder as Parcelables. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableTest {

    @Test
    public void freqAndRegionalDataComeBackTheSame() {
        Freq freq = new Freq();
        freq.setFreq(98100);
        freq.setNickname("Jazz");
        Parcel parcel = Parcel.obtain();
        freq.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, and reading starts from the
        // position, so without this rewind createFromParcel would miss everything written.
        parcel.setDataPosition(0);
        assertEquals(freq, Freq.CREATOR.createFromParcel(parcel));
        parcel.recycle();

        RadioRegionalData data = new RadioRegionalData();
        data.setRegional(RadioManager.RADIO_REGIONAL_EUROPE);
        // The two bands get different values, so a copy that mixed up AM and FM would fail the
        // per-band loop below.
        data.setMinFreq(RadioManager.RADIO_BAND_AM, 522);
        data.setMaxFreq(RadioManager.RADIO_BAND_AM, 1620);
        data.setStepFreq(RadioManager.RADIO_BAND_AM, 9);
        data.setMinFreq(RadioManager.RADIO_BAND_FM, 87500);
        data.setMaxFreq(RadioManager.RADIO_BAND_FM, 108000);
        data.setStepFreq(RadioManager.RADIO_BAND_FM, 50);
        parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RadioRegionalData back = RadioRegionalData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(data.getRegional(), back.getRegional());
        for (int band : new int[] {RadioManager.RADIO_BAND_AM, RadioManager.RADIO_BAND_FM}) {
            assertEquals(data.getMinFreq(band), back.getMinFreq(band));
            assertEquals(data.getMaxFreq(band), back.getMaxFreq(band));
            assertEquals(data.getStepFreq(band), back.getStepFreq(band));
        }
    }
}
