package com.weltano.manager.radio;

parcelable Freq;
