/*
 * Adds chicken coops, eggs, a skillet, and cooked and burned eggs to the game as custom items and
 * crafting recipes, and runs the world objects behind them. Placed coops and skillets are stored
 * in a per-world SQLite database and rebuilt in onEnable. Equipping a coop starts a see-through
 * preview model that follows the player's aim, and the coop's secondary action turns that preview
 * into a real coop. Each coop's timers spawn chickens near it and pull strays back, and a shared
 * timer adds an egg to the storage of each coop with chickens in its area. Eggs used on a placed
 * skillet go through cooking, cooked and burned states, and can be picked up by interaction. The
 * coops, skillets and eggs lists, plus string-keyed attributes on models and players, carry all
 * state between event handlers and timers.
 */
package mod.allielexie.chickencoop;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Scanner;

import net.risingworld.api.Plugin;
import net.risingworld.api.Timer;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerChangeEquippedItemEvent;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerCraftItemEvent;
import net.risingworld.api.events.player.PlayerElementInteractionEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryAddEvent;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Storage;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.api.utils.Animation;
import net.risingworld.api.utils.Area;
import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.CollisionType;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldElement;

/**
 * Acts both as the plugin entry point and as its own event listener; all handlers share the model
 * lists and attribute keys declared below.
 */
public class ChickenCoop extends Plugin implements Listener {
	/**
	 * These IDs serve as custom item UUIDs and also as values of the OBJECT_TYPE attribute on
	 * placed models, which is how handlers tell coops, skillets and egg states apart.
	 */
	public final String COOP_ID = "mod.allielexie.chickencoop.chickencoop";
	public final String EGG_ID = "mod.allielexie.chickencoop.egg";
	public final String SKILLET_ID = "mod.allielexie.commons.item.skillet";
	public final String COOK_EGG_ID = "mod.allielexie.chickencoop.cookegg";
	public final String COOKED_EGG_ID = "mod.allielexie.chickencoop.cookedegg";
	public final String BURNED_EGG_ID = "mod.allielexie.chickencoop.burnedegg";

	/**
	 * Internal names passed to the CustomItem constructors; COOKED_EGG_NAME and BURNED_EGG_NAME
	 * also select the effect applied in eatFood.
	 */
	public final String COOP_NAME = "chickencoop";
	public final String EGG_NAME = "egg";
	public final String SKILLET_NAME = "skillet";
	public final String COOK_EGG_NAME = "cookegg";
	public final String COOKED_EGG_NAME = "cookedegg";
	public final String BURNED_EGG_NAME = "burnedegg";

	/**
	 * OBJ scales apply to placed World3DModels, ITEM scales to the held item model, and PREVIEW
	 * scales to the crafting menu preview.
	 */
	private final float COOP_OBJ_SCALE = 0.5f;
	private final float COOP_ITEM_SCALE = 0.25f;
	private final float COOP_PREVIEW_SCALE = 0.5f;
	private final float EGG_OBJ_SCALE = 0.25f;
	private final float EGG_ITEM_SCALE = 0.07f;
	private final float EGG_PLATE_SCALE = 0.32f;
	private final float SKILLET_ITEM_SCALE = 0.25f;
	private final float SKILLET_PREVIEW_SCALE = 0.5f;
	private final float SKILLET_OBJECT_SCALE = 0.25f;
	/**
	 * Shared by the raw, cooked and burned egg items, so all three stack to the same size.
	 */
	private final int EGG_STACK_SIZE = 8;
	/**
	 * Yaw added per arrow key press while a coop preview is shown; left adds it and right
	 * subtracts it.
	 */
	private final float ROTATION_STEP = 0.19634955f;

	/**
	 * Compared with Npc.getTypeID() when counting, herding and removing chickens, and passed to
	 * spawnNpc, so all of these agree on one NPC type.
	 */
	private final short CHICKEN_ID = 10;
	/**
	 * Matched against the element type ID of the skillet's secondary-action collision, so a
	 * skillet can only be set down on that element type.
	 */
	private final short COOKING_GRILL_ID = 14;

	/**
	 * Defaults for the values read from prefs.txt; the two intervals are multiplied by 60 when
	 * their timers are built.
	 */
	private final float CHICKEN_SPAWN_INTERVAL = 45f;
	private final int CHICKEN_SPAWN_LIMIT = 6;
	private final float EGG_INTERVAL = 24f;
	private final float CHICKEN_RANGE = 10f;

	/**
	 * Per-player coop cap, counted from database rows; admins bypass it both when crafting and
	 * when placing.
	 */
	private final int PLAYER_COOP_LIMIT = 2;

	/**
	 * Attribute keys: PREVIEW_MODEL and PREVIEW_TIMER are set on the player, EGG_TIMER on egg
	 * models, and the others on coop or skillet models.
	 */
	private final String PREVIEW_MODEL = "mod.allielexie.chickencoop.previewmodel";
	private final String PREVIEW_TIMER = "mod.allielexie.chickencoop.previewtimer";
	private final String OBJECT_TYPE = "mod.allielexie.chickencoop.objecttype";
	private final String COOP_TIMER = "mod.allielexie.chickencoop.cooptimer";
	private final String CHICKEN_TIMER = "mod.allielexie.chickencoop.chickentimer";
	private final String COOP_STORAGE = "mod.allielexie.chickencoop.coopstorage";
	private final String COOP_AREA = "mod.allielexie.chickencoop.cooparea";
	private final String EGG_TIMER = "mod.allielexie.chickencoop.eggtimer";


	/**
	 * The context menu callback compares the chosen entry text against these same constants, so
	 * the labels also act as the dispatch keys.
	 */
	private final String COOP_OPEN = "Open";
	private final String COOP_REMOVE = "Remove";

	private final String[] COOP_OPTIONS = { COOP_OPEN, COOP_REMOVE, };
	private final String MSG_HEADER = "[Plugin] Chicken Coops: ";

	/**
	 * Collision layers passed to the preview raycast, which decides where the preview coop may be
	 * placed.
	 */
	private final int COLLISION_BITMASK = CollisionType.getBitmask(new int[] { 1, 8, 16, 128, });

	private Database db;
	/**
	 * coops and skillets are sent to each player who connects; eggs is only searched by position
	 * when cooking or picking up.
	 */
	private ArrayList<World3DModel> coops, skillets, eggs;
	private ModelInformation eggModel, coopModel, skilletModel, cookEggModel, eggPlateModel;
	private ImageInformation eggTexture, eggIcon, coopTexture, coopIcon, skilletTexture, skilletIcon, cookEggTexture, cookedEggTexture, burnedEggTexture, cookedEggIcon, burnedEggIcon;

