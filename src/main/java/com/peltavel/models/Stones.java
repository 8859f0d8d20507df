/*
 * Creates and tracks stones of three kinds, each a sprite plus a body loaded from a PhysicsEditor
 * file, and reports whether every stone sits inside a target sprite. addStone builds a stone and
 * records it, and attachSprites adds the recorded sprites to the scene. setTargetSprite must run
 * before isAllGet, because each Stone's check reads its own target. dispose frees every stone and
 * empties the list.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.physics.box2d.Body;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.ui.activity.BaseGameActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Stones {
    BaseGameActivity activity;
    PhysicsWorld mPhysicsWorld;
    PhysicsEditorLoader loader;
    ArrayList<Stone> stones;
    Scene scene;

    public Stones(BaseGameActivity activity, Scene scene, PhysicsWorld mPhysicsWorld) {
        this.activity = activity;
        this.scene = scene;
        this.mPhysicsWorld = mPhysicsWorld;
        loader = new PhysicsEditorLoader();
        loader.setAssetBasePath("gfx/stones/");
        stones = new ArrayList<>();
    }

    public ArrayList<Stone> getStones() {
        return stones;
    }

    public void addStone(int type, float x, float y) {
        // For a type outside 1 to 3, both values stay null, and a Stone holding nulls is still
        // added.
        Sprite sprite = null;
        Body body = null;
        if (type == 1) {
            sprite = new Sprite(x, y, Game.getTextureRegion(STONE1_ID), activity.getVertexBufferObjectManager());
            // The shared loader is reset before each load, so getBody finds the body from the file
            // just loaded.
            loader.reset();
            try {
                loader.load(activity, mPhysicsWorld, "stone1.xml", sprite, false, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            body = loader.getBody("stone1");
            mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
        } else if (type == 2) {
            sprite = new Sprite(x, y, Game.getTextureRegion(STONE2_ID), activity.getVertexBufferObjectManager());
            loader.reset();
            try {
                loader.load(activity, mPhysicsWorld, "stone2.xml", sprite, false, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            body = loader.getBody("stone2");
            mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
        } else if (type == 3) {
            sprite = new Sprite(x, y, Game.getTextureRegion(STONE3_ID), activity.getVertexBufferObjectManager());
            loader.reset();
            try {
                loader.load(activity, mPhysicsWorld, "stone3.xml", sprite, false, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            body = loader.getBody("stone3");
            mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));
        }
        stones.add(new Stone(body, sprite));
    }

    /**
     * Returns true for an empty list, and stops at the first stone not yet inside the target.
     */
    public boolean isAllGet() {
        for (int i = 0; i < stones.size(); i++) {
            if (!stones.get(i).isGetTarget()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each stone releases its sprite, connector and body before the list is cleared.
     */
    public void dispose() {
        for (int i = 0; i < stones.size(); i++) {
            stones.get(i).dispose();
        }

        stones.clear();
    }

    public void attachSprites() {
        for (int i = 0; i < stones.size(); i++) {
            scene.attachChild(stones.get(i).getSprite());
        }
    }

    public void setTargetSprite(Sprite sprite) {
        for (int i = 0; i < stones.size(); i++) {
            stones.get(i).setTargetSprite(sprite);
        }
    }

    class Stone {
        Body body;
        Sprite sprite;
        Sprite targetSprite;

        public Stone(Body body, Sprite sprite) {
            this.body = body;
            this.sprite = sprite;
        }

        public void setTargetSprite(Sprite targetSprite) {
            this.targetSprite = targetSprite;
        }

        /**
         * The stone must overlap the target, its left edge must lie more than 2 px right of the
         * target's left edge, and its right edge must lie left of the target's right edge. With
         * the target at x=100 and width 200, a stone at x=103 and width 50 passes (101 > 100, 153
         * < 300), while one at x=101 fails (99 > 100 is false). Vertical position is tested only
         * through the overlap.
         */
        public boolean isGetTarget() {
            return targetSprite.collidesWith(sprite) && sprite.getX() - 2 > targetSprite.getX() && sprite.getX()
                    + sprite.getWidth() < targetSprite.getX() + targetSprite.getWidth();
        }

        public Sprite getSprite() {
            return sprite;
        }

        public Body getBody() {
            return body;
        }


        /**
         * The connector is found by its sprite and unregistered before the body is destroyed. body
         * is then set to null, so getBody returns null afterwards.
         */
        private void dispose() {
            sprite.dispose();
            scene.detachChild(sprite);
            mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite));
            mPhysicsWorld.destroyBody(body);
            this.body = null;
        }
    }
}
