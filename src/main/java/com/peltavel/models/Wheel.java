/*
 * Builds a car wheel in Box2D through AndEngine: a circular dynamic body with its sprite, joined
 * to the car body in one of two ways. When maxMotorForce is positive, an intermediate box body
 * (alexBody) slides along the y axis relative to the car through a prismatic joint and carries the
 * wheel's revolute joint; otherwise the revolute joint pins the wheel straight to the car. After
 * construction, attachSprite adds sprites and, in the sliding case, registers the per-frame spring
 * update. setAngularVelocity drives the revolute motor, and destroy removes joints, sprites,
 * connectors and bodies.
 */
package com.peltavel.models;

import static com.peltavel.construction.modeltexture.*;

import com.peltavel.construction.Game;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Wheel implements IUpdateHandler {
    /**
     * Density 2, elasticity 0.1, friction 0.9; the wheel later overrides its friction to 0.8,
     * while alexBody keeps 0.9.
     */
    private static final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(2, 0.1f, 0.9f);
    Sprite sprite;
    Body body;

    Sprite alexSprite;
    Body alexBody;
    PrismaticJointDef prismaticJointDef;
    PrismaticJoint prismaticJoint;
    RevoluteJointDef revoluteJointDef;
    RevoluteJoint revoluteJoint;
    float maxMotorForce;
    PhysicsWorld physicsWorld;

    public Wheel(final Body carBody, final float posX, final float posY, float diameter, PhysicsWorld physicsWorld, Scene scene, ITextureRegion wheelTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, float maxMotorForce) {
        // Car, wheel and alexBody all get group index -1, and Box2D never collides fixtures
        // sharing a negative group, so the wheel passes through the chassis; this overwrites every
        // fixture filter on the car.
        setFilter(carBody, 0x0001, 0xFFFF, -1);
        this.maxMotorForce = maxMotorForce;
        this.physicsWorld = physicsWorld;
        sprite = new Sprite(posX, posY, wheelTextureRegion, pVertexBufferObjectManager);
        sprite.setSize(diameter, diameter);
        // Centering the rotation origin makes the sprite spin about the wheel's middle rather than
        // its corner.
        sprite.setRotationCenter(diameter / 2, diameter / 2);
        body = PhysicsFactory.createCircleBody(physicsWorld, sprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
        // Heavy damping quickly slows any spin the motor is not driving.
        body.setAngularDamping(12.5f);

        // createCircleBody makes a single fixture, so index 0 is the wheel's only fixture.
        body.getFixtureList().get(0).setFriction(0.8f);
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body, true, true));

        setFilter(body, 0x0001, 0xFFFF, -1);

        if (maxMotorForce > 0) {
            alexSprite = new Sprite(posX, posY, Game.getTextureRegion(ALEX_ID), pVertexBufferObjectManager);
            // Centers alexSprite on the wheel sprite, e.g. wheel 40 wide and alexSprite 10 wide
            // gives posX + 15.
            alexSprite.setX(((sprite.getWidth() - alexSprite.getWidth()) / 2) + posX);
            alexSprite.setY(((sprite.getHeight() - alexSprite.getHeight()) / 2) + posY);
            alexBody = PhysicsFactory.createBoxBody(physicsWorld, alexSprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
            physicsWorld.registerPhysicsConnector(new PhysicsConnector(alexSprite, alexBody, true, true));
            setFilter(alexBody, 0x0001, 0xFFFF, -1);

            prismaticJointDef = new PrismaticJointDef();
            prismaticJointDef.initialize(carBody, alexBody, alexBody.getWorldCenter(), new Vector2(0, 1));
            prismaticJointDef.enableMotor = true;
            prismaticJointDef.enableLimit = true;
            // Travel is limited to ±1 in physics units; the motor force and speed here are only
            // starting values, replaced on every update.
            prismaticJointDef.upperTranslation = 1;
            prismaticJointDef.lowerTranslation = -1;
            prismaticJointDef.maxMotorForce = 150;
            prismaticJointDef.motorSpeed = 30;
            prismaticJoint = (PrismaticJoint) physicsWorld.createJoint(prismaticJointDef);

            revoluteJointDef = new RevoluteJointDef();
            // Anchored at the wheel centre, so the wheel turns about its own middle; motor speed
            // comes from setAngularVelocity.
            revoluteJointDef.initialize(alexBody, body, body.getWorldCenter());
            revoluteJointDef.enableMotor = true;
            revoluteJointDef.maxMotorTorque = 200;
            revoluteJoint = (RevoluteJoint) physicsWorld.createJoint(revoluteJointDef);
        } else {

            revoluteJointDef = new RevoluteJointDef();
            revoluteJointDef.initialize(carBody, body, body.getWorldCenter());
            revoluteJointDef.enableMotor = true;
            revoluteJointDef.maxMotorTorque = 200;
            revoluteJoint = (RevoluteJoint) physicsWorld.createJoint(revoluteJointDef);
        }
    }

    public void attachSprite(Scene scene) {
        if (maxMotorForce > 0) {
            // Only the sliding case registers for updates, because updateWheelJointSpring
            // dereferences prismaticJoint, which stays null otherwise.
            scene.registerUpdateHandler(this);
            scene.attachChild(alexSprite);
        }

        scene.attachChild(sprite);
    }

    public Sprite getSprite() {
        return sprite;
    }

    public Body getBody() {
        return body;
    }

    public void destroy(Scene scene) {
        scene.unregisterUpdateHandler(this);
        // Joints go before their bodies, since destroying a Box2D body also removes its joints and
        // the stored joint references would then be stale.
        if (prismaticJoint != null) {
            physicsWorld.destroyJoint(prismaticJoint);
        }
        physicsWorld.destroyJoint(revoluteJoint);
        scene.detachChild(sprite);
        if (alexSprite != null) {
            scene.detachChild(alexSprite);
            alexSprite.dispose();
        }
        sprite.dispose();
        if (alexBody != null) {
            physicsWorld.unregisterPhysicsConnector(physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(alexSprite));
            physicsWorld.destroyBody(alexBody);
        }
        physicsWorld.unregisterPhysicsConnector(physicsWorld.getPhysicsConnectorManager().findPhysicsConnectorByShape(sprite));
        physicsWorld.destroyBody(body);

        body = null;
        alexBody = null;
    }

    public void setAngularVelocity(final int velocity) {
        // Scales the input by four, e.g. velocity 5 sets a motor speed of 20 radians per second.
        revoluteJoint.setMotorSpeed(4 * velocity);
    }

    public float getMotoSpeed() {
        return revoluteJoint.getMotorSpeed();
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        updateWheelJointSpring();
    }

    @Override
    public void reset() {

    }

    // Drives the prismatic joint back toward zero translation, acting as a suspension spring
    public void updateWheelJointSpring() {
        float translation = prismaticJoint.getJointTranslation();
        // Clamps the translation to [-1, 1] so force and speed stay bounded past the limits.
        if (translation < prismaticJointDef.lowerTranslation)
            translation = prismaticJointDef.lowerTranslation;
        else if (translation > prismaticJointDef.upperTranslation)
            translation = prismaticJointDef.upperTranslation;
        // Force and speed grow with displacement: with maxMotorForce 200 and translation 0.5,
        // force is 100 and speed -15, pushing back toward 0; at 0 the force is 0, and a
        // translation of 1.4 clamps to 1, giving 200 and -30.
        prismaticJoint.setMaxMotorForce(Math.abs(maxMotorForce * translation));
        prismaticJoint.setMotorSpeed(-30 * translation);
    }

    /**
     * The ints are narrowed to short, so 0xFFFF becomes all sixteen mask bits set; one Filter
     * instance is applied to every fixture on the body.
     */
    public void setFilter(Body body, int categoryBits, int maskBits, int groupIndex) {
        Filter filter = new Filter();
        filter.categoryBits = (short) categoryBits;
        filter.maskBits = (short) maskBits;
        filter.groupIndex = (short) groupIndex;
        for (int i = 0; i < body.getFixtureList().size; i++) {
            body.getFixtureList().get(i).setFilterData(filter);
        }
    }
}
