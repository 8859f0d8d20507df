// Stand-in for AndEngine's Box2D extension PhysicsWorld: a libgdx Box2D World stepped as an update handler.
package org.andengine.extension.physics.box2d;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

public class PhysicsWorld implements IUpdateHandler {

	static {
		GdxNativesLoader.load();
		Box2D.init();
	}

	private final World mWorld;
	private final PhysicsConnectorManager mPhysicsConnectors = new PhysicsConnectorManager();
	// Touching a destroyed body or joint crashes the JVM (libgdx also reuses freed Body objects),
	// so this world throws instead where the engine would touch one.
	private final Set<Body> mBodies = Collections.newSetFromMap(new IdentityHashMap<Body, Boolean>());
	private final Set<Joint> mJoints = Collections.newSetFromMap(new IdentityHashMap<Joint, Boolean>());

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		this.mWorld = new World(pGravity, pAllowSleep);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		// Eight velocity and three position iterations are used per step here, whereas AndEngine's
		// PhysicsWorld defaults to eight of each.
		this.mWorld.step(pSecondsElapsed, 8, 3);
		for (int i = 0; i < this.mPhysicsConnectors.size(); i++) {
			if (!this.mBodies.contains(this.mPhysicsConnectors.get(i).getBody())) {
				throw new IllegalStateException("A PhysicsConnector reads a destroyed body");
			}
			this.mPhysicsConnectors.get(i).onUpdate(pSecondsElapsed);
		}
	}

	@Override
	public void reset() {
	}

	public Body createBody(final BodyDef pBodyDef) {
		final Body body = this.mWorld.createBody(pBodyDef);
		this.mBodies.add(body);
		return body;
	}

	public void destroyBody(final Body pBody) {
		if (!this.mBodies.remove(pBody)) {
			throw new IllegalStateException("The body is destroyed already");
		}
		// Box2D destroys a body's joints along with it, so those joints leave the set too. A later
		// destroyJoint on one of them throws here, where AndEngine passes it straight to the
		// world.
		final Array<JointEdge> jointEdges = pBody.getJointList();
		for (int i = 0; i < jointEdges.size; i++) {
			this.mJoints.remove(jointEdges.get(i).joint);
		}
		this.mWorld.destroyBody(pBody);
	}

	public Joint createJoint(final JointDef pJointDef) {
		final Joint joint = this.mWorld.createJoint(pJointDef);
		this.mJoints.add(joint);
		return joint;
	}

	public void destroyJoint(final Joint pJoint) {
		if (!this.mJoints.remove(pJoint)) {
			throw new IllegalStateException("The joint is destroyed already");
		}
		this.mWorld.destroyJoint(pJoint);
	}

	public int getBodyCount() {
		return this.mWorld.getBodyCount();
	}

	public int getJointCount() {
		return this.mWorld.getJointCount();
	}

	public void clearForces() {
		this.mWorld.clearForces();
	}

	public void setContactListener(final ContactListener pContactListener) {
		this.mWorld.setContactListener(pContactListener);
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.remove(pPhysicsConnector);
	}

	public PhysicsConnectorManager getPhysicsConnectorManager() {
		return this.mPhysicsConnectors;
	}

	public void clearPhysicsConnectors() {
		this.mPhysicsConnectors.clear();
	}
}
