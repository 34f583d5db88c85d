// Build step for the stand-in of the phone maker's framework resources (see README).
// Debian's aapt only builds packages 0x7f, so stubs/res is built as its own apk; this step
// gives that apk's package the framework's id and appends it, with its files, to the app's apk,
// whose resources.arsc then holds both packages. The appended package's global strings (its
// file paths) join the table's global string pool and its string values are moved with them.
// Usage: java AppendPackage.java app.apk framework.apk packageId out.apk
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class AppendPackage {
    private static final int RES_TABLE_TYPE_TYPE = 0x0201;
    private static final int FLAG_COMPLEX = 0x0001;
    private static final int TYPE_STRING = 0x03;
    private static final int UTF8_FLAG = 1 << 8;

    public static void main(String[] args) throws IOException {
        try (ZipFile app = new ZipFile(args[0]); ZipFile framework = new ZipFile(args[1]);
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[3]))) {
            byte[] table = merge(read(app, "resources.arsc"), read(framework, "resources.arsc"),
                    Integer.decode(args[2]));
            for (ZipEntry entry : Collections.list(app.entries())) {
                if (!entry.getName().equals("resources.arsc")) {
                    put(out, entry.getName(), read(app, entry.getName()));
                }
            }
            for (ZipEntry entry : Collections.list(framework.entries())) {
                if (entry.getName().startsWith("res/")) {
                    put(out, entry.getName(), read(framework, entry.getName()));
                }
            }
            put(out, "resources.arsc", table);
        }
    }

    private static byte[] read(ZipFile zip, String name) throws IOException {
        return zip.getInputStream(zip.getEntry(name)).readAllBytes();
    }

    /** Stores an entry uncompressed, as aapt does for resources.arsc and images. */
    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(data);
        out.closeEntry();
    }

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] merge(byte[] appTable, byte[] frameworkTable, int packageId) {
        ByteBuffer app = le(appTable);
        ByteBuffer framework = le(frameworkTable);
        int appPool = app.getShort(2);
        int appPackages = appPool + app.getInt(appPool + 4);
        int frameworkPool = framework.getShort(2);
        int frameworkPackage = frameworkPool + framework.getInt(frameworkPool + 4);
        int appStrings = app.getInt(appPool + 8);

        byte[] pool = mergePools(app, appPool, framework, frameworkPool);
        byte[] pkg = new byte[framework.getInt(frameworkPackage + 4)];
        System.arraycopy(frameworkTable, frameworkPackage, pkg, 0, pkg.length);
        ByteBuffer p = le(pkg);
        p.putInt(8, packageId);
        for (int chunk = p.getShort(2); chunk < pkg.length; chunk += p.getInt(chunk + 4)) {
            if (p.getShort(chunk) == RES_TABLE_TYPE_TYPE) {
                moveStrings(p, chunk, appStrings);
            }
        }

        int size = 12 + pool.length + (appTable.length - appPackages) + pkg.length;
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort(app.getShort(0)).putShort((short) 12).putInt(size).putInt(app.getInt(8) + 1);
        out.put(pool).put(appTable, appPackages, appTable.length - appPackages).put(pkg);
        return out.array();
    }

    /** Adds {@code shift} to every string value of one type chunk's entries. */
    private static void moveStrings(ByteBuffer p, int chunk, int shift) {
        int entryCount = p.getInt(chunk + 12);
        int entriesStart = chunk + p.getInt(chunk + 16);
        int offsets = chunk + p.getShort(chunk + 2);
        for (int i = 0; i < entryCount; i++) {
            int offset = p.getInt(offsets + 4 * i);
            if (offset == -1) {
                continue;
            }
            int entry = entriesStart + offset;
            int values = entry + p.getShort(entry);
            if ((p.getShort(entry + 2) & FLAG_COMPLEX) == 0) {
                moveString(p, values, shift);
            } else {
                for (int v = 0; v < p.getInt(entry + 12); v++) {
                    moveString(p, values + 12 * v + 4, shift); // a map item: its name, then its value
                }
            }
        }
    }

    private static void moveString(ByteBuffer p, int value, int shift) {
        if (p.get(value + 3) == TYPE_STRING) {
            p.putInt(value + 4, p.getInt(value + 4) + shift);
        }
    }

    /** The app's string pool with the framework's strings appended after its own. */
    private static byte[] mergePools(ByteBuffer a, int aPool, ByteBuffer b, int bPool) {
        int aCount = a.getInt(aPool + 8), styles = a.getInt(aPool + 12), flags = a.getInt(aPool + 16);
        int bCount = b.getInt(bPool + 8);
        if ((flags & UTF8_FLAG) != (b.getInt(bPool + 16) & UTF8_FLAG) || b.getInt(bPool + 12) != 0) {
            throw new IllegalStateException("string pools of different encodings, or styled strings");
        }
        int aSize = a.getInt(aPool + 4), aStrings = a.getInt(aPool + 20), aStyles = a.getInt(aPool + 24);
        int aEnd = styles > 0 ? aStyles : aSize;
        byte[] aData = slice(a, aPool + aStrings, aCount > 0 ? aEnd - aStrings : 0);
        byte[] bData = slice(b, bPool + b.getInt(bPool + 20), bCount > 0 ? b.getInt(bPool + 4) - b.getInt(bPool + 20) : 0);
        byte[] styleData = slice(a, aPool + aStyles, styles > 0 ? aSize - aStyles : 0);

        int header = 28;
        int stringsStart = header + 4 * (aCount + bCount + styles);
        int size = stringsStart + aData.length + bData.length + styleData.length;
        ByteBuffer out = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 1).putShort((short) header).putInt(size).putInt(aCount + bCount)
                .putInt(styles).putInt(flags & ~1) // no longer sorted
                .putInt(stringsStart).putInt(styles > 0 ? stringsStart + aData.length + bData.length : 0);
        for (int i = 0; i < aCount; i++) {
            out.putInt(a.getInt(aPool + a.getShort(aPool + 2) + 4 * i));
        }
        for (int i = 0; i < bCount; i++) {
            out.putInt(aData.length + b.getInt(bPool + b.getShort(bPool + 2) + 4 * i));
        }
        for (int i = 0; i < styles; i++) {
            out.putInt(a.getInt(aPool + a.getShort(aPool + 2) + 4 * (aCount + i)));
        }
        out.put(aData).put(bData).put(styleData);
        return out.array();
    }

    private static byte[] slice(ByteBuffer buffer, int start, int length) {
        byte[] data = new byte[length];
        buffer.get(start, data);
        return data;
    }
}
