/*
 * Boots the game through the loader stub and checks, in one pass, that the mod's registrations and
 * mixins took effect. It looks up two entries in one registry, a client particle factory for each
 * of three particle ids, and the four tools in the item registry. It also checks that the same
 * four tools, and nothing else, are added to the tools_and_utilities item group. Last, a placed
 * beacon's block entity and a new class_1533 entity must both implement the mod's access
 * interfaces.
 */
package dev.sheeta.amethysttools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import dev.sheeta.amethysttools.beacon.AmethystBeaconAccess;
import dev.sheeta.amethysttools.item.ModItems;
import dev.sheeta.amethysttools.mixin.AbstractDecorationEntityAccessor;

import java.util.List;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.stub.Launcher;
import net.minecraft.class_1533;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class BootTest {
	/**
	 * Every lookup below goes through this, so all of them use the "amethysttools" namespace.
	 */
	private static class_2960 id(String path) {
		return class_2960.method_60655("amethysttools", path);
	}

	@Test
	void bootRegistersEverythingAndAppliesMixins() {
		// Boot has to run before any registry read; only the first world it returns is used.
		class_3218 world = Launcher.boot().getWorlds().getFirst();

		assertNotNull(class_7923.field_49658.get(id("amethyst_charge")));
		assertNotNull(class_7923.field_49658.get(id("amethyst_damage")));
		for (String particle : List.of("amethyst_fall", "amethyst_spark", "glowing_dust")) {
			// The particle id is passed as the failure message, so a missing factory names itself.
			assertNotNull(ParticleFactoryRegistry.getInstance().get(class_7923.field_41180.get(id(particle))), particle);
		}
		List<Object> tools = List.of(ModItems.AMETHYST_PICKAXE, ModItems.AMETHYST_SHOVEL, ModItems.AMETHYST_AXE, ModItems.AMETHYST_HOE);
		// List equality checks the order as well as the items: pickaxe, shovel, axe, hoe.
		assertEquals(tools, List.of(class_7923.field_41178.get(id("amethyst_pickaxe")), class_7923.field_41178.get(id("amethyst_shovel")),
				class_7923.field_41178.get(id("amethyst_axe")), class_7923.field_41178.get(id("amethyst_hoe"))));

		FabricItemGroupEntries entries = new FabricItemGroupEntries();
		// A fresh collector is handed to the event invoker for the tools_and_utilities group key,
		// so it gets only what listeners on that group add; equality with tools rules out both
		// extra and missing entries.
		ItemGroupEvents.modifyEntriesEvent(class_5321.method_29179(class_7924.field_44688, class_2960.method_60656("tools_and_utilities"))).invoker().modifyEntries(entries);
		assertEquals(tools, entries.getItems());

		class_2338 pos = new class_2338(0, 100, 0);
		world.method_8652(pos, class_2246.BEACON.method_9564(), 3);
		// The block entity made by placing the beacon must carry the access interface that the
		// beacon mixin adds.
		assertInstanceOf(AmethystBeaconAccess.class, world.method_8321(pos));
		world.method_8650(pos, false);
		// A class_1533 built directly in the world must implement the decoration entity accessor.
		assertInstanceOf(AbstractDecorationEntityAccessor.class, new class_1533(world));
	}
}
