/*
 * Builds a jointed machine in the physics world: a body loaded from a shape file, a carriage
 * joined to it by a motorised horizontal prismatic joint, two line segments hanging from the
 * carriage on a pivot and a vertical prismatic joint, and a hook pivoted to the lower segment.
 * onControl pushes the carriage sideways. onDownUp sets the flags that lineDown turns into a speed
 * for the vertical joint on every frame. onUpdate also uses checkHook to either joint the hook to
 * the first box its sprite overlaps or release the held box. The constructor registers the update
 * handler, attachSprites adds the visuals, and dispose tears both down.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.peltavel.construction.GameScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import java.io.IOException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseActivity;
import org.andlabs.andengine.extension.physicsloader.PhysicsEditorLoader;

public class Tadiao2 implements IUpdateHandler, IModel {
    PhysicsWorld mPhysicsWorld;
    /**
     * getControlType returns this same array object, not a copy, so a caller that writes to it
     * changes this instance.
     */
    boolean[] controlType = {true, false, true, true};
    /**
     * checkHook asks for one hook action on an active update. openHook decides which action it is:
     * true means the hook is free, so the action is a grab; false means a box is held, so it is a
     * release.
     */
    public boolean checkHook = false;
    public boolean openHook = true;
    private Scene scene;
    RevoluteJoint hookRevoluteJoint;
    // A box that explodes while hooked destroys hookRevoluteJoint along with its body.
    Boxes.Box hookedBox;
    /**
     * touchDown and lineDown are written only by onDownUp and read only by lineDown, while
     * isActive gates both lineDown and the hook logic.
     */
    boolean touchDown,lineDown, isActive ;
    /**
     * A black one-pixel line, repositioned on each active frame from the carriage sprite to the
     * point body on the hook.
     */
    Line line;

    PhysicsEditorLoader loader;
    public Sprite bodySprite;
    Body body;
    public Sprite poleSprite;
    public Sprite hookSprite;
    Body hookBody;
    public Sprite moveBoxSprite;
    Body moveBoxBody;
    public Sprite lineSprite1;
    Body lineBody1;
    public Sprite lineSprite2;
    Body lineBody2;
    PrismaticJoint jointH;
    RevoluteJoint revoluteJointUp;
    PrismaticJoint jointV;
    RevoluteJoint revoluteJointDown;
    MyPoint myPoint;
    /**
     * Shared by the carriage and both line segments, with a density of 10, elasticity of 0.5 and
     * friction of 0.5.
     */
    private final static FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(10, 0.5f, 0.5f);

    public Tadiao2(BaseActivity activity, PhysicsWorld mPhysicsWorld, float x, float y, VertexBufferObjectManager vbo, Scene scene) {
        this.mPhysicsWorld = mPhysicsWorld;
        // Registering here means onUpdate runs from the next scene update, even before
        // attachSprites is called.
        scene.registerUpdateHandler(this);
        this.scene = scene;
        hookRevoluteJoint = null;
        touchDown = lineDown = isActive = false;
        line= new Line(0, 0, 0, 0,vbo);
        line.setColor(0, 0, 0);
        line.setLineWidth(1);
        //放物体
        loader = new PhysicsEditorLoader();
        loader.setAssetBasePath("gfx/tadiao/");
        // The loader is reset before every load (here, before hook.xml, and inside MyPoint), so
        // each getBody lookup follows a fresh load.
        loader.reset();
        // Parts sit at fixed pixel offsets from (x, y): the body at x-833, the carriage at x-300,
        // the segments at x-270 and the hook at x-284, while the pole sits exactly at (x, y).
        bodySprite = new Sprite(x - 833, y - 96, Game.myTexturePack.getTextureRegion(TADIAOBODY_ID), vbo);
        bodySprite.setFlippedHorizontal(true);
        try {
            loader.load(activity, mPhysicsWorld, "body.xml", bodySprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        body = loader.getBody("body");
        // With both flags true, the connector copies the body's position and rotation onto the
        // sprite on each physics step.
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(bodySprite, body, true, true));
        // The pole gets no body, so it is purely visual and never moves with the physics.
        poleSprite = new Sprite(x, y, Game.myTexturePack.getTextureRegion(POLE_ID), vbo);
        loader.reset();
        hookSprite = new Sprite(x + 216 - 500, y + 128, Game.myTexturePack.getTextureRegion(TADIAOHOOK_ID), vbo);
        try {
            loader.load(activity, mPhysicsWorld, "hook.xml", hookSprite, false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        hookBody = loader.getBody("tadiaohook");
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(hookSprite, hookBody, true, true));
        moveBoxSprite = new Sprite(x + 200 - 500, y - 5, Game.myTexturePack.getTextureRegion(MOVEBOX_ID), vbo);
        moveBoxBody = PhysicsFactory.createBoxBody(mPhysicsWorld, moveBoxSprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(moveBoxSprite, moveBoxBody, true, true));
        lineSprite1 = new Sprite(x + 230 - 500, y + 10, Game.myTexturePack.getTextureRegion(LINEV_ID), vbo);
        lineSprite1.setScaleX(1.5f);
        lineBody1 = PhysicsFactory.createBoxBody(mPhysicsWorld, lineSprite1, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite1, lineBody1, true, true));
        lineSprite2 = new Sprite(x + 230 - 500, y + 55, Game.myTexturePack.getTextureRegion(LINEV_ID), vbo);
        lineBody2 = PhysicsFactory.createBoxBody(mPhysicsWorld, lineSprite2, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(lineSprite2, lineBody2, true, true));
        // Box2D lets two fixtures touch only when each one's mask contains the other's category.
        // With mask 0x0010, the segments ignore fixtures of category 0x0001, including each other.
        Filter filter = new Filter();
        filter.maskBits = 0x0010;
        filter.categoryBits = 0x0001;
        lineBody1.getFixtureList().get(0).setFilterData(filter);
        lineBody2.getFixtureList().get(0).setFilterData(filter);
        // 创建水平连接
        PrismaticJointDef jointDef = new PrismaticJointDef();
        // The axis is x, anchored at the body's centre. The limit allows 26 m of travel (-9 to
        // 17), which is about 832 px at AndEngine's default of 32 px per metre. The motor's speed
        // is never set, so it stays at zero and brakes the carriage with up to 1500 N once
        // onControl stops pushing.
        jointDef.initialize(moveBoxBody, body, body.getWorldCenter(), new Vector2(1, 0));
        jointDef.enableMotor = true;
        jointDef.maxMotorForce = 1500.0f;
        jointDef.enableLimit = true;
        jointDef.lowerTranslation = -9f;
        jointDef.upperTranslation = 17f;
        jointH = (PrismaticJoint) mPhysicsWorld.createJoint(jointDef);
        //动线上转轴
        RevoluteJointDef jointDef3 = new RevoluteJointDef();
        jointDef3.initialize(moveBoxBody, lineBody1, moveBoxBody.getWorldCenter());
        jointDef3.enableMotor = true;
        // No speed is ever set on this motor, so it only resists the upper segment's swing with at
        // most 1 N·m.
        jointDef3.maxMotorTorque = 1;
        revoluteJointUp = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef3);
        // 创建垂直连接
        PrismaticJointDef jointDef2 = new PrismaticJointDef();
        // The axis is y, between the two segments. lineDown drives this motor at ±2 m/s, so
        // covering the full 27 m range (-2 to 25) takes 13.5 s.
        jointDef2.initialize(lineBody1, lineBody2, lineBody1.getWorldCenter(), new Vector2(0, 1));
        jointDef2.enableMotor = true;
        jointDef2.maxMotorForce = 1000;
        jointDef2.enableLimit = true;
        jointDef2.lowerTranslation = -2f;
        jointDef2.upperTranslation = 25f;
        jointV = (PrismaticJoint) mPhysicsWorld.createJoint(jointDef2);
        //动挂钩上转轴
        RevoluteJointDef jointDef4 = new RevoluteJointDef();
        // The anchor is 0.5 m (16 px) toward -y from the hook's centre, so the hook swings about
        // that point instead of its centre.
        jointDef4.initialize(hookBody, lineBody2, new Vector2(hookBody.getWorldCenter().x, hookBody.getWorldCenter().y - 0.5f));
        jointDef4.enableMotor = true;
        jointDef4.maxMotorTorque = 1;
        revoluteJointDown = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef4);
        //钩子上的点
        myPoint = new MyPoint(hookBody, hookSprite.getX() + hookSprite.getWidth() / 2, hookSprite.getY(), scene, activity, mPhysicsWorld, vbo);
    }

    @Override
    public void onControl(float pValueX, float pValueY) {
        if (pValueX != 0) {
            // Only horizontal input is used. For example, pValueX = 0.5 sets the carriage to 3.5
            // m/s and zeroes its vertical velocity. Zero input leaves the velocity alone for the
            // joint motor to brake.
            moveBoxBody.setLinearVelocity(7 * pValueX, 0);
        }
    }

    /**
     * touchd says whether the winch moves at all; down picks the direction, with true driving
     * jointV toward its upper limit.
     */
    public void onDownUp(boolean down, boolean touchd) {
        this.touchDown=touchd;
        this.lineDown=down;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void setActive(boolean setActive) {
        this.isActive=setActive;
    }

    @Override
    public boolean[] getControlType() {
        return controlType;
    }

    public void lineDown() {
        if (isActive) {
            // The line is redrawn before the motor check, from 30 px right and 15 px down of the
            // carriage sprite's origin to the hook point.
            line.setPosition(moveBoxSprite.getX() + 30, moveBoxSprite.getY() + 15, myPoint.getX(), myPoint.getY());
            if (touchDown) {
                if (lineDown) {
                    // A speed of +2 runs jointV toward its upper limit of 25, -2 runs it toward
                    // -2, and 0 makes the motor hold the current extension.
                    jointV.setMotorSpeed(2);
                } else {
                    jointV.setMotorSpeed(-2);
                }
            } else {
                    jointV.setMotorSpeed(0);
            }
        }
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        lineDown();
        if (checkHook && isActive) {
            if (openHook) {
                // Boxes are scanned in list order, and the first whose sprite overlaps the hook
                // sprite is taken. This is a sprite bounds test, not a physics contact.
                for (int i = 0; i < GameScene.boxes.boxs.size(); i++) {
                    Boxes.Box box = GameScene.boxes.boxs.get(i);
                    if (hookSprite.collidesWith(box.getSprite())) {
                        Game.mySound.playHook();
                        RevoluteJointDef jointDef = new RevoluteJointDef();
                        // The joint is anchored at the hook's centre. A zero-speed motor with up
                        // to 50000 torque keeps the box from turning freely on the hook.
                        jointDef.initialize(hookBody, box.getBody(), hookBody.getWorldCenter());
                        jointDef.enableMotor = true;
                        jointDef.maxMotorTorque = 50000;
                        hookRevoluteJoint = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef);
                        hookedBox = box;
                        GameScene.myPanel.setHook(true);
                        checkHook = false;
                        openHook = false;
                        break;
                    }
                    // When no box overlaps, checkHook is cleared at the last index, so one request
                    // makes one scan. With an empty list the loop never runs and checkHook stays
                    // set, so the scan repeats on each frame.
                    if (i == GameScene.boxes.boxs.size() - 1) {
                        checkHook = false;
                    }
                }
            } else {
                if (hookRevoluteJoint != null) {
                    Game.mySound.playHook();
                    // destroyJoint is skipped when the held box's body is already gone.
                    if (hookedBox.getBody() != null) mPhysicsWorld.destroyJoint(hookRevoluteJoint);
                    GameScene.myPanel.setHook(false);
                    hookRevoluteJoint = null;
                }
                // openHook returns to true even when no joint existed, so the next request is
                // always a grab.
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
        // Deactivated and unregistered first, so onUpdate no longer touches the destroyed bodies
        // and joints.
        setActive(false);
        scene.unregisterUpdateHandler(this);
        myPoint.dispose();
        scene.detachChild(bodySprite);
        scene.detachChild(moveBoxSprite);
        scene.detachChild(lineSprite1);
        scene.detachChild(lineSprite2);
        scene.detachChild(line);
        scene.detachChild(hookSprite);
        scene.detachChild(poleSprite);
        bodySprite.dispose();
        moveBoxSprite.dispose();
        lineSprite1.dispose();
        lineSprite2.dispose();
        hookSprite.dispose();
        poleSprite.dispose();
        // Joints are destroyed before bodies, because destroying a body in Box2D also destroys its
        // joints, and these calls would then act on freed joints.
        mPhysicsWorld.destroyJoint(jointH);
        mPhysicsWorld.destroyJoint(jointV);
        mPhysicsWorld.destroyJoint(revoluteJointDown);
        mPhysicsWorld.destroyJoint(revoluteJointUp);
        // This uses the same reason as above: if the box body is gone, its joint went with it.
        if (hookRevoluteJoint != null && hookedBox.getBody() != null) {
            mPhysicsWorld.destroyJoint(hookRevoluteJoint);
        }
        // Connectors are looked up by the sprite they drive, so this works even though the
        // constructor kept no reference to them.
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(bodySprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(hookSprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(moveBoxSprite));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite1));
        mPhysicsWorld.unregisterPhysicsConnector(mPhysicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(lineSprite2));
        mPhysicsWorld.destroyBody(body);
        mPhysicsWorld.destroyBody(hookBody);
        mPhysicsWorld.destroyBody(lineBody1);
        mPhysicsWorld.destroyBody(lineBody2);
        mPhysicsWorld.destroyBody(moveBoxBody);
    }

    /**
     * 钩子上的点
     *
     */
    class MyPoint {
        /**
         * Connector and joint are kept so that dispose can remove them before the body.
         */
        Body body;
        RevoluteJoint revoluteJoint;
        PhysicsConnector connector;

        /**
         * Builds a small point body from mypoint.xml at pixel (cx, cy) and pins it to buildBody.
         * The sprite is scaled to 0.1 and never attached to the scene, so only the body's position
         * is used.
         */
        public MyPoint(Body buildBody, float cx, float cy, Scene scene, BaseActivity activity, PhysicsWorld mPhysicsWorld, VertexBufferObjectManager vbo) {
            loader.reset();
            Sprite mypointSprite = new Sprite(cx, cy, Game.myTexturePack.getTextureRegion(BLACKPOINT_ID), vbo);
            mypointSprite.setScale(0.1f);
            try {
                loader.load(activity, mPhysicsWorld, "mypoint.xml",
                        mypointSprite, false, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            body = loader.getBody("mypoint");
            mPhysicsWorld.registerPhysicsConnector(connector = new PhysicsConnector(
                    mypointSprite, body, true, true));
            // Pixel coordinates are converted to metres: at 32 px per metre, cx = 320 becomes 10
            // m.
            body.setTransform(new Vector2(cx / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT, cy / PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT), 0);
            RevoluteJointDef jointDef = new RevoluteJointDef();
            jointDef.initialize(buildBody, body, body.getWorldCenter());
            // The joint has no limit or motor, so the point turns freely but stays pinned to the
            // hook.
            revoluteJoint = (RevoluteJoint) mPhysicsWorld.createJoint(jointDef);
        }

        private float getX() {
            // Converts the body's centre back to pixels; for example, 10 m × 32 gives 320 px.
            // lineDown uses this as the end of the line.
            return body.getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        }

        private float getY() {
            return body.getPosition().y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
        }
        /**
         * Destroys the joint first, then the connector, then the body, so nothing refers to the
         * body once it is freed.
         */
        private void dispose(){
            mPhysicsWorld.destroyJoint(revoluteJoint);
            mPhysicsWorld.unregisterPhysicsConnector(connector);
            mPhysicsWorld.destroyBody(body);
        }
    }

    @Override
    public void setTouchDown(boolean pTouchDown) {

    }

    @Override
    public void setAhead(boolean ahead) {

    }

    @Override
    public Sprite getCameraTargetSprite() {
        // The camera follows the lower line segment, which moves with both the carriage and the
        // winch.
        return lineSprite2;
    }

    @Override
    public void attachSprites() {
        scene.attachChild(bodySprite);
        scene.attachChild(poleSprite);
        scene.attachChild(line);
        scene.attachChild(moveBoxSprite);
        scene.attachChild(hookSprite);
    }

    @Override
    public void setTargetSprite(Sprite sprite) {

    }

    @Override
    public boolean isGetTarget() {
        // Always true, so this machine never waits on a target.
        return true;
    }

    @Override
    public int getCameraOffsetX() {
        return 0;
    }

    @Override
    public int getCameraOffsetY() {
        return 0;
    }

    @Override
    public float getWheelSpeed() {
        return 0;
    }
}
