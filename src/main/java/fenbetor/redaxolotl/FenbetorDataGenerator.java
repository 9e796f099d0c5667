package fenbetor.redaxolotl;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

/**
 * The entrypoint for data generation.
 */
@Environment(EnvType.CLIENT)
public class FenbetorDataGenerator implements DataGeneratorEntrypoint {

    /**
     * Here you register your data providers. No providers are registered.
     *
     * @param fabricDataGenerator The data generator instance.
     */
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
    }
}
