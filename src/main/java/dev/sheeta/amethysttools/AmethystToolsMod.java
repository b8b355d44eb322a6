/*
 * Fabric mod entry point: it logs the mod id, then calls each subsystem's initialize once, in this
 * order: components, particles, items, axe tree breaker, goal tinted-glass interactions.
 */
package dev.sheeta.amethysttools;

import dev.sheeta.amethysttools.beacon.GoalTintedGlassInteractions;
import dev.sheeta.amethysttools.component.ModComponents;
import dev.sheeta.amethysttools.item.AmethystAxeTreeBreaker;
import dev.sheeta.amethysttools.item.ModItems;
import dev.sheeta.amethysttools.particle.ModParticles;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AmethystToolsMod implements ModInitializer {
    public static final String MOD_ID = "amethysttools";
    /**
     * Logger named after MOD_ID and shared as a public static for the rest of the mod.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing {}", MOD_ID);
        ModComponents.initialize();
        ModParticles.initialize();
        ModItems.initialize();
        AmethystAxeTreeBreaker.initialize();
        GoalTintedGlassInteractions.initialize();
    }
}
