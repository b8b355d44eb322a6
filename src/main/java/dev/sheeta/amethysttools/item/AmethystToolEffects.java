/*
 * Carries out area effects for tools: extra breaks on a 3x3 plane around a mined block, tree
 * felling handed to AmethystAxeTreeBreaker, tilling the eight blocks around a target, and harvest
 * with replanting over a 3x3 area that can also strip columns. Each public method gives up while
 * method_5715 is true for the player or AmethystMiningContext.isExtraMining() is true, so a call
 * made during the extra breaks of mine3x3 does nothing. mine3x3, till3x3 and harvestAndReplant3x3
 * gather changed positions into lists, and a non-empty list leads to AmethystToolCharge.consume
 * and to a sound with particles over those positions.
 */
package dev.sheeta.amethysttools.item;

import dev.sheeta.amethysttools.particle.ModParticles;
import dev.sheeta.amethysttools.tool.AmethystMiningContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1269;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2266;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2421;
import net.minecraft.class_2498;
import net.minecraft.class_2523;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3830;
import net.minecraft.class_5712;
import net.minecraft.class_6862;

import org.joml.Vector3f;

public final class AmethystToolEffects {
	public static final Vector3f AMETHYST_PARTICLE_COLOR = new Vector3f(0.62F, 0.40F, 1.0F);

	/**
	 * Volume and pitch of the single sound each particle method plays, however many positions it
	 * covers.
	 */
	private static final float AMETHYST_EFFECT_SOUND_VOLUME = 0.28F;
	private static final float AMETHYST_EFFECT_SOUND_PITCH = 1.25F;

	private AmethystToolEffects() {
	}

	/**
	 * Breaks the other eight blocks of the getPlane plane through origin when each is allowed,
	 * then calls AmethystToolCharge.consume. Origin and every extra block must be in mineableTag
	 * and accepted by stack.method_7951; with class_3481.field_33715 as the tag each extra block
	 * must also pass the hardness limit.
	 */
	public static void mine3x3(
			class_1799 stack,
			class_1937 world,
			class_2680 originState,
			class_2338 origin,
			class_1309 miner,
			class_6862<class_2248> mineableTag
	) {
		if (!(world instanceof class_3218 serverWorld) || !(miner instanceof class_3222 player)) {
			return;
		}

		// Any call made while runAsExtraMining is active ends here, so an extra break cannot start
		// a second plane through this method.
		if (!isAbilityEnabled(player) || AmethystMiningContext.isExtraMining()) {
			return;
		}

		if (!originState.method_26164(mineableTag) || !stack.method_7951(originState)) {
			return;
		}

		// getPlane reads only this side's axis, so opposite sides give the same plane.
		class_2350 side = AmethystMiningContext.getBreakSide(player, origin);
		List<class_2338> affected = new ArrayList<>();

		AmethystMiningContext.runAsExtraMining(() -> {
			for (class_2338 pos : getPlane(origin, side)) {
				if (pos.equals(origin)) {
					continue;
				}

				if (tryBreakExtraBlock(player, stack, originState, origin, pos, mineableTag)) {
					affected.add(pos.method_10062());
				}
			}
		});

		// With && nothing is consumed when no extra block broke, and particles show only when
		// consume returns true.
		if (!affected.isEmpty() && AmethystToolCharge.consume(stack, world, origin, player)) {
			spawnParticles(serverWorld, affected);
		}
	}

	/**
	 * No tag or method_7951 check is made here; past the shared guards all work is left to
	 * AmethystAxeTreeBreaker.chopTree.
	 */
	public static void chopTree(
			class_1799 stack,
			class_1937 world,
			class_2680 originState,
			class_2338 origin,
			class_1309 miner
	) {
		if (!(world instanceof class_3218 serverWorld) || !(miner instanceof class_3222 player)) {
			return;
		}

		if (!isAbilityEnabled(player) || AmethystMiningContext.isExtraMining()) {
			return;
		}

		AmethystAxeTreeBreaker.chopTree(serverWorld, player, stack, originState, origin);
	}

