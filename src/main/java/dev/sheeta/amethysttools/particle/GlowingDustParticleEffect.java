/*
 * Defines a particle effect that carries an RGB color and a scale, with two codecs that rebuild
 * it. CODEC maps float fields r, g, b and scale. PACKET_CODEC sends the color vector and the
 * scale. Both end in the public constructor, which passes scale to the superclass and keeps its
 * own copy of the color. method_10295 links the effect to the GLOWING_DUST type registered in
 * ModParticles.
 */
package dev.sheeta.amethysttools.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.class_2396;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;
import net.minecraft.class_9679;

import org.joml.Vector3f;

public final class GlowingDustParticleEffect extends class_9679 {
    /**
     * Scale goes through the superclass getter method_59846 and the inherited field_51496 codec,
     * so only the three color components are kept in this class.
     */
    public static final MapCodec<GlowingDustParticleEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(effect -> effect.color.x()),
            Codec.FLOAT.fieldOf("g").forGetter(effect -> effect.color.y()),
            Codec.FLOAT.fieldOf("b").forGetter(effect -> effect.color.z()),
            field_51496.fieldOf("scale").forGetter(class_9679::method_59846)
    ).apply(instance, (red, green, blue, scale) -> new GlowingDustParticleEffect(red, green, blue, scale)));

    public static final class_9139<class_9129, GlowingDustParticleEffect> PACKET_CODEC = class_9139.method_56435(
            class_9135.field_48558,
            GlowingDustParticleEffect::getColor,
            class_9135.field_48552,
            class_9679::method_59846,
            GlowingDustParticleEffect::new
    );

    private final Vector3f color;

    public GlowingDustParticleEffect(Vector3f color, float scale) {
        super(scale);
        // Copying the vector means later changes to the caller's vector don't reach this effect.
        this.color = new Vector3f(color);
    }

    private GlowingDustParticleEffect(float red, float green, float blue, float scale) {
        this(new Vector3f(red, green, blue), scale);
    }

    @Override
    public class_2396<GlowingDustParticleEffect> method_10295() {
        return ModParticles.GLOWING_DUST;
    }

    public Vector3f getColor() {
        // Returns a copy, so callers, PACKET_CODEC among them, can't change the stored color.
        return new Vector3f(this.color);
    }
}
