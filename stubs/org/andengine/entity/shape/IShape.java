// Stand-in for AndEngine (GLES2): an entity with a size, which can be touched and collide.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	public float getWidth();

	public float getHeight();

	public boolean collidesWith(IShape pOtherShape);
}
