package com.selvabex.osce.onlineVideo;

import com.selvabex.osce.onlineVideo.activity.LiveActivity;

/**
 * Every method is a JNI entry point. The native library must be loaded before the first call, or
 * UnsatisfiedLinkError is thrown.
 */
public class NativeMethod {
	//设置AEC延迟
	public static native void setAecDelay(int delay);
	/**
	 * 设置是否关闭音频回声消除（true:关闭）
	 * @param set
	 */
	public static native void canelAEC(boolean set);
	/**
	 * 设置是否关闭噪音过滤（true:关闭）
	 * @param set
	 */
	public static native void canelNoise(boolean set);
	/**
	 * 设置是否关闭发送音频数据(true:关闭)
	 * @param set
	 */
	public static native void canelAudioSend(boolean set);
	/**
	 * 发送音频数据到so库
	 * @param in
	 */
	public static native void setByte(byte[] in, int size);
	/**
	 * 设置视频活动上下文 否者无法实现视频数据回传解码
	 * @param in
	 */
	public static native void setActivity(LiveActivity in);
	/**
	 * 让视频Activity失效，不进行回调
	 */
	public static native void disableActivity();

	/**
	 * 开启视频会议（通过密码加入会议）
	 * @param ip ip
	 * @param port 端口号
	 * @param password 会议秘密
	 */
	public static native boolean setMtgaIp(String ip, int port, String password);

	public static native String getPassword();

	/**
	 * 加入视频会议
	 */
	public static native boolean joinMtg();
	/**
	 * 离开视频会议
	 */
	public static native void leaveMtg();

	/**
	 * 设置视频会议的房间信息
	 */
	public static native boolean setRoomAdress(String ip, String portId, String link, String account);
}
