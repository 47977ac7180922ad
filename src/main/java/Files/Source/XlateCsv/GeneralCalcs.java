package Files.Source.XlateCsv;

import Player.CsvReader;

import java.io.IOException;

import src.Files.Tilt;
import src.Files.TrigUtils;

public class GeneralCalcs extends Calcs {
	private Column sigStrengthCol; // DownlinkSigQuality
	private Column tiltInclinationCol;
	private Column tiltDirectionCol;

	public GeneralCalcs(CsvReader reader) {
		super(reader);
	}

	private boolean firstTime = true;
	private double lastTime = 0;
	private Column rollCol = null;
	private Column pitchCol = null;
	private Column yawCol = null;
	private double lastYaw = 0;
	private Column yawUnWrappedCol = null;

	private double yawUnWrapped;

	/**
	 * The three OSD lookups run before any addColumn, so a missing input column makes init return
	 * false without adding any computed headers.
	 */
	public boolean init() throws IOException {
		try {
			rollCol = new Column("OSD.roll");
			pitchCol = new Column("OSD.pitch");
			yawCol = new Column("OSD.yaw");
			
			sigStrengthCol = addColumn("Computed.downlinkSigQuality:C");
			tiltInclinationCol = addColumn("Computed.tiltInclination:C");
			tiltDirectionCol = addColumn("Computed.tiltDirection:C");
			yawUnWrappedCol = addColumn("Computed.yawUnWrapped:C");
			firstTime = true;
			return true;
		} catch (NoSuchColumn e) {
			return false;
		}
	}

	public void process() throws IOException {

		// Relies on XlateCsv.timeCol having been set before records are processed.
		double currentTime = reader.getDouble(XlateCsv.timeCol);

		// The first record has no previous time, so its signal quality cell is left as read.
		if (!firstTime) {
			double gap = currentTime - lastTime;
			// Rounds the gap to tenths, e.g. a gap of 0.34 gives intGap 3 and roundedGap 0.3, so
			// sigStrength = 100 - 2 = 98. It only reaches 0 once the gap exceeds about 10.1 s.
			long intGap = Math.round(gap * 10);
			double roundedGap = ((double) intGap) / 10;
			// The expected interval between records is 0.1, but records
			// can be dropped, so the actual interval may be greater.

			// Map interval to 0 to 100% signal power expecting interval 0.1
			// best and greater intervals are less powerful.
			double sigStrength = 100 - ((roundedGap - 0.1) / 0.1);

			if (sigStrength < 0)
				sigStrength = 0;

			sigStrengthCol.setNum(sigStrength);
		}
		lastTime = currentTime;

		double pitch = pitchCol.getNum();
		double roll = rollCol.getNum();
		double yaw = yawCol.getNum();

		firstTime = false;

		// Tilt is inclination and direction upon barometric/rel-height tilt
		// direction could equally be called azimuth or compass direction
		final Tilt tilt = Tilt.tiltDegrees(pitch, roll);
		double inclinationDegrees = tilt.getInclinationDegrees();
		final double tiltDirection = Math.toDegrees(TrigUtils.wrap(Math.toRadians(yaw) + tilt.getYaw()));

		tiltInclinationCol.setNum(inclinationDegrees);
		tiltDirectionCol.setNum(tiltDirection);

		// The following is unwrapping a cyclic yaw value...
		// yaw can go + at some max (180 ?) then wrap to min (-180) and
		// continue
		// upward.
		// yawUnWrapped uses the last valid yaw and new yaw values adding the
		// difference to the unwrapped value
		if ((yaw > 100) && (lastYaw < -100))
			yawUnWrapped += yaw - lastYaw - 360d;
		else if ((lastYaw > 100) && (yaw < -100))
			yawUnWrapped += 360 + yaw - lastYaw;
		else
			yawUnWrapped += yaw - lastYaw;

		// lastYaw starts at 0, so the first record adds its whole yaw and yawUnWrapped starts at
		// that yaw.
		lastYaw = yaw;

		yawUnWrappedCol.setNum(yawUnWrapped);
	}

}
