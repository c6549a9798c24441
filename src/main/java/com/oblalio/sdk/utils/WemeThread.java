/*
 * Thread subclass holding a Boolean run flag, initially true, that callers read and set.
 */
package com.oblalio.sdk.utils;

/**
 * 
 * @describe 自定义线程
 */
public class WemeThread extends Thread {
	
	/**
	 * 判断是否在执行,用户的控制是否需要下一次执行
	 */
	private Boolean m_b_runing = true;

	public Boolean get_m_b_runing() {
		return m_b_runing;
	}

	public void set_m_b_runing(Boolean b_runing) {
		this.m_b_runing = b_runing;
	}
}
