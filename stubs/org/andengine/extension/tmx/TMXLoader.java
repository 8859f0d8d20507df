// Stand-in for the AndEngine TMX extension's TMXLoader (reads a Tiled map's <objectgroup>s and their <object>s).
package org.andengine.extension.tmx;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import android.content.res.AssetManager;

public class TMXLoader {
	private final AssetManager mAssetManager;

	/**
	 * The texture and buffer managers are ignored here, while AndEngine's loader uses them for
	 * tilesets and layer buffers.
	 */
	public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mAssetManager = pAssetManager;
	}

	/**
	 * Only object groups are read, keeping each object's gid, x and y, and pUseLowMemoryVBO is
	 * ignored; AndEngine also reads tilesets, tile layers and properties.
	 */
	public TMXTiledMap loadFromAsset(final String pAssetPath, final boolean pUseLowMemoryVBO) throws TMXLoadException {
		try (InputStream in = this.mAssetManager.open(pAssetPath)) {
			final Element map = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			final TMXTiledMap tmxTiledMap = new TMXTiledMap();
			final NodeList groups = map.getElementsByTagName("objectgroup");
			for (int i = 0; i < groups.getLength(); i++) {
				final Element group = (Element) groups.item(i);
				final TMXObjectGroup tmxObjectGroup = new TMXObjectGroup(group.getAttribute("name"));
				final NodeList objects = group.getElementsByTagName("object");
				for (int j = 0; j < objects.getLength(); j++) {
					final Element object = (Element) objects.item(j);
					tmxObjectGroup.getTMXObjects().add(new TMXObject(intAttribute(object, "gid"), intAttribute(object, "x"), intAttribute(object, "y")));
				}
				tmxTiledMap.getTMXObjectGroups().add(tmxObjectGroup);
			}
			return tmxTiledMap;
		} catch (final IOException | ParserConfigurationException | SAXException | NumberFormatException e) {
			throw new TMXLoadException("Failed loading TMX map: " + pAssetPath, e);
		}
	}

	/** Tiled may write positions with decimals; they are rounded. An absent attribute reads as 0. */
	private static int intAttribute(final Element pElement, final String pName) {
		final String value = pElement.getAttribute(pName);
		return value.isEmpty() ? 0 : Math.round(Float.parseFloat(value));
	}
}
