/*
 * Loads one TexturePacker XML from the gfx/ assets and uploads its texture once, in the
 * constructor, then hands out its regions by numeric id.
 */
package com.peltavel.construction;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * One texture pack under gfx/, loaded the way Grounds loads the ground packs. Regions are read by
 * their id in the pack's XML.
 */
public class MyTexturePack {
	private TexturePackTextureRegionLibrary texturePackTextureRegionLibrary;

	public MyTexturePack(BaseGameActivity activity, String xmlName) {
		try {
			final TexturePackLoader texturePackLoader = new TexturePackLoader(activity.getTextureManager(), "gfx/");
			final TexturePack texturePack = texturePackLoader.loadFromAsset(activity.getAssets(), xmlName);
			// The texture goes to the texture manager here, so regions can be used as soon as the
			// constructor returns.
			texturePack.loadTexture();
			texturePackTextureRegionLibrary = texturePack.getTexturePackTextureRegionLibrary();
		} catch (final TexturePackParseException e) {
			// A parse failure is only logged, so the library field stays null and any later
			// getTextureRegion call throws NullPointerException.
			Debug.e(e);
		}
	}

	public TextureRegion getTextureRegion(int id) {
		return texturePackTextureRegionLibrary.get(id);
	}
}
