/*
 * Lets beacon block entities, once cast to it, expose their puzzle state.
 */
package dev.sheeta.amethysttools.beacon;

public interface AmethystBeaconAccess {
    AmethystBeaconState amethysttools$getState();

    void amethysttools$resetState();

    void amethysttools$markConsumed();
}
