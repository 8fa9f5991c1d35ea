// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.jrpc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every XDR data type. A subclass only declares its fields; they are
 * encoded and decoded in declaration order (superclass fields first): int,
 * short and byte as XDR int, long as hyper, boolean as bool, String as string,
 * byte[] as variable-length opaque, other arrays as counted arrays, and nested
 * XDR types in place. A {@link XDRUnion} sends its discriminator and then only
 * the arm it selects. Fields declared outside the library (a caller's
 * subclass) are not part of the wire form.
 * <p>
 * A new object has its nested types made, strings and byte arrays empty and
 * arrays of length 0, so it can be filled in and sent at once.
 */
public abstract class XDRType {
	private static final ClassValue<Field[]> FIELDS = new ClassValue<Field[]>() {
		@Override
		protected Field[] computeValue(Class<?> type) {
			List<Field> list = new ArrayList<>();
			for (Class<?> c = type; c != XDRType.class && c != XDRUnion.class; c = c.getSuperclass()) {
				if (!c.getPackageName().startsWith("zaltevo.")) {
					continue;
				}
				List<Field> own = new ArrayList<>();
				for (Field f : c.getDeclaredFields()) {
					if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
						f.setAccessible(true);
						own.add(f);
					}
				}
				list.addAll(0, own);
			}
			return list.toArray(new Field[0]);
		}
	};

	protected XDRType() {
		try {
			for (Field f : FIELDS.get(getClass())) {
				if (!f.getType().isPrimitive() && f.get(this) == null) {
					f.set(this, blank(f.getType()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes this object's XDR form. */
	public void xdrEncode(DataOutput out) throws IOException {
		try {
			Field[] fields = FIELDS.get(getClass());
			if (this instanceof XDRUnion) {
				Object discriminator = fields[0].get(this);
				write(out, fields[0].getType(), discriminator);
				Field arm = arm(fields, intValue(discriminator));
				if (arm != null) {
					write(out, arm.getType(), arm.get(this));
				}
			} else {
				for (Field f : fields) {
					write(out, f.getType(), f.get(this));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads this object's XDR form into it, reusing its nested objects. */
	public void xdrDecode(DataInput in) throws IOException {
		try {
			Field[] fields = FIELDS.get(getClass());
			if (this instanceof XDRUnion) {
				Object discriminator = read(in, fields[0].getType(), fields[0].get(this));
				fields[0].set(this, discriminator);
				Field arm = arm(fields, intValue(discriminator));
				if (arm != null) {
					arm.set(this, read(in, arm.getType(), arm.get(this)));
				}
			} else {
				for (Field f : fields) {
					f.set(this, read(in, f.getType(), f.get(this)));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Copies the wire fields of another object of this type (a shallow copy). */
	protected void copyFrom(XDRType other) {
		try {
			for (Field f : FIELDS.get(other.getClass())) {
				f.set(this, f.get(other));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private Field arm(Field[] fields, int discriminator) {
		String name = ((XDRUnion) this).xdrArm(discriminator);
		if (name != null) {
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					return f;
				}
			}
		}
		return null;
	}

	/** The int a discriminator stands for: an int, or an enum type's value. */
	private static int intValue(Object discriminator) throws IllegalAccessException {
		if (discriminator instanceof Integer) {
			return (Integer) discriminator;
		}
		return FIELDS.get(discriminator.getClass())[0].getInt(discriminator);
	}

	private static Object blank(Class<?> type) {
		if (type == String.class) {
			return "";
		}
		if (type.isArray()) {
			return Array.newInstance(type.getComponentType(), 0);
		}
		if (XDRType.class.isAssignableFrom(type)) {
			try {
				var constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot make " + type.getName(), e);
			}
		}
		return null;
	}

	private static void write(DataOutput out, Class<?> type, Object value) throws IOException {
		if (value == null) {
			value = blank(type);
		}
		if (type == int.class || type == short.class || type == byte.class) {
			out.writeInt(((Number) value).intValue());
		} else if (type == long.class) {
			out.writeLong((Long) value);
		} else if (type == boolean.class) {
			out.writeInt((Boolean) value ? 1 : 0);
		} else if (type == String.class) {
			writeOpaque(out, ((String) value).getBytes(StandardCharsets.UTF_8));
		} else if (type == byte[].class) {
			writeOpaque(out, (byte[]) value);
		} else if (type.isArray()) {
			int n = Array.getLength(value);
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				write(out, type.getComponentType(), Array.get(value, i));
			}
		} else {
			((XDRType) value).xdrEncode(out);
		}
	}

	private static Object read(DataInput in, Class<?> type, Object current) throws IOException {
		if (type == int.class) {
			return in.readInt();
		} else if (type == short.class) {
			return (short) in.readInt();
		} else if (type == byte.class) {
			return (byte) in.readInt();
		} else if (type == long.class) {
			return in.readLong();
		} else if (type == boolean.class) {
			return in.readInt() != 0;
		} else if (type == String.class) {
			return new String(readOpaque(in), StandardCharsets.UTF_8);
		} else if (type == byte[].class) {
			return readOpaque(in);
		} else if (type.isArray()) {
			int n = in.readInt();
			if (n < 0) {
				throw new EOFException("bad array length " + n);
			}
			List<Object> items = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				items.add(read(in, type.getComponentType(), null));
			}
			Object array = Array.newInstance(type.getComponentType(), n);
			for (int i = 0; i < n; i++) {
				Array.set(array, i, items.get(i));
			}
			return array;
		}
		XDRType value = current != null ? (XDRType) current : (XDRType) blank(type);
		value.xdrDecode(in);
		return value;
	}

	/** Writes variable-length opaque data: length, bytes, zero padding to 4. */
	public static void writeOpaque(DataOutput out, byte[] data) throws IOException {
		out.writeInt(data.length);
		out.write(data);
		out.write(new byte[(4 - data.length % 4) % 4]);
	}

	/** Reads variable-length opaque data written by {@link #writeOpaque}. */
	public static byte[] readOpaque(DataInput in) throws IOException {
		int n = in.readInt();
		if (n < 0) {
			throw new EOFException("bad opaque length " + n);
		}
		byte[] data = new byte[n];
		in.readFully(data);
		in.skipBytes((4 - n % 4) % 4);
		return data;
	}
}
