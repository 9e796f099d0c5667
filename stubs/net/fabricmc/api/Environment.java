// Stand-in for Fabric Loader's Environment annotation (not served here): marks side-only code.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
