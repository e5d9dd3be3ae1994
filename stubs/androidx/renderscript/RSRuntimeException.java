// Stands in for androidx.renderscript.RSRuntimeException (see RenderScript).
package androidx.renderscript;

public class RSRuntimeException extends RuntimeException {
}
