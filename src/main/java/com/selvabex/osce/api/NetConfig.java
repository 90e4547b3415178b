/*
 * Holds the server IP, copied once from MyApplication when this class first loads.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;

public class NetConfig {

	public static String ip = MyApplication.getInstance().getIP();

}
