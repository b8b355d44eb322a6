/*
 * Lets other code read field_7099 of class_1530, a class_2350 value, through
 * amethysttools$getFacing, which Mixin implements as a generated getter.
 */
package dev.sheeta.amethysttools.mixin;

import net.minecraft.class_1530;
import net.minecraft.class_2350;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1530.class)
public interface AbstractDecorationEntityAccessor {
    @Accessor("field_7099")
    class_2350 amethysttools$getFacing();
}
