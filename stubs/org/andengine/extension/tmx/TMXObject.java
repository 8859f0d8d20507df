// Stand-in for the AndEngine TMX extension's TMXObject (a tile object's gid and position as Tiled writes them).
package org.andengine.extension.tmx;

public class TMXObject {
	private final int mGID;
	private final int mX;
	private final int mY;

	TMXObject(final int pGID, final int pX, final int pY) {
		this.mGID = pGID;
		this.mX = pX;
		this.mY = pY;
	}

	public int getGID() {
		return this.mGID;
	}

	public int getX() {
		return this.mX;
	}

	public int getY() {
		return this.mY;
	}
}
