// Stand-in for the game's registries: field_41174 holds the game's status effect ids.
package net.minecraft;

/**
 * Only these listed effect names exist here, unlike the game's registry, which also takes effects
 * that mods register.
 */
public final class class_7923 {
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_1291::new,
            "speed", "slowness", "haste", "mining_fatigue", "strength", "instant_health", "instant_damage",
            "jump_boost", "nausea", "regeneration", "resistance", "fire_resistance", "water_breathing",
            "invisibility", "blindness", "night_vision", "hunger", "weakness", "poison", "wither",
            "health_boost", "absorption", "saturation", "glowing", "levitation", "luck", "unluck",
            "slow_falling", "conduit_power", "dolphins_grace", "bad_omen", "hero_of_the_village", "darkness",
            "trial_omen", "raid_omen", "wind_charged", "weaving", "oozing", "infested");
}
