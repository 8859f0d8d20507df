// Stand-in for the AndEngine TexturePacker extension's TexturePackLoader (reads the <texture>/<textureregion> XML).
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import android.content.res.AssetManager;

public class TexturePackLoader {
	private final TextureManager mTextureManager;
	private final String mAssetBasePath;

	public TexturePackLoader(final TextureManager pTextureManager, final String pAssetBasePath) {
		this.mTextureManager = pTextureManager;
		this.mAssetBasePath = pAssetBasePath;
	}

	public TexturePack loadFromAsset(final AssetManager pAssetManager, final String pAssetPath) throws TexturePackParseException {
		final String path = this.mAssetBasePath + pAssetPath;
		try (InputStream in = pAssetManager.open(path)) {
			final Element texture = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			// The atlas always gets default texture options here, whereas the TexturePacker
			// extension reads the filter and wrap settings from the texture element.
			final BitmapTextureAtlas atlas = new BitmapTextureAtlas(this.mTextureManager, Integer.parseInt(texture.getAttribute("width")), Integer.parseInt(texture.getAttribute("height")), TextureOptions.DEFAULT);
			final TexturePackTextureRegionLibrary library = new TexturePackTextureRegionLibrary();
			final NodeList regions = texture.getElementsByTagName("textureregion");
			for (int i = 0; i < regions.getLength(); i++) {
				final Element region = (Element) regions.item(i);
				// Only the id, x, y, width and height of each region are read here. Rotated or
				// trimmed regions get none of the handling that the TexturePacker extension gives
				// them.
				library.put(Integer.parseInt(region.getAttribute("id")), new TextureRegion(atlas, Integer.parseInt(region.getAttribute("x")), Integer.parseInt(region.getAttribute("y")), Integer.parseInt(region.getAttribute("width")), Integer.parseInt(region.getAttribute("height"))));
			}
			return new TexturePack(pAssetManager, this.mAssetBasePath + texture.getAttribute("file"), atlas, library);
		} catch (final IOException | ParserConfigurationException | SAXException | NumberFormatException e) {
			throw new TexturePackParseException("Failed loading texture pack: " + path, e);
		}
	}
}
