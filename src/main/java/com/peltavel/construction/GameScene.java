/*
 * Runs one level of a physics-driven vehicle game on AndEngine and Box2D. A level's TMX object
 * group becomes ground, stones, boxes, decoration sprites and controllable vehicles, all placed in
 * one shared physics world and scene. Each frame an update handler lets GameStateInfo check for a
 * win and lets MyCamera follow the current vehicle, while MyPanel's on-screen controls send
 * touches to the active vehicle through MyVehicleObjects. GameDialog shows pause, fail and success
 * menus whose buttons replay, resume, advance or leave; replay and advance call clear() and then
 * init(), in that order, because clear() empties and disposes what init() refills. A contact
 * listener switches the state to 5 and starts an explosion effect when a dynamic body with user
 * data "1" takes a large enough impulse, and on pause or failure one of several ad SDKs is picked
 * at random.
 */
package com.peltavel.construction;

import static com.peltavel.construction.modeltexture.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Log;

import com.peltavel.bg.Backgrounds;
import com.peltavel.models.Boxes;
import com.peltavel.models.Chache;
import com.peltavel.models.Chache2;
import com.peltavel.models.DecorateSprites;
import com.peltavel.models.Gongtuji;
import com.peltavel.models.Gongtuji2;
import com.peltavel.models.GroundBoxs;
import com.peltavel.models.Grounds;
import com.peltavel.models.IModel;
import com.peltavel.models.Kuangche;
import com.peltavel.models.Kuangche2;
import com.peltavel.models.LongTruck;
import com.peltavel.models.LongTruck2;
import com.peltavel.models.Pika;
import com.peltavel.models.Pika2;
import com.peltavel.models.Qizhongji;
import com.peltavel.models.Stones;
import com.peltavel.models.Tadiao;
import com.peltavel.models.Tadiao2;
import com.peltavel.models.Truck1;
import com.peltavel.models.Watuji;
import com.peltavel.models.Watuji2;
import com.appjolt.sdk.Appjolt;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.kidoz.sdk.api.FeedView;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.interfaces.IOnFeedViewEventListener;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;
import com.unity3d.ads.android.UnityAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.engine.camera.hud.controls.DigitalOnScreenControl;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationAtModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceInOut;

/**
 * Owns one Scene for its whole life; levels are swapped in and out of it by clear() and init()
 * rather than by building new scenes.
 */
public class GameScene {

	Engine myEngine;
	BaseGameActivity activity;
	VertexBufferObjectManager vbo;
	Context context;
	Scene scene;
	ScreenAttributes screenAttributes;

	MyFont mFont;
	/**
	 * The single Box2D world shared by every ground piece, stone, box and vehicle; it is created
	 * once and reused across levels, with clear() disposing level objects before init() adds the
	 * next ones.
	 */
	private PhysicsWorld mPhysicsWorld;

	/**
	 * Per-type vehicle lists: each vehicle is also added to MyVehicleObjects.vehicleObjects, so
	 * type-specific input such as onDownUp() and move() can reach calls only those classes expose.
	 * clear() empties all sixteen lists.
	 */
	ArrayList<Watuji> watujis;
	ArrayList<Gongtuji> gongtujis;
	ArrayList<Chache> chaches;
	ArrayList<Qizhongji> qizhongjis;
	ArrayList<Tadiao> tadiaos;

	ArrayList<Truck1> truck1s;
	ArrayList<LongTruck> longTrucks;
	ArrayList<Kuangche> kuangches;
	ArrayList<Pika> pikas;

	/**
	 * Second variants, kept apart from the first ones; of these, watujis2 gets extra forwarding in
	 * both move() and onDownUp(), and tadiaos2 only in onDownUp().
	 */
	ArrayList<Watuji2> watujis2;
	ArrayList<Gongtuji2> gongtujis2;
	ArrayList<Chache2> chaches2;
	ArrayList<Tadiao2> tadiaos2;

	ArrayList<LongTruck2> longTrucks2;
	ArrayList<Kuangche2> kuangches2;
	ArrayList<Pika2> pikas2;

	MyVehicleObjects myVehicleObjects;
	Backgrounds backgrounds;
	Grounds grounds;
	DecorateSprites decorateSprites;
	Stones stones;
	/**
	 * Static, so each GameScene constructor replaces the single shared instance.
	 */
	public static Boxes boxes;
	public GroundBoxs groundBoxs;

	/**
	 * Static like boxes and myPanel; the update handler and contact listener read it every frame.
	 * It is assigned after myPanel, so MyPanel's constructor must not read it, and it only does so
	 * from callbacks that run later.
	 */
	public static GameStateInfo gameStateInfo;
	GameDialog gameDialog;
	MyContactListener myContactListener;

	final int DEFALUTARROWNUM = 3;
	public static MyPanel myPanel;

	/**
	 * Publisher used by loadAD_super() for interstitials, rewarded video and the offer wall; it is
	 * fetched in the constructor before any ad call can run.
	 */
	SSAPublisher ssaPub;
	private FeedView mFeedView;

	String appKey = "YOUR_SUPERSONIC_APP_KEY";
	/**
	 * Sent with every publisher call as the user id; it stays "123" unless the advertising ID
	 * lookup in the constructor succeeds.
	 */
	String userId = "123";

	/**
	 * Set true by the init-success callbacks and false by the init-fail ones, so loadAD_super()
	 * re-runs an init only while its unit has not reported success.
	 */
	private boolean initiated_Interstitial = false;
	private boolean initiated_RewardedVideo = false;

	/**
	 * Gates the ad and userId logging; loadMore() logs whatever its value.
	 */
	boolean debug = false;

