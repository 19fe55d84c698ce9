/*
 * Runs HTTP requests and hands their outcome to a TaskHandler on the UI thread of the Activity
 * passed as context. The URL overload starts an HttpTask thread that uses Tools to make the
 * request, choosing between a file upload and a GET, then posts the handler callbacks through
 * runOnUiThread. The stream overload instead parses on the caller's thread.
 */
package com.ixravel.view;

import android.app.Activity;
import android.content.Context;

import com.ixravel.util.IParser;
import com.ixravel.util.TaskHandler;
import com.ixravel.util.Tools;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager_Json {
final String TAG = "HttpManager";

Context context;
List<HttpTask> tasks;
HttpTask task;
String key;
boolean isCache =false;
ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
Tools net = null;
public HttpManager_Json(Context context) {
	this.context = context;
	tasks = new LinkedList<HttpTask>();
	net = new Tools(context);
}

public void setIsCache(boolean isCache) {
	
	this.isCache = isCache;
}

/**
 * Parsing runs synchronously as UTF-8 on the calling thread. The handler gets the result only when
 * context is an Activity and the parse returned non-null; parse exceptions are printed and never
 * reach the handler.
 */
public void start(final InputStream is, final TaskHandler handler,IParser parser) {
if(is!=null)
{
	try {
		final Object obj = parser.parse(is, "utf-8");
			if(context instanceof Activity)
				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (obj != null)
							handler.handlerResult(obj);

					}
				});
	} catch (Exception e) {
		e.printStackTrace();
	}
}

}
/**
 * 回调通过 runOnUiThread 在主线程中执行
 * @param url
 * @param params
 * @param handler
 */
public void start(String url,LinkedHashMap<String,String> params,TaskHandler handler,File file)
{
	// A null map is replaced with an empty one so Tools gets a map rather than null.
	if(params==null)params=new LinkedHashMap<String,String>();
	// Each call starts its own thread; tasks holds every task started and the field task points at
	// the latest one.
	task = new HttpTask(url, params, handler,file);
	task.start();
	tasks.add(task);
}

public void destroy() {
	cachedThreadPool.shutdownNow();
}
/**
 * One request per thread; the callbacks are wrapped in runnable fields so run can post them to the
 * UI thread of the Activity context.
 */
class HttpTask extends Thread {
	String url;
	HashMap<String, String> params;
	Object result;
	File file;
	TaskHandler handler;

	public HttpTask(String url, LinkedHashMap<String, String> params,
			TaskHandler handler,File file) {
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.file=file;
	}

	private Runnable netRunable = new Runnable() {

		@Override
		public void run() {
			handler.onNetError();
		}
	};
	private Runnable serverRunable = new Runnable() {

		@Override
		public void run() {
			handler.onServerError();
		}
	};

	private Runnable resultRunable = new Runnable() {

		@Override
		public void run() {
			handler.handlerResult(result);

		}
	};
	private Runnable noDataRunable = new Runnable() {

		@Override
		public void run() {
			handler.onNoData();
		}
	};
	@Override
	public void run() {
		// With no network, only onNetError is posted and no request is made.
		if(!Tools
				.isAvaliable(context))// 判断是否存在网络
			((Activity) context).runOnUiThread(netRunable);// 将回调接口代理给UI线程，故在回调中可以自行进行刷新UI，
		else {
			String is = null;
			try {
				// A file that is set and exists selects the POST upload; otherwise a GET with the
				// same params is sent.
				if(file!=null&&file.exists())
				is=net.postRequestJSON(url, params, file);
				else
				is =net.getRequestJSON(url, params);
			} catch (Exception e) {
				((Activity) context).runOnUiThread(serverRunable);
			}

			// After a request exception, is stays null, so onServerError is followed by onNoData.
			if (is != null) {
				try {
				
						// The raw response string becomes the result; no parser is applied on this
						// path.
						result =is;
				if (result != null)
						((Activity) context).runOnUiThread(resultRunable);
				else {
				
						((Activity) context).runOnUiThread(noDataRunable);
				}
				
				} catch (Exception e) {

					((Activity) context).runOnUiThread(resultRunable);
				}
			} else {
				
					((Activity) context).runOnUiThread(noDataRunable);
			}
		}
	}
}
}
