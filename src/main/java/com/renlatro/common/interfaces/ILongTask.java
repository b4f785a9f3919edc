/*
 * Declares a unit of work run through doTask(), which takes and returns nothing.
 */
package com.renlatro.common.interfaces;

public interface ILongTask {

	void doTask();
	
}
