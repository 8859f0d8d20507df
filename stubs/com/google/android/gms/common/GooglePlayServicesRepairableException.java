// Stand-in for the Play services "repairable" exception.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

	public GooglePlayServicesRepairableException(int errorCode) {
		super("Play services repairable, error " + errorCode);
	}
}
