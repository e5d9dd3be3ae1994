/*
 * Builds a bottom-to-top two-color gradient shader for a ShapeDrawable from the colors and stop
 * set by setGradient.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class GradientShaderFactory extends ShapeDrawable.ShaderFactory {

    private final float[] stops = new float[2];

    private final int[] colors = new int[2];

    public GradientShaderFactory() {
        stops[0] = 0.0f;
    }

    @Override
    public Shader resize(int width, int height) {
        // With height 200 and stop 0.5, color1 at the bottom (y 200) blends into color2 by y 100.
        return new LinearGradient(0.0f, height, 0.0f, 0.0f, colors, stops,
                Shader.TileMode.MIRROR);
    }

    public void setGradient(final int color1, final int color2, final float stop) {
        colors[0] = color1;
        colors[1] = color2;
        stops[1] = stop;
    }
}
