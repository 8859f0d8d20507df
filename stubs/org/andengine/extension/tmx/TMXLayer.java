// Stand-in for the AndEngine TMX extension's TMXLayer (headless: tile layers are not read).
package org.andengine.extension.tmx;

public class TMXLayer {
}
