package com.weltano.manager.radio;

import java.util.List;

/**
 * 收音机搜索频率监听器
 * 
 */
public interface RadioSearchFreqListener {

	/**
	 * 搜索频率开始监听器
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param isAll
	 *            isAll=0 简单搜索(只搜索有声音的频率，可能包括假频率，速度较快) <br>
	 *            isAll=1 搜索所有频率(包括无声音的，速度较慢)
	 */
    void onSearchFreqStart(int band, int isAll);

	/**
	 * 搜索频率恢复监听器
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param isAll
	 *            isAll=0 简单搜索(只搜索有声音的频率，可能包括假频率，速度较快) <br>
	 *            isAll=1 搜索所有频率(包括无声音的，速度较慢)
	 */
    void onSearchFreqResume(int band, int isAll);

	/**
	 * 搜索频率暂停监听器
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param isAll
	 *            isAll=0 简单搜索(只搜索有声音的频率，可能包括假频率，速度较快) <br>
	 *            isAll=1 搜索所有频率(包括无声音的，速度较慢)
	 */
    void onSearchFreqPause(int band, int isAll);

	/**
	 * 搜索频率停止监听器
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param isAll
	 *            isAll=0 简单搜索(只搜索有声音的频率，可能包括假频率，速度较快) <br>
	 *            isAll=1 搜索所有频率(包括无声音的，速度较慢)
	 * @param lastFreq
	 *            最后的频率
	 */
    void onSearchFreqStop(int band, int isAll, int lastFreq);

	/**
	 * 可用频率变化监听器
	 * 
	 * @param band
	 *            波段[0 AM；1 FM]
	 * @param availFreqs
	 *            可用频率集合
	 */
    void onAvailableFreqsChanged(int band, List<Freq> availFreqs);

	/**
	 * 搜索频率进度值监听器
	 * 
	 * @param progress
	 *            进度
	 */
    void onSearchFreqProgress(int progress);
}
