/*
 * Declares one operation taking a raw Supplier, returning Object.
 */
package com.calnotor.msboot.service;

import java.util.function.Supplier;

/**
 * 包装服务
 * 
 *
 */
public interface ServiceWrapper {
	/**
	 * Sole abstract method, so lambdas can implement it.
	 */
	Object wrapper(Supplier supplier);
}
