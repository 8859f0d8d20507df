// Stand-in for the AndEngine TexturePacker extension's TexturePack (headless: loading checks the image asset is there).
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;

public class TexturePack {
	private final AssetManager mAssetManager;
	private final String mImagePath;
	private final ITexture mTexture;
	private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

	TexturePack(final AssetManager pAssetManager, final String pImagePath, final ITexture pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
		this.mAssetManager = pAssetManager;
		this.mImagePath = pImagePath;
		this.mTexture = pTexture;
		this.mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
	}

	public void loadTexture() {
		try {
			// The image is only opened and closed here, never decoded, so a damaged image file
			// still loads, unlike a real texture load.
			this.mAssetManager.open(this.mImagePath).close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + this.mImagePath, e);
		}
		this.mTexture.load();
	}

	public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
		return this.mTexturePackTextureRegionLibrary;
	}
}
