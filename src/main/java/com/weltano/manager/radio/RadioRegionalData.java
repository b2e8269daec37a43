package com.weltano.manager.radio;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltano.manager.radio.util.LogUtils;

/**
 * 收音机地区参数类
 * 
 */
public class RadioRegionalData implements Parcelable {

	/**
	 * Every frequency field starts at -1 until it is set or read from a parcel.
	 */
	private static final String TAG = "RadioRegionalData";

	/** 收音机地区 */
	private String mRegional = "";
	/** 最小AM频率(KHz)XXX.XXX */
	private int mAMMinFreq = -1;
	/** 最大AM频率(KHz)XXX.XXX */
	private int mAMMaxFreq = -1;
	/** AM步频(KHz)XXX.XXX */
	private int mAMStepFreq = -1;
	/** 最小FM频率(KHz)XXX.XXX */
	private int mFMMinFreq = -1;
	/** 最大FM频率(KHz)XXX.XXX */
	private int mFMMaxFreq = -1;
	/** FM步频(KHz)XXX.XXX */
	private int mFMStepFreq = -1;

	public RadioRegionalData() {
		LogUtils.d(TAG, "RadioRegionalData() create RadioRegionalData");
	}
	public RadioRegionalData(Parcel in) {
		LogUtils.d(TAG, "RadioRegionalData(" + in + ") create RadioRegionalData with parcel");
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		String[] strArray = { mRegional };
		dest.writeStringArray(strArray);
		
        // This is the parcel layout: AM min, max, step, then FM min, max, step. readFromParcel
        // reads indexes 0 to 5 in this order, so reordering or adding a value must change both
        // methods.
        int[] intArray = { mAMMinFreq, mAMMaxFreq, mAMStepFreq,
        		mFMMinFreq, mFMMaxFreq, mFMStepFreq };
		dest.writeIntArray(intArray);
	}
	private void readFromParcel(Parcel in) {
		String[] strArray = new String[1];
		in.readStringArray(strArray);
		mRegional = strArray[0];

		// Length 6 must match the array written, or readIntArray throws.
		int[] intArray = new int[6];
		in.readIntArray(intArray);
		mAMMinFreq = intArray[0];
		mAMMaxFreq = intArray[1];
		mAMStepFreq = intArray[2];
		mFMMinFreq = intArray[3];
		mFMMaxFreq = intArray[4];
		mFMStepFreq = intArray[5];
	}
	/** 实现 Parcelable 必须要有的一个对象变量 */
	public static final Parcelable.Creator<RadioRegionalData> CREATOR 
			= new Parcelable.Creator<RadioRegionalData>() {
		@Override
		public RadioRegionalData createFromParcel(Parcel source) {
			return new RadioRegionalData(source);
		}

		@Override
		public RadioRegionalData[] newArray(int size) {
			return new RadioRegionalData[size];
		}
	};
	
	
	/**
	 * 获取地区码
	 * 
	 * @return 地区码
	 */
	public String getRegional() {
		return mRegional;
	}

	/**
	 * 设置地区码
	 * 
	 * @param regional
	 *            地区码
	 */
	public void setRegional(String regional) {
		this.mRegional = regional;
	}

	/**
	 * 获取波段对应的最小频率
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @return 波段对应的最小频率(KHz)
	 */
	public int getMinFreq(int band) {
		// Any band but AM and FM returns -1, the same value as an unset field,
		// so -1 alone does not tell an unknown band from missing data.
		int minFreq = -1;

		if (RadioManager.RADIO_BAND_AM == band) {
			minFreq = this.mAMMinFreq;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			minFreq = this.mFMMinFreq;
		}

		return minFreq;
	}

	/**
	 * 设置波段对应的最小频率
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param freq
	 *            波段对应的最小频率(KHz)
	 * @return true 设置波段对应的最小频率成功 <br>
	 *         false 设置波段对应的最小频率失败 <br>
	 */
	public boolean setMinFreq(int band, int freq) {
		// A band other than AM or FM changes nothing and returns false.
		boolean isSuc = false;

		if (RadioManager.RADIO_BAND_AM == band) {
			this.mAMMinFreq = freq;
			isSuc = true;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			this.mFMMinFreq = freq;
			isSuc = true;
		}

		return isSuc;
	}

	/**
	 * 获取波段对应的最大频率
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @return 波段对应的最大频率(KHz)
	 */
	public int getMaxFreq(int band) {
		int maxFreq = -1;

		if (RadioManager.RADIO_BAND_AM == band) {
			maxFreq = this.mAMMaxFreq;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			maxFreq = this.mFMMaxFreq;
		}

		return maxFreq;
	}

	/**
	 * 设置波段对应的最大频率
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param freq
	 *            波段对应的最大频率(KHz)
	 * @return true 设置波段对应的最大频率成功 <br>
	 *         false 设置波段对应的最大频率失败 <br>
	 */
	public boolean setMaxFreq(int band, int freq) {
		// Same band rule as setMinFreq: only AM and FM are stored.
		boolean isSuc = false;

		if (RadioManager.RADIO_BAND_AM == band) {
			this.mAMMaxFreq = freq;
			isSuc = true;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			this.mFMMaxFreq = freq;
			isSuc = true;
		}

		return isSuc;
	}

	/**
	 * 获取波段对应的步频
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @return 波段对应的步频(KHz)
	 */
	public int getStepFreq(int band) {
		int stepFreq = -1;

		if (RadioManager.RADIO_BAND_AM == band) {
			stepFreq = this.mAMStepFreq;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			stepFreq = this.mFMStepFreq;
		}

		return stepFreq;
	}

	/**
	 * 设置波段对应的步频
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param freq
	 *            波段对应的步频(KHz)
	 * @return true 设置波段对应的步频成功 <br>
	 *         false 设置波段对应的步频失败 <br>
	 */
	public boolean setStepFreq(int band, int freq) {
		// Same band rule as setMinFreq: only AM and FM are stored.
		boolean isSuc = false;

		if (RadioManager.RADIO_BAND_AM == band) {
			this.mAMStepFreq = freq;
			isSuc = true;
		} else if (RadioManager.RADIO_BAND_FM == band) {
			this.mFMStepFreq = freq;
			isSuc = true;
		}

		return isSuc;
	}

	@Override
	public String toString() {
		return "RadioRegionalData{"
				+ "mRegional=" + mRegional
				+ ", mAMMinFreq=" + mAMMinFreq
				+ ", mAMMaxFreq=" + mAMMaxFreq
				+ ", mAMStepFreq=" + mAMStepFreq
				+ ", mFMMinFreq=" + mFMMinFreq
				+ ", mFMMaxFreq=" + mFMMaxFreq
				+ ", mFMStepFreq=" + mFMStepFreq
				+ '}';
	}

}
