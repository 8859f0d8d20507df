package com.peltavel.bg;

import java.util.ArrayList;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The level's background, one image per pack, kept behind everything and moved with the camera.
 * Pack 3 also has clouds drifting across the screen, which MyPanel puts on the control overlay.
 */
public class Backgrounds {
	BaseGameActivity activity;
	Scene scene;
	VertexBufferObjectManager vbo;
	public Sprite bgSprite;
	ArrayList<Sprite> moveSprites = new ArrayList<Sprite>();
	float worldLength;

	public Backgrounds(BaseGameActivity activity, Scene scene, VertexBufferObjectManager vbo) {
		this.activity = activity;
		this.scene = scene;
		this.vbo = vbo;
	}

	public void initBg(int packIndex, int levelIndex, float worldLength) {
		this.worldLength = worldLength;
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		bgSprite = new Sprite(0, 0, loadRegion("bg/bg" + packIndex + ".png", 2048, 1024), vbo);
		bgSprite.setZIndex(-1);
		scene.attachChild(bgSprite);
		scene.sortChildren();

		if (packIndex == 3) {
			TextureRegion cloudRegion = loadRegion("bg/cloud.png", 256, 128);
			for (int i = 0; i < 3; i++) {
				Sprite cloud = new Sprite(0, 0, cloudRegion, vbo);
				// Each cloud crosses the 1280 px screen from left to right at its own height and
				// speed, then starts again.
				cloud.registerEntityModifier(new LoopEntityModifier(new MoveModifier(20 + i * 8, -cloud.getWidth() - i * 400,
						1280, 40 + i * 70, 40 + i * 70, null)));
				moveSprites.add(cloud);
			}
		}
	}

	private TextureRegion loadRegion(String asset, int atlasWidth, int atlasHeight) {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(activity.getTextureManager(), atlasWidth, atlasHeight,
				TextureOptions.BILINEAR);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, activity, asset, 0, 0);
		atlas.load();
		return region;
	}

	public ArrayList<Sprite> getMoveSprites() {
		return moveSprites;
	}

	/**
	 * (x, y) is 10 px up and left of the camera's corner. The image is wider than the screen, and
	 * slides across it as the camera goes from one end of the level to the other.
	 */
	public void setBgPos(float x, float y) {
		float range = worldLength - 1280;
		float progress = range > 0 ? Math.min(1, Math.max(0, (x + 10) / range)) : 0;
		bgSprite.setPosition(x - progress * (bgSprite.getWidth() - 1300), y);
	}

	public void clear() {
		scene.detachChild(bgSprite);
		bgSprite.clearEntityModifiers();
		bgSprite.dispose();
		for (int i = 0; i < moveSprites.size(); i++) {
			moveSprites.get(i).detachSelf();
			moveSprites.get(i).dispose();
		}
		moveSprites.clear();
	}
}
