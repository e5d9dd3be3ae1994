// Stands in for the support RenderScript library (androidx.renderscript, an SDK part no registry serves): the calls the
// engine's shadow blur makes, passed on to the platform's android.renderscript.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    final android.renderscript.RenderScript platform;

    private RenderScript(android.renderscript.RenderScript platform) {
        this.platform = platform;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(android.renderscript.RenderScript.create(context));
    }

    public void finish() {
        platform.finish();
    }

    public void destroy() {
        platform.destroy();
    }
}
