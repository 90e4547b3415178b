/*
 * Answers role questions by testing whether single digits occur anywhere in a tid string, either
 * one passed in or the current user's from MyApplication. The current user's tid must be non-null
 * for the no-argument checks.
 */
package com.selvabex.osce.util;

import com.selvabex.osce.application.MyApplication;

public class TidUtil {

	/**
	 * tid是否包含3、6、7或8
	 */
	public static boolean isSpecialTid(String tid)
	{
		if(tid == null)
		{
			return false;
		}

		return tid.contains("3") || tid.contains("6") || tid.contains("7") || tid.contains("8");
	}

	public static boolean isTid3()
	{
		return MyApplication.getInstance().getTid().contains("3");
	}

	public static boolean isTid2()
	{
		return MyApplication.getInstance().getTid().contains("2");
	}
	
	public static boolean isTid6Or8()
	{
		return MyApplication.getInstance().getTid().contains("6") || MyApplication.getInstance().getTid().contains("8");
	}

	/**
	 * 带教老师(tid含3)
	 */
	public static boolean isTeacher() {
		return isTid3();
	}

	public static boolean isTid1() {
		return MyApplication.getInstance().getTid().contains("1");
	}

	/**
	 * 根据当前用户的tid返回位掩码：含2为1，含3为2，含6或8为4，含1为8
	 */
	public static int getRoleMask() {
		// Example: tid "1,3" sets 0x2 and 0x8, giving 10; "68" sets only 0x4.
		int role = 0;
		if (isTid2()) {
			role |= 0x1;
		}

		if (isTid3()) {
			role |= 0x2;
		}

		if (isTid6Or8()) {
			role |= 0x4;
		}

		if (isTid1()) {
			role |= 0x8;
		}
		
		return role;
	}
}
