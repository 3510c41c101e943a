/*
 * Plain holder pairing a package name with an integer error code.
 */
package com.nearme.priravel.br.application.modle;

public class AppBackupFailure {

	public String packageName;
	public int errorCode;
}
