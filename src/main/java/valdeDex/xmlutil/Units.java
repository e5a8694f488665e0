package valdeDex.xmlutil;

/** Lengths of a presentation: EMU (914400 an inch) to screen pixels (96 an inch) and back. */
public class Units {

	public static final int EMU_PER_PX = 9525;
	/** The open presentation's metrics. */
	public static final Units metrics = new Units();

	/** Pixels a whole gradient spans (the slide's height); stop positions are fractions of it. */
	public float scale = 720;

	public static int toPx(String emu) {
		return emu == null ? 0 : (int) (Long.parseLong(emu) / EMU_PER_PX);
	}

	public static long toEmu(float px) {
		return (long) (px * EMU_PER_PX);
	}
}
