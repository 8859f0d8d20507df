// Stand-in for the AndEngine TexturePacker extension's TexturePackTextureRegionLibrary (regions by id).
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.util.HashMap;

import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackTextureRegionLibrary {
	private final HashMap<Integer, TextureRegion> mRegions = new HashMap<Integer, TextureRegion>();

	void put(final int pID, final TextureRegion pTextureRegion) {
		this.mRegions.put(pID, pTextureRegion);
	}

	public TextureRegion get(final int pID) {
		return this.mRegions.get(pID);
	}
}
