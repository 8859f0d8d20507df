package com.peltavel.construction;

/**
 * The state of the level being played: 1 success, 2 failed, 3 paused, 4 playing, 5 leaving or
 * exploding.
 */
public class GameState {
	public static int gameState;
}
