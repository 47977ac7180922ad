package src.Files;

// The tilt of the aircraft from its pitch and roll: how far its vertical axis
// leans from the true vertical, and towards which side of the aircraft.
public class Tilt {
	private double pitch; // radians
	private double roll; // radians

	private Tilt(double pitch, double roll) {
		this.pitch = pitch;
		this.roll = roll;
	}

	public static Tilt tiltDegrees(double pitchDegrees, double rollDegrees) {
		return new Tilt(Math.toRadians(pitchDegrees), Math.toRadians(rollDegrees));
	}

	public double getInclinationDegrees() {
		// The aircraft's vertical axis keeps cos(pitch)·cos(roll) of its height. For example,
		// pitch -10 and roll 0 lean it by 10 degrees.
		return Math.toDegrees(Math.acos(Math.cos(pitch) * Math.cos(roll)));
	}

	// Direction of the lean relative to the nose, in radians: 0 forward (nose down), PI/2 right
	public double getYaw() {
		return Math.atan2(Math.sin(roll), -Math.sin(pitch) * Math.cos(roll));
	}
}
