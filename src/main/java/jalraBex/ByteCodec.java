package jalraBex;

/** Ints as the 4 big-endian bytes the layer records hold. */
public class ByteCodec {
	public static byte[] toBytes(int v) {
		return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
	}
}
