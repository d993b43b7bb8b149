/*
 * Named integer constants for small numbers and time conversion, such as 1000 milliseconds per
 * second and 60 seconds per minute.
 */
package com.galbevel.lib.environment;

public class Constant {
	
	/**
	 * 8
	 */
	public final static int EIGHT = 8;
	/**
	 * 10
	 */
	public final static int INTEGER_10 = 10;
	/**
	 * 100
	 */
	public final static int HUNDRED = 100;
	/**
	 * 1000
	 */
	public final static int THOUSAND = 1000;
	/**
	 * 每秒经历的毫秒数
	 */
	public final static int SECOND_IN_MILLS = 1000;
	
	/**
	 * 每分钟的秒数
	 */
	public final static int SECONDS_PER_MINUTE = 60;
}
