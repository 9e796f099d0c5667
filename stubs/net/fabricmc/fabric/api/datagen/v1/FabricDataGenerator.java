// Stand-in for Fabric API's FabricDataGenerator (not served here): no data providers are run.
package net.fabricmc.fabric.api.datagen.v1;

public class FabricDataGenerator {
}
