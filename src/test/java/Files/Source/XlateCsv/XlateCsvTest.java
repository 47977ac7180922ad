/*
 * Each test runs XlateCsv end to end: it writes CSV text to a temporary file, translates it, reads
 * the output back as comma-split rows and checks fields by header name. The tests cover record
 * timing for both source types, general computed columns, and IMU calcs in metric and imperial
 * units.
 */
package Files.Source.XlateCsv;

import static org.junit.Assert.*;

import Files.Source.SourceType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XlateCsvTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Translates the csv text; returns the output's rows, the header first
	private List<String[]> xlate(SourceType sType, String csv) throws IOException {
		File in = folder.newFile();
		File out = folder.newFile();
		Files.writeString(in.toPath(), csv);
		// On false the test stops here, before the output is read.
		assertTrue(new XlateCsv(in.getPath(), sType, out.getPath()).xlate());
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(out.toPath()))
			rows.add(line.split(",", -1));
		return rows;
	}

	private String field(List<String[]> rows, int row, String header) {
		// A header missing from row 0 gives index -1 and an ArrayIndexOutOfBoundsException.
		return rows.get(row)[Arrays.asList(rows.get(0)).indexOf(header)];
	}

	private double num(List<String[]> rows, int row, String header) {
		return Double.parseDouble(field(rows, row, header));
	}

	@Test
	public void dropsStaleRecordsAndFillsGaps() throws IOException {
		// Record c repeats time 0.1 and is expected to be dropped; 0.2 to 0.5 are expected as four
		// blank rows.
		String csv = "OSD.flyTime [s],Other\n0.0,a\n0.1,b\n0.1,c\n0.6,d\n0.85,e\n";
		for (SourceType sType : SourceType.values()) {
			List<String[]> rows = xlate(sType, csv);
			String kinds = "";
			for (int i = 1; i < rows.size(); i++) {
				String[] row = rows.get(i);
				assertEquals(2, row.length);
				// A blank Other field marks an inserted row, which must fall 0.1 s after the row
				// before it.
				kinds += row[1].isEmpty() ? "-" : row[1];
				if (row[1].isEmpty())
					assertEquals(num(rows, i - 1, "OSD.flyTime [s]") + 0.1, num(rows, i, "OSD.flyTime [s]"), 1e-9);
			}
			// 0.5 s is filled by both, 0.25 s only by TXTLOGTOOLCSV
			assertEquals(sType == SourceType.TXTLOGTOOLCSV ? "ab----d--e" : "ab----de", kinds);
		}
		// A missing input file makes xlate return false instead of throwing.
		assertFalse(new XlateCsv("missing.csv", SourceType.TXTLOGTOOLCSV, folder.newFile().getPath()).xlate());
	}

	@Test
	public void generalCalcs() throws IOException {
		// Pitch -10 with roll 0 gives Tilt an inclination of acos(cos 10°) = 10 and a lean yaw of
		// atan2(0, sin 10°) = 0, and the expected direction 90 equals this record's OSD.yaw.
		List<String[]> rows = xlate(SourceType.TXTLOGTOOLCSV,
				"OSD.flyTime [s],OSD.roll,OSD.pitch,OSD.yaw\n0.0,0,-10,90\n0.1,0,0,170\n0.2,0,0,-170\n");
		assertEquals(10, num(rows, 1, "Computed.tiltInclination:C"), 1e-9);
		assertEquals(90, num(rows, 1, "Computed.tiltDirection:C"), 1e-9);
		assertEquals("", field(rows, 1, "Computed.downlinkSigQuality:C"));
		assertEquals(100, num(rows, 2, "Computed.downlinkSigQuality:C"), 1e-9);
		// The step from 170 to -170 is -340, which brought into (-180, 180] is +20, so the
		// unwrapped yaw continues to 190.
		assertEquals(170, num(rows, 2, "Computed.yawUnWrapped:C"), 1e-9);
		assertEquals(190, num(rows, 3, "Computed.yawUnWrapped:C"), 1e-9);
	}

	@Test
	public void imuCalcs() throws IOException {
		String csv = "OSD.flyTime [s],OSD.latitude,OSD.longitude,OSD.height [m],OSD.xSpeed [m/s],OSD.ySpeed [m/s],OSD.zSpeed [m/s]\n";
		// Each 0.1 s record moves the fix 1 m north on the 6371000 m sphere, matching xSpeed at 10
		// m/s.
		double latPerMeter = Math.toDegrees(1 / 6371000d);
		for (int i = 0; i <= 10; i++)
			csv += (i / 10d) + "," + (52 + i * latPerMeter) + ",4,20,10,0,0\n";
		List<String[]> rows = xlate(SourceType.TXTLOGTOOLCSV, csv);
		// Ten steps of 0.1 s at 10 m/s integrate to 10 m, equal to the GPS position, so the
		// velocity difference and position error are 0.
		assertEquals(10, num(rows, 11, "ImuCalcs.posN [m]:C"), 1e-6);
		assertEquals(10, num(rows, 11, "ImuCalcs.velN [m/s]:C"), 1e-6);
		assertEquals(0, num(rows, 11, "ImuCalcs.diffVelN [m/s]:C"), 1e-6);
		assertEquals(0, num(rows, 11, "ImuCalcs.positionError:C"), 1e-6);
		assertEquals(num(rows, 11, "OSD.latitude"), num(rows, 11, "ImuCalcs.Lat:C"), 1e-9);

		// 10 mi/h is 4.4704 m/s, so the fix moves as far in 1 s as the integrated 14.667 ft.
		rows = xlate(SourceType.TXTLOGTOOLCSV,
				"OSD.flyTime [s],OSD.latitude,OSD.longitude,OSD.height [ft],OSD.xSpeed [mi/h],OSD.ySpeed [mi/h],OSD.zSpeed [mi/h]\n"
						+ "0.0,52,4,20,10,0,0\n1.0," + (52 + 4.4704 * latPerMeter) + ",4,20,10,0,0\n");
		assertEquals(14.667, num(rows, rows.size() - 1, "ImuCalcs.posN [ft]:C"), 1e-3);
		assertEquals(10, num(rows, rows.size() - 1, "ImuCalcs.velN [mi/h]:C"), 1e-6);

		rows = xlate(SourceType.TXTLOGTOOLCSV,
				"OSD.flyTime [s],OSD.height [m],OSD.xSpeed [m/s],OSD.ySpeed [m/s],OSD.zSpeed [m/s]\n0.0,20,10,0,0\n");
		// Without latitude and longitude columns, no ImuCalcs columns are added.
		assertFalse(String.join(",", rows.get(0)).contains("ImuCalcs."));
	}
}
