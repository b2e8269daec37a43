/*
 * Holds one frequency value and its nickname, and makes them Parcelable so they can be written to
 * and rebuilt from a Parcel. writeToParcel and readFromParcel must agree on order and size: a
 * one-element string array for the nickname, then a one-element int array for the frequency. A new
 * instance starts at -1 with an empty nickname until the setters run. equals and hashCode both use
 * the frequency and the nickname.
 */
package com.weltano.manager.radio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import com.weltano.manager.radio.util.LogUtils;

/**
 * 频率类
 * 
 */
public class Freq implements Parcelable {

	private static final String TAG = "Freq";

	/** 频率(XXX.XXX) (KHz) */
	private int mFreq = -1;
	/** 昵称 */
	private String mNickname = "";

	public Freq() {
		LogUtils.d(TAG, "Freq() create Freq");
	}
	public Freq(Parcel in) {
		LogUtils.d(TAG, "Freq(" + in + ") create Freq with parcel");
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nickname must go first and the frequency second, because readFromParcel reads in
		// that order; swapping either side would decode the wrong fields.
		String[] strArray = {mNickname};
		dest.writeStringArray(strArray);
		
        int[] intArray = {mFreq};
		dest.writeIntArray(intArray);
	}
	private void readFromParcel(Parcel in) {
		// Parcel.readStringArray needs an array of the same length that was written, so this size
		// and the one in writeToParcel must change together.
		String[] strArray = new String[1];
		in.readStringArray(strArray);
		mNickname = strArray[0];

		int[] intArray = new int[1];
		in.readIntArray(intArray);
		mFreq = intArray[0];
	}
	/** 实现Parcelable必须要有的一个对象变量 */
	public static final Parcelable.Creator<Freq> CREATOR = new Parcelable.Creator<Freq>() {
		@Override
		public Freq createFromParcel(Parcel source) {
			return new Freq(source);
		}

		@Override
		public Freq[] newArray(int size) {
			return new Freq[size];
		}
	};

	
	/**
	 * 获取频率
	 * XXX.XXX (KHz)
	 * @return  频点
	 */
	public int getFreq() {
		return mFreq;
	}
	/**
	 * 设置频率
	 * XXX.XXX (KHz)
	 * @param freq      频点
	 */
	public void setFreq(int freq) {
		this.mFreq = freq;
	}
	
	/**
	 * 获取昵称
	 * @return  昵称
	 */
	public String getNickname() {
		return mNickname;
	}
	/**
	 * 设置昵称
	 * @param nickname  昵称
	 */
	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof Freq) {
			Freq temp = (Freq) obj;
			return ((this.mFreq == temp.getFreq()) 
					&& (this.mNickname.equals(temp.getNickname())));
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal objects always hash alike;
		// for example, mFreq=2 with a null nickname gives 31*2+0 = 62.
		return 31 * mFreq + Objects.hashCode(mNickname);
	}
 
	@Override
    public String toString() {
        return "Freq{mFreq=" + mFreq + ", nickname=" + mNickname + "}";
    }
}
