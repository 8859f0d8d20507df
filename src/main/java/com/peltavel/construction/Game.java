/*
 * Boots an AndEngine game on a fixed 1280x720 landscape camera, shows a fading splash image, and
 * after a 1.6 second timer builds the texture packs and every menu and game scene before switching
 * to the welcome screen. The inner classes share the activity's static fields (camera, context,
 * texture packs, sound, welcome, packList). Welcome leads to PackList, which opens either a
 * LevelList menu or About as a child scene, and an unlocked level button starts GameScene.
 * loadScenes must run before any static texture lookup or use of mySound. About reads gameScene's
 * font, so gameScene has to exist before About is built.
 */
package com.peltavel.construction;

import static com.peltavel.construction.modeltexture.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationAtModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseQuadIn;

public class Game extends BaseGameActivity implements
		IOnSceneTouchListener {

	/**
	 * Static so the inner scene classes can reach it. Each getScene method recentres it on (640,
	 * 360), the middle of the 1280x720 view.
	 */
	public static Camera camera;
	public static Context context;

	/**
	 * Stays null until the splash timer runs loadScenes, which is why onKeyDown tests it before
	 * handling back.
	 */
	GameScene gameScene;
	public static Welcome welcome;
	public static PackList packList;

	private Scene splashScene;
	private Sprite splash;
	private BitmapTextureAtlas splashTextureAtlas;
	public static ITextureRegion splashTextureRegion;

	/**
	 * Two packs built from different XML descriptions: getTextureRegion reads the first and
	 * getMenuTextureRegion the second. Both are null until loadScenes runs.
	 */
	public static MyTexturePack myTexturePack;
	public static MyTexturePack myMenuTexturePack;
	public static MySound mySound;

	private About about;

	/**
	 * Assigned only when the splash timer fires, so it is still null while the splash is showing.
	 */
	public static Engine myEngine;

	@Override
	public EngineOptions onCreateEngineOptions() {
		// The context and F are both set up here, before resources load, because later scene code
		// calls F's static methods.
		Game.context = getBaseContext();
		new F(getBaseContext());
		// Every hard-coded position below is in these 1280x720 units. FillResolutionPolicy
		// stretches them to the real screen.
		camera = new Camera(0, 0, 1280, 720);
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				Game.camera);

		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		// Must be set before createFromAsset so that "splash.png" is read from the gfx/ asset
		// folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		// The atlas has to be at least as large as the splash image, which is placed at its origin
		// (0, 0).
		this.splashTextureAtlas = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 256, TextureOptions.DEFAULT);
		splashTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(splashTextureAtlas, this, "splash.png", 0, 0);

		// The atlas is loaded before the callback fires, so the splash can draw as soon as its
		// scene is shown.
		splashTextureAtlas.load();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	private void initSplashScene() {
		splashScene = new Scene();

		splash = new Sprite(0, 0, splashTextureRegion,
				mEngine.getVertexBufferObjectManager()) {
			@Override
			protected void preDraw(GLState pGLState, Camera pCamera) {
				super.preDraw(pGLState, pCamera);
				// Dithering is turned on for each draw of this sprite, which softens colour
				// banding in the splash image.
				pGLState.enableDither();
			}
		};
		splash.setScale(1.5f);
		// Starts fully transparent so that the modifier below can fade it in.
		splash.setAlpha(0);
		// Centred by its unscaled size; the 1.5 scale is applied about the sprite's centre, so it
		// stays centred. For example, a 600-wide image gets x = (1280 - 600) * 0.5 = 340.
		splash.setPosition((Game.camera.getWidth() - splash.getWidth()) * 0.5f,
				(Game.camera.getHeight() - splash.getHeight()) * 0.5f);
		splashScene.attachChild(splash);

		// Loop count 1 runs the sequence once: a 1.5 s eased fade-in, a 3 s hold at full opacity,
		// then a 1.5 s fade-out, 6 s in all. Both listeners do nothing.
		LoopEntityModifier entityModifier = new LoopEntityModifier(
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pEntityModifier, IEntity pEntity) {

					}

				}, 1,

				new LoopEntityModifier.ILoopEntityModifierListener() {

					@Override
					public void onLoopStarted(
							LoopModifier<IEntity> pLoopModifier, int pLoop,
							int pLoopCount) {

					}

					@Override
					public void onLoopFinished(
							LoopModifier<IEntity> pLoopModifier, int pLoop,
							int pLoopCount) {
					}

				}, new SequenceEntityModifier(
						new AlphaModifier(1.5f, 0, 1, EaseQuadIn.getInstance()),
						new AlphaModifier(3.0f, 1, 1),
						new AlphaModifier(1.5f, 1, 0)));

		splash.registerEntityModifier(entityModifier);

	}

	@Override
	public void onCreateScene(
			OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.initSplashScene();
		pOnCreateSceneCallback.onCreateSceneFinished(this.splashScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Fires at 1.6 s, just after the 1.5 s fade-in ends, so the scene switches before the hold
		// and fade-out would finish.
		mEngine.registerUpdateHandler(new TimerHandler(1.6f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						// The handler unregisters itself first, so the timer fires once and
						// loadScenes is never repeated.
						mEngine.unregisterUpdateHandler(pTimerHandler);

						loadScenes();

						splash.detachSelf();
						// Published before the scene switch, so code running in the welcome scene
						// already sees a non-null engine.
						myEngine = mEngine;
						mEngine.setScene(welcome.getScene());
					}
				}));
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public synchronized void onPauseGame() {
		super.onPauseGame();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (GameState.gameState == 4) 
		{
			GameState.gameState = 3;
			gameScene.gameDialog.setGameState();
		}		
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();	
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for handled back presses. Only other keys take the result of the default
		// handling.
		boolean res = false;
		// During the splash the scenes are not loaded yet, so back takes the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && gameScene != null) {
			mySound.playClick();
			// Here back never reaches super, and returns false even when handled. On the pack list,
			// back first closes an open child scene (level list or About), and only returns to the
			// welcome screen when none is open.
			if(mEngine.getScene() == gameScene.getScene())
			{
				gameScene.onBackClick();
			}
			else if (mEngine.getScene() == packList.getScene()) 
			{
				if (packList.getScene().hasChildScene()) 
				{
					packList.clearMenuChildScene();
				} 
				else 
				{
					mEngine.setScene(welcome.getScene());
				}			
			}
			else if (mEngine.getScene() == welcome.getScene()) 
			{
				// Back on the welcome screen ends the whole process rather than just finishing the
				// activity.
				System.exit(0);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	private void loadScenes() {
		// Both packs must exist before the constructors below run, because they fetch regions
		// through the static getters.
		myTexturePack = new MyTexturePack(this, "modeltexture.xml");
		myMenuTexturePack = new MyTexturePack(this, "menu.xml");

		// The order matters: Welcome's click handlers only read packList and mySound when clicked,
		// so those can come later. About's constructor reads gameScene.mFont, so About has to be
		// built after GameScene.
		welcome = new Welcome();
		packList = new PackList();
		gameScene = new GameScene(mEngine, this, getApplicationContext(), this);
		mySound = new MySound();
		// Updated with the game scene, so the engine sound runs only while a level plays.
		gameScene.getScene().registerUpdateHandler(mySound);

		about = new About();
	}

	private void initDefalutLevelState() {
		// Only on the first run, this marks level 1 of each of the four packs, then clears the
		// flag so stored progress is kept afterwards. The keys follow the "p<pack>l<level>" form
		// that Level reads back, e.g. "p2l1".
		if (F.getValue("firstrun", true)) {
			F.savePre("p1l1", true);
			F.savePre("p2l1", true);
			F.savePre("p3l1", true);
			F.savePre("p4l1", true);
			F.savePre("firstrun", false);
		}
	}

	void loadAD() {
		Intent intent = new Intent(Game.context, ADActivity.class);
		// Game.context is the base context rather than an Activity, and starting an activity from
		// such a context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		context.startActivity(intent);
	}

	/**
	 * Holds the pack selection scene, its four pack buttons and one LevelList that is reused for
	 * every pack.
	 */
	class PackList {
		Scene scene;
		ArrayList<Pack> packs;
		public LevelList levelList;

		public PackList() {
			// Runs first so that the level-1 keys exist before any LevelList reads them.
			initDefalutLevelState();
			scene = new Scene();
			packs = new ArrayList<Game.PackList.Pack>();
			levelList = new LevelList();

			Sprite bgSprite = new Sprite(0, 0, getMenuTextureRegion(17),
					getVertexBufferObjectManager());
			bgSprite.setSize(camera.getWidth(), camera.getHeight());
			scene.attachChild(bgSprite);

			// The coordinates are button centres; Pack subtracts 128 to get the top-left corner,
			// so pack 1 sits at (37, 272). Pack 4 uses region 0 and opens About instead of a level
			// list.
			packs.add(new Pack(1, 165, 400, getMenuTextureRegion(14)));
			packs.add(new Pack(2, 520, 162, getMenuTextureRegion(15)));
			packs.add(new Pack(3, 680, 545, getMenuTextureRegion(16)));
			packs.add(new Pack(4, 1055, 288, getMenuTextureRegion(0)));
		}

		class Pack 
		{
			ButtonSprite buttonSprite;
			Sprite bgSprite;
			int packIndex;

			public Pack(final int packIndex, float x, float y,
					TextureRegion textureRegion) {
				this.packIndex = packIndex;
				
				buttonSprite = new ButtonSprite(x - 128, y - 128,
						textureRegion, getVertexBufferObjectManager());
				buttonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						mySound.playClick();
						// For packs 1 to 3, the old buttons are cleared first so earlier packs'
						// buttons don't pile up, the ground texture is switched, and the list is
						// rebuilt. The list is then shown as a child scene that still lets the
						// pack list draw but blocks its updates and touches.
						if (packIndex != 4) 
						{
							levelList.clearAllLevels();
							gameScene.grounds.initTexturePack(packIndex);
							levelList.createLevellist(packIndex);
							scene.setChildScene(levelList.getMenuScene(),
									false, true, true);
						} 
						else 
						{
							about.openAbout();
						}
					}
				});

				// A decorative halo behind the button. It is scaled by 2 about its own centre, so
				// positioning it by its unscaled size keeps it centred on (x, y).
				bgSprite = new Sprite(x, y, getTextureRegion(TARGETSHOW_ID),
						getVertexBufferObjectManager());
				bgSprite.setScale(2);
				bgSprite.setAlpha(0.7f);
				// Math.random() * 255 / 255 is just a random value in [0, 1), giving each halo a
				// random tint whenever the scene is built.
				bgSprite.setColor((float) Math.random() * 255 / 255, (float) Math.random() * 255 / 255,(float) Math.random() * 255 / 255);
				bgSprite.setPosition(x - bgSprite.getWidth() / 2, y
						- bgSprite.getHeight() / 2);
				// Spins 360 degrees every 5 s about its centre and loops forever.
				bgSprite.registerEntityModifier(new LoopEntityModifier(new RotationAtModifier(5, 0, 360, bgSprite.getWidth()/2, bgSprite.getHeight()/2)));
				scene.attachChild(bgSprite);
				// Only the button takes touches. The halo is attached first, so it is drawn
				// beneath the button.
				scene.registerTouchArea(buttonSprite);
				scene.attachChild(buttonSprite);
			}
		}

		public void clearMenuChildScene() {
			scene.clearChildScene();
		}

		/**
		 * Every call recentres the camera on (640, 360), so the menu lines up no matter where the
		 * camera was left.
		 */
		public Scene getScene() {
			camera.setCenter(640, 360);
			return scene;
		}
	}

	/**
	 * Shows one pack's 18 level buttons on a single MenuScene. The scene is kept, but the buttons
	 * are rebuilt each time a pack is picked.
	 */
	class LevelList {

		MenuScene menuScene;
		Sprite levelPanelSprite;
		ArrayList<Level> levels;
		int packIndex;

		class Level {
			int index;
			ButtonSprite buttonSprite;
			Text text;
			boolean opened;

			public Level(final int index, float x, float y) {
				TextureRegion textureRegion = null;

				// Reads the enclosing list's packIndex, so createLevellist must set it before
				// building any Level; pack 3, level 7 looks up "p3l7". Locked levels use region 9,
				// and unlocked ones use region 5 to 8 depending on the pack.
				if (!F.getValue("p" + packIndex + "l" + index, false)) {
					opened = false;
					textureRegion = getMenuTextureRegion(9);
				} else {
					opened = true;
					if (packIndex == 1)
						textureRegion = getMenuTextureRegion(5);
					else if (packIndex == 2)
						textureRegion = getMenuTextureRegion(6);
					else if (packIndex == 3)
						textureRegion = getMenuTextureRegion(7);
					else if (packIndex == 4)
						textureRegion = getMenuTextureRegion(8);
				}

				buttonSprite = new ButtonSprite(x, y, textureRegion,
						getVertexBufferObjectManager());

				buttonSprite.setScale(1.1f);

				// Only unlocked levels get a number label. It is centred inside the button using
				// the button's and text's unscaled sizes.
				if (opened) {
					text = new Text(0, 0, gameScene.mFont.getmFont(), index
							+ "", getVertexBufferObjectManager());

					text.setScale(1.5f);
					text.setPosition(
							(buttonSprite.getWidth() - text.getWidth()) / 2,
							(buttonSprite.getHeight() - text.getHeight()) / 2);
					buttonSprite.attachChild(text);
				}

				// Each Level registers and attaches itself. clear and clearAllLevels undo the
				// attachment and the touch area.
				menuScene.registerTouchArea(buttonSprite);
				menuScene.attachChild(buttonSprite);

				buttonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						{
							// An unlocked level first tears down the level buttons and closes the
							// level menu, then switches to the game scene before calling init with
							// the pack and level. A locked level calls loadAD instead.
							if (opened) {
								mySound.playClick();
								clearAllLevels();

								packList.scene.clearChildScene();
								mEngine.setScene(gameScene.getScene());
								gameScene.init(packIndex, index);
							} else {
								Log.e("DevTag", "================open is false");
								loadAD();
							}
						}
					}
				});
			}

			/**
			 * Detaches only the label and the button. The touch area stays registered until
			 * clearAllLevels clears every touch area at once.
			 */
			private void clear() {
				if (text != null) {
					text.dispose();
					buttonSprite.detachChild(text);
				}

				buttonSprite.dispose();
				menuScene.detachChild(buttonSprite);
			}

		}

		public LevelList() {

			menuScene = new MenuScene(camera);
			menuScene.buildAnimations();
			// With the background off, and the child scene set not to block drawing, the pack list
			// stays visible behind the full-screen panel.
			menuScene.setBackgroundEnabled(false);

			levels = new ArrayList<Game.LevelList.Level>();

			levelPanelSprite = new Sprite(0, 0, getMenuTextureRegion(10),
					getVertexBufferObjectManager());
			levelPanelSprite.setSize(camera.getWidth(), camera.getHeight());
			menuScene.attachChild(levelPanelSprite);
		}

		private void createLevellist(int packIndex) {
			this.packIndex = packIndex;
			// Builds a 6-column by 3-row grid of 18 buttons. Numbers run across each row even
			// though the loop goes down columns: column i = 2, row j = 1 gives level 1 * 6 + 2 + 1
			// = 9 at (470, 305).
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 3; j++) {

					levels.add(new Level(j * 6 + i + 1, i * 210 + 50, j * 185
							+ 120));
				}
			}
		}

		/**
		 * Safe on an empty list, where it only clears the touch areas.
		 */
		private void clearAllLevels() {
			for (int i = 0; i < levels.size(); i++) {
				levels.get(i).clear();
			}
			levels.clear();
			menuScene.clearTouchAreas();
		}

		public MenuScene getMenuScene() {
			return menuScene;
		}
	}

	/**
	 * The first menu: play opens the pack list, and sound and share buttons sit in the corner.
	 */
	class Welcome {
		Scene scene;
		ButtonSprite soundButtonSprite;
		Sprite soundNoSprite;
		ButtonSprite shareButtonSprite;

		public Welcome() 
		{
			scene = new Scene();

			Sprite welcomeSprite = new Sprite(0, 0, getMenuTextureRegion(27),
					getVertexBufferObjectManager());
			welcomeSprite.setSize(camera.getWidth(), camera.getHeight());
			scene.attachChild(welcomeSprite);

			ButtonSprite playButtonSprite = new ButtonSprite(900, 300,
					getMenuTextureRegion(18), getMenuTextureRegion(19),
					getVertexBufferObjectManager());

			playButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					mySound.playClick();
					mEngine.setScene(packList.getScene());
				}
			});
			scene.attachChild(playButtonSprite);
			scene.registerTouchArea(playButtonSprite);
			// An overlay that is attached to the sound button as a child while sound is off, and
			// detached while sound is on.
			soundNoSprite = new Sprite(10, 10, getMenuTextureRegion(13),
					getVertexBufferObjectManager());
			soundButtonSprite = new ButtonSprite(1100, 550,
					getMenuTextureRegion(25), getVertexBufferObjectManager());

			soundButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					mySound.playClick();

					// Toggles the "sound" value. Detaching before attaching keeps the overlay from
					// being added twice, because AndEngine rejects attaching an entity that
					// already has a parent.
					if (F.getValue("sound", true)) 
					{
						F.savePre("sound", false);
						soundButtonSprite.detachChild(soundNoSprite);
						soundButtonSprite.attachChild(soundNoSprite);
					} 
					else 
					{
						F.savePre("sound", true);
						soundButtonSprite.detachChild(soundNoSprite);
					}
				}
			});

			shareButtonSprite = new ButtonSprite(950, 550,
					getMenuTextureRegion(23), getMenuTextureRegion(24),
					getVertexBufferObjectManager());

			shareButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() 
			{
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					// Writes the launcher icon as temp.png into the app's file directory, then
					// shares it with the subject and body strings.
					Bitmap temp = BitmapFactory.decodeResource(
							Game.context.getResources(),
							R.drawable.ic_launcher);
					String temppath = "temp.png";
					File file = context.getFileStreamPath(temppath);
					FileOutputStream out = null;
					try 
					{
						out = Game.context.openFileOutput(temppath,
								Context.MODE_WORLD_READABLE);
						temp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					} 
					finally 
					{
						try 
						{
							if (out != null)
								out.close();
						}
						catch (IOException e) 
						{
							
						}
					}

					Intent sharingIntent = new Intent(
							Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = context
							.getString(R.string.shareInfo);
					sharingIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									context.getString(R.string.sharesubject));
					sharingIntent.putExtra(Intent.EXTRA_TEXT,
							shareBody);
					sharingIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(file));
					// setType replaces the earlier "text/plain", so the intent goes out typed as
					// image/png.
					sharingIntent.setType("image/png");

					Intent intent = Intent.createChooser(
							sharingIntent, "Share Android Game");
					// The chooser is started from the base context, so it also needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});
			soundButtonSprite.setScale(0.7f);
			shareButtonSprite.setScale(0.7f);
			scene.registerTouchArea(soundButtonSprite);
			scene.registerTouchArea(shareButtonSprite);
			scene.attachChild(soundButtonSprite);
			scene.attachChild(shareButtonSprite);
			// Sets the overlay from the stored value when the screen is built, so the icon matches
			// the saved setting.
			if (!(F.getValue("sound", true))) 
			{
				soundButtonSprite.detachChild(soundNoSprite);
				soundButtonSprite.attachChild(soundNoSprite);
			}
			else
			{
				soundButtonSprite.detachChild(soundNoSprite);
			}

		}

		public Scene getScene() 
		{
			camera.setCenter(640, 360);
			return scene;
		}
	}

	/**
	 * Loads every effect from the audio/ folder, and as an update handler drives the engine sound
	 * from the current vehicle's wheel speed.
	 */
	public class MySound implements IUpdateHandler {
		SoundManager soundManager = Game.this.getSoundManager();
		MusicManager musicManager = Game.this.getMusicManager();

		Sound winSound;
		Sound explosionSound;
		Sound destroySound;
		Sound clickSound;
		Sound hookSound;
		Sound switchSound;
		Sound driveSound;

		public MySound() {
			SoundFactory.setAssetBasePath("audio/");
			MusicFactory.setAssetBasePath("audio/");

			try {
				winSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "win.ogg");
				explosionSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "explosion.ogg");
				clickSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "click.ogg");
				destroySound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "destroy.ogg");

				hookSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "hook.wav");
				switchSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "switch.wav");
				driveSound = SoundFactory.createSoundFromAsset(soundManager,
						Game.context, "engine.ogg");

			} catch (IOException e) {
				e.printStackTrace();
			}
			init();
		}

		/**
		 * Resets the replay timer and plays the engine sound at normal rate.
		 */
		private void init() {
			timeInterval1 = 0;
			driveSound.setRate(1);
		}

		@Override
		public void reset() {

		}

		float timeInterval1;
		float timeInterval2;
		float volume;

		@Override
		public void onUpdate(float pSecondsElapsed) {
			// Speed is the absolute wheel speed, so driving backwards sounds the same as driving
			// forwards.
			timeInterval1 += pSecondsElapsed;
			float speed = Math.abs(gameScene.myVehicleObjects
					.getCurrentVehicle().getWheelSpeed());

			F.d("vvvvvvvvvvvvvvvddddddddddd", speed);
			// Volume follows speed on every frame, e.g. a speed of 10 gives 0.5.
			driveSound.setVolume(speed / 20);
			// Every 0.5 s the engine sound is restarted if the speed is at least 1. The timer is
			// reset to 0, so any leftover time past 0.5 s is dropped.
			if (timeInterval1 >= 0.5f) {
				timeInterval1 = 0;
				if (speed >= 1) {
					F.d("11111155555555", speed);
					driveSound.play();
				}
			}

		}

		/**
		 * Each play method plays its sound only when F.getValue("sound", true) is true, so sound
		 * is on when no value has been stored.
		 */
		public void playWin() {
			if (F.getValue("sound", true)) {
				winSound.play();
			}
		}

		public void playClick() {
			if (F.getValue("sound", true)) {
				clickSound.play();
			}
		}

		public void playExplosion() {
			if (F.getValue("sound", true)) {
				explosionSound.play();
			}
		}

		public void playHook() {
			if (F.getValue("sound", true)) {
				hookSound.play();
			}
		}

		public void playDestroy() {
			F.getValue("sound", true);
		}

		public void playSwitch() {
			if (F.getValue("sound", true)) {
				switchSound.play();
			}
		}

		public void stopMusic() {

		}

	}

	/**
	 * Both getters work only after loadScenes has created the texture packs; before that the pack
	 * fields are null.
	 */
	public static TextureRegion getMenuTextureRegion(int id) {
		return myMenuTexturePack.getTextureRegion(id);
	}

	public static TextureRegion getTextureRegion(int id) {
		return myTexturePack.getTextureRegion(id);
	}

	/**
	 * A help panel shown as a modal child of the pack list. It opens and closes with a scale
	 * animation.
	 */
	class About 
	{
		MenuScene menuScene;
		Sprite bgSprite;
		Text aboutText;
		ButtonSprite closeButtonSprite;

		public About() 
		{
			menuScene = new MenuScene(camera);
			menuScene.buildAnimations();
			menuScene.setBackgroundEnabled(false);

			bgSprite = new Sprite(0, 0, getMenuTextureRegion(1),
					getVertexBufferObjectManager());
			bgSprite.setPosition((camera.getWidth() - bgSprite.getWidth()) / 2,
					(camera.getHeight() - bgSprite.getHeight()) / 2);

			closeButtonSprite = new ButtonSprite(10, 10,
					getMenuTextureRegion(2), getVertexBufferObjectManager());
			closeButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() 
			{
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					// Shrinks the panel from 1.5 to 0 over 0.3 s about its centre. The child scene
					// is removed only once the animation finishes, so the shrink stays visible.
					bgSprite.registerEntityModifier(new ScaleAtModifier(0.3f,
							1.5f, 0, bgSprite.getWidth() / 2, bgSprite
									.getHeight() / 2,
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) 
								{
									// clear back scene
									packList.getScene().clearChildScene();
								}

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) 
								{

								}
							}));
				}
			});

			bgSprite.attachChild(closeButtonSprite);

			// Positioned relative to the panel, because the text is attached as the panel's child.
			aboutText = new Text(-100, -25, gameScene.mFont.getmFont(),
					"Construction Worker Help\n" + "On each level\n"
							+ "there is a task popup menu\n"
							+ "what you need to do is to finish it.\n"
							+ "There are varies object you can use on each level.\n"
							+ "You need familiar with them by trying it.\n"
							+ "Some navigation maybe not suitable for this level.\n"
							+ "Be cautions about the Destroy\n"
							+ "if you use it incorrectly\n"
							+ "you may in a stuck state.\n"
							+ "Some level is really hard\n"
							+ "if you find you can not success\n"
							+ "just click back key and redo it.\n"
							+ "Good Luck."

					, getVertexBufferObjectManager());

			aboutText.setColor(Color.CYAN);
			aboutText.setScale(0.6f);
			bgSprite.attachChild(aboutText);

			// Only the close button takes touches on this scene.
			menuScene.registerTouchArea(closeButtonSprite);
			menuScene.attachChild(bgSprite);
		}

		private void openAbout() 
		{
			// Drops any close animation still running, whose finish listener would otherwise
			// remove the scene that is being reopened.
			bgSprite.clearEntityModifiers();
			bgSprite.registerEntityModifier(new ScaleAtModifier(0.3f, 0, 1.5f,
					bgSprite.getWidth() / 2, bgSprite.getHeight() / 2));
			// Clears any open child, such as the level list, first, because a scene holds only one
			// child scene at a time.
			packList.getScene().clearChildScene();
			packList.getScene().setChildScene(menuScene, false, true, true);
		}
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,
			TouchEvent pSceneTouchEvent) 
	{
		// Every scene touch goes to gameScene. Returning false leaves the event unconsumed.
		gameScene.setOnTouch(pSceneTouchEvent);
		pSceneTouchEvent.isActionDown();
		return false;
	}

}
