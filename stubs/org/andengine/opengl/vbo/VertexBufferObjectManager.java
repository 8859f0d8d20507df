// Stand-in for AndEngine's VertexBufferObjectManager (headless: holds nothing).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
