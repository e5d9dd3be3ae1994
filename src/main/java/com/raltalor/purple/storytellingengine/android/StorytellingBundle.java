/*
 * Wraps an Android Bundle of long, float, double, string, boolean, null and nested
 * StorytellingBundle values and converts it to two formats: Android parcels, by writing the inner
 * Bundle whole, and MessagePack, as a flat run of key/value pairs with no map header.
 * toMessagePack walks the keys through writeValues and packs each nested bundle as its own byte
 * array inside extension type 66. fromMessagePack reads the pairs back until the input ends,
 * recursing into those extensions. The engine fills one through the root stage's saveState and
 * takes one in loadWithState to resume playback.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.util.BundleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Set;

import org.msgpack.core.ExtensionTypeHeader;
import org.msgpack.core.MessageFormat;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ExtensionValue;
import org.msgpack.value.ValueFactory;
import org.msgpack.value.ValueType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container for custom state passed between the facade and the engine.
 */
public class StorytellingBundle implements Parcelable {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingBundle.class);

    /**
     * Lets Android rebuild the bundle from a parcel through the protected constructor, which reads
     * back the Bundle that writeToParcel wrote.
     */
    public static final Parcelable.Creator<StorytellingBundle> CREATOR = new Parcelable.Creator<StorytellingBundle>() {
        @Override
        public StorytellingBundle createFromParcel(Parcel source) {
            return new StorytellingBundle(source);
        }

        @Override
        public StorytellingBundle[] newArray(int size) {
            return new StorytellingBundle[size];
        }
    };

    /**
     * Decodes a state persisted through MessagePack.
     *
     * @param bytes Serialized state
     * @return Bundle with persisted key-values
     */
    public static StorytellingBundle fromMessagePack(final byte[] bytes) throws IOException {
        StorytellingBundle bundle = new StorytellingBundle();
        // Try-with-resources closes the unpacker even when a read throws; an IOException from
        // malformed input passes to the caller.
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes)) {
            while (unpacker.hasNext()) {
                // Each pair starts with its key as a string, so the stream must alternate key and
                // value exactly as writeValues emits them.
                final String key = unpacker.unpackString();
                // The format is only peeked, not consumed, so the matching unpack call below still
                // reads the value itself.
                final MessageFormat format = unpacker.getNextFormat();

                final ValueType valueType = format.getValueType();
                final Bundle bundleBundle = bundle.bundle;
                switch (valueType) {
                case BOOLEAN:
                    boolean aBoolean = unpacker.unpackBoolean();
                    bundleBundle.putBoolean(key, aBoolean);
                    break;

                case FLOAT:
                    // MessagePack's packFloat writes FLOAT32, so a value stored with putFloat
                    // comes back as a float and getFloat finds it; a FLOAT64 becomes a double.
                    if (format == MessageFormat.FLOAT32) {
                        bundleBundle.putFloat(key, unpacker.unpackFloat());
                    } else if (format == MessageFormat.FLOAT64) {
                        bundleBundle.putDouble(key, unpacker.unpackDouble());
                    }
                    break;

                case INTEGER:
                    // Every integer is widened to long whatever its packed width, matching putLong
                    // as the only integer setter; e.g. 5 packed as a one-byte fixint is read back
                    // by getLong(key, 0) as 5.
                    bundleBundle.putLong(key, unpacker.unpackLong());
                    break;

                case STRING:
                    bundleBundle.putString(key, unpacker.unpackString());
                    break;

                case EXTENSION:
                    ExtensionTypeHeader extension = unpacker.unpackExtensionTypeHeader();
                    byte type = extension.getType();
                    // Type 66 is the code writeValues uses for nested bundles; its payload is a
                    // complete packed bundle, decoded recursively and stored as a parcelable so
                    // getBundle returns it.
                    if (66 == type) {
                        byte[] data = unpacker.readPayload(extension.getLength());
                        StorytellingBundle nestedBundle = StorytellingBundle.fromMessagePack(data);
                        bundleBundle.putParcelable(key, nestedBundle);
                        break;
                    } else {
                        // Other extension types are only logged; no value is stored for the key.
                        logger.warn("Unknown extension type: {}", Integer.toHexString(type));
                    }
                    break;

                case NIL:
                    unpacker.unpackNil();
                    // Nil becomes a null string entry, so containsKey reports the key while
                    // getString falls back to the supplied default.
                    bundleBundle.putString(key, null);
                    break;

                default:
                    // Arrays, maps and binary values throw an unchecked exception, which ends
                    // decoding of the whole state.
                    throw new UnsupportedOperationException("We cannot read this type: " + format);
                }
            }
        }

        return bundle;
    }

    /**
     * Backing store for every value; only the parcel constructor can leave it null, when the
     * parcel held a null bundle.
     */
    private final Bundle bundle;

    public StorytellingBundle() {
        bundle = new Bundle();
    }

    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    public void putLong(final String key, final long value) {
        bundle.putLong(key, value);
    }

    public void putFloat(final String key, final float value) {
        bundle.putFloat(key, value);
    }

    public void putString(final String key, final String value) {
        bundle.putString(key, value);
    }

    public void putBoolean(final String key, final boolean value) {
        bundle.putBoolean(key, value);
    }

    /**
     * Nested bundles go in as parcelables, and writeValues recognises them by their
     * StorytellingBundle type when packing.
     */
    public void putBundle(String key, StorytellingBundle bundle) {
        this.bundle.putParcelable(key, bundle);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return bundle.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    public StorytellingBundle getBundle(String key) {
        // Returns null when the key is absent or was restored from nil.
        return bundle.getParcelable(key);
    }

    public boolean isEmpty() {
        return bundle.isEmpty();
    }

    /**
     * Converts the bundle into a serialized state
     *
     * @return byte array providing a serialized state that can be restored via {@link #fromMessagePack(byte[])}
     */
    public byte[] toMessagePack() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the packer flushes its buffer into baos, which is why toByteArray is read only
        // after the try block.
        try (MessagePacker packer = MessagePack.newDefaultPacker(baos)) {
            writeValues(packer);
        }
        return baos.toByteArray();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StorytellingBundle that = (StorytellingBundle) o;

        // Value comparison is delegated to BundleUtils.areBundlesEqual; two null inner bundles
        // count as equal.
        if (bundle != null) {
            return BundleUtils.areBundlesEqual(bundle, that.bundle);
        } else if (that.bundle != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return bundle != null ? bundle.hashCode() : 0;
    }

    protected void writeValues(final MessagePacker packer) throws IOException {
        final Bundle bundle = this.bundle;
        final Set<String> strings = bundle.keySet();
        // Keys follow the Bundle's key-set iteration order; the reader does not depend on that
        // order because each value follows its own key.
        for (String s : strings) {
            final Object value = bundle.get(s);
            packer.packString(s);
            final boolean aLong = value instanceof Long;
            final boolean aFloat = value instanceof Float;
            final boolean aDouble = value instanceof Double;
            final boolean string = value instanceof String;
            final boolean aBoolean = value instanceof Boolean;
            if (aLong) {
                packer.packLong((Long) value);
            } else if (aFloat) {
                packer.packFloat((Float) value);
            } else if (aDouble) {
                packer.packDouble((Double) value);
            } else if (string) {
                packer.packString((String) value);
            } else if (aBoolean) {
                packer.packBoolean((Boolean) value);
            } else if (value instanceof StorytellingBundle) {
                // The nested bundle is first packed into its own byte array and wrapped as
                // extension 66, so the reader can take the exact payload length from the extension
                // header and decode it separately.
                final ExtensionValue messagePackValue = ValueFactory.newExtension((byte) 66, ((StorytellingBundle) value).toMessagePack());
                messagePackValue.writeTo(packer);
            } else if (value != null) {
                // Any other non-null value type stops serialisation with an unchecked exception.
                throw new UnsupportedOperationException("Cannot write unknown value type: " + value);
            } else {
                // A null value, e.g. from putString(key, null), is written as nil so the key
                // survives the round trip.
                packer.packNil();
            }
        }
    }

    protected StorytellingBundle(Parcel source) {
        // The class's own loader is passed so nested StorytellingBundle parcelables inside the
        // bundle can be instantiated when their values are read.
        bundle = source.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
