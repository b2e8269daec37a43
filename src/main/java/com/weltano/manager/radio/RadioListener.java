package com.weltano.manager.radio;

import java.util.List;

/**
 * 收音机监听器
 * 
 */
public interface RadioListener {

	/**
	 * 开关状态变化回调
	 * @param version   版本(与平台相关的信息)
	 * @param isOpened  开启/关闭
	 */
    void onOpenStateChanged(int version, boolean isOpened);

	/**
	 * 地区变化回调(不包括特定无数据地区),地区可获取特定地区数据
	 * @param regional  地区
	 * @param band      波段[0 AM；1 FM]
	 */
    void onRegionalChanged(String regional, int band);

	/**
	 * 当前波段信息回调
	 * @param band      波段[0 AM；1 FM]
	 * @param freq      当前频率信息
	 */
    void onBandChanged(int band, Freq freq);
    
    /**
     * 当前频率信息回调
     * @param freq      当前频率信息
     */
    void onFreqChanged(Freq freq);
    
	/**
     * 收藏的波段对应频率集合
	 * @param band      波段[0 AM；1 FM]
	 * @param freqs     波段对应频率集合
	 */
    void onCollectFreqsChanged(int band, List<Freq> freqs);
    
	/**
	 * RDS开关变化
	 * @param isOpened  RDS是否打开
	 */
    void onRDSEnabledChanged(boolean isOpened);
    
	/**
	 * RDS数据变化
	 * @param data      RDS数据
	 */
    void onRDSDataChanged(int[] data);

	/**
     * 昵称变化回调
	 * @param freq      频率信息(包括频率,昵称) 
	 */
    void onNicknameChanged(Freq freq);
}
