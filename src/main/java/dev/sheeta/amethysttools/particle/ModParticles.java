/*
 * Registers three particle types under the amethysttools namespace in class_7923.field_41180. Two
 * take no parameters. GLOWING_DUST carries data through GlowingDustParticleEffect's map and packet
 * codecs. All registration runs in the static initializers, so calling the empty initialize()
 * loads the class and runs them.
 */
package dev.sheeta.amethysttools.particle;

import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ModParticles {
    public static final class_2400 AMETHYST_FALL = class_2378.method_10230(
            class_7923.field_41180,
            class_2960.method_60655("amethysttools", "amethyst_fall"),
            FabricParticleTypes.simple()
    );

    public static final class_2400 AMETHYST_SPARK = class_2378.method_10230(
            class_7923.field_41180,
            class_2960.method_60655("amethysttools", "amethyst_spark"),
            FabricParticleTypes.simple()
    );

    /**
     * GlowingDustParticleEffect.method_10295 returns this field, so the effect and its type refer
     * to each other.
     */
    public static final class_2396<GlowingDustParticleEffect> GLOWING_DUST = class_2378.method_10230(
            class_7923.field_41180,
            class_2960.method_60655("amethysttools", "glowing_dust"),
            FabricParticleTypes.complex(GlowingDustParticleEffect.CODEC, GlowingDustParticleEffect.PACKET_CODEC)
    );

    private ModParticles() {
    }

    public static void initialize() {
    }
}
