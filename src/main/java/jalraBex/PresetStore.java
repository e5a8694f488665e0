/*
 * Keeps named text style presets in a map sorted by name. The constructor loads them once from a
 * private app file, and each add or remove rewrites the whole file. The file holds a count, then
 * the fields of each preset in the order the constructor reads them, so the read order and the
 * write order must match.
 */
package jalraBex;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.TreeMap;

/** The text tool's named style presets, kept in the app's private file presets.set. */
class PresetStore {
	static final String FILE = "presets.set";
	final Map<String, StylePreset> presets = new TreeMap<String, StylePreset>();

	PresetStore(Context context) {
		// A missing or truncated file is swallowed; presets read before the failure stay in the
		// map.
		try (DataInputStream in = new DataInputStream(context.openFileInput(FILE))) {
			for (int n = in.readInt(); n > 0; n--) {
				// Arguments are read left to right, matching write's field order; on reload each
				// key is the preset's own stored name.
				StylePreset p = new StylePreset(in.readUTF(), in.readUTF(), in.readBoolean(), in.readBoolean(), in.readBoolean(), in.readBoolean(), in.readShort(), in.readInt(), in.readInt());
				presets.put(p.name, p);
			}
		} catch (Throwable e) {
		}
	}

	void addPreset(String name, StylePreset preset, Context context) {
		presets.put(name, preset);
		write(context);
	}

	void removePreset(String name, Context context) {
		presets.remove(name);
		write(context);
	}

	private void write(Context context) {
		// MODE_PRIVATE replaces the file. Write errors are dropped, so the file keeps its older
		// contents while the map holds the change.
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput(FILE, Context.MODE_PRIVATE))) {
			out.writeInt(presets.size());
			for (StylePreset p : presets.values()) {
				out.writeUTF(p.name);
				out.writeUTF(p.fontFamily);
				out.writeBoolean(p.bold);
				out.writeBoolean(p.underline);
				out.writeBoolean(p.italic);
				out.writeBoolean(p.strikethrough);
				out.writeShort(p.textSize);
				out.writeInt(p.color);
				out.writeInt(p.highlight);
			}
		} catch (Throwable e) {
		}
	}
}
