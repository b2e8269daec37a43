package com.weltano.manager.radio;

parcelable RadioRegionalData;