	/**
	 * Builds everything a level needs except the level itself: ad SDKs, the scene and physics
	 * world, empty vehicle lists, world-object containers, the HUD, the level state and the
	 * dialog. Nothing is placed in the world until init() is called.
	 */
	public GameScene(Engine engine, BaseGameActivity activity, final Context context,
			IOnSceneTouchListener iOnSceneTouchListener) {

		myEngine = engine;
		this.activity = activity;
		vbo = activity.getVertexBufferObjectManager();
		this.context = context;

		// The scene exists before the containers below, which take it so they can attach their
		// sprites.
		scene = new Scene();
		scene.setOnSceneTouchListener(iOnSceneTouchListener);

		screenAttributes = new ScreenAttributes(activity);

		// Each ad network is started once here; loadAD() later picks among them at random.
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
		VideoAd.fetch();

		UnityAds.init(activity, "YOUR_UNITY_GAME_ID", null);

		Appjolt.init(activity);

		KidozSDK.setLoggingEnabled(true);
		KidozSDK.initialize(activity, "YOUR_KIDOZ_PUBLISHER_ID", "YOUR_KIDOZ_SECURITY_TOKEN");

		// Builds the feed view now, so loadMore() only has to show it.
		initFeedView();

		// userId
		AdvertisingIdClient.Info adInfo = null;

		try {
			// Any of the caught failures leaves adInfo null, and the finally block then keeps the
			// default userId.
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		} catch (IllegalStateException | GooglePlayServicesRepairableException | IOException
				| GooglePlayServicesNotAvailableException e1) {
		} finally {
			if (adInfo != null) {
				userId = adInfo.getId();
			}
		}

		if (debug) {
			Log.e("DrHu", "userId=" + userId);
		}
		// init super
		ssaPub = SSAFactory.getPublisherInstance(activity);

		mFont = new MyFont();
		// Gravity is +9.81 on y because AndEngine's y axis points down; passing false for
		// allowSleep keeps bodies from sleeping.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		// As an update handler, the world steps with the scene. A child scene set with modal
		// update therefore also freezes the physics, and the dialogs rely on that.
		scene.registerUpdateHandler(mPhysicsWorld);

		watujis = new ArrayList<Watuji>();
		gongtujis = new ArrayList<Gongtuji>();
		chaches = new ArrayList<Chache>();
		qizhongjis = new ArrayList<Qizhongji>();
		tadiaos = new ArrayList<Tadiao>();

		truck1s = new ArrayList<Truck1>();
		longTrucks = new ArrayList<LongTruck>();
		kuangches = new ArrayList<Kuangche>();
		pikas = new ArrayList<Pika>();

		watujis2 = new ArrayList<Watuji2>();
		gongtujis2 = new ArrayList<Gongtuji2>();
		chaches2 = new ArrayList<Chache2>();
		tadiaos2 = new ArrayList<Tadiao2>();

		longTrucks2 = new ArrayList<LongTruck2>();
		kuangches2 = new ArrayList<Kuangche2>();
		pikas2 = new ArrayList<Pika2>();

		myVehicleObjects = new MyVehicleObjects();
		// Each container gets the scene and, where it has bodies, the world, so it can create its
		// own sprites and bodies; all start empty until loadObjects() fills them.
		backgrounds = new Backgrounds(activity, scene, vbo);
		grounds = new Grounds(activity, scene, mPhysicsWorld);
		decorateSprites = new DecorateSprites(scene);
		stones = new Stones(activity, scene, mPhysicsWorld);
		boxes = new Boxes(activity, scene, mPhysicsWorld);
		groundBoxs = new GroundBoxs(activity, scene, mPhysicsWorld);

		// MyPanel is built before gameStateInfo and gameDialog; it reads them only from touch
		// callbacks that run later.
		myPanel = new MyPanel();
		gameStateInfo = new GameStateInfo();
		gameDialog = new GameDialog();

		// The listener registers itself on the world in its constructor, so no further wiring is
		// needed.
		myContactListener = new MyContactListener(mPhysicsWorld);

		// Registered after the physics world, so on each frame the win check and the camera see
		// positions from that frame's physics step.
		scene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				gameStateInfo.update();
				// The camera follows the vehicle only while playing (state 4); in the dialog
				// states it stays where it was.
				if (GameState.gameState == 4) {
					myPanel.myCamera.updatePos();
				}
			}
		});

	}

	/**
	 * Posts to the UI thread because Android views must be shown from there, while loadAD() can
	 * also be reached from the update thread through GameStateInfo.update().
	 */
	void loadMore() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e("DrHu", "loadMore--------------------------------->");
				mFeedView.showView();

			}
		});
	}

	/**
	 * Creates the feed view once; both listener callbacks are empty, so showing and dismissing it
	 * change nothing in this class.
	 */
	private void initFeedView() {

		// Create FeedView
		mFeedView = new FeedView.Builder(activity).build();

		mFeedView.setOnFeedViewEventListener(new IOnFeedViewEventListener() {
			@Override
			public void onReadyToShow() {
			}

			@Override
			public void onDismissView() {
			}
		});
	}

	/**
	 * Starts the publisher's interstitial unit. Only the init callbacks change state, recording
	 * success in initiated_Interstitial so that loadAD_super() stops re-initializing.
	 */
	void loadAD_super_Interstitial() {

		if(debug){
			Log.e("DrHu", "loadAD_super()_Interstitial------------------------->");
		}

		Map<String, String> extraParams = null;
		ssaPub.initInterstitial(appKey, userId, extraParams, new OnInterstitialListener() {

			@Override
			public void onInterstitialAvailability(boolean isAdAvailable) {
				if(debug){
					Log.e("DrHu", "onInterstitialAvailability = " + isAdAvailable);
				}
			}

			@Override
			public void onInterstitialInitSuccess() {
				if(debug){
					Log.e("DrHu", "onInterstitialInitSuccess");
				}
				initiated_Interstitial = true;
			}

			@Override
			public void onInterstitialInitFail(String errMsg) {
				if(debug){
					Log.e("DrHu", "onInterstitialInitFail: " + errMsg);
				}
				initiated_Interstitial = false;

			}

			@Override
			public void onInterstitialShowSuccess() {
				if(debug){
					Log.e("DrHu", "onInterstitialShowSuccess");
				}
			}

			@Override
			public void onInterstitialShowFail(String errMsg) {
				if(debug){
					Log.e("DrHu", "onInterstitialShowFail: " + errMsg);
				}
			}

			@Override
			public void onInterstitialAdClicked() {
				if(debug){
					Log.e("DrHu", "onInterstitialAdClicked");
				}
			}

			@Override
			public void onInterstitialAdClosed() {
				if(debug){
					Log.e("DrHu", "onInterstitialAdClosed");
				}
			}
		});
	}

	/**
	 * Same pattern for rewarded video: only the init callbacks touch initiated_RewardedVideo, and
	 * credits reported through onRVAdCredited are only logged.
	 */
	void loadAD_super_RewardedVideo() {

		if(debug){
			Log.e("DrHu", "loadAD_super()_RewardedVideo------------------------->");
		}

		Map<String, String> extraParams = null;
		ssaPub.initRewardedVideo(appKey, userId, extraParams, new OnRewardedVideoListener() {
			@Override
			public void onRVNoMoreOffers() {
				if(debug){
					Log.e("DrHu", "onRVNoMoreOffers");
				}
			}

			@Override
			public void onRVGeneric(String event_name, String param) {
				if(debug){
					Log.e("DrHu", "onRVGeneric: " + event_name + " - " + param);
				}
			}

			@Override
			public void onRVAdCredited(int creditGiven) {
				if(debug){
					Log.e("DrHu", "onRVAdCredited: " + creditGiven);
				}
			}

			@Override
			public void onRVAdClosed() {
				if(debug){
					Log.e("DrHu", "onRVAdClosed");
				}
			}

			@Override
			public void onRVInitSuccess(AdUnitsReady aur) {
				if(debug){
					Log.e("DrHu", "onRVInitSuccess: " + aur);
				}
				initiated_RewardedVideo = true;
			}

			@Override
			public void onRVInitFail(String description) {
				if(debug){
					Log.e("DrHu", "onRVInitFail: " + description);
				}
				initiated_RewardedVideo = false;
			}

			@Override
			public void onRVAdOpened() {
				if(debug){
					Log.e("DrHu", "onRVAdOpened");
				}
			}
		});
	}

	/**
	 * Shows the offer wall directly instead of initializing it first. The extra parameters ask for
	 * a page size of 5 and client-side callbacks, and credits reported to onOWAdCredited are only
	 * logged.
	 */
	void loadAD_super_OfferWall() {
		if(debug){
			Log.e("DrHu", "loadAD_super()_OfferWall------------------------->");
		}

		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("pageSize", "5");
		extraParams.put("useClientSideCallbacks", "true");
		ssaPub.showOfferWall(appKey, userId, extraParams, new OnOfferWallListener() {
			@Override
			public boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
				if(debug){
					Log.e("DrHu", "onOWAdCredited: " + credits + " " + totalCredits + " " + totalCreditsFlag);
				}
				return false;
			}

			@Override
			public void onOWAdClosed() {
				if(debug){
					Log.e("DrHu", "onOWAdClosed");
				}
			}

			@Override
			public void onOWShowSuccess() {
				if(debug){
					Log.e("DrHu", "onOWShowSuccess");
				}
			}

			@Override
			public void onOWShowFail(String errMsg) {
				if(debug){
					Log.e("DrHu", "onOWShowFail: " + errMsg);
				}
			}

			@Override
			public void onOWGeneric(String event_name, String param) {
				if(debug){
					Log.e("DrHu", "onOWGeneric: " + event_name + " - " + param);
				}
			}

			@Override
			public void onGetOWCreditsFailed(String errMsg) {
				if(debug){
					Log.e("DrHu", "onGetOWCreditsFailed: " + errMsg);
				}
			}
		});
	}

	/**
	 * Initializes any unit that has not reported success, then shows an interstitial if one is
	 * ready. Otherwise nextInt(2) picks evenly between rewarded video (1) and the offer wall (0).
	 */
	void loadAD_super() {
		if (!initiated_Interstitial) {
			loadAD_super_Interstitial();
		}
		if (!initiated_RewardedVideo) {
			loadAD_super_RewardedVideo();
		}

		if (ssaPub.isInterstitialAdAvailable()) {
			ssaPub.showInterstitial();
		} else {
			int ran = new Random().nextInt(2);
			if (ran == 1) {
				if(debug){
					Log.e("DrHu", "showRewardedVideo");
				}
				ssaPub.showRewardedVideo();
			} else {
				loadAD_super_OfferWall();
			}
		}

	}

	/**
	 * Picks one of five ad paths with equal odds from nextInt(5): 0 tries the Unity video, 1 opens
	 * ADActivity directly, 2 tries a Heyzap video and then an interstitial, 3 shows the feed view
	 * and 4 goes to loadAD_super(). Paths 0 and 2 fall back to ADActivity when nothing is ready;
	 * for example, ran 2 with no video and no interstitial ends in loadAD_().
	 */
	void loadAD() {
		int ran = new Random().nextInt(5);
		if(debug){
			Log.e("DrHu", "=============== >>> ran = " + ran);
		}
		if (ran == 0) {
			if(debug){
				Log.e("DrHu", UnityAds.canShow() + " " + UnityAds.canShowAds() + " " + ran);
			}
			// Both checks must pass; if either one is false, the request goes to ADActivity
			// instead.
			if (!UnityAds.canShow() || !UnityAds.canShowAds()) {
				loadAD_();
			} else {
				UnityAds.show();
			}
		} else if (ran == 1) {
			loadAD_();
		} else if (ran == 2) {
			if (VideoAd.isAvailable()) {
				VideoAd.display(activity);
			} else {
				if (InterstitialAd.isAvailable()) {
					InterstitialAd.display(activity);
				}else{
					loadAD_();
				}
			}
		}
		else if (ran == 3) {
			loadMore();
		} else {
			loadAD_super();
		}
	}

	void loadAD_() {
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that may not be an
		// Activity, which Android otherwise rejects.
		Intent i = new Intent(context, ADActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Loads and starts a level, and the order matters. gameStateInfo.init() clears the park sprite
	 * before loadObjects() may set it, the backgrounds need the world length found while loading,
	 * setLevelTask() needs the park sprite and the vehicles, and the camera init needs the target
	 * that setCurrentVehicle(0) assigns.
	 */
	public void init(int packIndex, int levelIndex) {
		GameState.gameState = 4;
		gameStateInfo.init();
		loadObjects(packIndex, levelIndex);
		backgrounds.initBg(packIndex, levelIndex, gameStateInfo.worldLength);
		attachSprites();
		gameStateInfo.setLevelTask(packIndex, levelIndex);
		// Resetting the index to 0 and then adding 0 makes vehicle 0, the first vehicle in map
		// order, the active one. A level therefore needs at least one vehicle, or the camera gets
		// no target.
		myVehicleObjects.setCurrentVehicleIndex(0);
		myVehicleObjects.setCurrentVehicle(0);// 此行代碼是要初始化攝影機
		// Puts the smoothed camera center straight on the new target, so the first frame does not
		// pan from the previous level's position.
		myPanel.myCamera.init();
		myPanel.init();

		// For the first 4 seconds makeEffect stays false and the contact listener ignores every
		// impact, including those from objects settling at level start.
		gameStateInfo.makeEffectDelay(4);
	}

	/**
	 * Tears down the current level so that init() can load another into the same scene and world.
	 * Vehicles are disposed first, then HUD and background pieces are detached, the per-type lists
	 * emptied, the explosion latch reset, the remaining world objects disposed, and the world's
	 * forces and physics connectors cleared.
	 */
	public void clear() {
		
		F.d("mPhysicsWorld.getBodyCount====", mPhysicsWorld.getBodyCount());
		F.d("mPhysicsWorld.getJointCount()====", mPhysicsWorld.getJointCount());
		
		myVehicleObjects.destroyAll();

		// Runs before backgrounds.clear() because it reads the backgrounds' moving sprites to
		// detach them from the control scene.
		myPanel.clear();

		backgrounds.clear();

		// The per-type lists only hold references. Their objects were already disposed, through
		// destroyAll() above or through destroyVehcile() during play.
		watujis.clear();
		watujis2.clear();
		qizhongjis.clear();
		chaches.clear();
		chaches2.clear();
		longTrucks.clear();
		longTrucks2.clear();
		kuangches.clear();
		kuangches2.clear();
		gongtujis.clear();
		gongtujis2.clear();
		truck1s.clear();
		tadiaos.clear();
		tadiaos2.clear();
		pikas.clear();
		pikas2.clear();

		// Resets isExplosion so the next level can explode again.
		myContactListener.init();

		grounds.dispose();
		stones.dispose();
		boxes.dispose();
		groundBoxs.dispose();
		decorateSprites.dispose();
		
		mPhysicsWorld.clearForces();
		mPhysicsWorld.clearPhysicsConnectors();	
		
		F.d("mPhysicsWorld.getBodyCount====", mPhysicsWorld.getBodyCount());
		F.d("mPhysicsWorld.getJointCount()====", mPhysicsWorld.getJointCount());
	}

	public Scene getScene() {
		return scene;
	}

	public void setOnTouch(TouchEvent pSceneTouchEvent) {

	}

	/**
	 * Looks up regions by the ID constants statically imported from modeltexture.
	 */
	private TextureRegion getTexRegion(int id) {
		return Game.getTextureRegion(id);
	}

	/**
	 * Reads the level's TMX object group and turns each object into world content by its tile gid;
	 * for example, pack 2 level 5 reads tmx/pack2/2_5.tmx. Each branch moves y up by a fixed
	 * amount for its kind before placing, and gids not listed are skipped. Vehicles go into their
	 * per-type list and into MyVehicleObjects, and truck kinds also call setTruckIModel, so the
	 * last truck in map order becomes truckIModel.
	 */
	private void loadObjects(int packIndex, int levelIndex) {

		TMXObjectGroup mTmxObjectGroup = loadTMX("tmx/pack" + packIndex + "/" + packIndex + "_" + levelIndex + ".tmx");

		ArrayList<TMXObject> tmxObjects = mTmxObjectGroup.getTMXObjects();

		for (int i = 0; i < tmxObjects.size(); i++) {

			TMXObject tmxObject = tmxObjects.get(i);
			int gid = tmxObjects.get(i).getGID();
			float x = tmxObject.getX();
			float y = tmxObject.getY();

			// Ground gids map to the Grounds kind argument: gids 1-3 keep their value, 16 becomes
			// 4, 37-40 become 5-8, and 36 adds kind 0 twice.
			if (gid == 1 || gid == 2 || gid == 3) {
				grounds.add(gid, x, y - 512);
			}

			else if (gid == 4 || gid == 5 || gid == 6) {
				// Gids 4, 5 and 6 become stone kinds 1, 2 and 3.
				stones.addStone(gid - 3, x, y - 68);
			}

			else if (gid == 7) {
				Truck1 truck1 = new Truck1(activity, mPhysicsWorld, x, y - 200, vbo, scene);
				truck1s.add(truck1);
				myVehicleObjects.setTruckIModel(truck1);
				myVehicleObjects.addVechicles(truck1);
			}

			else if (gid == 8) {
				// Unlike most vehicles, this one is also shifted in x; its y ends 656 above the
				// object (−756 + 100).
				Tadiao tadiao = new Tadiao(activity, mPhysicsWorld, tmxObject.getX() + 220,
						tmxObject.getY() - 756 + 100, vbo, scene);
				tadiaos.add(tadiao);
				myVehicleObjects.addVechicles(tadiao);
			}

			else if (gid == 9) {
				// Same y shift as Tadiao, but 830 to the right instead of 220.
				Tadiao2 tadiao2 = new Tadiao2(activity, mPhysicsWorld, tmxObject.getX() + 830,
						tmxObject.getY() - 756 + 100, vbo, scene);
				tadiaos2.add(tadiao2);
				myVehicleObjects.addVechicles(tadiao2);
			}

			else if (gid == 10) {
				Kuangche kuangche = new Kuangche(activity, mPhysicsWorld, x, y - 250, vbo, scene);
				kuangches.add(kuangche);
				myVehicleObjects.setTruckIModel(kuangche);
				myVehicleObjects.addVechicles(kuangche);
			}

			else if (gid == 11) {
				LongTruck longTruck = new LongTruck(activity, mPhysicsWorld, x, y - 170, vbo, scene);
				longTrucks.add(longTruck);
				myVehicleObjects.setTruckIModel(longTruck);
				myVehicleObjects.addVechicles(longTruck);
			}

			else if (gid == 12) {
				Qizhongji qizhongji = new Qizhongji(activity, mPhysicsWorld, x, y - 190, vbo, scene);
				qizhongjis.add(qizhongji);
				myVehicleObjects.addVechicles(qizhongji);
			}

			else if (gid == 13) {
				Watuji watuji = new Watuji(activity, mPhysicsWorld, x, y - 230, vbo, scene);
				watujis.add(watuji);
				myVehicleObjects.addVechicles(watuji);
			}

			else if (gid == 14) {
				Chache chache = new Chache(activity, mPhysicsWorld, x, y - 200, vbo, scene);
				chaches.add(chache);
				myVehicleObjects.addVechicles(chache);
			}

			else if (gid == 15) {
				Gongtuji gongtuji = new Gongtuji(activity, mPhysicsWorld, x, y - 220, vbo, scene);
				gongtujis.add(gongtuji);
				myVehicleObjects.addVechicles(gongtuji);
			}

			else if (gid == 16) {
				grounds.add(4, x, y - 512);
			}

			else if (gid == 17) {
				// The park sprite is both a decoration and the level's parking target; setting it
				// turns on the arrow logic in isWin() and the target wiring in setLevelTask().
				Sprite sprite = new Sprite(x, y - 207, getTexRegion(PARK_ID), vbo);
				gameStateInfo.setParkSprite(sprite);
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 18) {
				Watuji2 watuji2 = new Watuji2(activity, mPhysicsWorld, x, y - 200, vbo, scene);
				watujis2.add(watuji2);
				myVehicleObjects.addVechicles(watuji2);
			}

			else if (gid == 19) {
				Chache2 chache2 = new Chache2(activity, mPhysicsWorld, x, y - 200, vbo, scene);
				chaches2.add(chache2);
				myVehicleObjects.addVechicles(chache2);
			}

			else if (gid == 20) {
				// A box and a target of the same kind share the same y shift: kinds 1 and 6 use
				// 72, kind 2 uses 100 and kind 3 uses 130.
				boxes.addBox(1, x, y - 72);
			}

			else if (gid == 21) {
				Kuangche2 kuangche2 = new Kuangche2(activity, mPhysicsWorld, x, y - 250, vbo, scene);
				kuangches2.add(kuangche2);
				myVehicleObjects.setTruckIModel(kuangche2);
				myVehicleObjects.addVechicles(kuangche2);
			}

			else if (gid == 22) {
				boxes.addTarget(1, x, y - 72);
			}

			else if (gid == 23) {
				boxes.addTarget(2, x, y - 100);
			}

			else if (gid == 24) {
				boxes.addBox(2, x, y - 100);
			}

			else if (gid == 25) {
				boxes.addBox(3, x, y - 130);
			}

			else if (gid == 26) {
				boxes.addTarget(3, x, y - 130);
			}

			else if (gid == 27) {
				boxes.addBox(4, x, y - 33);
			} else if (gid == 28) {
				// Gid 28 passes the extra true flag with a 42 shift; gid 29 uses the other
				// addGroundBox overload with a 35 shift.
				groundBoxs.addGroundBox(x, y - 42, true);
			} else if (gid == 29) {
				groundBoxs.addGroundBox(x, y - 35);
			}

			else if (gid == 30) {
				boxes.addBox(5, x, y - 35);
			}

			else if (gid == 31) {
				// Only y is used; this object's x is ignored.
				groundBoxs.setMoveTarget(y - 42);
			}

			else if (gid == 32) {
				Pika pika = new Pika(activity, mPhysicsWorld, x, y - 136, vbo, scene);
				pikas.add(pika);
				myVehicleObjects.setTruckIModel(pika);
				myVehicleObjects.addVechicles(pika);
			}

			else if (gid == 33) {
				Pika2 pika2 = new Pika2(activity, mPhysicsWorld, x, y - 136, vbo, scene);
				pikas2.add(pika2);
				myVehicleObjects.setTruckIModel(pika2);
				myVehicleObjects.addVechicles(pika2);
			}

			else if (gid == 34) {
				boxes.addBox(6, x, y - 72);
			}

			else if (gid == 35) {
				boxes.addTarget(6, x, y - 72);
			}

			else if (gid == 36) {
				// Adds kind 0 ground at the object's x and again at x 0, neither shifted, and
				// takes x as the world length the camera clamps against. GameStateInfo.init() does
				// not reset worldLength, so a map without gid 36 keeps the previous level's value.
				grounds.add(0, x, y);
				grounds.add(0, 0, y);
				gameStateInfo.setWorldLength(x);
			}

			else if (gid == 37) {
				grounds.add(5, x, y - 512);
			}

			else if (gid == 38) {
				grounds.add(6, x, y - 512);
			}

			else if (gid == 39) {
				grounds.add(7, x, y - 512);
			}

			else if (gid == 40) {
				grounds.add(8, x, y - 512);
			}

			else if (gid == 41) {
				Gongtuji2 gongtuji2 = new Gongtuji2(activity, mPhysicsWorld, x, y - 220, vbo, scene);
				gongtujis2.add(gongtuji2);
				myVehicleObjects.addVechicles(gongtuji2);
			}

			else if (gid == 42) {
				Sprite sprite = new Sprite(x, y - 501, getTexRegion(TREE1_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 43) {
				Sprite sprite = new Sprite(x, y - 403, getTexRegion(TREE2_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 44) {
				Sprite sprite = new Sprite(x, y - 259, getTexRegion(BIAOZHI1_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 45) {
				Sprite sprite = new Sprite(x, y - 245, getTexRegion(BIAOZHI2_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 46) {
				Sprite sprite = new Sprite(x, y - 271, getTexRegion(BIAOZHI3_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 47) {
				Sprite sprite = new Sprite(x, y - 245, getTexRegion(BIAOZHISTOP_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 48) {
				Sprite sprite = new Sprite(x, y - 245, getTexRegion(LUDENG_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 49) {
				// Scaled 3x, half transparent, and spun forever, one full 360° turn every 10
				// seconds about its own center.
				Sprite sprite = new Sprite(x, y - 200, getTexRegion(TARGETSHOW_ID), activity.getVertexBufferObjectManager());
				sprite.setScale(3);
				sprite.setAlpha(0.5f);
				sprite.registerEntityModifier(new LoopEntityModifier(new RotationAtModifier(10, 0, 360, sprite
						.getWidth() / 2, sprite.getHeight() / 2)));
				decorateSprites.addSprite(sprite);
			}

			else if (gid == 50) {
				LongTruck2 longTruck2 = new LongTruck2(activity, mPhysicsWorld, x, y - 152, vbo, scene);
				longTrucks2.add(longTruck2);
				myVehicleObjects.setTruckIModel(longTruck2);
				myVehicleObjects.addVechicles(longTruck2);
			}

			else if (gid == 51) {
				Sprite sprite = new Sprite(x, y - 400, getTexRegion(BAISHU_ID), activity.getVertexBufferObjectManager());
				decorateSprites.addSprite(sprite);
			}

		}

	}

	/**
	 * AndEngine draws children in attach order by default, so decorations are attached first and
	 * vehicles last, which puts vehicles on top of ground, stones and boxes.
	 */
	private void attachSprites() {
		decorateSprites.attachSprites();
		grounds.attachSprites();
		stones.attachSprites();
		boxes.attachSprites();
		groundBoxs.attachSprites();
		myVehicleObjects.attachSprites();
	}

	/**
	 * Loads the map from assets and returns its object group named "myobjects", or null when no
	 * group has that name; a load exception is passed to Debug.e.
	 */
	public TMXObjectGroup loadTMX(String tmxPath) {

		TMXTiledMap mTMXTiledMap = null;
		try {
			final TMXLoader tmxLoader = new TMXLoader(activity.getAssets(), activity.getTextureManager(),
					activity.getVertexBufferObjectManager());
			mTMXTiledMap = tmxLoader.loadFromAsset(tmxPath, true);

		} catch (final TMXLoadException e) {
			Debug.e(e);
		}

		mTMXTiledMap.getTMXLayers();
		final ArrayList<TMXObjectGroup> mTmxObjectGroups = mTMXTiledMap.getTMXObjectGroups();

		TMXObjectGroup mTmxObjectGroup;
		for (int i = 0; i < mTmxObjectGroups.size(); i++) {
			mTmxObjectGroup = mTmxObjectGroups.get(i);
			if (mTmxObjectGroup.getName().equals("myobjects")) {
				return mTmxObjectGroup;
			}
		}
		return null;

	}

	/**
	 * Back toggles between playing (4) and the PAUSE dialog (3); in the other states it changes
	 * nothing. An ad is requested on every back press, whichever branch ran.
	 */
	public void onBackClick() {
		if (GameState.gameState == 4) {
			GameState.gameState = 3;
			gameDialog.setDialog();
		} else if (GameState.gameState == 3) {
			GameState.gameState = 4;
			getScene().clearChildScene();
			// Passing only the scene makes the controls a non-modal child, so the game scene
			// updates again and the physics resumes.
			getScene().setChildScene(myPanel.mDigitalOnScreenControl);
		} else if (GameState.gameState == 2) {

		} else if (GameState.gameState == 5) {

		}

		loadAD();

	}

	/**
	 * Levels run 1 to 18 within a pack. Below 18 the level advances; at 18 the pack advances and
	 * the level restarts at 1, so pack 1 level 18 goes to pack 2 level 1. No upper pack limit is
	 * checked here, but the success dialog offers share instead of next at pack 3 level 18.
	 */
	private void gameNext() {
		if (gameStateInfo.levelIndex < 18) {
			gameStateInfo.levelIndex++;
		} else {
			gameStateInfo.packIndex++;
			gameStateInfo.levelIndex = 1;
		}
		gameRepeat();

	}

	/**
	 * The dialog is removed first, then the old level is cleared, then the stored pack and level
	 * are loaded again.
	 */
	private void gameRepeat() {
		getScene().clearChildScene();
		clear();
		init(gameStateInfo.packIndex, gameStateInfo.levelIndex);
	}

	/**
	 * Per-level state: which pack and level are running, the park target, the world length, the
	 * arrow flags, and the makeEffect gate read by the contact listener.
	 */
	class GameStateInfo {

		/**
		 * True only when the map placed a park sprite; isWin() then runs the arrow logic.
		 */
		boolean isNeedShowArrow;
		/**
		 * False until makeEffectDelay() fires; while it is false, postSolve ignores every contact.
		 */
		boolean makeEffect;
		LevelTipStrings levelTipStrings;

		int packIndex;
		int levelIndex;
		Sprite parkSprite;

		Sprite arrowSprite;
		/**
		 * X of the gid 36 object; MyCamera keeps its center at least 640 from both ends of [0,
		 * worldLength].
		 */
		float worldLength;
		/**
		 * Mirrors whether MyPanel currently shows the arrow, so show and hide are called only when
		 * it changes.
		 */
		boolean isArrowShow;

		/**
		 * init() forces the global game state to 4 here, as it does on every level start.
		 */
		public GameStateInfo() {
			init();
			levelTipStrings = new LevelTipStrings();
		}

		/**
		 * Hangs a DelayModifier on the background sprite, so backgrounds.initBg() must have run
		 * first. The delay advances only while that sprite is updated, so time spent behind a
		 * modal dialog does not count.
		 */
		public void makeEffectDelay(int delayTime) {
			backgrounds.bgSprite.registerEntityModifier(new DelayModifier(delayTime,
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							makeEffect = true;
						}
					}));
		}

		public String getTipString() {
			return levelTipStrings.getTipString(packIndex, levelIndex);
		}

		public void setWorldLength(float pWorldLength) {
			this.worldLength = pWorldLength;
		}

		/**
		 * Called every frame from the scene's update handler. In state 4 it checks for a win; on a
		 * win it plays the sound, switches to state 1, drops the controls, calls F.savePre with
		 * the next level's key and true (for example "p2l6" after pack 2 level 5), and shows the
		 * SUCCESS dialog. Switching to state 1 first keeps the win branch from running again on
		 * later frames. In state 2 it removes the controls, shows the FAILED dialog and requests
		 * an ad.
		 */
		public void update() {

			if (GameState.gameState == 4) {
				if (isWin()) {
					Game.mySound.playWin();
					GameState.gameState = 1;
					scene.clearChildScene();
					
					F.savePre("p"+gameStateInfo.packIndex+"l"+(gameStateInfo.levelIndex+1),  true);					
					gameDialog.setDialog();
				}

			} else if (GameState.gameState == 2) {
				scene.clearChildScene();
				gameDialog.setDialog();

				loadAD();
			} else if (GameState.gameState == 5) {

			}

		}

		/**
		 * Resets the flags and the park sprite, but leaves packIndex, levelIndex and worldLength
		 * as they were.
		 */
		private void init() {
			isNeedShowArrow = false;
			makeEffect = false;
			isArrowShow = false;
			GameState.gameState = 4;
			parkSprite = null;
		}

		public void setParkSprite(Sprite parkSprite) {
			isNeedShowArrow = true;
			this.parkSprite = parkSprite;
		}

		/**
		 * Besides storing the indices, points every vehicle at the park sprite and gives stones
		 * and boxes their vehicle target sprites; levels without a park sprite skip both steps.
		 */
		private void setLevelTask(int packIndex, int levelIndex) {
			this.packIndex = packIndex;
			this.levelIndex = levelIndex;
			if (parkSprite != null) {
				myVehicleObjects.setTargetSprite(parkSprite);
				myVehicleObjects.setStonesBoxsLoad();
			}
		}

		/**
		 * A level is won when the box, stone and box-load checks all pass and every vehicle
		 * reports isGetTarget(). On the way, it manages the guide arrow, but only while those
		 * first checks already pass, the level has a park sprite and the truck is the current
		 * vehicle.
		 */
		private boolean isWin() {

			boolean win = false;
			if (boxes.isAllDone() && stones.isAllGet() && boxes.isAllGet()) {
				if (isNeedShowArrow) {// 說明這一關有停車位, 等於有任務

					if (myVehicleObjects.truckIModel == myVehicleObjects.getCurrentVehicle()) {

						// Horizontal distance between the truck's camera sprite and the park
						// sprite; for example, x values 1500 and 1000 give 500.
						float dis = Math.abs(myVehicleObjects.truckIModel.getCameraTargetSprite().getX()
								- parkSprite.getX());

						// 300 px is the threshold both ways. With the example's 500 the arrow
						// appears flipped, since the truck is to the right (1500 − 1000 > 0), and
						// it hides once the gap drops below 300.
						if (!isArrowShow && dis >= 300) {
							boolean isRight = myVehicleObjects.truckIModel.getCameraTargetSprite().getX()
									- parkSprite.getX() > 0;
							myPanel.showArrow(isRight);
							isArrowShow = true;
						} else if (isArrowShow && dis < 300) {
							myPanel.hideArrow();
							isArrowShow = false;
						}
					} else {
						// Switching to another vehicle hides the arrow until the truck is current
						// again.
						if (isArrowShow) {
							myPanel.hideArrow();
							isArrowShow = false;
						}
					}

				}

				// An empty vehicle list counts as all done.
				if (myVehicleObjects.isAllDone()) {
					win = true;
				}
			}

			return win;
		}
	}

	/**
	 * One pause, fail and success menu, reused for every level. The repeat and menu buttons stay
	 * attached, while the middle slot at x 353 holds whichever of resume, next or share
	 * setGameState() attaches.
	 */
	class GameDialog {
		MenuScene menuScene;
		Sprite bgSprite;
		ButtonSprite repeatButtonSprite;
		ButtonSprite resumeButtonSprite;
		ButtonSprite menuButtonSprite;
		ButtonSprite nextButtonSprite;
		ButtonSprite shareButtonSprite;

		Text gameStateText;

		public GameDialog() {

			menuScene = new MenuScene(Game.camera);

			menuScene.buildAnimations();
			menuScene.setBackgroundEnabled(false);

			// Button positions below are local to this sprite, because the buttons are attached as
			// its children.
			bgSprite = new Sprite(206, 120, Game.getMenuTextureRegion(3), activity.getVertexBufferObjectManager());
			bgSprite.setSize(867, 477);

			repeatButtonSprite = new ButtonSprite(79, 190, Game.getMenuTextureRegion(20),
					activity.getVertexBufferObjectManager());

			resumeButtonSprite = new ButtonSprite(353, 190, Game.getMenuTextureRegion(21),
					activity.getVertexBufferObjectManager());

			menuButtonSprite = new ButtonSprite(631, 190, Game.getMenuTextureRegion(11),
					activity.getVertexBufferObjectManager());

			nextButtonSprite = new ButtonSprite(353, 190, Game.getMenuTextureRegion(12),
					activity.getVertexBufferObjectManager());

			shareButtonSprite = new ButtonSprite(353, 190, Game.getMenuTextureRegion(22),
					activity.getVertexBufferObjectManager());

			repeatButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playClick();
					// Reloads the same pack and level stored in gameStateInfo.
					gameRepeat();
				}
			});

			resumeButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playClick();
					// Same resume path as a second back press: state 4, with the controls as a
					// non-modal child scene, so updates resume.
					GameState.gameState = 4;
					getScene().clearChildScene();
					getScene().setChildScene(myPanel.mDigitalOnScreenControl);

				}
			});

			menuButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playClick();
					// State 5 keeps the update handler from checking for a win while the level is
					// torn down and the engine switches to the pack list scene.
					GameState.gameState = 5;
					getScene().clearChildScene();
					GameScene.this.clear();
					Game.myEngine.setScene(Game.packList.getScene());

				}
			});

			nextButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playClick();
					gameNext(); 

				}
			});

			shareButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playClick();
					// Writes the launcher icon as temp.png in the app's files directory, then
					// offers it with the share text and subject through a chooser.
					Bitmap temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

					String fileName = "temp.png";
					File png = context.getFileStreamPath(fileName);
					FileOutputStream out = null;
					try {
						out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
						temp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						try {
							if (out != null) {
								out.close();
							}
						} catch (IOException e) {
						}
					}

					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					// The type is set to text/plain here and replaced by image/png below; only the
					// last setType call takes effect.
					sharingIntent.setType("text/plain");
					String shareBody = context.getString(R.string.shareInfo);
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sharesubject));
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

					sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
					sharingIntent.setType("image/png");
					Intent intent = Intent.createChooser(sharingIntent, "Share Android Game"); 
					// NEW_TASK for the same reason as in loadAD_(): the context may not be an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				}
			});

			// All five buttons are registered once, whether or not they are attached at the
			// moment.
			menuScene.registerTouchArea(repeatButtonSprite);
			menuScene.registerTouchArea(resumeButtonSprite);
			menuScene.registerTouchArea(menuButtonSprite);
			menuScene.registerTouchArea(nextButtonSprite);
			menuScene.registerTouchArea(shareButtonSprite);

			repeatButtonSprite.setSize(160, 160);

			resumeButtonSprite.setSize(160, 160);

			menuButtonSprite.setSize(160, 160);
			nextButtonSprite.setSize(160, 160);
			shareButtonSprite.setSize(160, 160);

			// Only repeat and menu are attached permanently; the middle button is chosen for each
			// dialog.
			bgSprite.attachChild(repeatButtonSprite);
			bgSprite.attachChild(menuButtonSprite);
			menuScene.attachChild(bgSprite);
		}

		/**
		 * Rebuilds the dialog for the current state. The old text and all three middle buttons are
		 * detached first, so repeated calls never stack them. State 2 shows share and FAILED, 3
		 * shows resume and PAUSE, and 1 shows next and SUCCESS, or share at pack 3 level 18.
		 */
		public void setGameState() {
			if (gameStateText != null) {
				bgSprite.detachChild(gameStateText);
			}

			bgSprite.detachChild(nextButtonSprite);
			bgSprite.detachChild(shareButtonSprite);
			bgSprite.detachChild(resumeButtonSprite);

			if (GameState.gameState == 2) {

				bgSprite.attachChild(shareButtonSprite);
				gameStateText = new Text(300, 125, mFont.getmFont(), "FAILED", activity.getVertexBufferObjectManager());

			} else if (GameState.gameState == 3) {
				bgSprite.attachChild(resumeButtonSprite);
				gameStateText = new Text(300, 125, mFont.getmFont(), "PAUSE", activity.getVertexBufferObjectManager());
			} else if (GameState.gameState == 1) {

				if (gameStateInfo.packIndex == 3 && gameStateInfo.levelIndex == 18) {
					bgSprite.attachChild(shareButtonSprite);
				} else {
					bgSprite.attachChild(nextButtonSprite);
				}
				gameStateText = new Text(300, 125, mFont.getmFont(), "SUCCESS", activity.getVertexBufferObjectManager());
			}

			// Centers the text horizontally in the background using its unscaled width; for
			// example, a 200 px text in the 867 px box goes to x 333.5.
			gameStateText.setX(bgSprite.getWidth() / 2 - gameStateText.getWidth() / 2);

			gameStateText.setScale(2);

			bgSprite.attachChild(gameStateText);

			// Modal update and touch: the game scene stops updating, which pauses the physics, and
			// touches reach only the menu, while the game is still drawn behind it.
			getScene().setChildScene(menuScene, false, true, true);
		}

		private void setDialog() {
			setGameState();
		}

	}

	/**
	 * Watches contacts after the solver runs and latches at most one explosion per level; it
	 * registers itself on the world it is given.
	 */
	public class MyContactListener implements ContactListener {
		PhysicsWorld mPhysicsWorld;
		boolean isExplosion;

		public MyContactListener(PhysicsWorld mPhysicsWorld) {
			this.mPhysicsWorld = mPhysicsWorld;
			this.mPhysicsWorld.setContactListener(this);
			init();
		}

		/**
		 * Called from GameScene.clear(), so each new level starts with no explosion latched.
		 */
		public void init() {
			isExplosion = false;
		}

		@Override
		public void beginContact(Contact contact) {

		}

		@Override
		public void endContact(Contact contact) {
		}

		@Override
		public void preSolve(Contact contact, Manifold oldManifold) {

		}

		/**
		 * After each solved contact, checks fixture A and then fixture B. Nothing happens before
		 * makeEffect is set or after an explosion has been latched.
		 */
		@Override
		public void postSolve(Contact contact, ContactImpulse impulse) {

			if (isExplosion || !gameStateInfo.makeEffect) {
				return;
			}

			// Only dynamic bodies whose user data matches "1" can explode; static and kinematic
			// bodies never do.
			if (contact.getFixtureA().getBody().getUserData() != null
					&& contact.getFixtureA().getBody().getType() == BodyDef.BodyType.DynamicBody
					&& contact.getFixtureA().getBody().getUserData().toString() == "1") {

				// Takes the smallest normal impulse over the manifold points, so every point must
				// exceed the threshold. For example, impulses 35 and 18 give 18 and no explosion,
				// while 35 and 25 give 25. An empty array leaves 0.
				float minImpulse = 0;
				for (int i = 0; i < impulse.getNormalImpulses().length; i++) {
					if (i == 0) {
						minImpulse = impulse.getNormalImpulses()[i];
					} else {
						if (minImpulse > impulse.getNormalImpulses()[i]) {
							minImpulse = impulse.getNormalImpulses()[i];
						}
					}
				}

				// Above 20 the body explodes: the latch is set, its user data becomes "deleteme"
				// so it no longer matches "1", the state is set to 5, and the effect starts at its
				// pixel position.
				if (minImpulse > 20) {

					F.d("vvvvvvvvvvvvvv", minImpulse);
					F.savePre("collision", minImpulse);
					isExplosion = true;
					// Box2D positions are in meters. Multiplying by PIXEL_TO_METER_RATIO_DEFAULT
					// (32) gives pixels, then 72 is subtracted on each axis, so a body at (10, 5)
					// m gives (248, 88).
					float x = contact.getFixtureA().getBody().getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - 72;
					float y = contact.getFixtureA().getBody().getPosition().y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - 72;
					contact.getFixtureA().getBody().setUserData("deleteme");
					GameState.gameState = 5;
					boxes.setExplosionEffect(x, y);

				}
			}

			// Same test for the other fixture. A contact between two such bodies can trigger only
			// once, because this block also checks isExplosion, which the first one may have set.
			if (!isExplosion && contact.getFixtureB().getBody().getUserData() != null
					&& contact.getFixtureB().getBody().getType() == BodyDef.BodyType.DynamicBody
					&& contact.getFixtureB().getBody().getUserData().toString() == "1") {
				float minImpulse = 0;
				for (int i = 0; i < impulse.getNormalImpulses().length; i++) {
					if (i == 0) {
						minImpulse = impulse.getNormalImpulses()[i];
					} else {
						if (minImpulse > impulse.getNormalImpulses()[i]) {
							minImpulse = impulse.getNormalImpulses()[i];
						}
					}
				}

				if (minImpulse > 20) {
					F.d("vvvvvvvvvvvvvv", minImpulse);
					F.savePre("collision", minImpulse);
					isExplosion = true;
					float x = contact.getFixtureB().getBody().getPosition().x * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - 72;
					float y = contact.getFixtureB().getBody().getPosition().y * PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT - 72;
					contact.getFixtureB().getBody().setUserData("deleteme");
					GameState.gameState = 5;
					boxes.setExplosionEffect(x, y);

				}
			}

		}
	}

	/**
	 * Keeps every vehicle in map order and tracks which one is active. After setCurrentVehicle()
	 * exactly one vehicle is active, and most HUD input reaches vehicles through here.
	 */
	class MyVehicleObjects {

		ArrayList<IModel> vehicleObjects;

		int currentVehicleIndex;

		/**
		 * The last truck-type vehicle loaded; isWin() runs the arrow logic only while this is the
		 * current vehicle.
		 */
		IModel truckIModel;

		public MyVehicleObjects() {
			vehicleObjects = new ArrayList<IModel>();
			init();
		}

		/**
		 * Needs at least one vehicle; on an empty list, ArrayList.get throws.
		 */
		public IModel getCurrentVehicle() {
			return vehicleObjects.get(currentVehicleIndex);
		}

		public void setTruckIModel(IModel truckIModel) {
			this.truckIModel = truckIModel;
		}

		/**
		 * Gives stones and boxes their vehicle target sprites. Truck1 and both Kuangche kinds
		 * target stones, both LongTruck kinds target boxes, and both Pika kinds target both.
		 * Truck1 uses douSprite; the rest use bodySprite.
		 */
		public void setStonesBoxsLoad() {
			for (int i = 0; i < vehicleObjects.size(); i++) {
				IModel vehicleIModel = vehicleObjects.get(i);
				if (vehicleIModel instanceof Truck1) {
					stones.setTargetSprite(((Truck1) vehicleIModel).douSprite);
				} else if (vehicleIModel instanceof Kuangche) {
					stones.setTargetSprite(((Kuangche) vehicleIModel).bodySprite);
				} else if (vehicleIModel instanceof Kuangche2) {
					stones.setTargetSprite(((Kuangche2) vehicleIModel).bodySprite);
				} else if (vehicleIModel instanceof LongTruck) {
					boxes.setTargetSprite(((LongTruck) vehicleIModel).bodySprite);
				} else if (vehicleIModel instanceof LongTruck2) {
					boxes.setTargetSprite(((LongTruck2) vehicleIModel).bodySprite);
				} else if (vehicleIModel instanceof Pika) {
					boxes.setTargetSprite(((Pika) vehicleIModel).bodySprite);
					stones.setTargetSprite(((Pika) vehicleIModel).bodySprite);
				} else if (vehicleIModel instanceof Pika2) {
					boxes.setTargetSprite(((Pika2) vehicleIModel).bodySprite);
					stones.setTargetSprite(((Pika2) vehicleIModel).bodySprite);
				}
			}
		}

		/**
		 * Every vehicle, truck or not, gets the same park sprite.
		 */
		public void setTargetSprite(Sprite parkSprite) {
			for (int i = 0; i < vehicleObjects.size(); i++) {
				vehicleObjects.get(i).setTargetSprite(parkSprite);
			}
		}

		/**
		 * True on an empty list; a single vehicle without isGetTarget() is enough for false.
		 */
		private boolean isAllDone() {
			for (int i = 0; i < vehicleObjects.size(); i++) {
				if (vehicleObjects.get(i).isGetTarget() == false) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Two passes, so Tadiao and Tadiao2 attach first and every other vehicle draws over them.
		 */
		public void attachSprites() {
			for (int i = 0; i < vehicleObjects.size(); i++) {
				IModel object = vehicleObjects.get(i);
				if (object instanceof Tadiao || object instanceof Tadiao2) {
					object.attachSprites();
				}
			}

			for (int i = 0; i < vehicleObjects.size(); i++) {
				IModel object = vehicleObjects.get(i);
				if (!(object instanceof Tadiao || object instanceof Tadiao2)) {
					object.attachSprites();
				}
			}

		}

		/**
		 * Disposes and removes from the head until the list is empty, leaving currentVehicleIndex
		 * unchanged; GameScene.init() resets it.
		 */
		public void destroyAll() {
			while (vehicleObjects.size() > 0) {
				vehicleObjects.get(0).dispose();
				vehicleObjects.remove(0);
			}
		}

		/**
		 * Removes the given vehicle unless it is a truck type or the only one left, then reapplies
		 * the selection with setCurrentVehicle(0). With three vehicles and index 2 removed, index
		 * 2 is now past the end and wraps to 0. Removing index 0 keeps index 0, which now names
		 * the former second vehicle.
		 */
		public void destroyVehcile(int vehicleIndex) {

			if (isTruck(vehicleIndex) == false && vehicleObjects.size() > 1) {
				vehicleObjects.get(vehicleIndex).dispose();
				vehicleObjects.remove(vehicleIndex);
				if (vehicleObjects.size() > 0) {
					setCurrentVehicle(0);
				}
			}
		}

		/**
		 * Truck types are Truck1 and both Kuangche, LongTruck and Pika kinds; these are also the
		 * kinds that call setTruckIModel when loaded.
		 */
		private boolean isTruck(int vehicleIndex) {
			IModel vehicleIModel = vehicleObjects.get(vehicleIndex);
			return (vehicleIModel instanceof Truck1 || vehicleIModel instanceof Kuangche
					|| vehicleIModel instanceof Kuangche2 || vehicleIModel instanceof LongTruck
					|| vehicleIModel instanceof LongTruck2 || vehicleIModel instanceof Pika || vehicleIModel instanceof Pika2);
		}

		/**
		 * Joystick values go to every active vehicle, which after setCurrentVehicle() is only the
		 * current one.
		 */
		public void onControl(float pValueX, float pValueY) {
			for (int i = 0; i < vehicleObjects.size(); i++) {
				IModel vehicleIModel = vehicleObjects.get(i);
				if (vehicleIModel.isActive()) {
					vehicleIModel.onControl(pValueX, pValueY);
				}
			}
		}

		private void init() {
			vehicleObjects.clear();
			currentVehicleIndex = 0;
		}

		public int getCurrentVehicleIndex() {
			return currentVehicleIndex;
		}

		public void setCurrentVehicleIndex(int currentVehicleIndex) {
			this.currentVehicleIndex = currentVehicleIndex;
		}

		private void addVechicles(IModel object) {
			vehicleObjects.add(object);
		}

		/**
		 * Sets direction and press state on active vehicles, then forwards the press alone to
		 * active Watuji, Watuji2 and Qizhongji, whose extra calls take only touchDown.
		 */
		private void move(boolean ahead, boolean touchDown) {

			for (int i = 0; i < vehicleObjects.size(); i++) {

				IModel vehicleIModel = vehicleObjects.get(i);

				if (vehicleIModel.isActive()) {
					vehicleIModel.setAhead(ahead);
					vehicleIModel.setTouchDown(touchDown);

				}
			}

			for (int i = 0; i < watujis.size(); i++) {
				if (watujis.get(i).isActive()) {
					watujis.get(i).setAheadBackTouch(touchDown);
				}
			}

			for (int i = 0; i < watujis2.size(); i++) {
				if (watujis2.get(i).isActive()) {
					watujis2.get(i).setAheadBackTouch(touchDown);
				}
			}

			for (int i = 0; i < qizhongjis.size(); i++) {
				if (qizhongjis.get(i).isActive()) {
					qizhongjis.get(i).setTouchAheadBack(touchDown);
				}
			}

		}

		/**
		 * Advances the current index by add and wraps only past the end, so add must be 0 or
		 * positive: with three vehicles, index 2 plus 1 gives 3, which wraps to 0. The chosen
		 * vehicle is activated and sets the HUD layout and camera target, and all others are
		 * deactivated. With add 0 it just reapplies the current choice.
		 */
		public void setCurrentVehicle(int add) {
			currentVehicleIndex += add;

			if (currentVehicleIndex > vehicleObjects.size() - 1) {
				currentVehicleIndex = 0;
			}

			for (int i = 0; i < vehicleObjects.size(); i++) {
				IModel object = vehicleObjects.get(i);
				if (i == currentVehicleIndex) {
					object.setActive(true);
					myPanel.setControl(object.getControlType());
					myPanel.myCamera.setTarget(object.getCameraTargetSprite());

				} else {
					object.setActive(false);
				}
			}

		}

	}

	/**
	 * The in-game HUD, built on a DigitalOnScreenControl that is set as the game scene's child
	 * scene. Every button, the arrow and the help overlay hang off that control scene, and
	 * setControl() shows the subset the current vehicle uses.
	 */
	public class MyPanel {

		boolean downAndUpShow;
		boolean aheadAndBackShow;
		/**
		 * True while the help overlay is shown; the help button uses it to toggle.
		 */
		boolean isHelpShow;

		private BitmapTextureAtlas mOnScreenControlTexture;
		private ITextureRegion mOnScreenControlBaseTextureRegion;
		private ITextureRegion mOnScreenControlKnobTextureRegion;

		DigitalOnScreenControl mDigitalOnScreenControl;

		ButtonSprite switchButtonSprite;
		ButtonSprite destroyButtonSprite;

		ButtonSprite hookOpenButtonSprite;
		ButtonSprite hookClosedButtonSprite;

		ButtonSprite downbarButtonSprite;
		ButtonSprite upbarButtonSprite;

		ButtonSprite aheadButtonSprite;
		ButtonSprite backButtonSprite;

		ButtonSprite helpButtonSprite;
		Sprite helpTipBgSprite;// 裝字的外面包一個圖片底方便可以用modifier
		Text helpText;

		MyCamera myCamera;
		MenuScene menuChildScene;

		/**
		 * initControl() runs before initHelp(), because initHelp() attaches the help button to the
		 * control scene that initControl() creates.
		 */
		public MyPanel() {
			myCamera = new MyCamera();
			initControl();
			initHelp();

			mDigitalOnScreenControl.setOnSceneTouchListener(new IOnSceneTouchListener() {
				@Override
				public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
					// Any release, cancel or outside event on the control scene stops all movement
					// and dims the four bar and drive buttons, so a release anywhere ends
					// movement.
					if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()
							|| pSceneTouchEvent.isActionOutside()) {
						myVehicleObjects.move(false, false);
						aheadButtonSprite.setAlpha(0.7f);
						backButtonSprite.setAlpha(0.7f);
						downbarButtonSprite.setAlpha(0.7f);
						upbarButtonSprite.setAlpha(0.7f);
					}
					return false;
				}
			});

		}

		Sprite arrowSprite;

		/**
		 * Creates a fresh arrow at (520, 200) that pulses its alpha from 0 to 1 each second,
		 * forever. A new sprite also drops any horizontal flip set by showArrow().
		 */
		private void initArrow() {
			arrowSprite = new Sprite(520, 200, getTexRegion(ARROW_ID), activity.getVertexBufferObjectManager());
			arrowSprite.registerEntityModifier(new LoopEntityModifier(new AlphaModifier(1, 0, 1, EaseBounceInOut
					.getInstance())));
		}

		/**
		 * Builds the help overlay once: a menu scene with a translucent background centered on the
		 * 1280x720 screen (an 800x400 image lands at (240, 160)), plus a help button on the
		 * control scene that toggles it. A tap anywhere on the overlay scene hides it.
		 */
		private void initHelp() {
			menuChildScene = new MenuScene(Game.camera);
			menuChildScene.setBackgroundEnabled(false);

			menuChildScene.buildAnimations();

			helpTipBgSprite = new Sprite(0, 0, Game.getMenuTextureRegion(26), vbo);
			helpTipBgSprite.setPosition((1280 - helpTipBgSprite.getWidth()) / 2,
					(720 - helpTipBgSprite.getHeight()) / 2);

			helpTipBgSprite.setAlpha(0.7f);

			helpButtonSprite = new ButtonSprite(1170, 100, Game.getMenuTextureRegion(4), vbo);
			helpButtonSprite.setScale(0.7f);
			helpButtonSprite.setAlpha(0.7f);

			helpButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// When the overlay is shown, the help button removes it at once, skipping the
					// collapse animation that hideHelpTip() plays.
					if (isHelpShow) {
						mDigitalOnScreenControl.clearChildScene();
						isHelpShow = false;
					} else {
						showHelpTip();
					}
				}
			});

			mDigitalOnScreenControl.registerTouchArea(helpButtonSprite);
			mDigitalOnScreenControl.attachChild(helpButtonSprite);

			menuChildScene.setTouchAreaBindingOnActionDownEnabled(true);
			menuChildScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
				@Override
				public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
					if (isHelpShow) {
						hideHelpTip();
					}
					return false;
				}
			});
		}

		/**
		 * Collapses the overlay vertically, y scale 1 to 0 over 0.2 s about its center, and
		 * removes the child scene only when that finishes. Clearing the modifiers first stops a
		 * running open animation.
		 */
		private void hideHelpTip() {
			isHelpShow = false;
			helpTipBgSprite.clearEntityModifiers();
			helpTipBgSprite.registerEntityModifier(new ScaleAtModifier(0.2f, 1, 1, 1, 0, helpTipBgSprite.getWidth() / 2,
					helpTipBgSprite.getHeight() / 2, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							mDigitalOnScreenControl.clearChildScene();
						}
					}));
		}

		/**
		 * Rebuilds the tip text for the current pack and level, centers it in the background, and
		 * unfolds it with y scale 0 to 1 over 0.2 s. The overlay is detached and the old text
		 * removed first, so repeated calls attach each only once.
		 */
		private void showHelpTip() {
			isHelpShow = true;
			mDigitalOnScreenControl.clearChildScene();

			menuChildScene.detachChild(helpTipBgSprite);

			if (helpText != null) {
				helpTipBgSprite.detachChild(helpText);
			}

			String tipString = gameStateInfo.getTipString();

			helpText = new Text(0, 0, mFont.getmFont(), tipString, activity.getVertexBufferObjectManager());

			helpText.setPosition((helpTipBgSprite.getWidth() - helpText.getWidth()) / 2,
					(helpTipBgSprite.getHeight() - helpText.getHeight()) / 2);

			helpText.setColor(Color.BLACK);

			helpText.setScale(1.2f);

			helpTipBgSprite.attachChild(helpText);

			helpTipBgSprite.clearEntityModifiers();

			helpTipBgSprite.registerEntityModifier(new ScaleAtModifier(0.2f, 1, 1, 0, 1, helpTipBgSprite.getWidth() / 2,
					helpTipBgSprite.getHeight() / 2));

			menuChildScene.attachChild(helpTipBgSprite);

			// Modal update and touch on the control scene: the controls stop updating and
			// receiving touches while help shows. The game scene keeps updating because its own
			// child was set non-modal.
			mDigitalOnScreenControl.setChildScene(menuChildScene, false, true, true);

		}

		/**
		 * Only pack 3 attaches the background's moving sprites to the control scene, so only pack
		 * 3 detaches them here.
		 */
		private void clear() {
			if (gameStateInfo.packIndex == 3) {
				for (int i = 0; i < backgrounds.getMoveSprites().size(); i++) {
					mDigitalOnScreenControl.detachChild(backgrounds.getMoveSprites().get(i));
				}
			}
		}

		/**
		 * Prepares the HUD for a new level: flags reset, buttons dimmed, controls placed as a
		 * non-modal child, the open hook button on screen, and any help overlay cleared. It then
		 * re-adds the pack 3 moving sprites, shows destroy and switch only with more than one
		 * vehicle, recreates the arrow, and opens the level tip.
		 */
		private void init() {
			downAndUpShow = false;
			aheadAndBackShow = false;
			isHelpShow = false;
			aheadButtonSprite.setAlpha(0.7f);
			backButtonSprite.setAlpha(0.7f);
			downbarButtonSprite.setAlpha(0.7f);
			upbarButtonSprite.setAlpha(0.7f);

			getScene().clearChildScene();
			getScene().setChildScene(mDigitalOnScreenControl);
			setHook(false);

			mDigitalOnScreenControl.clearChildScene();
			if (gameStateInfo.packIndex == 3) {
				for (int i = 0; i < backgrounds.getMoveSprites().size(); i++) {
					// Detach before attach, so a sprite already on the control scene is not added
					// twice.
					mDigitalOnScreenControl.detachChild(backgrounds.getMoveSprites().get(i));
					mDigitalOnScreenControl.attachChild(backgrounds.getMoveSprites().get(i));
				}
			}

			mDigitalOnScreenControl.detachChild(destroyButtonSprite);
			mDigitalOnScreenControl.detachChild(switchButtonSprite);

			mDigitalOnScreenControl.unregisterTouchArea(destroyButtonSprite);
			mDigitalOnScreenControl.unregisterTouchArea(switchButtonSprite);

			// With one vehicle, destroy and switch are neither shown nor touchable.
			if (myVehicleObjects.vehicleObjects.size() > 1) {
				mDigitalOnScreenControl.attachChild(destroyButtonSprite);
				mDigitalOnScreenControl.attachChild(switchButtonSprite);

				mDigitalOnScreenControl.registerTouchArea(destroyButtonSprite);
				mDigitalOnScreenControl.registerTouchArea(switchButtonSprite);
			}

			mDigitalOnScreenControl.detachChild(arrowSprite);
			initArrow();

			// Every level starts with its tip shown.
			showHelpTip();

		}

		/**
		 * Builds the joystick and every button once. Both joystick images share a 256x128 atlas,
		 * base at x 0 and knob at x 128. The control sits at (1280 − 2.5 × base width, 720 − base
		 * height − 100), which is (960, 492) for a 128 px base, and its listener is called every
		 * 0.03 s.
		 */
		private void initControl() {
			this.mOnScreenControlTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 128,
					TextureOptions.BILINEAR);
			this.mOnScreenControlBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					this.mOnScreenControlTexture, activity, "onscreen_control_base.png", 0, 0);
			this.mOnScreenControlKnobTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
					this.mOnScreenControlTexture, activity, "onscreen_control_knob.png", 128, 0);
			this.mOnScreenControlTexture.load();

			this.mDigitalOnScreenControl = new DigitalOnScreenControl(1280 - this.mOnScreenControlBaseTextureRegion
					.getWidth() * 2.5f, 720 - this.mOnScreenControlBaseTextureRegion.getHeight() - 100, Game.camera,
					this.mOnScreenControlBaseTextureRegion, this.mOnScreenControlKnobTextureRegion, 0.03f,
					activity.getVertexBufferObjectManager(), new BaseOnScreenControl.IOnScreenControlListener() {
						@Override
						public void onControlChange(final BaseOnScreenControl pBaseOnScreenControl,
								final float pValueX, final float pValueY) {
							myVehicleObjects.onControl(pValueX, pValueY);
						}

					});

			this.mDigitalOnScreenControl.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			this.mDigitalOnScreenControl.getControlBase().setAlpha(0.5f);
			// Base scaled 2x about (64, 64), with the knob scaled to match and its position
			// refreshed afterwards.
			this.mDigitalOnScreenControl.getControlBase().setScaleCenter(64, 64);
			this.mDigitalOnScreenControl.getControlBase().setScale(2);
			this.mDigitalOnScreenControl.getControlKnob().setScale(2);
			this.mDigitalOnScreenControl.refreshControlKnobPosition();
			this.mDigitalOnScreenControl.setAllowDiagonal(true);

			destroyButtonSprite = new ButtonSprite(5, 5, getTexRegion(DESTROY_ID), getTexRegion(DESTROYPRESSED_ID), vbo);
			destroyButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					// After a destroy, if at most one vehicle is left, destroy and switch are
					// removed and made untouchable.
					myVehicleObjects.destroyVehcile(myVehicleObjects.currentVehicleIndex);
					if (myVehicleObjects.vehicleObjects.size() <= 1) {
						mDigitalOnScreenControl.detachChild(destroyButtonSprite);
						mDigitalOnScreenControl.detachChild(switchButtonSprite);

						mDigitalOnScreenControl.unregisterTouchArea(destroyButtonSprite);
						mDigitalOnScreenControl.unregisterTouchArea(switchButtonSprite);
					}
				}
			});

			switchButtonSprite = new ButtonSprite(5, 70, getTexRegion(SWITCH_ID), getTexRegion(SWITCHPRESSED_ID), vbo);
			switchButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					Game.mySound.playSwitch();
					myVehicleObjects.setCurrentVehicle(1);
				}
			});

			destroyButtonSprite.setScale(0.7f);
			mDigitalOnScreenControl.registerTouchArea(destroyButtonSprite);
			switchButtonSprite.setScale(0.7f);
			mDigitalOnScreenControl.registerTouchArea(switchButtonSprite);

			// Down bar: press or drag sends onDownUp(true, true); release, outside or cancel sends
			// (false, false). Returning true consumes the touch. The up bar below differs only in
			// sending down = false while pressed.
			downbarButtonSprite = new ButtonSprite(0, 450, getTexRegion(DOWNBAR_ID), activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(1);
						onDownUp(true, true);
						break;
					case TouchEvent.ACTION_MOVE:
						this.setAlpha(1);
						onDownUp(true, true);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;
					case TouchEvent.ACTION_OUTSIDE:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;
					case TouchEvent.ACTION_CANCEL:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;

					}
					return true;
				}

			};

			upbarButtonSprite = new ButtonSprite(0, 250, getTexRegion(UPBAR_ID), activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(1);
						onDownUp(false, true);
						break;
					case TouchEvent.ACTION_MOVE:
						this.setAlpha(1);
						onDownUp(false, true);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;
					case TouchEvent.ACTION_OUTSIDE:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;
					case TouchEvent.ACTION_CANCEL:
						this.setAlpha(.7f);
						onDownUp(false, false);
						break;

					}
					return true;
				}

			};

			mDigitalOnScreenControl.registerTouchArea(upbarButtonSprite);
			mDigitalOnScreenControl.registerTouchArea(downbarButtonSprite);
			// Binding on action down keeps sending move and up events to the button that received
			// the down, even after the finger leaves it, so releases are not lost.
			mDigitalOnScreenControl.setTouchAreaBindingOnActionDownEnabled(true);

			// Ahead sends move(true, …) and back sends move(false, …); on release, each keeps its
			// direction and only clears the press.
			aheadButtonSprite = new ButtonSprite(350, 580, getTexRegion(AHEAD_ID), activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(1);
						myVehicleObjects.move(true, true);
						break;
					case TouchEvent.ACTION_MOVE:
						this.setAlpha(1);
						myVehicleObjects.move(true, true);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(.7f);
						myVehicleObjects.move(true, false);
						break;
					case TouchEvent.ACTION_OUTSIDE:
						this.setAlpha(.7f);
						myVehicleObjects.move(true, false);
						break;
					case TouchEvent.ACTION_CANCEL:
						this.setAlpha(.7f);
						myVehicleObjects.move(true, false);
						break;

					}

					return true;
				}
			};

			backButtonSprite = new ButtonSprite(100, 580, getTexRegion(BACK_ID), activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.setAlpha(1);
						myVehicleObjects.move(false, true);
						break;
					case TouchEvent.ACTION_MOVE:
						this.setAlpha(1);
						myVehicleObjects.move(false, true);
						break;
					case TouchEvent.ACTION_UP:
						this.setAlpha(.7f);
						myVehicleObjects.move(false, false);
						break;
					case TouchEvent.ACTION_OUTSIDE:
						this.setAlpha(.7f);
						myVehicleObjects.move(false, false);
						break;
					case TouchEvent.ACTION_CANCEL:
						this.setAlpha(.7f);
						myVehicleObjects.move(false, false);
						break;

					}

					return true;
				}
			};

			mDigitalOnScreenControl.registerTouchArea(aheadButtonSprite);
			mDigitalOnScreenControl.registerTouchArea(backButtonSprite);

			mDigitalOnScreenControl.setTouchAreaBindingOnActionDownEnabled(true);

			// The open button starts on screen at x 1140 and the closed one off screen at −1140;
			// setHook() swaps them by position rather than by attaching and detaching.
			hookOpenButtonSprite = new ButtonSprite(1140, 270, getTexRegion(HOOKOPEN_ID), getTexRegion(HOOKOPENPRESSED_ID), vbo);
			hookClosedButtonSprite = new ButtonSprite(-1140, 270, getTexRegion(HOOKCLOSED_ID), vbo);

			// Either hook button sets checkHook on the current vehicle only when it is a Tadiao,
			// Tadiao2 or Qizhongji; other vehicles ignore the press.
			hookOpenButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					IModel iModel = myVehicleObjects.getCurrentVehicle();

					if (iModel instanceof Tadiao) {
						((Tadiao) iModel).checkHook = true;
					} else if (iModel instanceof Tadiao2) {
						((Tadiao2) iModel).checkHook = true;
					} else if (iModel instanceof Qizhongji) {
						((Qizhongji) iModel).checkHook = true;
					}
				}
			});

			hookClosedButtonSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					IModel iModel = myVehicleObjects.getCurrentVehicle();

					if (iModel instanceof Tadiao) {
						((Tadiao) iModel).checkHook = true;
					} else if (iModel instanceof Tadiao2) {
						((Tadiao2) iModel).checkHook = true;
					} else if (iModel instanceof Qizhongji) {
						((Qizhongji) iModel).checkHook = true;
					}
				}
			});

			mDigitalOnScreenControl.attachChild(hookClosedButtonSprite);
			mDigitalOnScreenControl.attachChild(hookOpenButtonSprite);

			mDigitalOnScreenControl.registerTouchArea(hookClosedButtonSprite);
			mDigitalOnScreenControl.registerTouchArea(hookOpenButtonSprite);

		}

		/**
		 * true puts the closed button on screen; false puts the open one there.
		 */
		public void setHook(boolean hookClosed) {
			if (hookClosed) {
				hookClosedButtonSprite.setPosition(1140, 270);
				hookOpenButtonSprite.setPosition(-1140, 270);
			} else {
				hookClosedButtonSprite.setPosition(-1140, 270);
				hookOpenButtonSprite.setPosition(1140, 270);
			}

		}

		private void setControl(boolean[] controlType) {// {downAndUp,
														// aheadAndBack,
														// stick, hook}
			if (controlType[0]) {
				downAndUpShow = true;
				mDigitalOnScreenControl.detachChild(upbarButtonSprite);
				mDigitalOnScreenControl.detachChild(downbarButtonSprite);

				mDigitalOnScreenControl.attachChild(upbarButtonSprite);
				mDigitalOnScreenControl.attachChild(downbarButtonSprite);

				mDigitalOnScreenControl.registerTouchArea(upbarButtonSprite);
				mDigitalOnScreenControl.registerTouchArea(downbarButtonSprite);

			} else {
				downAndUpShow = false;
				mDigitalOnScreenControl.detachChild(upbarButtonSprite);
				mDigitalOnScreenControl.detachChild(downbarButtonSprite);

				mDigitalOnScreenControl.unregisterTouchArea(upbarButtonSprite);
				mDigitalOnScreenControl.unregisterTouchArea(downbarButtonSprite);
			}

			if (controlType[1]) {
				aheadAndBackShow = true;
				mDigitalOnScreenControl.detachChild(aheadButtonSprite);
				mDigitalOnScreenControl.detachChild(backButtonSprite);

				mDigitalOnScreenControl.attachChild(aheadButtonSprite);
				mDigitalOnScreenControl.attachChild(backButtonSprite);

				mDigitalOnScreenControl.registerTouchArea(aheadButtonSprite);
				mDigitalOnScreenControl.registerTouchArea(backButtonSprite);
			} else {
				aheadAndBackShow = false;

				mDigitalOnScreenControl.unregisterTouchArea(aheadButtonSprite);
				mDigitalOnScreenControl.unregisterTouchArea(backButtonSprite);

				mDigitalOnScreenControl.detachChild(aheadButtonSprite);
				mDigitalOnScreenControl.detachChild(backButtonSprite);
			}

			// Without the stick, base and knob are moved to (−2000, −2000) instead of being
			// detached.
			if (controlType[2]) {
				mDigitalOnScreenControl.getControlBase().setPosition(1050, 500);
				mDigitalOnScreenControl.getControlKnob().setPosition(1082, 532);

			} else {
				mDigitalOnScreenControl.getControlBase().setPosition(-2000, -2000);
				mDigitalOnScreenControl.getControlKnob().setPosition(-2000, -2000);

			}

			// The hook buttons are re-added whenever the vehicle uses them; setHook() below
			// decides which one sits on screen.
			if (controlType[3]) {

				mDigitalOnScreenControl.detachChild(hookOpenButtonSprite);
				mDigitalOnScreenControl.detachChild(hookClosedButtonSprite);

				mDigitalOnScreenControl.attachChild(hookOpenButtonSprite);

				mDigitalOnScreenControl.attachChild(hookClosedButtonSprite);

				mDigitalOnScreenControl.registerTouchArea(hookClosedButtonSprite);
				mDigitalOnScreenControl.registerTouchArea(hookOpenButtonSprite);

			} else {
				mDigitalOnScreenControl.detachChild(hookOpenButtonSprite);
				mDigitalOnScreenControl.detachChild(hookClosedButtonSprite);

				mDigitalOnScreenControl.unregisterTouchArea(hookClosedButtonSprite);
				mDigitalOnScreenControl.unregisterTouchArea(hookOpenButtonSprite);

			}

			// A hook vehicle whose openHook is true gets the open button on screen; otherwise it
			// gets the closed one. Other vehicles leave the layout as it was.
			IModel iModel = myVehicleObjects.getCurrentVehicle();

			if (iModel instanceof Tadiao) {
				setHook(((Tadiao) iModel).openHook ? false : true);
			} else if (iModel instanceof Tadiao2) {
				setHook(((Tadiao2) iModel).openHook ? false : true);
			} else if (iModel instanceof Qizhongji) {
				setHook(((Qizhongji) iModel).openHook ? false : true);
			}

			// For trucks, the destroy button is hidden with alpha 0 but stays registered;
			// destroyVehcile() refuses trucks anyway.
			if (myVehicleObjects.isTruck(myVehicleObjects.getCurrentVehicleIndex())) {
				destroyButtonSprite.setAlpha(0);
			} else {
				destroyButtonSprite.setAlpha(1);
			}

		}

		/**
		 * Forwards bar input only to active Watuji, Qizhongji, Tadiao, Watuji2 and Tadiao2; other
		 * kinds get no bar calls.
		 */
		private void onDownUp(boolean down, boolean touchDown) {

			for (int i = 0; i < watujis.size(); i++) {
				if (watujis.get(i).isActive()) {
					watujis.get(i).isTouchDownUpBar(touchDown);
					watujis.get(i).isDownUpBar(down);
				}
			}

			for (int i = 0; i < qizhongjis.size(); i++) {
				if (qizhongjis.get(i).isActive()) {
					qizhongjis.get(i).setDownUpBarTouch(touchDown);
					qizhongjis.get(i).setDownUpBar(down);
				}
			}

			for (int i = 0; i < tadiaos.size(); i++) {
				if (tadiaos.get(i).isActive()) {
					tadiaos.get(i).onDownUp(down, touchDown);
				}
			}

			for (int i = 0; i < watujis2.size(); i++) {
				if (watujis2.get(i).isActive()) {
					watujis2.get(i).isTouchDownUpBar(touchDown);
					watujis2.get(i).isDownUpBar(down);
				}
			}

			for (int i = 0; i < tadiaos2.size(); i++) {
				if (tadiaos2.get(i).isActive()) {
					tadiaos2.get(i).onDownUp(down, touchDown);
				}
			}

		}

		/**
		 * Flipped when the truck is to the right of the park sprite. The flip is never undone
		 * here, only by hideArrow() creating a new sprite.
		 */
		public void showArrow(boolean isRight) {

			if (isRight) {
				arrowSprite.setFlippedHorizontal(true);
			}

			mDigitalOnScreenControl.detachChild(arrowSprite);
			mDigitalOnScreenControl.attachChild(arrowSprite);

		}

		public void hideArrow() {
			mDigitalOnScreenControl.detachChild(arrowSprite);
			initArrow();
		}

	}

	
	
	/**
	 * Eases the camera toward the current vehicle on each frame of play and moves the background
	 * with it; pCenterX and pCenterY hold the smoothed center between frames.
	 */
	class MyCamera {
		Camera camera;
		Sprite targetSprite;
		float targetX, targetY;
		float pCenterX, pCenterY;

		public MyCamera() {
			camera = Game.camera;
		}

		/**
		 * Jumps straight to the target sprite's center; setTarget() must have run first.
		 */
		private void init() {
			pCenterX = targetSprite.getX() + targetSprite.getWidth() / 2;
			pCenterY = targetSprite.getY() + targetSprite.getHeight() / 2;
		}

		public void setTarget(Sprite sprite) {
			targetSprite = sprite;
		}

		/**
		 * Each frame the center moves 3% of the way to the target plus the vehicle's camera offset
		 * (from 640 toward 1640 it goes to 670) and snaps once within 3 px. X is then kept within
		 * [640, worldLength − 640], half the 1280 view from either end, and target y is held to
		 * [600, 950] before easing. Values are floored to whole pixels; the background goes to (x
		 * − 650, y − 420) while the camera centers 50 px above y.
		 */
		private void updatePos() {

			targetX = myVehicleObjects.getCurrentVehicle().getCameraOffsetX() + targetSprite.getX()
					+ targetSprite.getWidth() / 2;
			targetY = myVehicleObjects.getCurrentVehicle().getCameraOffsetY() + targetSprite.getY()
					+ targetSprite.getHeight() / 2;
			pCenterX = pCenterX + (targetX - pCenterX) * 0.03f;

			if (Math.abs(targetX - pCenterX) < 3) {
				pCenterX = targetX;
			}

			if (pCenterX <= 640) {
				pCenterX = 640;
			} else if (pCenterX >= gameStateInfo.worldLength - 640) {
				pCenterX = gameStateInfo.worldLength - 640;
			}

			if (targetY >= 950) {
				targetY = 950;
			} else if (targetY <= 600) {
				targetY = 600;
			}

			if (targetY >= 600 && targetY <= 950) {
				pCenterY = pCenterY + (targetY - pCenterY) * 0.03f;
				if (Math.abs(targetY - pCenterY) < 3) {
					pCenterY = targetY;

				}
			}

			pCenterX = (float) Math.floor(pCenterX);
			pCenterY = (float) Math.floor(pCenterY);
			backgrounds.setBgPos(pCenterX - 650, pCenterY - 50 - 370);
			camera.setCenter(pCenterX, pCenterY - 50);
		}

	}

	/**
	 * Loads one 38 px antialiased white font from the font asset folder into a 256x256 atlas; the
	 * dialog and help texts share it.
	 */
	class MyFont {
		private Font mFont;

		public MyFont() {

			ITexture droidFontTexture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 256,
					TextureOptions.BILINEAR);

			// setAssetBasePath sets a FontFactory-wide path, so later font loads elsewhere also
			// resolve under font/.
			FontFactory.setAssetBasePath("font/");
			mFont = FontFactory.createFromAsset(activity.getFontManager(), droidFontTexture, activity.getAssets(),
					"Every Freakin Night.ttf", 38, true, android.graphics.Color.WHITE);
			mFont.load();

		}

		public Font getmFont() {
			return mFont;
		}

	}

}
