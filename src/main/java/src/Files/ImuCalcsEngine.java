/*
 * Each compute call takes one record's time, flight-controller velocities, latitude, longitude and
 * relative height. The first call fixes the origin; later calls integrate the velocities over the
 * time step, derive GPS velocities from the last two fixes, and store positions, differences and
 * errors in fields that the getters return. The getters reflect only the most recent call, so
 * records must be fed one by one in time order.
 */
package src.Files;

// Dead reckoning from the flight controller's velocities (north, east, down),
// compared with the GPS fixes. The first record's position is the origin.
public class ImuCalcsEngine {
	public enum Units {
		Metric, Imperial
	}

	/**
	 * Metres on a sphere, used to turn angle differences into arc lengths and back.
	 */
	private static final double EARTH_RADIUS = 6371000; // m

	private double metersPerUnit; // distance unit: m or ft
	/**
	 * For Imperial, 5280 / 3600 ≈ 1.4667 ft per second for each mi/h, so 10 mi/h held for 1 s
	 * covers 14.667 ft.
	 */
	private double unitsPerVelocityUnitSecond; // distance travelled in 1 s at 1 velocity unit

	/**
	 * The origin and last* fields are only meaningful after the first compute call.
	 */
	private boolean firstTime = true;
	private double originLat, originLon, originHeight;
	private double lastTime, lastGpsN, lastGpsE, lastGpsD;

	private double posN, posE, posD, height, latitude, longitude;
	private double velN, velE, velD, diffVelN, diffVelE, diffVelD;
	private String velErr = "";
	private String posErr = "";

	public ImuCalcsEngine(Units units) {
		if (units == Units.Metric) {
			metersPerUnit = 1;
			unitsPerVelocityUnitSecond = 1;
		} else {
			metersPerUnit = 0.3048;
			unitsPerVelocityUnitSecond = 5280d / 3600;
		}
	}

	/**
	 * The GPS velocities divide by the time step, so times must increase between calls; an equal
	 * time makes them infinite or NaN.
	 */
	public void compute(double time, double fcVelN, double fcVelE, double fcVelD, double lat, double lon,
			double relHeight) {
		if (firstTime) {
			originLat = lat;
			originLon = lon;
			originHeight = relHeight;
		}
		// GPS position relative to the origin, in distance units
		double gpsN = Math.toRadians(lat - originLat) * EARTH_RADIUS / metersPerUnit;
		// Scaled by the cosine of the origin latitude, because a degree of longitude shrinks
		// towards the poles: at 60° it is half the length of a degree of latitude.
		double gpsE = Math.toRadians(lon - originLon) * EARTH_RADIUS * Math.cos(Math.toRadians(originLat))
				/ metersPerUnit;
		// Down is positive, so rising above the origin height gives a negative gpsD.
		double gpsD = originHeight - relHeight;

		// On the first call the velocities and velErr keep their initial 0 and empty values.
		if (!firstTime) {
			double dt = time - lastTime;
			posN += fcVelN * dt * unitsPerVelocityUnitSecond;
			posE += fcVelE * dt * unitsPerVelocityUnitSecond;
			posD += fcVelD * dt * unitsPerVelocityUnitSecond;

			// GPS distance per second converted to velocity units: 14.667 ft in 1 s / 1.4667 gives
			// 10 mi/h.
			velN = (gpsN - lastGpsN) / dt / unitsPerVelocityUnitSecond;
			velE = (gpsE - lastGpsE) / dt / unitsPerVelocityUnitSecond;
			velD = (gpsD - lastGpsD) / dt / unitsPerVelocityUnitSecond;
			diffVelN = velN - fcVelN;
			diffVelE = velE - fcVelE;
			diffVelD = velD - fcVelD;
			velErr = "" + Math.sqrt(diffVelN * diffVelN + diffVelE * diffVelE + diffVelD * diffVelD);
		}
		height = originHeight - posD;
		// Inverse of the gpsN conversion, so when integration matches the GPS this latitude equals
		// the logged one.
		latitude = originLat + Math.toDegrees(posN * metersPerUnit / EARTH_RADIUS);
		longitude = originLon
				+ Math.toDegrees(posE * metersPerUnit / (EARTH_RADIUS * Math.cos(Math.toRadians(originLat))));
		double errN = posN - gpsN;
		double errE = posE - gpsE;
		double errD = posD - gpsD;
		// Straight-line distance between the integrated and GPS positions; on the first call both
		// are at the origin, giving "0.0".
		posErr = "" + Math.sqrt(errN * errN + errE * errE + errD * errD);

		// Saved only after use, so the next call's step and differences refer to this record.
		firstTime = false;
		lastTime = time;
		lastGpsN = gpsN;
		lastGpsE = gpsE;
		lastGpsD = gpsD;
	}

	public double getPosN() {
		return posN;
	}

	public double getPosE() {
		return posE;
	}

	public double getPosD() {
		return posD;
	}

	public double getHeight() {
		return height;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getVelN() {
		return velN;
	}

	public double getVelE() {
		return velE;
	}

	public double getVelD() {
		return velD;
	}

	public double getDiffVelN() {
		return diffVelN;
	}

	public double getDiffVelE() {
		return diffVelE;
	}

	public double getDiffVelD() {
		return diffVelD;
	}

	public String getVelErr() {
		return velErr;
	}

	public String getPosErr() {
		return posErr;
	}
}
