// Stands in for androidx.renderscript.Element (see RenderScript): the RGBA 8888 element, from the platform.
package androidx.renderscript;

public class Element {

    final android.renderscript.Element platform;

    private Element(android.renderscript.Element platform) {
        this.platform = platform;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(android.renderscript.Element.U8_4(rs.platform));
    }
}
