/*
 * Recolors the world border orange when the border's method_11956 value equals the marker
 * constant. It does this by rewriting the RGB arguments of each setShaderColor call inside
 * renderWorldBorder. At the tail of that method it resets the shader color to white so later
 * drawing is not tinted.
 */
package fenbetor.redaxolotl.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2784;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererMixin {
    @Shadow
    private class_638 field_4085; // world
    
    /**
     * Marker compared against the border's value; any other value leaves the color
     * renderWorldBorder passes unchanged.
     */
    private static final int CUSTOM_MOVE_WARNING_TIME = 1337;

    /**
     * Modifies shader color arguments to change the world border color
     * when using the custom move warning time.
     */
    @ModifyArgs(method = "renderWorldBorder", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderColor(FFFF)V"))
    private void modifyBorderColor(Args args) {
        class_2784 worldBorder = field_4085.method_8621();
        if (worldBorder.method_11956() == CUSTOM_MOVE_WARNING_TIME) {
            // Only indices 0 to 2 are overwritten, so the alpha at index 3 keeps whatever value
            // renderWorldBorder passed.
            args.set(0, 1.0f); // red
            args.set(1, 0.65f); // green
            args.set(2, 0.0f); // blue
        }
    }

    /**
     * Resets shader color to white after rendering the world border.
     */
    @Inject(method = "renderWorldBorder", at = @At(value = "TAIL"))
    private void resetBorderColor(CallbackInfo ci) {
        // Runs whether or not the color was changed; the shader color is global render state and
        // would otherwise stay tinted for whatever draws next.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
