// Stand-in for the game's missing LevelTipStrings: the task of each level (packs 1-3, levels 1-18).
package com.peltavel.construction;

/**
 * The help panel shows one entry per level, at most two short lines.
 */
public class LevelTipStrings {

	/**
	 * Read by position as [pack - 1][level - 1]: three rows of eighteen strings each, in level
	 * order, and a "\n" in an entry splits it into the two lines the help panel shows. A new or
	 * moved level needs its entry at the same place in its pack's row, because getTipString does
	 * no lookup by key. LevelsTest compares each entry with the help text shown for that level.
	 */
	private static final String[][] TIPS = {
		{ // pack 1
			"Drive the truck\nto the parking spot.",
			"Drive over the hill\nand park the truck.",
			"Drive the pickup\nto the parking spot.",
			"Push the box onto the target\nwith the forklift.",
			"Drive the mine truck over\nthe steep hill to the park.",
			"Push the oil drum up the\nstep onto the target.",
			"Use the crane to lift the box\nonto the target on the beam.",
			"Drive the long truck\nto the parking spot.",
			"Load the stone into the truck\nwith the digger, then park.",
			"Hook the box with the crane\nand drop it on the target.",
			"Push the box onto the\ntarget with the loader.",
			"Load the box onto the truck\nwith the crane, then park.",
			"Dig both stones into the mine\ntruck, then drive it to park.",
			"Lift the container with the\ncrane onto its target.",
			"Put both boxes on\ntheir targets.",
			"Push the TNT box gently\nonto its target. Don't hit it!",
			"Dig all three stones into the\ntruck and drive it to park.",
			"Load the container onto the\ntruck with the crane, then park.",
		},
		{ // pack 2
			"Drive the mine truck\nback to the parking spot.",
			"Drive the pickup over the\nhill to the parking spot.",
			"Drive the long truck through\nthe dip and into the park.",
			"Push the box back to the\ntarget with the forklift.",
			"Push the oil drum up the\nstep onto the target.",
			"Push the box onto the\ntarget with the loader.",
			"Lift the box onto the\ntarget on the steel beam.",
			"Dig the stones into the mine\ntruck, then drive it to park.",
			"Load the box onto the pickup\nwith the crane, then park.",
			"Move the container onto\nits target with the crane.",
			"Lift the box over the TNT\nand set it on the target.",
			"Fill the truck with stones,\nthen drive over the hill to park.",
			"Take the box off the moving\nlift and put it on the target.",
			"Load the box onto the truck\nwith the crane, then park.",
			"Scoop the stones into the mine\ntruck, then drive it to park.",
			"Move the TNT box onto its\ntarget. Don't drop it!",
			"Put the box and the oil drum\non their targets.",
			"Fill the pickup with stones\nand park it past the hill.",
		},
		{ // pack 3
			"Drive the truck over the\nhills to the parking spot.",
			"Take the pickup over the\nsteep hill and park it.",
			"Drive the long truck over\nboth hills to the park.",
			"Push both boxes past the\nplank onto their targets.",
			"Lift the container onto\nthe target on the beam.",
			"Push the oil drum up the\nhill onto the target.",
			"Move the container from the\nlift onto its target.",
			"Dig all three stones into the\nmine truck and park it.",
			"Load the box onto the pickup\nover the TNT, then park.",
			"Pass the box from one crane\nto the other, onto the target.",
			"Load the container onto the\ntruck with the crane, then park.",
			"Scoop the stones into the truck\nwith the loader, then park.",
			"Push the box and the TNT box\nonto their targets. Mind the TNT!",
			"Fill the mine truck with stones\nand park it past the hills.",
			"Load the container onto the\ntruck with the crane, then park.",
			"Take the box off the lift and\nput it on target. Mind the TNT!",
			"Dig the stones into the truck,\ndon't hit the TNT, then park.",
			"Push the box to the crane, load\nit and the container, then park.",
		},
	};

	/**
	 * The table is static, so every instance returns the same strings, and creating one just to
	 * look up a tip, as LevelsTest does, holds no state.
	 */
	public LevelTipStrings() {
	}

	/**
	 * Pack and level are both 1-based, as in the "p<pack>l<level>" keys. For example, pack 2,
	 * level 11 reads TIPS[1][10], which is "Lift the box over the TNT\nand set it on the target."
	 */
	public String getTipString(int packIndex, int levelIndex) {
		// A pack outside 1-3 or a level outside 1-18, 0 included, throws
		// ArrayIndexOutOfBoundsException instead of returning a default.
		return TIPS[packIndex - 1][levelIndex - 1];
	}
}
