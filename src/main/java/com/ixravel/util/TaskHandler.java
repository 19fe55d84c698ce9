/*
 * Request callbacks: a result is required, while error and no-data hooks default to doing nothing.
 */
package com.ixravel.util;

public abstract class TaskHandler {

	public abstract void handlerResult(Object result);
	public void onNetError(){}
	public void onServerError(){}
	public void onNoData(){}
}
