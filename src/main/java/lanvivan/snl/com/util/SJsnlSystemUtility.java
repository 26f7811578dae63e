/*
 * Reports heap memory figures from the platform MemoryMXBean and reads the security mode from a
 * JVM system property.
 */
package lanvivan.snl.com.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

public class SJsnlSystemUtility {

	private static MemoryUsage getMemInfo(){
		// Each getter takes a fresh snapshot, so figures from separate calls can describe
		// different moments.
		MemoryMXBean membean = ManagementFactory.getMemoryMXBean();
		MemoryUsage hm = membean.getHeapMemoryUsage();
		return hm;
	}

	/**
	 * 初期メモリ取得(ヒープ)
	 */
	public static long getInitMemory(){
		MemoryUsage hm = getMemInfo();
		// getInit, like getMax below, returns -1 when the JVM leaves that size undefined.
		return hm.getInit();
	}

	/**
	 * 最大メモリ取得(ヒープ)
	 */
	public static long getMaxMemory(){
		MemoryUsage hm = getMemInfo();
		return hm.getMax();
	}

	/**
	 * 使用中メモリ取得(ヒープ)
	 */
	public static long getUsedMemory(){
		MemoryUsage hm = getMemInfo();
		return hm.getUsed();
	}

	/**
	 * 割り当て済みメモリ取得(ヒープ)
	 */
	public static long getCommittedMemory(){
		MemoryUsage hm = getMemInfo();
		return hm.getCommitted();
	}

	/**
	 * セキュリティモードを取得
	 */
	public static String getSecurityMode(){
		// This returns "default" when svp_security_mode is not set on the JVM.
		String pro = System.getProperty("svp_security_mode","default");
		return pro;
	}

}