	/**
	 * Each setting starts at its default and is overwritten by loadPreferences only when its
	 * prefs.txt line parses.
	 */
	private String prefsFile = null;
	private float chickenSpawnInterval = CHICKEN_SPAWN_INTERVAL;
	private int chickenSpawnLimit = CHICKEN_SPAWN_LIMIT;
	private float layEggInterval = EGG_INTERVAL;
	private float chickenRoamRange = CHICKEN_RANGE;
	private int playerCoopLimit = PLAYER_COOP_LIMIT;
	private Timer eggTimer;

	@Override
	public void onDisable() {}

	@Override
	public void onEnable() {
		// Preferences have to be loaded before coops are rebuilt from the database, because
		// placeCoop reads chickenRoamRange and chickenSpawnInterval when it builds each coop's
		// area and timers.
		prefsFile = getPath() + "/prefs.txt";

		loadPreferences(prefsFile);

		coops = new ArrayList<World3DModel>();
		skillets = new ArrayList<World3DModel>();
		eggs = new ArrayList<World3DModel>();

		eggModel = new ModelInformation(getPath() + "/assets/egg.obj");
		coopModel = new ModelInformation(getPath() + "/assets/coop.obj");
		skilletModel = new ModelInformation(getPath() + "/assets/skillet.obj");
		cookEggModel = new ModelInformation(getPath() + "/assets/cookegg.obj");
		eggPlateModel = new ModelInformation(getPath() + "/assets/eggplate.obj");

		eggTexture = new ImageInformation(getPath() + "/assets/egg.png");
		coopTexture = new ImageInformation(getPath() + "/assets/coop.png");
		skilletTexture = new ImageInformation(getPath() + "/assets/skillet.png");
		cookEggTexture = new ImageInformation(getPath() + "/assets/cookegg.png");
		cookedEggTexture = new ImageInformation(getPath() + "/assets/cookedegg.png");
		burnedEggTexture = new ImageInformation(getPath() + "/assets/burnedegg.png");

		eggIcon = new ImageInformation(getPath() + "/assets/eggicon.png");
		coopIcon = new ImageInformation(getPath() + "/assets/coopicon.png");
		skilletIcon = new ImageInformation(getPath() + "/assets/skilleticon.png");
		cookedEggIcon = new ImageInformation(getPath() + "/assets/cookedeggicon.png");
		burnedEggIcon = new ImageInformation(getPath() + "/assets/burnedeggicon.png");

		// The database file lives in the world folder, so each world keeps its own coops and
		// skillets.
		db = getSQLiteConnection(getWorld().getWorldFolder() + "/ChickenCoops.db");
		// The storage column holds the ID of the coop's 4-slot storage; later lookups and deletes
		// find rows by exact position, not by the ID column.
		db.execute("CREATE TABLE IF NOT EXISTS `coops` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "`playeruid` BIGINT, `storage` INT, `posx` REAL, `posy` REAL, `posz` REAL, `rotx` REAL, "
				+ "`roty` REAL, `rotz` REAL, `rotw` REAL)");
		db.execute("CREATE TABLE IF NOT EXISTS `skillets` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "`playeruid` BIGINT, `posx` REAL, `posy` REAL, `posz` REAL, `rotx` REAL, `roty` REAL, `rotz` REAL, "
				+ "`rotw` REAL)");

		// Rebuilds each saved coop through placeCoop, which also starts its spawn and herding
		// timers; the models are not sent to players here, which happens in onPlayerConnect.
		try (ResultSet result = db.executeQuery("SELECT * FROM `coops`")) {

			while (result.next()) {
				// The inner try skips one bad row and moves on; the outer catch gives up on the
				// remaining rows.
				try {
					float px = result.getFloat("posx");
					float py = result.getFloat("posy");
					float pz = result.getFloat("posz");
					float rx = result.getFloat("rotx");
					float ry = result.getFloat("roty");
					float rz = result.getFloat("rotz");
					float rw = result.getFloat("rotw");

					World3DModel coop = placeCoop(new Vector3f(px, py, pz), new Quaternion(rx, ry, rz, rw));
					coops.add(coop);

					// Reattaches the saved storage by ID so eggs laid before a restart stay in the
					// coop.
					Storage coopStorage = getWorld().getStorage(result.getInt("storage"));
					coop.setAttribute(COOP_STORAGE, coopStorage);

				} catch (Exception e) {
					System.out.println(MSG_HEADER + "Error reading form database ChickenCoops.db, skipping record.");
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			System.out.println(MSG_HEADER + "Error reading from database ChickenCoops.db, aborting");
			e.printStackTrace();
		}

		// Skillets are rebuilt the same way but carry no storage.
		try (ResultSet result = db.executeQuery("SELECT * FROM `skillets`")) {

			while (result.next()) {
				try {
					float px = result.getFloat("posx");
					float py = result.getFloat("posy");
					float pz = result.getFloat("posz");
					float rx = result.getFloat("rotx");
					float ry = result.getFloat("roty");
					float rz = result.getFloat("rotz");
					float rw = result.getFloat("rotw");

					World3DModel sk = placeSkillet(new Vector3f(px, py, pz), new Quaternion(rx, ry, rz, rw));
					skillets.add(sk);

				} catch (Exception e) {
					System.out.println(MSG_HEADER + "Error reading form database ChickenCoops.db, skipping record.");
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			System.out.println(MSG_HEADER + "Error reading from database ChickenCoops.db, aborting");
			e.printStackTrace();
		}

		/*
		 * -------------------------------------------------------------------------
		 * ----- COOP ITEM
		 * -------------------------------------------------------------------------
		 * -----
		 */

		CustomItem coopItem = new CustomItem(COOP_ID, COOP_NAME);
		coopItem.setModel(coopModel, coopTexture, COOP_ITEM_SCALE);
		coopItem.setIcon(coopIcon);
		// A stack size of 1 keeps each coop item separate, so each can carry its own COOP_STORAGE
		// attribute.
		coopItem.setMaxStacksize(1);
		coopItem.setHand(CustomItem.Hand.None);
		coopItem.setPlayerIdleAnimation(null);
		coopItem.setLocalizedNames(new String[] { "en=Chicken Coop", "de=Hühnerstall" });
		// placeCoop(player) returns null when the player is over the limit or has no preview
		// active, and then nothing else in this action happens.
		coopItem.setSecondaryAction(Animation.Idle1, 0.1f, (player, collision) -> {

			World3DModel coop = placeCoop(player);

			if (coop != null) {
				coops.add(coop);
				Storage coopStorage = null;

				// Check if the quickslot inventory item has a storage attribute and if so
				// attach it to the coop model
				Item sItem = player.getInventory().getItem(player.getInventory().getQuickslotFocus(),
						Inventory.SlotType.Quickslot);

				// coopStorage stays null when the focused item has no custom attribute.
				if (sItem.getAttribute() instanceof Item.CustomItemAttribute) {

					Item.CustomItemAttribute cItem = (Item.CustomItemAttribute) sItem.getAttribute();

					if (cItem.hasAttribute(COOP_STORAGE)) {
						// The attribute holds the storage ID as a decimal string, written by
						// onPlayerInventoryAddEvent or removeCoop; Integer.decode turns "12" back
						// into 12.
						coopStorage = getWorld().getStorage(Integer.decode(cItem.getAttribute(COOP_STORAGE)));
					} else {
						// otherwise create a new one
						coopStorage = getWorld().createNewStorage(4);
					}
				}

				if (coopStorage != null) {
					coop.setAttribute(COOP_STORAGE, coopStorage);
				}

				// Position and rotation come from the new coop, which took them from the preview's
				// last position.
				Vector3f pos = coop.getPosition();
				Quaternion rot = coop.getRotation();

				db.executeUpdate("INSERT INTO `coops` (`playeruid`, `storage`, `posx`, `posy`, `posz`, `rotx`, "
						+ "`roty`, `rotz`, `rotw`) VALUES " + "('" + player.getUID() + "', '" + coopStorage.getID()
						+ "', '" + pos.x + "', '" + pos.y + "', '" + pos.z + "', '" + rot.x + "', '" + rot.y + "', '"
						+ rot.z + "', '" + rot.w + "')");

				// The item is removed only after the row is written, so its storage ID now lives
				// in the database row.
				player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
						Inventory.SlotType.Quickslot);
			}

		});
		getServer().registerCustomItem(coopItem);

		/*
		 * -------------------------------------------------------------------------
		 * ----- COOP RECIPE
		 * -------------------------------------------------------------------------
		 * -----
		 */

		CustomRecipe coopRecipe = new CustomRecipe(COOP_ID, CustomRecipe.Type.CustomItem, 0, "Miscellaneous",
				new String[] { "sawmill" });
		coopRecipe.setPreviewSize(COOP_PREVIEW_SCALE);
		coopRecipe.setPreviewOffset(0, -COOP_PREVIEW_SCALE, 0);
		// Ingredients go in as one string holding both entries, separated by a comma.
		coopRecipe.setIngredients(new String[] { "32x lumber, 8x ironrod" });
		coopRecipe.setLocalizedNames(coopItem.getLocalizedNames());
		coopRecipe.setLocalizedDescriptions(
				new String[] { "en=A little house for chickens.", "de=Ein kleines Haus für Hühner." });
		getServer().registerCustomRecipe(coopRecipe);

		/*
		 * -------------------------------------------------------------------------
		 * ----- EGG ITEM
		 * -------------------------------------------------------------------------
		 * -----
		 */
		CustomItem eggItem = new CustomItem(EGG_ID, EGG_NAME);
		eggItem.setModel(eggModel, eggTexture, EGG_ITEM_SCALE);
		eggItem.setIcon(eggIcon);
		eggItem.setMaxStacksize(EGG_STACK_SIZE);
		eggItem.setHand(CustomItem.Hand.Right);
		eggItem.setLocalizedNames(new String[] { "en=Egg", "de=Ei" });
		eggItem.setPlayerIdleAnimation(Animation.Weapon1HandIdle);
		// Placing an egg requires the hit element's position to exactly equal a registered
		// skillet's position; that equality links egg, skillet and later pickups.
		eggItem.setSecondaryAction(Animation.Weapon1HandHit3, 0.3f, (player, collision) -> {

			if (collision.hasCollision()) {
				Vector3f pos = collision.getElementPosition();

				for (World3DModel sk : skillets) {
					if (sk.hasAttribute(OBJECT_TYPE) && sk.getAttribute(OBJECT_TYPE).equals(SKILLET_ID)) {
						if (sk.getPosition().equals(pos)) {
							boolean hasEgg = false;
							// One egg per skillet: any egg model already at the skillet's position
							// blocks another.
							for (World3DModel egg : eggs) {
								if (egg.getPosition().equals(sk.getPosition())) {
									hasEgg = true;
									break;
								}
							}

							if (!hasEgg) {
								// The cooking egg is placed at the skillet's position, is
								// see-through, and cannot be interacted with until it is cooked.
								World3DModel cookEgg = new World3DModel(cookEggModel, cookEggTexture, pos, new Quaternion());
								cookEgg.setScale(EGG_OBJ_SCALE);
								cookEgg.setLightingEnabled(true);
								cookEgg.setTransparencyEnabled(true);
								cookEgg.setHittable(false);
								cookEgg.setAlpha(0.8f);
								cookEgg.setAttribute(OBJECT_TYPE, COOK_EGG_ID);

								for (Player p : getServer().getAllPlayers()) {
									p.addWorldElement(cookEgg);
								}

								// States move from COOK_EGG_ID to COOKED_EGG_ID to BURNED_EGG_ID;
								// EGG_TIMER is overwritten with whichever timer is pending, so
								// removeEgg always kills the current one.
								Timer cookEggTimer = new Timer(60, 60, 0, () -> {
									cookEgg.setAttribute(OBJECT_TYPE, COOKED_EGG_ID);
									cookEgg.setAlpha(1.0f);
									cookEgg.setTransparencyEnabled(false);
									cookEgg.setTexture(cookedEggTexture);
									// From here the egg can be picked up directly, handled by the
									// COOKED_EGG_ID and BURNED_EGG_ID branches of
									// onPlayerInteraction.
									cookEgg.setInteractable(true);
									cookEgg.setInteractionCrosshair(Crosshair.Pickup);

									Timer burnEggTimer = new Timer(30, 30, 0, () -> {
										cookEgg.setAttribute(OBJECT_TYPE, BURNED_EGG_ID);
										cookEgg.setTexture(burnedEggTexture);
									});

									burnEggTimer.start();
									cookEgg.setAttribute(EGG_TIMER, burnEggTimer);

								});
								cookEggTimer.start();
								cookEgg.setAttribute(EGG_TIMER, cookEggTimer);
								eggs.add(cookEgg);
								// Only one egg is taken from the focused quickslot stack, and only
								// when an egg was actually placed.
								player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
										Inventory.SlotType.Quickslot, 1);
							}

						}
					}
				}
			}
		});
		// Positions and rotations of the held model in third person and first person.
		eggItem.setItemPosition(0.00735649f, 0.033277687f, 0.04627337f);
		eggItem.setItemRotation(0.54234254f, -0.48045546f, -0.34576023f, 0.59622926f);
		eggItem.setFPBodyPosition(-0.36870015f, -0.37071902f, -0.014238805f);
		eggItem.setFPBodyRotation(-0.037235007f, 0.017355084f, 0.03135109f, 0.99866664f);
		getServer().registerCustomItem(eggItem);

		/*
		 * -------------------------------------------------------------------------
		 * -----
		 *
		 * SKILLET-
		 *
		 * -------------------------------------------------------------------------
		 * -----
		 */
		CustomItem skillet = new CustomItem(SKILLET_ID, SKILLET_NAME);
		skillet.setModel(skilletModel, skilletTexture, SKILLET_ITEM_SCALE);
		skillet.setIcon(skilletIcon);
		skillet.setMaxStacksize(1);
		skillet.setHand(CustomItem.Hand.Right);
		skillet.setLocalizedNames(new String[] { "en=Skillet", "de=Bratpfanne" });
		skillet.setPlayerIdleAnimation(Animation.Weapon1HandIdle);
		skillet.setPrimaryAction(Animation.Weapon1HandHit3, 0.5f, (player, collision) -> {
			if (collision.hasCollision()) {
				// Damage is the crowbar's player damage scaled by 0.75 and cast to short, so a
				// crowbar value of 40 gives 30 and 41 gives 30 after truncation.
				short damage = (short) (Definitions.getHitDamageDefinition("crowbar").getPlayerDamage() * 0.75);
				Object o = collision.getCollisionObject();

				// NPCs lose health and become alerted; players only lose health.
				if (o instanceof Npc) {
					Npc n = (Npc) o;
					n.setHealth(n.getHealth() - damage);
					n.setAlerted(true);
				}

				if (o instanceof Player) {
					Player p = (Player) o;
					p.setHealth(p.getHealth() - damage);
				}

				// The hit sound plays for every player at the hit point, whatever object was
				// struck.
				for (Player p : getServer().getAllPlayers()) {
					p.playGameSound("hit_metal", collision.getCollisionPoint());
				}
			}
		});
		skillet.setSecondaryAction(Animation.Weapon1HandHit1, 0.1f, (player, collision) -> {
			if (collision.getElementTypeID() == COOKING_GRILL_ID) {

				Vector3f sp = new Vector3f(collision.getCollisionPoint());
				// Starts from the identity rotation and applies only the player's yaw (angle index
				// 1), so the skillet sits level and faces the player's heading.
				Quaternion sr = new Quaternion();
				sr.multLocal(new Quaternion().fromAngles(0, player.getRotation().toAngles()[1], 0));

				World3DModel sk = placeSkillet(sp, sr);

				// Sent to everyone online now; players who join later receive it through
				// onPlayerConnect.
				for (Player p : getServer().getAllPlayers()) {
					p.addWorldElement(sk);
				}

				skillets.add(sk);

				db.executeUpdate("INSERT INTO `skillets` (`playeruid`, `posx`, `posy`, `posz`, `rotx`, `roty`, "
						+ "`rotz`, `rotw`) VALUES " + "('" + player.getUID() + "', '" + sp.x + "', '" + sp.y + "', '"
						+ sp.z + "', '" + sr.x + "', '" + sr.y + "', '" + sr.z + "', '" + sr.w + "')");

				// The skillet item leaves the quickslot once its model and row exist.
				player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
						Inventory.SlotType.Quickslot);

			}
		});
		skillet.setItemPosition(-0.07792537f, 0.33685273f, 0.6402387f);
		skillet.setItemRotation(-0.15659343f, -0.1858169f, -0.784286f, 0.5707533f);
		skillet.setFPBodyPosition(-0.008700103f, -0.22271882f, -0.12623882f);
		skillet.setFPBodyRotation(-0.049182024f, 0.017780647f, 0.029142378f, 0.9982063f);
		getServer().registerCustomItem(skillet);

		/*
		 * -------------------------------------------------------------------------
		 * ----- SKILLET RECIPE
		 * -------------------------------------------------------------------------
		 * -----
		 */
		CustomRecipe skilletRecipe = new CustomRecipe(SKILLET_ID, CustomRecipe.Type.CustomItem, 0, "Cookware",
				new String[] { "workbench" });
		skilletRecipe.setPreviewSize(SKILLET_PREVIEW_SCALE);
		// The skillet preview is lowered by half its scale, whereas the coop preview is lowered by
		// its full scale.
		skilletRecipe.setPreviewOffset(0, -SKILLET_PREVIEW_SCALE / 2f, 0);
		skilletRecipe.setIngredients(new String[] { "4x ironplate, 1x stick" });
		skilletRecipe.setLocalizedNames(skillet.getLocalizedNames());
		skilletRecipe.setLocalizedDescriptions(new String[] { "en=For cooking food", "de=zum Kochen", });
		getServer().registerCustomRecipe(skilletRecipe);

		/*
		 * -------------------------------------------------------------------------
		 * ----- COOKED EGG ITEM
		 * -------------------------------------------------------------------------
		 * -----
		 */
		CustomItem cookedEgg = new CustomItem(COOKED_EGG_ID, COOKED_EGG_NAME);
		cookedEgg.setModel(eggPlateModel, cookedEggTexture, EGG_PLATE_SCALE);
		cookedEgg.setIcon(cookedEggIcon);
		cookedEgg.setMaxStacksize(EGG_STACK_SIZE);
		cookedEgg.setHand(CustomItem.Hand.Right);
		cookedEgg.setLocalizedNames(new String[] { "en=Cooked Egg", "de=Gekochtes Ei" });
		cookedEgg.setPlayerIdleAnimation(Animation.Weapon1HandIdle);
		// Effects are applied first, then one cooked egg is taken from the focused quickslot.
		cookedEgg.setSecondaryAction(Animation.Eat, 0.6f, (player, collision) -> {
			eatFood(player, COOKED_EGG_NAME);
			player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
					Inventory.SlotType.Quickslot, 1);
		});
		cookedEgg.setItemPosition(-0.15303025f, -0.20106938f, 0.28521857f);
		cookedEgg.setItemRotation(0.3813399f, -0.45297483f, -0.38334507f, 0.70885146f);
		cookedEgg.setFPBodyPosition(-0.36870015f, -0.37071902f, -0.014238805f);
		cookedEgg.setFPBodyRotation(-0.037235007f, 0.017355084f, 0.03135109f, 0.99866664f);
		getServer().registerCustomItem(cookedEgg);

		/*
		 * -------------------------------------------------------------------------
		 * ----- BURNED EGG ITEM
		 * -------------------------------------------------------------------------
		 * -----
		 */
		CustomItem burnedEgg = new CustomItem(BURNED_EGG_ID, BURNED_EGG_NAME);
		burnedEgg.setModel(eggPlateModel, burnedEggTexture, EGG_PLATE_SCALE);
		burnedEgg.setIcon(burnedEggIcon);
		burnedEgg.setMaxStacksize(EGG_STACK_SIZE);
		burnedEgg.setHand(CustomItem.Hand.Right);
		burnedEgg.setLocalizedNames(new String[] { "en=Burned Egg", "de=Verbranntes Ei" });
		burnedEgg.setPlayerIdleAnimation(Animation.Weapon1HandIdle);
		burnedEgg.setSecondaryAction(Animation.Eat, 0.6f, (player, collision) -> {
			eatFood(player, BURNED_EGG_NAME);
			player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
					Inventory.SlotType.Quickslot, 1);
		});
		burnedEgg.setItemPosition(-0.15303025f, -0.20106938f, 0.28521857f);
		burnedEgg.setItemRotation(0.3813399f, -0.45297483f, -0.38334507f, 0.70885146f);
		burnedEgg.setFPBodyPosition(-0.36870015f, -0.37071902f, -0.014238805f);
		burnedEgg.setFPBodyRotation(-0.037235007f, 0.017355084f, 0.03135109f, 0.99866664f);
		getServer().registerCustomItem(burnedEgg);

