// Stand-in for AndEngine (GLES2): the root of what the engine shows, with touch areas and a child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mBoundTouchAreas = new HashMap<Integer, ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private IOnSceneTouchListener mOnSceneTouchListener;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch;
	/**
	 * Only stored in this stub, which draws no background, whereas AndEngine draws the background
	 * while this is true.
	 */
	private boolean mBackgroundEnabled = true;

	public void setBackgroundEnabled(final boolean pEnabled) {
		this.mBackgroundEnabled = pEnabled;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void setChildScene(final Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate,
			final boolean pModalTouch) {
		// pModalDraw is ignored here, whereas in AndEngine it stops this scene drawing while the
		// child shows. AndEngine also sets this scene as the child's parent scene, which this stub
		// does not.
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	/** A child shown with modal update stops this scene's own update while it shows. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/** The point as this scene's own touch areas see it; a camera scene moves it by the camera. */
	protected TouchEvent toSceneCoordinates(final TouchEvent pSceneTouchEvent) {
		return pSceneTouchEvent;
	}

	/** The child scene first (a modal-touch child keeps the touch), then the touch areas, then the listener. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent) || this.mChildSceneModalTouch) {
				return true;
			}
		}
		final TouchEvent event = this.toSceneCoordinates(pSceneTouchEvent);
		final Integer pointerID = event.getPointerID();
		if (this.mTouchAreaBindingOnActionDownEnabled && !event.isActionDown()) {
			final ITouchArea boundTouchArea = this.mBoundTouchAreas.get(pointerID);
			if (boundTouchArea != null) {
				if (event.isActionUp() || event.isActionCancel()) {
					this.mBoundTouchAreas.remove(pointerID);
				}
				if (onAreaTouchEvent(boundTouchArea, event)) {
					return true;
				}
			}
		}
		final ArrayList<ITouchArea> touchAreas = new ArrayList<ITouchArea>(this.mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final ITouchArea touchArea = touchAreas.get(i);
			if (touchArea.contains(event.getX(), event.getY()) && onAreaTouchEvent(touchArea, event)) {
				if (this.mTouchAreaBindingOnActionDownEnabled && event.isActionDown()) {
					this.mBoundTouchAreas.put(pointerID, touchArea);
				}
				return true;
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, event);
	}

	private static boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pEvent) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
		return pTouchArea.onAreaTouched(pEvent, local[0], local[1]);
	}
}
