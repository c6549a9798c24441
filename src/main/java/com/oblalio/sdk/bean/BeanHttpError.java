/*
 * Public fields with no accessors, set and read directly by the code that handles a failed
 * request.
 */
package com.oblalio.sdk.bean;

/**
 * Error answer of a request: the server's "id" and "description", or a local code (-1.0 transport,
 * -2.0 bad params, 0.0 parse). id is a double because the server uses codes like 200.4.
 */
public class BeanHttpError {
	public double id;
	public String description;
}
