package src.Files;

public class TrigUtils {
	// The same angle brought into (-PI, PI]
	public static double wrap(double radians) {
		// Java's % keeps the dividend's sign, so this remainder lies in (-2PI, 2PI) before the
		// correction.
		double wrapped = radians % (2 * Math.PI);
		if (wrapped > Math.PI)
			wrapped -= 2 * Math.PI;
		else if (wrapped <= -Math.PI)
			wrapped += 2 * Math.PI;
		return wrapped;
	}
}
