// Stand-in for AndEngine's ITexture (headless: nothing is uploaded).
package org.andengine.opengl.texture;

public interface ITexture {
	void load();
}
