/*
 * Contract for turning an input stream in a named encoding into an object.
 */
package com.ixravel.util;

import java.io.InputStream;

public interface IParser {

	public Object parse(InputStream is,String encode) throws Exception;
}
