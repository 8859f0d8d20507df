// Stand-in for AndEngine's FontManager (headless: holds nothing).
package org.andengine.opengl.font;

public class FontManager {
}
