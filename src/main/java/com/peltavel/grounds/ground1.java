/*
 * Numbers five ground images 0 to 4, so GROUND5_ID is 3 and GROUND7_ID is 4.
 */
package com.peltavel.grounds;

public interface ground1 {
	public static final int GROUND1_ID=0;
	public static final int GROUND2_ID=GROUND1_ID+1;
	public static final int GROUND3_ID=GROUND2_ID+1;
	public static final int GROUND5_ID=GROUND3_ID+1;
	public static final int GROUND7_ID=GROUND5_ID+1;
}
