// Stand-in for AndEngine's MusicManager (headless: holds nothing).
package org.andengine.audio.music;

public class MusicManager {
}
