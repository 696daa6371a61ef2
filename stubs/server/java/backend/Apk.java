// The backend replacement's APK files, written for this project: what the app downloads and hands the installer.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An APK of exactly `size` bytes: a zip holding a binary AndroidManifest.xml (Android's compiled XML, as aapt writes
 * it) with the package, versionCode and versionName that an installer reads, and filler bytes from the seed. The same
 * arguments give the same bytes, so that a download can go on from where it stopped.
 */
final class Apk {
	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	static byte[] build(String packageName, String versionName, int size, long seed) throws Exception {
		byte[] manifest = manifest(packageName, versionName);
		byte[] zip = zip(manifest, new byte[0]);
		byte[] filler = new byte[Math.max(0, size - zip.length)];
		new Random(seed).nextBytes(filler);
		return zip(manifest, filler);
	}

	private static byte[] zip(byte[] manifest, byte[] filler) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			put(zip, "AndroidManifest.xml", manifest);
			put(zip, "assets/data.bin", filler);
		}
		return out.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws Exception {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(data);
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(data.length);
		entry.setCrc(crc.getValue());
		entry.setTime(315532800000L); // 1980-01-01, the same bytes on every build
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}

	/**
	 * {@code <manifest xmlns:android=... android:versionCode="1" android:versionName=v package=p/>} as compiled XML: the
	 * string pool (the attribute names with resource ids first, in the order of the resource map), the resource map,
	 * then the namespace and element chunks.
	 */
	private static byte[] manifest(String packageName, String versionName) {
		String[] strings = {"versionCode", "versionName", "android", ANDROID, "package", "manifest", versionName, packageName};
		int versionCode = 0, versionNameAttr = 1, prefix = 2, uri = 3, pkgAttr = 4, element = 5, version = 6, pkg = 7;
		ByteBuffer body = le(4096);
		// string pool, UTF-16
		ByteBuffer data = le(2048);
		int[] offsets = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			offsets[i] = data.position();
			data.putShort((short) strings[i].length());
			for (char c : strings[i].toCharArray()) {
				data.putChar(c);
			}
			data.putShort((short) 0);
		}
		while (data.position() % 4 != 0) {
			data.put((byte) 0);
		}
		int poolHeader = 28, start = poolHeader + 4 * strings.length;
		body.putShort((short) 0x0001).putShort((short) poolHeader).putInt(start + data.position())
				.putInt(strings.length).putInt(0).putInt(0).putInt(start).putInt(0);
		for (int offset : offsets) {
			body.putInt(offset);
		}
		body.put(data.array(), 0, data.position());
		// resource map: android:versionCode, android:versionName
		body.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
		node(body, 0x0100, 24).putInt(prefix).putInt(uri);
		node(body, 0x0102, 36 + 3 * 20).putInt(-1).putInt(element).putShort((short) 20).putShort((short) 20)
				.putShort((short) 3).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		attribute(body, uri, versionCode, -1, 0x10, 1);
		attribute(body, uri, versionNameAttr, version, 0x03, version);
		attribute(body, -1, pkgAttr, pkg, 0x03, pkg);
		node(body, 0x0103, 24).putInt(-1).putInt(element);
		node(body, 0x0101, 24).putInt(prefix).putInt(uri);
		ByteBuffer xml = le(8 + body.position());
		xml.putShort((short) 0x0003).putShort((short) 8).putInt(8 + body.position()).put(body.array(), 0, body.position());
		return xml.array();
	}

	/** A tree node's header: type, header size 16, chunk size, line 1, no comment. */
	private static ByteBuffer node(ByteBuffer b, int type, int size) {
		return b.putShort((short) type).putShort((short) 16).putInt(size).putInt(1).putInt(-1);
	}

	/** namespace, name, raw value (-1: none), then the typed value (size 8, type, data). */
	private static void attribute(ByteBuffer b, int ns, int name, int raw, int type, int value) {
		b.putInt(ns).putInt(name).putInt(raw).putShort((short) 8).put((byte) 0).put((byte) type).putInt(value);
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
