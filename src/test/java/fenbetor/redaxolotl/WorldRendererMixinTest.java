/*
 * Checks the client renderer mixin without a renderer. It first confirms that fenbetor.mixins.json
 * lists WorldRendererMixin as its first client mixin. It then builds an anonymous subclass, puts a
 * client world in field_4085 by reflection, and calls the private handlers modifyBorderColor and
 * resetBorderColor directly. shaderColorArgs gives a writable Args holding a sample color, so the
 * test can read back what the handler wrote.
 */
package fenbetor.redaxolotl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_638;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import fenbetor.redaxolotl.mixin.client.WorldRendererMixin;

/** The renderer is not here: the mixin's handlers are called as the injected renderer would. */
class WorldRendererMixinTest {
    @Test
    void theBorderIsOrangeOnlyWhileItsWarningTimeIs1337AndTheColorIsResetAfter() throws Exception {
        try (Reader config = new InputStreamReader(getClass().getResourceAsStream("/fenbetor.mixins.json"))) {
            JsonObject mixins = JsonParser.parseReader(config).getAsJsonObject();
            // The package plus the first client entry must form the mixin's full class name, or
            // Mixin would not find the class to apply.
            assertEquals(WorldRendererMixin.class.getName(),
                    mixins.get("package").getAsString() + "." + mixins.getAsJsonArray("client").get(0).getAsString());
        }
        class_638 world = new class_638();
        WorldRendererMixin renderer = new WorldRendererMixin() {
        };
        Field worldField = WorldRendererMixin.class.getDeclaredField("field_4085");
        worldField.setAccessible(true);
        // field_4085 gets the world whose border the handler inspects, so changing that border
        // changes the color.
        worldField.set(renderer, world);
        Method modifyBorderColor = WorldRendererMixin.class.getDeclaredMethod("modifyBorderColor", Args.class);
        Method resetBorderColor = WorldRendererMixin.class.getDeclaredMethod("resetBorderColor", CallbackInfo.class);
        modifyBorderColor.setAccessible(true);
        resetBorderColor.setAccessible(true);

        Args colors = shaderColorArgs();
        // With the world's default warning time, the color passes through unchanged.
        modifyBorderColor.invoke(renderer, colors);
        assertArrayEquals(new Object[] {0.2f, 0.4f, 1.0f, 0.5f}, values(colors));

        // After method_11975(1337) the RGB becomes (1.0, 0.65, 0.0), and alpha 0.5 is kept.
        world.method_8621().method_11975(1337);
        colors = shaderColorArgs();
        modifyBorderColor.invoke(renderer, colors);
        assertArrayEquals(new Object[] {1.0f, 0.65f, 0.0f, 0.5f}, values(colors));

        // The color is set to orange first, so the reset has something to undo; afterward all four
        // channels are 1.0.
        RenderSystem.setShaderColor(1.0f, 0.65f, 0.0f, 0.5f);
        resetBorderColor.invoke(renderer, new CallbackInfo("renderWorldBorder", false));
        assertArrayEquals(new float[] {1.0f, 1.0f, 1.0f, 1.0f}, RenderSystem.getShaderColor());
    }

    private static Args shaderColorArgs() {
        // Mixin's Args leaves set and setAll abstract; here they write straight into values, so
        // get returns what the handler wrote.
        return new Args(new Object[] {0.2f, 0.4f, 1.0f, 0.5f}) {
            @Override
            public <T> void set(int index, T value) {
                values[index] = value;
            }

            @Override
            public void setAll(Object... all) {
                System.arraycopy(all, 0, values, 0, all.length);
            }
        };
    }

    private static Object[] values(Args args) {
        return new Object[] {args.get(0), args.get(1), args.get(2), args.get(3)};
    }
}
