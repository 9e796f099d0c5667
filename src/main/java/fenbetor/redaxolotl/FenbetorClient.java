package fenbetor.redaxolotl;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Entrypoint for initializing client-only logic for the mod. This class is only loaded on the client.
 */
@Environment(EnvType.CLIENT)
public class FenbetorClient implements ClientModInitializer {

    /**
     * This method is called when the client is initializing.
     */
    @Override
    public void onInitializeClient() {
    }
}
