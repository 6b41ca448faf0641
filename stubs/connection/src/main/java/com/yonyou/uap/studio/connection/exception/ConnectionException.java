/*
 * Stand-in for ConnectionException of the connection service plug-in that the publish-module job
 * imports; that plug-in cannot be had (see README, Stand-ins).
 */
package com.yonyou.uap.studio.connection.exception;

/**
 * The development database cannot be reached.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
