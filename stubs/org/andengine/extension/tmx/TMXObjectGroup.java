// Stand-in for the AndEngine TMX extension's TMXObjectGroup.
package org.andengine.extension.tmx;

import java.util.ArrayList;

/**
 * Group properties are not kept, unlike AndEngine's class.
 */
public class TMXObjectGroup {
	private final String mName;
	private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

	TMXObjectGroup(final String pName) {
		this.mName = pName;
	}

	public String getName() {
		return this.mName;
	}

	public ArrayList<TMXObject> getTMXObjects() {
		return this.mTMXObjects;
	}
}
