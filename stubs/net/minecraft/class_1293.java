// Stand-in for the game's status effect instance: effect, duration in ticks (-1 for infinite)
// and amplifier.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> effect;
    private final int duration;
    private final int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 getEffect() {
        return effect.value();
    }

    @Override
    public String toString() {
        return effect.value() + " " + (duration == -1 ? "infinite" : duration + " ticks") + " amplifier " + amplifier;
    }
}
