// Stand-in for the AndEngine PhysicsEditor loader extension: makes Box2D bodies from shape XML assets.
package org.andlabs.andengine.extension.physicsloader;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.andengine.entity.shape.IShape;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import android.content.Context;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class PhysicsEditorLoader {

	private String mAssetBasePath = "";
	private final HashMap<String, Body> mBodies = new HashMap<String, Body>();

	public void setAssetBasePath(final String pAssetBasePath) {
		this.mAssetBasePath = pAssetBasePath;
	}

	public void reset() {
		this.mBodies.clear();
	}

	public Body getBody(final String pName) {
		return this.mBodies.get(pName);
	}

	// The game registers its own PhysicsConnector, so the two flags are kept but unused.
	public void load(final Context pContext, final PhysicsWorld pPhysicsWorld, final String pFile, final IShape pShape,
			final boolean pUpdatePosition, final boolean pUpdateRotation) throws IOException {
		final Document document;
		try (InputStream in = pContext.getAssets().open(this.mAssetBasePath + pFile)) {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("Cannot read " + this.mAssetBasePath + pFile, e);
		}
		final float halfWidth = pShape.getWidth() / 2;
		final float halfHeight = pShape.getHeight() / 2;

		final NodeList bodyElements = document.getElementsByTagName("body");
		for (int i = 0; i < bodyElements.getLength(); i++) {
			final Element bodyElement = (Element) bodyElements.item(i);
			final BodyDef bodyDef = new BodyDef();
			bodyDef.type = "false".equalsIgnoreCase(bodyElement.getAttribute("dynamic")) ? BodyType.StaticBody : BodyType.DynamicBody;
			bodyDef.position.set((pShape.getX() + halfWidth) / PIXEL_TO_METER_RATIO_DEFAULT,
					(pShape.getY() + halfHeight) / PIXEL_TO_METER_RATIO_DEFAULT);
			bodyDef.angle = (float) Math.toRadians(pShape.getRotation());
			final Body body = pPhysicsWorld.createBody(bodyDef);
			this.mBodies.put(bodyElement.getAttribute("name"), body);

			final NodeList fixtureElements = bodyElement.getElementsByTagName("fixture");
			for (int j = 0; j < fixtureElements.getLength(); j++) {
				final Element fixtureElement = (Element) fixtureElements.item(j);
				final FixtureDef fixtureDef = new FixtureDef();
				fixtureDef.density = number(fixtureElement, "density", 1);
				fixtureDef.friction = number(fixtureElement, "friction", 0.5f);
				fixtureDef.restitution = number(fixtureElement, "restitution", 0);
				fixtureDef.filter.categoryBits = (short) (int) number(fixtureElement, "filter_categoryBits", 1);
				fixtureDef.filter.maskBits = (short) (int) number(fixtureElement, "filter_maskBits", 65535);
				fixtureDef.filter.groupIndex = (short) (int) number(fixtureElement, "filter_groupIndex", 0);
				fixtureDef.isSensor = Boolean.parseBoolean(fixtureElement.getAttribute("isSensor"));

				final NodeList polygonElements = fixtureElement.getElementsByTagName("polygon");
				for (int k = 0; k < polygonElements.getLength(); k++) {
					final NodeList vertexElements = ((Element) polygonElements.item(k)).getElementsByTagName("vertex");
					if (vertexElements.getLength() < 3 || vertexElements.getLength() > 8) {
						throw new IOException(pFile + ": a polygon needs 3 to 8 vertices");
					}
					final float[] vertices = new float[vertexElements.getLength() * 2];
					for (int v = 0; v < vertexElements.getLength(); v++) {
						final Element vertexElement = (Element) vertexElements.item(v);
						vertices[2 * v] = (number(vertexElement, "x", 0) - halfWidth) / PIXEL_TO_METER_RATIO_DEFAULT;
						vertices[2 * v + 1] = (number(vertexElement, "y", 0) - halfHeight) / PIXEL_TO_METER_RATIO_DEFAULT;
					}
					final PolygonShape polygon = new PolygonShape();
					polygon.set(vertices);
					fixtureDef.shape = polygon;
					body.createFixture(fixtureDef);
					polygon.dispose();
				}

				final NodeList circleElements = fixtureElement.getElementsByTagName("circle");
				for (int k = 0; k < circleElements.getLength(); k++) {
					final Element circleElement = (Element) circleElements.item(k);
					final CircleShape circle = new CircleShape();
					circle.setRadius(number(circleElement, "r", 0) / PIXEL_TO_METER_RATIO_DEFAULT);
					circle.setPosition(new Vector2((number(circleElement, "x", 0) - halfWidth) / PIXEL_TO_METER_RATIO_DEFAULT,
							(number(circleElement, "y", 0) - halfHeight) / PIXEL_TO_METER_RATIO_DEFAULT));
					fixtureDef.shape = circle;
					body.createFixture(fixtureDef);
					circle.dispose();
				}
			}
		}
	}

	private static float number(final Element pElement, final String pAttribute, final float pDefault) throws IOException {
		final String value = pElement.getAttribute(pAttribute);
		if (value.isEmpty()) {
			return pDefault;
		}
		try {
			return Float.parseFloat(value);
		} catch (final NumberFormatException e) {
			throw new IOException("Bad " + pAttribute + " \"" + value + "\"", e);
		}
	}
}