		// Timer which periodically adds an egg to the storage of every coop that has chickens in its area
		eggTimer = new Timer(layEggInterval * 60f, 30, -1, () -> {
			for (World3DModel c : coops) {
				if (countChickens(c) > 0) {
					Storage coopStorage = (Storage) c.getAttribute(COOP_STORAGE);
					if (coopStorage != null) {
						// Coops without a storage attribute are skipped.
						coopStorage.insertNewCustomItem(EGG_ID, 0, 1);
					}
				}
			}
		});
		eggTimer.start();

		// The listener is registered last, after all items, recipes and restored models exist.
		registerEventListener(this);
	}

	/*
	 * -------------------------------------------------------------------------
	 * ----- EVENT LISTENERS
	 * -------------------------------------------------------------------------
	 * -----
	 */

	@EventMethod
	public void onPlayerInventoryAddEvent(PlayerInventoryAddEvent event) {
		// Any coop item that enters an inventory without a storage gets a fresh 4-slot storage,
		// with its ID saved as a string attribute on the item.
		Item item = event.getItem();

		if (item.getAttribute() instanceof Item.CustomItemAttribute) {
			Item.CustomItemAttribute cItem = (Item.CustomItemAttribute) item.getAttribute();
			if (cItem.getUUID().equals(COOP_ID)) {
				if (!cItem.hasAttribute(COOP_STORAGE)) {
					Storage coopStorage = getWorld().createNewStorage(4);
					cItem.setAttribute(COOP_STORAGE, Integer.toString(coopStorage.getID()));
				}
			}
		}
	}

	@EventMethod
	public void onPlayerInteraction(PlayerElementInteractionEvent event) {
		// Dispatches on the OBJECT_TYPE attribute; removal code deletes that attribute first, so a
		// removed model no longer matches any branch.
		WorldElement element = event.getWorldElement();
		Player player = event.getPlayer();

		if (element instanceof World3DModel) {

			if (element.hasAttribute(OBJECT_TYPE) && element.getAttribute(OBJECT_TYPE).equals(COOP_ID)) {
				boolean access = false;
				Vector3f pos = element.getPosition();
				// Ownership is looked up by exact position, and only the first matching row is
				// checked.
				try (ResultSet result = db.executeQuery("SELECT * FROM `coops` WHERE `posx` = '" + pos.x + "' "
						+ "AND `posy` =  '" + pos.y + "' " + "AND `posz` = '" + pos.z + "'")) {
					if (result.next()) {
						if (result.getLong("playeruid") == player.getUID()) {
							access = true;
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}

				// Admins get access whether or not the lookup succeeded.
				if (player.isAdmin()) {
					access = true;
				}

				if (access) {
					World3DModel coop = (World3DModel) element;
					Storage coopStorage = (Storage) element.getAttribute(COOP_STORAGE);

					// A coop with no storage attribute shows no menu at all.
					if (coopStorage != null) {
						player.showContextMenu(COOP_OPTIONS, (entry) -> {
							if (entry.equals(COOP_OPEN)) {
								// Runs later in the menu callback, reusing the storage captured
								// when the menu was opened.
								player.showStorage(coopStorage.getID());
							}

							if (entry.equals(COOP_REMOVE)) {
								removeCoop(coop, player);
							}
						});
					}

				} else {
					player.sendTextMessage(MSG_HEADER + "You do not have permission to access this chicken coop.");
				}

			} else if (element.hasAttribute(OBJECT_TYPE) && element.getAttribute(OBJECT_TYPE).equals(SKILLET_ID)) {
				// Interacting with a skillet picks it up along with any egg on it: a still-cooking
				// egg returns a raw egg, and a cooked or burned one returns that item.
				World3DModel skillet = (World3DModel) element;
				World3DModel delEgg = null;
				for (World3DModel egg : eggs) {
					if (egg.getPosition().equals(skillet.getPosition())) {
						if (egg.getAttribute(OBJECT_TYPE).equals(COOK_EGG_ID)) {
							player.getInventory().insertNewCustomItem(EGG_ID, 0, 1);
						}

						if (egg.getAttribute(OBJECT_TYPE).equals(COOKED_EGG_ID)) {
							player.getInventory().insertNewCustomItem(COOKED_EGG_ID, 0, 1);
						}

						if (egg.getAttribute(OBJECT_TYPE).equals(BURNED_EGG_ID)) {
							player.getInventory().insertNewCustomItem(BURNED_EGG_ID, 0, 1);
						}

						delEgg = egg;
						break;
					}
				}

				if (delEgg != null) {
					removeEgg(delEgg);
				}

				// The type attribute is deleted before the model is hidden, so any reference kept
				// elsewhere stops matching the skillet branch.
				skillet.deleteAttribute(OBJECT_TYPE);
				for (Player p : getServer().getAllPlayers()) {
					p.removeWorldElement(skillet);
				}

				Vector3f pos = skillet.getPosition();
				// Deletes every skillet row at exactly this position.
				db.executeUpdate("DELETE FROM `skillets` WHERE `posx` = '" + pos.x + "' " + "AND `posy` = '" + pos.y
						+ "' " + "AND `posz` = '" + pos.z + "'");

				player.getInventory().insertNewCustomItem(SKILLET_ID, 0, 1);

				// The skillet leaves the in-memory list last, after its model, row and item have
				// been handled.
				skillets.remove(skillet);

			} else if (element.hasAttribute(OBJECT_TYPE) && element.getAttribute(OBJECT_TYPE).equals(COOKED_EGG_ID)) {
				// Cooked or burned eggs picked up straight from the world give the matching item
				// and remove the model from every player and from eggs.
				World3DModel cookedEgg = (World3DModel) element;
				removeEgg(cookedEgg);
				player.getInventory().insertNewCustomItem(COOKED_EGG_ID, 0, 1);
			} else if (element.hasAttribute(OBJECT_TYPE) && element.getAttribute(OBJECT_TYPE).equals(BURNED_EGG_ID)) {
				World3DModel burnedEgg = (World3DModel) element;
				removeEgg(burnedEgg);
				player.getInventory().insertNewCustomItem(BURNED_EGG_ID, 0, 1);
			}
		}
	}

	@EventMethod
	public void onPlayerConnect(PlayerConnectEvent event) {
		Player player = event.getPlayer();

		// Key input is switched on for every player so the preview controls in onPlayerKeyInput
		// receive these keys.
		player.setListenForKeyInput(true);
		// Left arrow, right arrow and escape
		player.registerKeys(new int[] { 203, 205, 1, });

		// Coops and skillets are known only as server-side models, so each joining player must be
		// sent every one of them.
		for (World3DModel coop : coops) {
			player.addWorldElement(coop);
		}

		for (World3DModel skillet : skillets) {
			player.addWorldElement(skillet);
		}
	}

	@EventMethod
	public void onPlayerChangeItem(PlayerChangeEquippedItemEvent event) {
		// Equipping a coop item starts a placement preview; equipping anything else, or nothing,
		// ends any running preview.
		Player player = event.getPlayer();
		Item item = event.getItem();

		if (item != null && item.getAttribute() instanceof Item.CustomItemAttribute) {

			Item.CustomItemAttribute customItem = (Item.CustomItemAttribute) item.getAttribute();

			if (customItem.getUUID().equals(COOP_ID)) {
				// Ending an old preview first keeps at most one preview model and one preview
				// timer per player.
				if (hasPreview(player)) {
					abortPreview(player);
				}

				Vector3f pos = Utils.VectorUtils.getXYZInFrontOfPlayer(player, 3.0f);
				Quaternion rot = new Quaternion();
				World3DModel coop = previewCoop(pos, rot);
				player.addWorldElement(coop);

				// Every 0.05 the player's aim is raycast: a hit closer than 6 becomes the target,
				// otherwise the target is 6 in front of the player at the preview's current
				// height; the preview then moves toward it at speed 9.
				Timer timer = new Timer(0.05f, 0.5f, -1, () -> {
					player.raycast(COLLISION_BITMASK, (result) -> {
						Vector3f target;

						if (result != null && result.hasCollision() && result.getDistance() < 6.0f) {
							target = result.getCollisionPoint();
						} else {
							target = Utils.VectorUtils.getXYZInFrontOfPlayer(player, 6.0f);
							target.y = coop.getPosition().y;
						}

						coop.moveTo(target, 9.0f);

					});

				});

				timer.start();
				// hasPreview needs both attributes, and abortPreview and placeCoop(player) read
				// both back.
				player.setAttribute(PREVIEW_MODEL, coop);
				player.setAttribute(PREVIEW_TIMER, timer);

			} else {
				if (hasPreview(player)) {
					abortPreview(player);
				}
			}

		} else {
			if (hasPreview(player)) {
				abortPreview(player);
			}

		}

	}

	@EventMethod
	public void onPlayerKeyInput(PlayerKeyEvent event) {
		Player player = event.getPlayer();

		// Arrow keys and escape only affect the preview while one exists, and only on key press,
		// not release.
		if (event.isPressed() && hasPreview(player)) {

			World3DModel preview = (World3DModel) player.getAttribute(PREVIEW_MODEL);

			// Left arrow
			if (event.getKeyCode() == 203) {
				// The rotation is copied before multLocal so the preview's own quaternion is not
				// changed in place before setRotation.
				Quaternion rot = new Quaternion(preview.getRotation());
				rot.multLocal(new Quaternion().fromAngles(0, ROTATION_STEP, 0));
				preview.setRotation(rot);
			}
			// Right arrow
			if (event.getKeyCode() == 205) {
				Quaternion rot = new Quaternion(preview.getRotation());
				rot.multLocal(new Quaternion().fromAngles(0, -ROTATION_STEP, 0));
				preview.setRotation(rot);
			}
			// Escape
			if (event.getKeyCode() == 1) {
				abortPreview(player);
			}
		}
	}

	@EventMethod
	public void onPlayerCraftItem(PlayerCraftItemEvent event) {
		// Crafting a coop is cancelled for non-admins already at the limit, so they cannot build
		// more coop items than they may place.
		Item item = event.getItem();
		Player player = event.getPlayer();

		if (item.getAttribute() instanceof Item.CustomItemAttribute) {
			Item.CustomItemAttribute cItem = (Item.CustomItemAttribute) item.getAttribute();

			if (!player.isAdmin() && cItem.getUUID().equals(COOP_ID)) {
				if (countCoops(player) >= playerCoopLimit) {
					tooManyCoops(player);
					event.setCancelled(true);
				}
			}
		}
	}

	/**
	 * Counts database rows for the player's UID; on a query error it returns what it had counted
	 * so far, usually 0.
	 */
	private int countCoops(Player player) {
		int count = 0;
		try (ResultSet result = db.executeQuery("SELECT * FROM `coops` WHERE `playeruid` = '" + player.getUID() + "'")) {
			while (result.next()) {
				count++;
			}
		} catch (SQLException e) {
			System.out.println(MSG_HEADER + "Error reading from ChickenCoops.db on PlayerCraftItemEvent");
			e.printStackTrace();
		}
		return count;
	}

	// Creates a transparent coop model to represent where the coop will be placed
	private World3DModel previewCoop(Vector3f position, Quaternion rotation) {
		// Only the placing player receives this model; it has no collision shape, so it does not
		// block the world while it moves.
		World3DModel coop = new World3DModel(coopModel, coopTexture, position, rotation);
		coop.setScale(COOP_OBJ_SCALE);
		coop.setLightingEnabled(false);
		coop.setCollisionShape(null);
		coop.setHittable(false);
		coop.setTransparencyEnabled(true);
		coop.setAlpha(0.6f);
		return coop;
	}

	// Actually creates the coop model, sets it to be collidable and interactable
	// and gives it some attributes. It also adds two timers to the coop:
	// One to spawn chickens and one to check if they are within the area.
	private World3DModel placeCoop(Vector3f position, Quaternion rotation) {
		World3DModel coop = new World3DModel(coopModel, coopTexture, position, rotation);
		coop.setScale(COOP_OBJ_SCALE);
		coop.setLightingEnabled(true);
		coop.setCollisionShape(CollisionShape.createHullCollisionShape());
		coop.setHittable(false);
		coop.setInteractionCrosshair(Crosshair.Chest);
		coop.setInteractable(true);
		coop.setAttribute(OBJECT_TYPE, COOP_ID);

		// The chicken area is a cube of side 3 × chickenRoamRange centred on the coop, with
		// corners cast to int; at x = 100 and range 10, x spans 85 to 115.
		Area coopArea = new Area((int) (position.x - chickenRoamRange * 1.5f), (int) (position.y - chickenRoamRange * 1.5f),
				(int) (position.z - chickenRoamRange * 1.5f), (int) (position.x + chickenRoamRange * 1.5f),
				(int) (position.y + chickenRoamRange * 1.5f), (int) (position.z + chickenRoamRange * 1.5f));
		coop.setAttribute(COOP_AREA, coopArea);

		// Each tick counts chickens in the area and spawns one more below chickenSpawnLimit, at a
		// random x and z offset of up to ±chickenRoamRange and the coop's own y.
		Timer coopTimer = new Timer(chickenSpawnInterval * 60f, 30, -1, () -> {

			int c = countChickens(coop);
			if (c < chickenSpawnLimit) {
				Vector3f cpos = new Vector3f(coop.getPosition()).add(plusMinus(chickenRoamRange), 0,
						plusMinus(chickenRoamRange));
				getWorld().spawnNpc(CHICKEN_ID, cpos, new Quaternion());
			}
		});
		coopTimer.start();
		coop.setAttribute(COOP_TIMER, coopTimer);

		// Every 12, chickens that are inside the area but farther than chickenRoamRange from the
		// coop are sent to a new random point near it; chickens outside the area are not touched.
		Timer chickenTimer = new Timer(12f, 5, -1, () -> {
			for (Npc chicken : getWorld().getAllNpcsInArea(coopArea, null)) {
				// The distance is measured in 3D, so height difference counts toward leaving the
				// roam range.
				if (chicken.getTypeID() == CHICKEN_ID && chicken.getPosition().distance(coop.getPosition()) > chickenRoamRange) {
					Vector3f target = new Vector3f(coop.getPosition()).add(plusMinus(chickenRoamRange), 0,
							plusMinus(chickenRoamRange));
					chicken.moveTo(target);
				}
			}
		});
		chickenTimer.start();
		coop.setAttribute(CHICKEN_TIMER, chickenTimer);

		return coop;
	}

	// Invokes placeCoop with the position and rotation of the preview model
	private World3DModel placeCoop(Player player) {

		World3DModel coop = null;

		// A player over the limit also loses the preview, so they must re-equip the item to try
		// again.
		if ((countCoops(player) >= playerCoopLimit) && !player.isAdmin()) {
			tooManyCoops(player);
			abortPreview(player);
		} else {
			Timer timer = (Timer) player.getAttribute(PREVIEW_TIMER);
			World3DModel preview = (World3DModel) player.getAttribute(PREVIEW_MODEL);

			// Without both preview parts nothing is placed and null is returned.
			if (timer != null && preview != null) {
				timer.kill();

				Vector3f pos = preview.getPosition();
				Quaternion rot = preview.getRotation();

				coop = placeCoop(pos, rot);
				// The preview is removed only for its owner, while the real coop is sent to
				// everyone online.
				player.removeWorldElement(preview);

				for (Player p : getServer().getAllPlayers()) {
					p.addWorldElement(coop);
				}

				player.deleteAttribute(PREVIEW_MODEL);
				player.deleteAttribute(PREVIEW_TIMER);

				return coop;
			}

		}
		return coop;
	}

	// Places the Skillet model and gives it some attributes
	private World3DModel placeSkillet(Vector3f position, Quaternion rotation) {
		// Skillets have no timers; their only runtime state is the OBJECT_TYPE attribute and their
		// position.
		World3DModel sk = new World3DModel(skilletModel, skilletTexture, position, rotation);
		sk.setScale(SKILLET_OBJECT_SCALE);
		sk.setInteractable(true);
		sk.setInteractionCrosshair(Crosshair.Pickup);
		sk.setAttribute(OBJECT_TYPE, SKILLET_ID);
		sk.setLightingEnabled(true);
		sk.setHittable(false);
		return sk;
	}

	// remove the preview model and the player attributes associated with the preview
	private void abortPreview(Player player) {
		// Each part is checked and cleared on its own, so this also tidies up a preview with only
		// one attribute set.
		Timer timer = (Timer) player.getAttribute(PREVIEW_TIMER);

		if (timer != null) {
			timer.kill();
			player.deleteAttribute(PREVIEW_TIMER);
		}

		World3DModel preview = (World3DModel) player.getAttribute(PREVIEW_MODEL);

		if (preview != null) {
			player.removeWorldElement(preview);
			player.deleteAttribute(PREVIEW_MODEL);
		}
	}

	private void removeCoop(World3DModel coop, Player player) {
		// The OBJECT_TYPE guard makes a second Remove on the same coop do nothing, because the
		// attribute is deleted below.
		if (coop.hasAttribute(OBJECT_TYPE) && coop.getAttribute(OBJECT_TYPE).equals(COOP_ID)) {
			// The coop item is inserted first so that the coop's storage ID can be written into it
			// further down.
			Item coopItem = player.getInventory().insertNewCustomItem(COOP_ID, 0, 1);
			coop.deleteAttribute(OBJECT_TYPE);

			Timer coopTimer = (Timer) coop.getAttribute(COOP_TIMER);
			if (coopTimer != null) {
				coopTimer.kill();
			}

			Timer chickenTimer = (Timer) coop.getAttribute(CHICKEN_TIMER);
			if (chickenTimer != null) {
				chickenTimer.kill();
			}
			coop.deleteAttribute(COOP_TIMER);
			coop.deleteAttribute(CHICKEN_TIMER);

			Vector3f pos = coop.getPosition();

			Area a = (Area) coop.getAttribute(COOP_AREA);

			if (a != null) {
				// Every chicken in the area is killed, including ones this coop did not spawn.
				for (Npc c : getWorld().getAllNpcsInArea(a, null)) {
					if (c.getTypeID() == CHICKEN_ID) {
						c.kill();
					}
				}
			}
			coop.deleteAttribute(COOP_AREA);

			// Deletes every coop row at exactly this position.
			db.executeUpdate(
					"DELETE FROM `coops` WHERE `posx` = '" + pos.x + "' " + "AND `posy` = '" + pos.y + "' "
							+ "AND `posz` = '" + pos.z + "'");

			Storage coopStorage = (Storage) coop.getAttribute(COOP_STORAGE);
			// Copying the storage ID onto the returned item lets the same storage, eggs included,
			// be reattached when the coop is placed again.
			if (coopStorage != null && coopItem != null && coopItem.getAttribute() instanceof Item.CustomItemAttribute) {
				Item.CustomItemAttribute cItem = (Item.CustomItemAttribute) coopItem.getAttribute();
				cItem.setAttribute(COOP_STORAGE, Integer.toString(coopStorage.getID()));
			}
			coop.deleteAttribute(COOP_STORAGE);

			coops.remove(coop);
			for (Player p : getServer().getAllPlayers()) {
				p.removeWorldElement(coop);
			}
		}
	}

	// Removes the egg's type attribute and timer, hides it from all players and
	// removes it from eggs
	private void removeEgg(World3DModel egg) {
		// Deleting the type first means a lingering reference stops matching the cooked and burned
		// pickup branches.
		egg.deleteAttribute(OBJECT_TYPE);

		Timer eggTimer = (Timer) egg.getAttribute(EGG_TIMER);
		if (eggTimer != null) {
			eggTimer.kill();
			egg.deleteAttribute(EGG_TIMER);
		}

		for (Player p : getServer().getAllPlayers()) {
			p.removeWorldElement(egg);
		}

		eggs.remove(egg);
	}

	private boolean hasPreview(Player player) {
		// True only when both the model and the timer attributes are present on the player.
		if (player.hasAttribute(PREVIEW_MODEL) && player.hasAttribute(PREVIEW_TIMER)) {
			return true;
		}
		return false;
	}

	private int countChickens(World3DModel coop) {
		int c = 0;
		// A coop without an area attribute counts 0 chickens, so it neither spawns chickens nor
		// collects eggs.
		Area a = (Area) coop.getAttribute(COOP_AREA);
		if (a != null) {
			for (Npc n : getWorld().getAllNpcsInArea(a, null)) {
				if (n.getTypeID() == CHICKEN_ID) {
					c++;
				}
			}
			return c;
		}
		return c;
	}

	private float plusMinus(float range) {
		// Returns a value in [-range, range); with range 10 and a random value of 0.25 the result
		// is -5.
		return (float) Math.random() * range * 2f - range;
	}

	private void tooManyCoops(Player player) {
		player.sendTextMessage(
				MSG_HEADER + "Cannot place coop, Max number of coops reached. Limit per player : " + playerCoopLimit);
	}

	private void eatFood(Player player, String food) {
		// Adds fixed deltas for the food, then clamps each stat to 0..100; a cooked egg at health
		// 90 gives 115, stored as 100. A food name matching neither case changes nothing except
		// the clamping.
		int health = player.getHealth();
		int thirst = player.getThirst();
		int hunger = player.getHunger();

		if (food.equals(COOKED_EGG_NAME)) {
			health += 25;
			hunger += 35;
			thirst += 20;
			player.playGameSound("player_eat_steak_cooked");
		}

		if (food.equals(BURNED_EGG_NAME)) {
			health += 5;
			hunger += 5;
			thirst -= 10;
			player.playGameSound("player_eat_steak_burned");
		}

		health = Math.min(100, Math.max(0, health));
		thirst = Math.min(100, Math.max(0, thirst));
		hunger = Math.min(100, Math.max(0, hunger));

		player.setHealth(health);
		player.setThirst(thirst);
		player.setHunger(hunger);

	}

	/**
	 * Reads "key = value" lines, drops anything after '#', and sets the matching setting; any bad
	 * or unknown line sets readError, but good lines still take effect.
	 */
	private void loadPreferences(String fileName) {
		boolean readError = false;
		int lineNumber = 0;
		File f = new File(fileName);

		try (Scanner sc = new Scanner(f)) {
			while (sc.hasNextLine()) {
				String line = sc.nextLine();
				lineNumber++;
				line = stripComment(line);
				line = line.trim();

				// Keys are found by substring, so the first check whose name appears anywhere in
				// the line wins, and the order of these checks matters.
				if (line.contains("playerCoopLimit")) {
					try {
						playerCoopLimit = Integer.decode(line.split("=")[1].trim());
					} catch (Exception e) {
						System.out.println(MSG_HEADER + "Error reading prefs.txt line " + lineNumber + ": " + line);
						readError = true;
					}
				} else if (line.contains("chickenRoamRange")) {
					try {
						// Integer.decode accepts decimal, hex such as 0x10 and octal, but not
						// fractions; "chickenRoamRange = 12 # meters" gives 12 once the comment is
						// stripped.
						chickenRoamRange = Integer.decode(line.split("=")[1].trim());
					} catch (Exception e) {
						System.out.println(MSG_HEADER + "Error reading prefs.txt line " + lineNumber + ": " + line);
						readError = true;
					}
				} else if (line.contains("chickenSpawnLimit")) {
					try {
						chickenSpawnLimit = Integer.decode(line.split("=")[1].trim());
					} catch (Exception e) {
						System.out.println(MSG_HEADER + "Error reading prefs.txt line " + lineNumber + ": " + line);
						readError = true;
					}
				} else if (line.contains("chickenSpawnInterval")) {
					try {
						chickenSpawnInterval = Integer.decode(line.split("=")[1].trim());
					} catch (Exception e) {
						System.out.println(MSG_HEADER + "Error reading prefs.txt line " + lineNumber + ": " + line);
						readError = true;
					}
				} else if (line.contains("layEggInterval")) {
					try {
						layEggInterval = Integer.decode(line.split("=")[1].trim());
					} catch (Exception e) {
						System.out.println(MSG_HEADER + "Error reading prefs.txt line " + lineNumber + ": " + line);
						readError = true;
					}
				} else if (!line.equals("")) {
					System.out.println(MSG_HEADER + "Unrecognized command in prefs.txt line " + lineNumber + ": " + line);
					readError = true;
				}
			}
			sc.close();
		} catch (Exception e) {
			// A missing file leaves every setting at its default.
			if (e instanceof FileNotFoundException) {
				System.out.println(MSG_HEADER + "prefs.txt file not found!");
			} else {
				e.printStackTrace();
			}
			readError = true;
		}

		if (readError) {
			System.out.println(MSG_HEADER + "Error loading preferences from prefs.txt- setting missing preferences to defaults");
		} else {
			System.out.println(MSG_HEADER + "prefs.txt loaded successfully");
		}

		// The final values are printed whether loading succeeded or not, so defaults in use can be
		// seen in the log.
		System.out.println(MSG_HEADER + "Preferences Settings:\n" +
				"Player Coop Limit : " + playerCoopLimit + "\n" +
				"Chicken Roam Range : " + chickenRoamRange + "\n" +
				"Chicken Spawn Limit : " + chickenSpawnLimit + "\n" +
				"Chicken Spawn Interval : " + chickenSpawnInterval + "\n" +
				"Lay Egg Interval : " + layEggInterval);

	}

	private String stripComment(String cmd) {
		// Cuts at the first '#', so no value can contain that character.
		if (cmd.contains("#")) {
			cmd = cmd.substring(0, cmd.indexOf("#"));
		}
		return cmd;
	}
}
