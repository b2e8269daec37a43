/*
 * Client callbacks for receiving the RadioManager on connection and noticing disconnection.
 */
package com.weltano.manager.radio;

/**
 * Service接口回调
 * <P>调用RadioManager的客户端类需要实现Service连接方法回调
 * 
 */
public interface ServiceListener {
	void onServiceConnected(RadioManager radioManager);
	void onServiceDisconnected();
}
