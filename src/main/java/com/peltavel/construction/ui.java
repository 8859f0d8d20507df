/*
 * Numbers the interface images with consecutive int IDs from 0, each constant one more than the
 * one above it. Some names, such as ARROW_ID, LINE_ID and TARGET_ID, also appear in modeltexture
 * with different values, so a class that statically imports both would have to qualify them.
 */
package com.peltavel.construction;

public interface ui {
	/**
	 * The chain starts at 0, so each ID equals its position in the list. Adding a line in the
	 * middle shifts every later ID.
	 */
	public static final int ABOUT_ID=0;
	public static final int ACHIEVEMENT_ID=ABOUT_ID+1;
	public static final int ADD_ID=ACHIEVEMENT_ID+1;
	public static final int ARROW_ID=ADD_ID+1;
	public static final int ARROWICON_ID=ARROW_ID+1;
	public static final int ARROWNUMBG_ID=ARROWICON_ID+1;
	public static final int ARROWON_ID=ARROWNUMBG_ID+1;
	public static final int BACKBG_ID=ARROWON_ID+1;
	public static final int BG_ID=BACKBG_ID+1;
	public static final int BLOCK_ID=BG_ID+1;
	public static final int BOW_ID=BLOCK_ID+1;
	public static final int BOWLINE_ID=BOW_ID+1;
	public static final int BOWSTRING_ID=BOWLINE_ID+1;
	public static final int BUTTON_ID=BOWSTRING_ID+1;
	public static final int BUTTONPRESSED_ID=BUTTON_ID+1;
	public static final int CLOUD1_ID=BUTTONPRESSED_ID+1;
	public static final int CLOUD2_ID=CLOUD1_ID+1;
	public static final int CLOUD3_ID=CLOUD2_ID+1;
	public static final int DELETE_ID=CLOUD3_ID+1;
	public static final int DIALOGBG_ID=DELETE_ID+1;
	public static final int GO_ID=DIALOGBG_ID+1;
	public static final int GOP_ID=GO_ID+1;
	public static final int HELP_ID=GOP_ID+1;
	public static final int HELPICON_ID=HELP_ID+1;
	public static final int HELPICONP_ID=HELPICON_ID+1;
	public static final int LINE_ID=HELPICONP_ID+1;
	public static final int MENU_ID=LINE_ID+1;
	public static final int MENUP_ID=MENU_ID+1;
	public static final int NO_ID=MENUP_ID+1;
	public static final int OK_ID=NO_ID+1;
	public static final int PLAY_ID=OK_ID+1;
	public static final int PLAYP_ID=PLAY_ID+1;
	public static final int PROGRESSBG_ID=PLAYP_ID+1;
	public static final int PROGRESSIN_ID=PROGRESSBG_ID+1;
	public static final int RESTART_ID=PROGRESSIN_ID+1;
	public static final int RESTARTP_ID=RESTART_ID+1;
	public static final int ROTATE1_ID=RESTARTP_ID+1;
	public static final int ROTATE2_ID=ROTATE1_ID+1;
	public static final int ROTATE3_ID=ROTATE2_ID+1;
	public static final int SHAREICON_ID=ROTATE3_ID+1;
	public static final int SHAREICONP_ID=SHAREICON_ID+1;
	public static final int SHARETOP_ID=SHAREICONP_ID+1;
	public static final int SHARETOPPRESS_ID=SHARETOP_ID+1;
	public static final int SOUNDOFF_ID=SHARETOPPRESS_ID+1;
	public static final int SOUNDON_ID=SOUNDOFF_ID+1;
	public static final int STAR_ID=SOUNDON_ID+1;
	public static final int SUN_ID=STAR_ID+1;
	public static final int TARGET_ID=SUN_ID+1;
	public static final int TITLE_ID=TARGET_ID+1;
	/**
	 * VALUEBG_ID is the last of the 50 constants and holds 49.
	 */
	public static final int VALUEBG_ID=TITLE_ID+1;
}
