/*
 * Numbers the model textures with consecutive int IDs from 0, each constant one more than the one
 * above it. Boxes imports them statically and passes them to Game.getTextureRegion to pick the
 * sprite image for each box and target type.
 */
package com.peltavel.construction;

public interface modeltexture {
	/**
	 * The first ID is 0, so each ID equals its position in the list.
	 */
	public static final int AHEAD_ID=0;
	/**
	 * Each ID is derived from the one before, so inserting or removing a line shifts every later
	 * ID by one, and any lookup keyed by these numbers then gets a different texture.
	 */
	public static final int ALEX_ID=AHEAD_ID+1;
	public static final int ARM1_ID=ALEX_ID+1;
	public static final int ARM2_ID=ARM1_ID+1;
	public static final int ARROW_ID=ARM2_ID+1;
	public static final int BACK_ID=ARROW_ID+1;
	public static final int BAISHU_ID=BACK_ID+1;
	public static final int BIAOZHI1_ID=BAISHU_ID+1;
	public static final int BIAOZHI2_ID=BIAOZHI1_ID+1;
	public static final int BIAOZHI3_ID=BIAOZHI2_ID+1;
	public static final int BIAOZHISTOP_ID=BIAOZHI3_ID+1;
	public static final int BLACKPOINT_ID=BIAOZHISTOP_ID+1;
	public static final int BODY_ID=BLACKPOINT_ID+1;
	public static final int BOUND_ID=BODY_ID+1;
	public static final int BOX_ID=BOUND_ID+1;
	public static final int CHACHEBODY_ID=BOX_ID+1;
	public static final int CHACHEHOOK_ID=CHACHEBODY_ID+1;
	public static final int DESTROY_ID=CHACHEHOOK_ID+1;
	public static final int DESTROYPRESSED_ID=DESTROY_ID+1;
	public static final int DOU_ID=DESTROYPRESSED_ID+1;
	public static final int DOWNBAR_ID=DOU_ID+1;
	public static final int GANG_ID=DOWNBAR_ID+1;
	public static final int GANGCAI_ID=GANG_ID+1;
	public static final int GANGCAIFIXED_ID=GANGCAI_ID+1;
	public static final int GONGTUJIARM_ID=GANGCAIFIXED_ID+1;
	public static final int GONGTUJIBODY_ID=GONGTUJIARM_ID+1;
	public static final int GONGTUJIHOOK_ID=GONGTUJIBODY_ID+1;
	public static final int HOOK_ID=GONGTUJIHOOK_ID+1;
	public static final int HOOK2_ID=HOOK_ID+1;
	public static final int HOOKCLOSED_ID=HOOK2_ID+1;
	public static final int HOOKOPEN_ID=HOOKCLOSED_ID+1;
	public static final int HOOKOPENPRESSED_ID=HOOKOPEN_ID+1;
	public static final int JZX_ID=HOOKOPENPRESSED_ID+1;
	public static final int KUANGCHEBODY_ID=JZX_ID+1;
	public static final int LINE_ID=KUANGCHEBODY_ID+1;
	public static final int LINEV_ID=LINE_ID+1;
	public static final int LONGTRUCKBODY_ID=LINEV_ID+1;
	public static final int LUDENG_ID=LONGTRUCKBODY_ID+1;
	public static final int MOVEBOX_ID=LUDENG_ID+1;
	public static final int OIL_ID=MOVEBOX_ID+1;
	public static final int PARK_ID=OIL_ID+1;
	public static final int PIKABODY_ID=PARK_ID+1;
	public static final int PIKAWHEEL_ID=PIKABODY_ID+1;
	public static final int POLE_ID=PIKAWHEEL_ID+1;
	public static final int QIZHONGJIARM1_ID=POLE_ID+1;
	public static final int QIZHONGJIARM2_ID=QIZHONGJIARM1_ID+1;
	public static final int QIZHONGJIARM3_ID=QIZHONGJIARM2_ID+1;
	public static final int QIZHONGJIBODY_ID=QIZHONGJIARM3_ID+1;
	public static final int STONE1_ID=QIZHONGJIBODY_ID+1;
	public static final int STONE2_ID=STONE1_ID+1;
	public static final int STONE3_ID=STONE2_ID+1;
	/**
	 * SWITCH_ID is 51: counting from AHEAD_ID at 0, it is the 52nd constant.
	 */
	public static final int SWITCH_ID=STONE3_ID+1;
	public static final int SWITCHPRESSED_ID=SWITCH_ID+1;
	public static final int TADIAOBODY_ID=SWITCHPRESSED_ID+1;
	public static final int TADIAOHOOK_ID=TADIAOBODY_ID+1;
	/**
	 * TARGET_ID here is 55, while ui.TARGET_ID is 47. Boxes uses this value because it imports
	 * only this interface's constants.
	 */
	public static final int TARGET_ID=TADIAOHOOK_ID+1;
	public static final int TARGETSHOW_ID=TARGET_ID+1;
	public static final int TNTBOX_ID=TARGETSHOW_ID+1;
	public static final int TREE1_ID=TNTBOX_ID+1;
	public static final int TREE2_ID=TREE1_ID+1;
	public static final int TRUCK1BODY_ID=TREE2_ID+1;
	public static final int UPBAR_ID=TRUCK1BODY_ID+1;
	public static final int WHEEL1_ID=UPBAR_ID+1;
	public static final int WHEEL2_ID=WHEEL1_ID+1;
	/**
	 * WOOD_ID is the last of the 65 constants, so it holds 64.
	 */
	public static final int WOOD_ID=WHEEL2_ID+1;
}
