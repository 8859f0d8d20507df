/*
 * Builds and runs a Box2D crane vehicle: a body on three wheels, an arm of three sections that
 * pivots on the body and telescopes along two prismatic joints, and a rope of two line bodies
 * ending in a hook. The constructor loads each part with one shared PhysicsEditorLoader, ties
 * every sprite to its body with a PhysicsConnector, then links the parts with joints. The object
 * registers itself as a scene update handler. Each frame, onUpdate drives the wheels, moves the
 * rope, and, when checkHook is set, either grabs the first box the hook overlaps or lets go of the
 * held one. Setters such as setActive, setAhead and setDownUpBar only store flags that this
 * per-frame path reads. attachSprites puts the sprites into the scene, and dispose tears
 * everything down.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.peltavel.construction.GameScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Qizhongji implements IUpdateHandler, IModel {
    public Sprite arm3Sprite, lineSprite1, arm2Sprite, arm1Sprite, bodySprite, hookSprite, lineSprite2;
    /**
     * checkHook is a one-shot request that onUpdate clears after a single grab or release attempt.
     * openHook is true while the hook is empty, so the next request tries to grab, and false while
     * a box is held, so the next request releases it.
     */
    public boolean checkHook, openHook;
    Body body, arm1Body, arm2Body, arm3Body, hookBody, lineBody1, lineBody2;
    PhysicsWorld mPhysicsWorld;
    private Scene scene;
    /**
     * Arguments are density 10, elasticity 0.5 and friction 0.5. Only the two line bodies use this
     * definition; every other part takes its fixtures from its loaded file.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(10, 0.5f, 0.5f);
    Wheel wheel1, wheel2, wheel3;
    Joint joint1, joint2, joint3;
    RevoluteJoint revoluteJoint1, revoluteJoint2, revoluteJoint3, hookRevoluteJoint;
    // A box that explodes while hooked destroys hookRevoluteJoint along with its body.
    Boxes.Box hookedBox;
    /**
     * lineDown picks which of the two velocities lineDown() gives lineBody2. touchDownUpBar gates
     * any rope motion at all, touchDownAheadBack gates the wheel drive, and ahead picks the sign
     * of the wheel spin.
     */
    boolean lineDown, isActive, touchDownUpBar, touchDownAheadBack, ahead;
    PhysicsEditorLoader loader;
    /**
     * getControlType returns this same array instance, not a copy, so a caller that writes into it
     * changes this model's values.
     */
    boolean[] controlType = {true, true, true, true};


    public Qizhongji(BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y, VertexBufferObjectManager vbo,
                     Scene scene) {
        // Registration happens before any body exists, but onUpdate does nothing until
        // setActive(true): go(), lineDown() and the hook check all test isActive.
        scene.registerUpdateHandler(this);
        checkHook = false;
        openHook = true;
        this.scene = scene;
        this.mPhysicsWorld = mPhysicsWorld;
        lineDown = false;
        touchDownUpBar = false;
        touchDownAheadBack = false;
        isActive = false;
//upper
        loader = new PhysicsEditorLoader();
        loader.setAssetBasePath("gfx/qizhongji/");
        loader.reset();

        // Positions are offsets from (x, y): the body is at x, arm1 at x+350, arm2 at x+400 and
        // arm3 at x+600. The rope sprites and the hook are placed relative to arm3.
        arm3Sprite = new Sprite(x + 600, y, Game.myTexturePack.getTextureRegion(QIZHONGJIARM3_ID), vbo);
        lineSprite1 = new Sprite(arm3Sprite.getX() + 190, arm3Sprite.getY() + 35,
                Game.myTexturePack.getTextureRegion(LINE_ID), vbo);
        // This sprite is also resized on every active frame by lineDown(), which sets its width
        // from the gap between the line bodies.
        lineSprite1.setScaleX(1.5f);
        try {
            // A failed load is only printed, and construction goes on with whatever getBody
            // returns.
            loader.load(activity, mPhysicsWorld, "arm3.xml", arm3Sprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        arm3Body = loader.getBody("qizhongjiarm3");

        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(arm3Sprite, arm3Body, true, true));
        loader.reset();

        arm2Sprite = new Sprite(x + 400, y, Game.myTexturePack.getTextureRegion(QIZHONGJIARM2_ID), vbo);
        try {
            loader.load(activity, mPhysicsWorld, "arm2.xml", arm2Sprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        arm2Body = loader.getBody("qizhongjiarm2");

        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(arm2Sprite, arm2Body, true, true));
        loader.reset();

        arm1Sprite = new Sprite(x + 350, y, Game.myTexturePack.getTextureRegion(QIZHONGJIARM1_ID), vbo);
        // AndEngine rotation is in degrees, so arm1 starts tilted by 1 degree.
        arm1Sprite.setRotation(1);
        try {
            loader.load(activity, mPhysicsWorld, "arm1.xml", arm1Sprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        arm1Body = loader.getBody("qizhongjiarm1");

        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(arm1Sprite, arm1Body, true, true));
        loader.reset();

//Body
        bodySprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(QIZHONGJIBODY_ID), vbo);
        try {
            loader.load(activity, mPhysicsWorld, "body.xml", bodySprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        body = loader.getBody("qizhongjibody");

        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));

//wheel
        wheel1 = new Wheel(body, x + 42, y + 120, 60, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);
        wheel2 = new Wheel(body, x + 217, y + 120, 60, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);
        wheel3 = new Wheel(body, x + 280, y + 120, 60, mPhysicsWorld, scene, Game.getTextureRegion(WHEEL1_ID), vbo, 0);

        loader.reset();
        hookSprite = new Sprite(arm3Sprite.getX() + 297, arm3Sprite.getY() + 40, Game.myTexturePack.getTextureRegion(HOOK2_ID), vbo);
        try {
            loader.load(activity, mPhysicsWorld, "hook.xml", hookSprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        hookBody = loader.getBody("hook2");

        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));

        // The line bodies are plain boxes sized from their sprites, not shapes loaded from files.
        lineBody1 = PhysicsFactory.createBoxBody(mPhysicsWorld, lineSprite1, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite1, lineBody1, true, true));

        lineSprite2 = new Sprite(arm3Sprite.getX() + 240, arm3Sprite.getY() + 35,
                Game.myTexturePack.getTextureRegion(LINE_ID), vbo);
        lineBody2 = PhysicsFactory.createBoxBody(mPhysicsWorld, lineSprite2, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite2, lineBody2, true, true));


        // joint1 lets arm2 slide along arm1 on axis (1,0) through arm1's centre, within 1 to 7.5
        // m. motorSpeed stays at its default of zero, so the enabled motor resists sliding up to a
        // force of 3000 rather than driving it; onControl moves the arms by setting velocities
        // directly.
        final PrismaticJointDef prismaticJointDef1 = new PrismaticJointDef();

        prismaticJointDef1.initialize(arm1Body, arm2Body,
                arm1Body.getWorldCenter(), new Vector2(1, 0));

        prismaticJointDef1.enableMotor = true;
        prismaticJointDef1.maxMotorForce = 3000;

        prismaticJointDef1.enableLimit = true;
        prismaticJointDef1.lowerTranslation = 1;
        prismaticJointDef1.upperTranslation = 7.5f;

        joint1 = mPhysicsWorld.createJoint(prismaticJointDef1);

        // joint2 lets arm3 slide along arm2 within -4 to 0.7 m, braked the same way as joint1.
        final PrismaticJointDef prismaticJointDef2 = new PrismaticJointDef();

        prismaticJointDef2.initialize(arm2Body, arm3Body,
                arm2Body.getWorldCenter(), new Vector2(1, 0));

        prismaticJointDef2.enableMotor = true;
        prismaticJointDef2.maxMotorForce = 3000;

        prismaticJointDef2.enableLimit = true;
        prismaticJointDef2.lowerTranslation = -4;
        prismaticJointDef2.upperTranslation = .7f;

        joint2 = mPhysicsWorld.createJoint(prismaticJointDef2);


        // joint3 is the rope's length. lineBody2 slides along lineBody1's axis within -3 to 20 m,
        // and lineDown() pushes it along that axis using lineBody1's angle.
        final PrismaticJointDef prismaticJointDef3 = new PrismaticJointDef();

        prismaticJointDef3.initialize(lineBody1, lineBody2,
                new Vector2(lineBody1.getWorldCenter().x, lineBody1.getWorldCenter().y), new Vector2(1, 0));

        prismaticJointDef3.enableMotor = true;
        prismaticJointDef3.maxMotorForce = 1000;

        prismaticJointDef3.enableLimit = true;
        prismaticJointDef3.lowerTranslation = -3;
        prismaticJointDef3.upperTranslation = 20;

        joint3 = mPhysicsWorld.createJoint(prismaticJointDef3);

        // The arm pivots on the body at an offset of (+4, -1.1) m from the body's centre. With
        // zero motor speed, the torque cap of 20000 holds the arm's angle against its load until
        // onControl sets an angular velocity.
        RevoluteJointDef revoluteJointDef1 = new RevoluteJointDef();
        revoluteJointDef1.initialize(body, arm1Body,
                new Vector2(body.getWorldCenter().x + 4, body.getWorldCenter().y - 1.1f));
        revoluteJointDef1.enableMotor = true;
        revoluteJointDef1.maxMotorTorque = 20000;
        revoluteJoint1 = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef1);
        RevoluteJointDef revoluteJointDef2 = new RevoluteJointDef();
        // The rope's top pivots on arm3 at an offset of (3.1, 0.5) m, and the hook pivots on
        // lineBody2 1 m from the hook's centre.
        revoluteJointDef2.initialize(arm3Body, lineBody1,
                new Vector2(arm3Body.getWorldCenter().x + 3.1f, arm3Body.getWorldCenter().y + 0.5f));
        RevoluteJointDef revoluteJointDef3 = new RevoluteJointDef();
        revoluteJointDef3.initialize(lineBody2, hookBody,
                new Vector2(hookBody.getWorldCenter().x, hookBody.getWorldCenter().y - 1f));
        // The motor fields must be set before createJoint reads the defs. The small caps of 20 and
        // 5 let the rope and hook swing, with only light resistance.
        revoluteJointDef2.enableMotor = true;
        revoluteJointDef2.maxMotorTorque = 20;
        revoluteJointDef3.enableMotor = true;
        revoluteJointDef3.maxMotorTorque = 5;

        revoluteJoint2 = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef2);
        revoluteJoint3 = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef3);
    }


    @Override
    public void setTouchDown(boolean isTouchDown) {
    }

    @Override
    public void onControl(float pValueX, float pValueY) {

        // Zero input leaves all velocities as they are rather than zeroing them, so the parts
        // coast under gravity and the joint motors. isActive is not checked here.
        if (pValueX != 0 || pValueY != 0) {
            // Raising turns arm1 at 1× the input and lowering at 2.5×. For example, pValueY 0.4
            // gives 0.4 rad/s, while -0.4 gives -1.0 rad/s.
            if (pValueY > 0) {
                arm1Body.setAngularVelocity(1 * pValueY);
            } else {
                arm1Body.setAngularVelocity(2.5f * pValueY);
            }
            // arm2 and arm3 get the same velocity of 8× the input, so (0.5, 0) gives (4, 0) m/s.
            // The prismatic limits then clamp how far they travel.
            arm2Body.setLinearVelocity(pValueX * 8, pValueY * 8);
            arm3Body.setLinearVelocity(pValueX * 8, pValueY * 8);
        }

    }

    public void lineDown() {
        if (isActive) {
            // stretch the rope sprite to the distance between the two line bodies
            float disX = lineBody1.getPosition().x - lineBody2.getPosition().x;
            float disY = lineBody1.getPosition().y - lineBody2.getPosition().y;
            // dis is in Box2D metres, and the sprite is drawn 35 px per metre: a gap of 2 m gives
            // a sprite 70 px wide and 1 px tall.
            float dis = (float) Math.sqrt(disX * disX + disY * disY);
            lineSprite1.setSize(35 * dis, 1);

            // Velocity is only set while the bar is held. After release nothing here changes
            // lineBody2's velocity.
            if (touchDownUpBar) {
                if (lineDown) {
                    // The direction follows lineBody1's angle. At an angle of π/2 (cos 0, sin 1)
                    // this gives (0, 25), while the other branch gives (0, -33).
                    lineBody2.setLinearVelocity(-(float) Math.cos(lineBody1.getAngle()) * 25, (float) Math.sin(lineBody1.getAngle()) * 25);
                } else {
                    // Once the two line bodies are within 0.01 m, the velocity is zeroed, so
                    // retracting stops at that point instead of pushing lineBody2 on.
                    if (dis > 0.01f) {
                        lineBody2.setLinearVelocity(-(float) Math.cos(lineBody1.getAngle()) * 33, -(float) Math.sin(lineBody1.getAngle()) * 33);
                    } else {
                        lineBody2.setLinearVelocity(0, 0);
                    }

                }
            }
        }

    }

    public void setTouchAheadBack(boolean touchDown) {
        touchDownAheadBack = touchDown;
    }

    @Override
    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void setAhead(boolean ahead) {
        this.ahead = ahead;
    }

    /**
     * The wheels are set to ±10 rad/s on every frame while the control is held and the model is
     * active. Once released, they are no longer set and coast.
     */
    public void go() {
        if (touchDownAheadBack && isActive) {
            if (ahead) {
                wheel2.getBody().setAngularVelocity(10f);
                wheel3.getBody().setAngularVelocity(10f);
            } else {
                wheel2.getBody().setAngularVelocity(-10f);
                wheel3.getBody().setAngularVelocity(-10f);
            }
        }
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public boolean[] getControlType() {
        return controlType;
    }


    @Override
    public void setTargetSprite(Sprite sprite) {

    }

    public void setDownUpBarTouch(boolean isTouchDown) {
        touchDownUpBar = isTouchDown;
    }

    public void setDownUpBar(boolean down) {
        lineDown = down;
    }

    /**
     * Order per frame: wheel drive, then rope, then the hook request, which may return early after
     * a grab.
     */
    @Override
    public void onUpdate(float pSecondsElapsed) {
        go();
        lineDown();
        if (checkHook && isActive) {
            if (openHook) {
                // Boxes are tested in list order, and only the first one the hook sprite overlaps
                // is grabbed.
                for (int i = 0; i < GameScene.boxes.boxs.size(); i++) {
                    Boxes.Box box = GameScene.boxes.boxs.get(i);
                    if (hookSprite.collidesWith(box.getSprite())) {
                        Game.mySound.playHook();
                        // The joint is anchored at the hook's centre. With zero motor speed, its
                        // torque cap of 50000 keeps the box from spinning freely on the hook.
                        RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
                        revoluteJointDef.initialize(hookBody, box.getBody(),
                                hookBody.getWorldCenter());

                        revoluteJointDef.enableMotor = true;
                        revoluteJointDef.maxMotorTorque = 50000;
                        hookRevoluteJoint = (RevoluteJoint) mPhysicsWorld.createJoint(revoluteJointDef);
                        hookedBox = box;
                        GameScene.myPanel.setHook(true);
                        // Clearing both flags and returning ends the request after one grab and
                        // marks the hook as holding a box.
                        checkHook = false;
                        openHook = false;
                        return;
                    } else if (i == GameScene.boxes.boxs.size() - 1) {
                        checkHook = false;
                    }
                }
            } else {
                // Release branch. openHook is reset even when no joint exists, so the next request
                // grabs again.
                if (hookRevoluteJoint != null) {
                    Game.mySound.playHook();
                    // When the hooked box's body is null, the joint is not destroyed here; only
                    // the reference is dropped.
                    if (hookedBox.getBody() != null) mPhysicsWorld.destroyJoint(hookRevoluteJoint);
                    GameScene.myPanel.setHook(false);
                    hookRevoluteJoint = null;
                }
                openHook = true;
                checkHook = false;
            }
        }

    }

    @Override
    public void reset() {

    }

    @Override
    public void dispose() {
        // Deactivated and unregistered first, so onUpdate no longer touches the bodies destroyed
        // below.
        setActive(false);
        scene.unregisterUpdateHandler(this);
        scene.detachChild(bodySprite);
        scene.detachChild(arm1Sprite);
        scene.detachChild(arm2Sprite);
        scene.detachChild(arm3Sprite);
        scene.detachChild(lineSprite1);
        scene.detachChild(lineSprite2);
        scene.detachChild(hookSprite);

        bodySprite.dispose();
        arm1Sprite.dispose();
        arm2Sprite.dispose();
        arm3Sprite.dispose();
        lineSprite1.dispose();
        lineSprite2.dispose();
        hookSprite.dispose();
        // Each wheel removes its own sprite and body.
        wheel1.destroy(scene);
        wheel2.destroy(scene);
        wheel3.destroy(scene);
        // The box's hook joint goes first, as destroying the hook body destroys it too. Box2D
        // destroys a body's joints along with the body, so the arm and line joints need no call.
        if (hookRevoluteJoint != null && hookedBox.getBody() != null) {
            mPhysicsWorld.destroyJoint(hookRevoluteJoint);
        }
        // Connectors are unregistered before their bodies are destroyed, so the world no longer
        // copies positions from freed bodies onto the sprites.
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(arm1Sprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(arm2Sprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(arm3Sprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite1));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite2));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
        mPhysicsWorld.destroyBody(body);
        mPhysicsWorld.destroyBody(arm1Body);
        mPhysicsWorld.destroyBody(arm2Body);
        mPhysicsWorld.destroyBody(arm3Body);
        mPhysicsWorld.destroyBody(lineBody1);
        mPhysicsWorld.destroyBody(lineBody2);
        mPhysicsWorld.destroyBody(hookBody);

    }

    @Override
    public Sprite getCameraTargetSprite() {
        return bodySprite;
    }

    /**
     * AndEngine draws children in attach order. lineSprite1 is therefore drawn behind the arms and
     * body, while the hook, lineSprite2 and the wheels are drawn on top.
     */
    @Override
    public void attachSprites() {
        scene.attachChild(lineSprite1);
        scene.attachChild(arm3Sprite);
        scene.attachChild(arm2Sprite);
        scene.attachChild(arm1Sprite);
        scene.attachChild(bodySprite);
        scene.attachChild(hookSprite);
        scene.attachChild(lineSprite2);
        wheel1.attachSprite(scene);
        wheel2.attachSprite(scene);
        wheel3.attachSprite(scene);
    }

    @Override
    public boolean isGetTarget() {
        return true;
    }

    /**
     * The camera follows bodySprite, shifted 200 px along x.
     */
    @Override
    public int getCameraOffsetX() {
        return 200;
    }

    @Override
    public int getCameraOffsetY() {
        return 0;
    }

    /**
     * Returns whichever of wheel2 and wheel3 spins faster, keeping its sign. For example, -8 and 5
     * give -8, and a tie returns wheel2's value.
     */
    @Override
    public float getWheelSpeed() {
        return Math.abs(wheel3.getBody().getAngularVelocity()) > Math.abs(wheel2.getBody().getAngularVelocity()) ? wheel3.getBody().getAngularVelocity()
                : wheel2.getBody().getAngularVelocity();
    }

    /**
     * Builds a small body from mypoint.xml at (x, y), attaches its sprite at once, and pins it to
     * body1 with an unmotorised revolute joint at its centre. It reuses the outer loader, which is
     * why it resets it first.
     */
    class MyPoint {
        Body body;

        public MyPoint(Body body1, float x, float y, Scene scene, BaseActivity activity, PhysicsWorld mPhysicsWorld, VertexBufferObjectManager vbo) {
            loader.reset();

            final Sprite mypointSprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(BLACKPOINT_ID), vbo);
            scene.attachChild(mypointSprite);
            try {
                loader.load(activity, mPhysicsWorld, "mypoint.xml", mypointSprite, false, false);
            } catch (IOException e) {
                e.printStackTrace();
            }

            body = loader.getBody("mypoint");

            mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mypointSprite, body, true, true));

            body.setTransform(new Vector2(x, y), 0);
            final RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
            revoluteJointDef.initialize(body1, body,
                    body.getWorldCenter());
            mPhysicsWorld.createJoint(revoluteJointDef);
        }
    }

}
