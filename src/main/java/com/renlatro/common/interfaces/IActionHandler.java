/*
 * Declares a callback whose implementers run one argument-less, result-less action in handle().
 */
package com.renlatro.common.interfaces;

public interface IActionHandler{
	public void handle();
}
