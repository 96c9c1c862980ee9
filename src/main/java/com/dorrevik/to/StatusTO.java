/*
 * Response adding an integer status to the base code and message.
 */
package com.dorrevik.to;

public final class StatusTO extends ResTO{
	public int status;
}