	/**
	 * Tills the eight neighbours of origin on its layer through tryTill, never origin itself; the
	 * player may be any class_1657. The consume result is ignored, so particles appear whenever at
	 * least one block was tilled.
	 */
	public static void till3x3(
			class_1799 stack,
			class_1937 world,
			class_2338 origin,
			class_1657 player,
			class_1304 slot
	) {
		if (!(world instanceof class_3218 serverWorld)) {
			return;
		}

		if (!isAbilityEnabled(player) || AmethystMiningContext.isExtraMining()) {
			return;
		}

		List<class_2338> affected = new ArrayList<>();

		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				class_2338 pos = origin.method_10069(x, 0, z);

				if (pos.equals(origin)) {
					continue;
				}

				if (tryTill(world, pos, player)) {
					affected.add(pos.method_10062());
				}
			}
		}

		if (!affected.isEmpty()) {
			AmethystToolCharge.consume(stack, world, origin, player);
			spawnTillParticles(serverWorld, affected);
		}
	}

	/**
	 * Needs charge on the stack and a harvestable origin, else returns field_5811 with nothing
	 * changed; while world.method_8608() is true it returns field_5812 before touching any block.
	 * Crops and bushes are taken over the 3x3 at origin's height, and if origin sits in a column
	 * two or more tall, the column at each offset is stripped too.
	 */
	public static class_1269 harvestAndReplant3x3(
			class_1799 stack,
			class_1937 world,
			class_2338 origin,
			class_1657 player
	) {
		if (!isAbilityEnabled(player) || !AmethystToolCharge.hasCharge(stack) || AmethystMiningContext.isExtraMining()) {
			return class_1269.field_5811;
		}

		class_2680 originState = world.method_8320(origin);
		boolean harvestColumns = isHarvestableColumnCrop(world, origin, originState);

		if (!isMatureHarvestableCrop(originState) && !isHarvestableSweetBerryBush(originState) && !harvestColumns) {
			return class_1269.field_5811;
		}

		if (world.method_8608()) {
			return class_1269.field_5812;
		}

		if (!(world instanceof class_3218 serverWorld) || !(player instanceof class_3222 serverPlayer)) {
			return class_1269.field_5811;
		}

		List<class_2338> harvested = new ArrayList<>();
		List<class_2338> effectAffected = new ArrayList<>();
		class_2248 block = originState.method_26204();
		// Columns are searched from the height of the origin column's bottom; e.g. origin at y 65
		// over a bottom at y 63 sends (x+1, 63, z) to harvestColumnCrop, which then walks down on
		// its own.
		class_2338 columnOrigin = harvestColumns ? getColumnBottom(world, origin, block) : origin;

		for (int x = -1; x <= 1; x++) {
			for (int z = -1; z <= 1; z++) {
				class_2338 pos = origin.method_10069(x, 0, z);

				// A crop is tried first and a bush only if that fails; a crop at origin counts
				// toward the effect, a bush at origin does not.
				if (harvestAndReplantCrop(serverWorld, serverPlayer, stack, pos)) {
					class_2338 harvestedPos = pos.method_10062();
					harvested.add(harvestedPos);
					effectAffected.add(harvestedPos);
				} else if (harvestSweetBerryBush(serverWorld, serverPlayer, pos)) {
					class_2338 harvestedPos = pos.method_10062();
					harvested.add(harvestedPos);

					if (!pos.equals(origin)) {
						effectAffected.add(harvestedPos);
					}
				}

				if (harvestColumns) {
					int previousHarvestedSize = harvested.size();

					harvestColumnCrop(serverWorld, serverPlayer, stack, columnOrigin.method_10069(x, 0, z), block, harvested);

					// The subList from previousHarvestedSize holds only this column's blocks, and
					// blocks from the origin's own column never count toward the effect.
					if (x != 0 || z != 0) {
						effectAffected.addAll(harvested.subList(previousHarvestedSize, harvested.size()));
					}
				}
			}
		}

		// Any harvest returns field_5812, but charge, method_7970 with 1 (skipped while
		// method_7337 is true) and particles need an effect position; e.g. picking only the origin
		// bush returns field_5812 and spends nothing.
		if (!harvested.isEmpty()) {
			if (!effectAffected.isEmpty()) {
				AmethystToolCharge.consume(stack, world, origin, player);

				if (!serverPlayer.method_7337() && !stack.method_7960()) {
					stack.method_7970(1, serverPlayer, class_1304.field_6173);
				}

				spawnParticles(serverWorld, effectAffected);
			}

			return class_1269.field_5812;
		}

		return class_1269.field_5811;
	}

	/**
	 * Breaks one extra position through player.field_13974.method_14266 and returns its result.
	 * Air, blocks outside mineableTag or rejected by stack.method_7951, and positions method_8505
	 * refuses are skipped, as are blocks over the hardness limit when mineableTag is
	 * class_3481.field_33715.
	 */
	private static boolean tryBreakExtraBlock(
			class_3222 player,
			class_1799 stack,
			class_2680 originState,
			class_2338 origin,
			class_2338 pos,
			class_6862<class_2248> mineableTag
	) {
		class_2680 state = player.method_37908().method_8320(pos);

		if (state.method_26215() || !state.method_26164(mineableTag) || !stack.method_7951(state)
				|| !player.method_37908().method_8505(player, pos)) {
			return false;
		}

		if (mineableTag == class_3481.field_33715
				&& !isWithinPickaxeHardnessLimit(player.method_37908(), originState, origin, state, pos)) {
			return false;
		}

		int damage = stack.method_7919();
		boolean broken = player.field_13974.method_14266(pos);

		// Extra blocks must not wear the tool, so the previous damage is restored.
		if (!player.method_7337() && !stack.method_7960()) {
			// Math.min keeps the restored value no higher than method_7936().
			stack.method_7974(Math.min(damage, stack.method_7936()));
		}

		return broken;
	}

	/**
	 * Allows a target up to three times the origin's hardness; e.g. origin 1.5 allows up to 4.5,
	 * so 5.0 is refused. A null origin state allows anything, a negative hardness on either side
	 * refuses, and a zero-hardness origin allows only zero-hardness targets.
	 */
	private static boolean isWithinPickaxeHardnessLimit(
			class_1937 world,
			class_2680 originState,
			class_2338 originPos,
			class_2680 targetState,
			class_2338 targetPos
	) {
		if (originState == null) {
			return true;
		}

		float originHardness = originState.method_26214(world, originPos);
		float targetHardness = targetState.method_26214(world, targetPos);

		if (originHardness < 0.0F || targetHardness < 0.0F) {
			return false;
		}

		if (originHardness <= 0.0F) {
			return targetHardness <= 0.0F;
		}

		return targetHardness <= originHardness * 3.0F;
	}

	/**
	 * Returns false with nothing changed if the position is refused, the crop is not mature, its
	 * youngest state fails method_26184 at pos, or the drops hold no replant item; otherwise the
	 * young state replaces the crop and the rest of the drops fall.
	 */
	private static boolean harvestAndReplantCrop(
			class_3218 world,
			class_3222 player,
			class_1799 toolStack,
			class_2338 pos
	) {
		if (!world.method_8505(player, pos)) {
			return false;
		}

		class_2680 state = world.method_8320(pos);

		if (!isMatureHarvestableCrop(state)) {
			return false;
		}

		class_2680 replantState = getReplantState(state);

		if (replantState == null || !replantState.method_26184(world, pos)) {
			return false;
		}

		// Drops come from the mature state and the tool, before the block is replaced.
		List<class_1799> drops = class_2248.method_9609(state, world, pos, null, player, toolStack);

		// One unit of the method_9574 item is removed from the drops as the cost of replanting.
		if (!removeReplantItem(drops, getReplantItem(world, pos, state))) {
			return false;
		}

		world.method_8652(pos, replantState, 3);
		world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, replantState));
		playHarvestSound(world, pos, state);

		for (class_1799 drop : drops) {
			if (!drop.method_7960()) {
				class_2248.method_9577(world, pos, drop);
			}
		}

		state.method_26180(world, pos, toolStack, true);
		return true;
	}

	/**
	 * Picks without breaking: drops 1 plus a random 0 or 1, plus one more at age 3, so age 2
	 * yields 1 to 2 and age 3 yields 2 to 3, then resets age to 1.
	 */
	private static boolean harvestSweetBerryBush(
			class_3218 world,
			class_3222 player,
			class_2338 pos
	) {
		if (!world.method_8505(player, pos)) {
			return false;
		}

		class_2680 state = world.method_8320(pos);

		if (!isHarvestableSweetBerryBush(state)) {
			return false;
		}

		int age = state.method_11654(class_3830.field_17000);
		int count = 1 + world.field_9229.method_43048(2) + (age == 3 ? 1 : 0);

		class_2248.method_9577(world, pos, new class_1799(class_1802.field_16998, count));

		class_2680 harvestedState = state.method_11657(class_3830.field_17000, 1);
		world.method_8652(pos, harvestedState, 3);
		world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, harvestedState));
		world.method_8396(
				null,
				pos,
				class_3417.field_17617,
				class_3419.field_15245,
				1.0F,
				0.8F + world.field_9229.method_43057() * 0.4F
		);
		return true;
	}

	/**
	 * Removes every originBlock above the bottom of the column at pos, dropping its items and
	 * adding each position to affected. Only class_2523 and class_2266 blocks qualify, pos must
	 * hold originBlock, and a single block gives false since the bottom is kept.
	 */
	private static boolean harvestColumnCrop(
			class_3218 world,
			class_3222 player,
			class_1799 toolStack,
			class_2338 pos,
			class_2248 originBlock,
			List<class_2338> affected
	) {
		if (!(originBlock instanceof class_2523) && !(originBlock instanceof class_2266)) {
			return false;
		}

		if (!world.method_8505(player, pos)) {
			return false;
		}

		class_2680 state = world.method_8320(pos);

		if (!state.method_27852(originBlock)) {
			return false;
		}

		class_2338 bottom = getColumnBottom(world, pos, originBlock);

		if (!world.method_8320(bottom.method_10084()).method_27852(originBlock)) {
			return false;
		}

		// The walk ends at the first differing block or one method_8505 refuses, leaving anything
		// higher in place.
		boolean harvested = false;

		// The bottom block stays so the column can regrow.
		for (class_2338 current = bottom.method_10084(); world.method_8320(current).method_27852(originBlock) && world.method_8505(player, current); current = current.method_10084()) {
			class_2680 currentState = world.method_8320(current);
			List<class_1799> drops = class_2248.method_9609(currentState, world, current, null, player, toolStack);

			for (class_1799 drop : drops) {
				if (!drop.method_7960()) {
					class_2248.method_9577(world, current, drop);
				}
			}

			world.method_8652(current, class_2246.field_10124.method_9564(), 3);
			world.method_43276(class_5712.field_28165, current, class_5712.class_7397.method_43286(player, currentState));
			playHarvestSound(world, current, currentState);
			currentState.method_26180(world, current, toolStack, true);
			affected.add(current.method_10062());
			harvested = true;
		}

		return harvested;
	}

	/**
	 * Returns pos itself when the block below it differs.
	 */
	private static class_2338 getColumnBottom(class_1937 world, class_2338 pos, class_2248 block) {
		class_2338 bottom = pos;

		while (world.method_8320(bottom.method_10074()).method_27852(block)) {
			bottom = bottom.method_10074();
		}

		return bottom;
	}

	/**
	 * Softens the block's sound group values; e.g. volume 0.5 and pitch 1.0 play at volume 0.75
	 * and pitch 0.8.
	 */
	private static void playHarvestSound(class_3218 world, class_2338 pos, class_2680 state) {
		class_2498 soundGroup = state.method_26231();

		world.method_8396(
				null,
				pos,
				soundGroup.method_10595(),
				class_3419.field_15245,
				(soundGroup.method_10597() + 1.0F) / 2.0F,
				soundGroup.method_10599() * 0.8F
		);
	}

	/**
	 * Tills one position the player may modify. A replaceable, fluid-free block above a tillable
	 * one is broken first, with drops. Any other non-air block above prevents tilling. Three block
	 * types become field_10362, two become field_10566, and anything else returns false.
	 */
	private static boolean tryTill(class_1937 world, class_2338 pos, class_1657 player) {
		class_2680 state = world.method_8320(pos);
		class_2338 abovePos = pos.method_10084();
		class_2680 aboveState = world.method_8320(abovePos);

		if (!world.method_8505(player, pos)) {
			return false;
		}

		class_2680 target = null;

		if (state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10194) || state.method_27852(class_2246.field_10566)) {
			target = class_2246.field_10362.method_9564();
		} else if (state.method_27852(class_2246.field_10253) || state.method_27852(class_2246.field_28685)) {
			target = class_2246.field_10566.method_9564();
		}

		if (target == null) {
			return false;
		}

		if (!aboveState.method_26215()) {
			if (!aboveState.method_45474() || !aboveState.method_26227().method_15769()) {
				return false;
			}

			if (!world.method_8505(player, abovePos)) {
				return false;
			}

			// The block above is broken before target is placed, so if the next check fails it is
			// gone and nothing is tilled.
			world.method_8651(abovePos, true, player);

			if (!world.method_8320(abovePos).method_26215()) {
				return false;
			}
		}

		if (!world.method_8320(abovePos).method_26215()) {
			return false;
		}

		world.method_8652(pos, target, 3);
		world.method_43276(class_5712.field_28733, pos, class_5712.class_7397.method_43286(player, target));
		world.method_8396(null, pos, class_3417.field_14846, class_3419.field_15245, 0.7F, 1.0F);
		return true;
	}

	/**
	 * Returns all nine positions, origin included, varying x and z for a field_11052 axis, x and y
	 * for field_11051, and z and y for any other.
	 */
	private static List<class_2338> getPlane(class_2338 origin, class_2350 side) {
		List<class_2338> positions = new ArrayList<>(9);

		if (side.method_10166() == class_2350.class_2351.field_11052) {
			for (int x = -1; x <= 1; x++) {
				for (int z = -1; z <= 1; z++) {
					positions.add(origin.method_10069(x, 0, z));
				}
			}
		} else if (side.method_10166() == class_2350.class_2351.field_11051) {
			for (int x = -1; x <= 1; x++) {
				for (int y = -1; y <= 1; y++) {
					positions.add(origin.method_10069(x, y, 0));
				}
			}
		} else {
			for (int z = -1; z <= 1; z++) {
				for (int y = -1; y <= 1; y++) {
					positions.add(origin.method_10069(0, y, z));
				}
			}
		}

		return positions;
	}

	private static boolean isAbilityEnabled(class_1657 player) {
		return !player.method_5715();
	}

	/**
	 * class_2302 decides through method_9825; class_2282 is mature from value 2 and class_2421
	 * from 3, each read only after method_28498 finds the property; anything else is not mature.
	 */
	private static boolean isMatureCrop(class_2680 state) {
		if (state.method_26204() instanceof class_2302 cropBlock) {
			return cropBlock.method_9825(state);
		}

		if (state.method_26204() instanceof class_2282 && state.method_28498(class_2282.field_10779)) {
			return state.method_11654(class_2282.field_10779) >= 2;
		}

		if (state.method_26204() instanceof class_2421 && state.method_28498(class_2421.field_11306)) {
			return state.method_11654(class_2421.field_11306) >= 3;
		}

		return false;
	}

	private static boolean isMatureHarvestableCrop(class_2680 state) {
		return isMatureCrop(state) && getReplantState(state) != null;
	}

	/**
	 * Above 1 is required, and harvestSweetBerryBush resets age to 1, so a picked bush cannot be
	 * picked again until its age rises.
	 */
	private static boolean isHarvestableSweetBerryBush(class_2680 state) {
		return state.method_26204() instanceof class_3830
				&& state.method_28498(class_3830.field_17000)
				&& state.method_11654(class_3830.field_17000) > 1;
	}

	/**
	 * Same walk down as getColumnBottom, then true only when the block above the bottom matches: a
	 * lone block gives false, the top of a two-high column gives true.
	 */
	private static boolean isHarvestableColumnCrop(class_1937 world, class_2338 pos, class_2680 state) {
		if (!(state.method_26204() instanceof class_2523) && !(state.method_26204() instanceof class_2266)) {
			return false;
		}

		class_2248 block = state.method_26204();
		class_2338 bottom = pos;

		while (world.method_8320(bottom.method_10074()).method_27852(block)) {
			bottom = bottom.method_10074();
		}

		return world.method_8320(bottom.method_10084()).method_27852(block);
	}

	/**
	 * Youngest stage of the same crop, or null for other blocks, which isMatureHarvestableCrop
	 * treats as not harvestable.
	 */
	private static class_2680 getReplantState(class_2680 state) {
		if (state.method_26204() instanceof class_2302 cropBlock) {
			return cropBlock.method_9828(0);
		}

		if (state.method_26204() instanceof class_2282 && state.method_28498(class_2282.field_10779)) {
			return state.method_11657(class_2282.field_10779, 0);
		}

		if (state.method_26204() instanceof class_2421 && state.method_28498(class_2421.field_11306)) {
			return state.method_11657(class_2421.field_11306, 0);
		}

		return null;
	}

	private static class_1792 getReplantItem(class_1937 world, class_2338 pos, class_2680 state) {
		return state.method_26204().method_9574(world, pos, state).method_7909();
	}

	/**
	 * Takes one from the first matching stack only; a stack left at 0 stays in the list.
	 */
	private static boolean removeReplantItem(List<class_1799> drops, class_1792 replantItem) {
		for (class_1799 drop : drops) {
			if (drop.method_31574(replantItem)) {
				drop.method_7934(1);
				return true;
			}
		}

		return false;
	}

	/**
	 * One sound at the first position, then 4 particles centred in each block with 0.1 spread and
	 * zero speed.
	 */
	private static void spawnParticles(class_3218 world, List<class_2338> positions) {
		if (positions.isEmpty()) {
			return;
		}

		class_2338 soundPos = positions.getFirst();
		world.method_8396(
				null,
				soundPos,
				class_3417.field_26946,
				class_3419.field_15245,
				AMETHYST_EFFECT_SOUND_VOLUME,
				AMETHYST_EFFECT_SOUND_PITCH
		);

		for (class_2338 pos : positions) {
			world.method_14199(
					ModParticles.AMETHYST_FALL,
					pos.method_10263() + 0.5,
					pos.method_10264() + 0.5,
					pos.method_10260() + 0.5,
					4,
					0.1D,
					0.1D,
					0.1D,
					0.0D
			);
		}
	}

	/**
	 * Like spawnParticles, but particles sit at y + 1.02, just above the block's top, with a 0.03
	 * vertical spread.
	 */
	private static void spawnTillParticles(class_3218 world, List<class_2338> positions) {
		if (positions.isEmpty()) {
			return;
		}

		class_2338 soundPos = positions.getFirst();
		world.method_8396(
				null,
				soundPos,
				class_3417.field_26946,
				class_3419.field_15245,
				AMETHYST_EFFECT_SOUND_VOLUME,
				AMETHYST_EFFECT_SOUND_PITCH
		);

		for (class_2338 pos : positions) {
			world.method_14199(
					ModParticles.AMETHYST_FALL,
					pos.method_10263() + 0.5,
					pos.method_10264() + 1.02,
					pos.method_10260() + 0.5,
					4,
					0.1D,
					0.03D,
					0.1D,
					0.0D
			);
		}
	}
}
