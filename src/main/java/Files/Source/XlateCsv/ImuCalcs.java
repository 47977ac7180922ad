/*
 * Derives position, height, velocity and error columns for each CSV record by feeding the flight
 * controller's speed, position and height readings to an ImuCalcsEngine. init binds the input
 * columns under one of three unit naming schemes, appends matching output columns to the reader's
 * headers and builds the engine in matching units. process then runs once per record and writes
 * the engine's results into those appended columns. process depends on init having returned true,
 * since the columns and engine stay null otherwise.
 */
package Files.Source.XlateCsv;

import Player.CsvReader;

import java.io.IOException;

import src.Files.ImuCalcsEngine;

public class ImuCalcs  extends Calcs {

	private static boolean valid = false;
	
	double lastTime = Double.NaN;
	
	private Column FCvelNCol = null;
	private Column posNCol = null;
	private Column FCvelECol = null;
	private Column FCvelDCol = null;
	private Column posECol = null;
	private Column posDCol = null;
	private Column latCol = null;
	private Column longCol = null;
	private Column heightCol = null;
	private Column FCrelHeightCol = null; // Flight Controller relative height
											// measure.
	private Column velNCol = null;
	private Column diffVelNCol = null;
	private Column velECol = null;
	private Column diffVelECol = null;
	private Column velDCol = null;
	private Column velHCol = null;
	private Column diffVelDCol = null;
	private Column FCLatCol  = null;
	private Column FCLongCol = null;
	private Column velErrCol = null;
	private Column posErrCol = null;
	
	/**
	 * Created only by a successful init, in the units of the header set that matched.
	 */
	private ImuCalcsEngine imuCalcsEngine = null;
	
	public ImuCalcs(CsvReader reader) {
		super(reader);
	}

	
	/**
	 * Tries the metric, then the mi/h, then the MPH header names in turn. Each attempt binds all
	 * six input columns before appending any output column, so a missing input header throws
	 * NoSuchColumn before the headers change and the next attempt starts from the same headers.
	 * Returns false when none of the three sets is present.
	 */
	public boolean init() throws IOException {
		try {
			FCvelNCol = new Column("OSD.xSpeed [m/s]");
			FCvelECol = new Column("OSD.ySpeed [m/s]");
			FCvelDCol = new Column("OSD.zSpeed [m/s]");
			FCrelHeightCol = new Column("OSD.height [m]");
			FCLatCol  = new Column("OSD.latitude");
			FCLongCol = new Column("OSD.longitude");

			posNCol   = addColumn("ImuCalcs.posN [m]:C");
			posECol   = addColumn("ImuCalcs.posE [m]:C");
			posDCol   = addColumn("ImuCalcs.posD [m]:C");
			heightCol = addColumn("ImuCalcs.Height [m]:C");
			velNCol   = addColumn("ImuCalcs.velN [m/s]:C");
			velECol   = addColumn("ImuCalcs.velE [m/s]:C");
			velDCol   = addColumn("ImuCalcs.velD [m/s]:C");
			velHCol   = addColumn("ImuCalcs.velH [m/s]:C");
			diffVelNCol = addColumn("ImuCalcs.diffVelN [m/s]:C");
			diffVelECol = addColumn("ImuCalcs.diffVelE [m/s]:C");
			diffVelDCol = addColumn("ImuCalcs.diffVelD [m/s]:C");
			latCol    = addColumn("ImuCalcs.Lat:C");                    
			longCol   = addColumn("ImuCalcs.Long:C");                  
			velErrCol = addColumn("ImuCalcs.velocityError:C");
			posErrCol = addColumn("ImuCalcs.positionError:C");
			
			imuCalcsEngine = new ImuCalcsEngine(ImuCalcsEngine.Units.Metric);
			
			return true;
		} catch (NoSuchColumn e) {
		}
		// Imperial fallback with speeds in mi/h and height in feet; the output headers carry the
		// same units.
		try {
			FCvelNCol = new Column("OSD.xSpeed [mi/h]");
			FCvelECol = new Column("OSD.ySpeed [mi/h]");
			FCvelDCol = new Column("OSD.zSpeed [mi/h]");
			FCrelHeightCol = new Column("OSD.height [ft]");
			FCLatCol  = new Column("OSD.latitude");
			FCLongCol = new Column("OSD.longitude");

			posNCol   = addColumn("ImuCalcs.posN [ft]:C");
			posECol   = addColumn("ImuCalcs.posE [ft]:C");
			posDCol   = addColumn("ImuCalcs.posD [ft]:C");
			heightCol = addColumn("ImuCalcs.Height [ft]:C");
			velNCol   = addColumn("ImuCalcs.velN [mi/h]:C");
			velECol   = addColumn("ImuCalcs.velE [mi/h]:C");
			velDCol   = addColumn("ImuCalcs.velD [mi/h]:C");
			velHCol   = addColumn("ImuCalcs.velH [mi/h]:C");
			diffVelNCol = addColumn("ImuCalcs.diffVelN [mi/h]:C");
			diffVelECol = addColumn("ImuCalcs.diffVelE [mi/h]:C");
			diffVelDCol = addColumn("ImuCalcs.diffVelD [mi/h]:C");
			latCol    = addColumn("ImuCalcs.Lat:C");                    
			longCol   = addColumn("ImuCalcs.Long:C");                  
			velErrCol = addColumn("ImuCalcs.velocityError:C");
			posErrCol = addColumn("ImuCalcs.positionError:C");
			
			imuCalcsEngine = new ImuCalcsEngine(ImuCalcsEngine.Units.Imperial);
			
			return true;
		} catch (NoSuchColumn e) {
		}
		// Try alternate naming
		try {
			// Same imperial units as the previous attempt, only with speeds labelled MPH instead
			// of mi/h, so the engine is still built with Imperial.
			FCvelNCol = new Column("OSD.xSpeed [MPH]");
			FCvelECol = new Column("OSD.ySpeed [MPH]");
			FCvelDCol = new Column("OSD.zSpeed [MPH]");
			FCrelHeightCol = new Column("OSD.height [ft]");
			FCLatCol  = new Column("OSD.latitude");
			FCLongCol = new Column("OSD.longitude");

			posNCol   = addColumn("ImuCalcs.posN [ft]:C");
			posECol   = addColumn("ImuCalcs.posE [ft]:C");
			posDCol   = addColumn("ImuCalcs.posD [ft]:C");
			heightCol = addColumn("ImuCalcs.Height [ft]:C");
			velNCol   = addColumn("ImuCalcs.velN [MPH]:C");
			velECol   = addColumn("ImuCalcs.velE [MPH]:C");
			velDCol   = addColumn("ImuCalcs.velD [MPH]:C");
			velHCol   = addColumn("ImuCalcs.velH [MPH]:C");
			diffVelNCol = addColumn("ImuCalcs.diffVelN [MPH]:C");
			diffVelECol = addColumn("ImuCalcs.diffVelE [MPH]:C");
			diffVelDCol = addColumn("ImuCalcs.diffVelD [MPH]:C");
			latCol    = addColumn("ImuCalcs.Lat:C");                    
			longCol   = addColumn("ImuCalcs.Long:C");                  
			velErrCol = addColumn("ImuCalcs.velocityError:C");
			posErrCol = addColumn("ImuCalcs.positionError:C");

			imuCalcsEngine = new ImuCalcsEngine(ImuCalcsEngine.Units.Imperial);
			
			return true;
		} catch (NoSuchColumn e) {
		}
		return false;
	}

	
	/**
	 * Reads the six flight-controller values and the flight time of the current record, passes
	 * them to the engine in one compute call, then copies each engine result into the appended
	 * columns of the same record, so the caller must write the record out after this returns.
	 */
	public void process() throws IOException {
		double velN = FCvelNCol.getNum();
		double velE = FCvelECol.getNum();
		double velD = FCvelDCol.getNum();
		double gpsLat=  FCLatCol.getNum();
		double gpsLong= FCLongCol.getNum();
		double relHeight = FCrelHeightCol.getNum();
		
		// Time comes from the column index XlateCsv located before init, not from a Column bound
		// here.
		double currentTime = reader.getDouble(XlateCsv.timeCol);
		
		imuCalcsEngine.compute(currentTime, velN, velE, velD, gpsLat, gpsLong, relHeight);

		posNCol.setNum(imuCalcsEngine.getPosN());
		posECol.setNum(imuCalcsEngine.getPosE());
		posDCol.setNum(imuCalcsEngine.getPosD());
		heightCol.setNum(imuCalcsEngine.getHeight());

		longCol.setNum(imuCalcsEngine.getLongitude());
		latCol.setNum(imuCalcsEngine.getLatitude());

		velNCol.setNum(imuCalcsEngine.getVelN());
		velECol.setNum(imuCalcsEngine.getVelE());
		velDCol.setNum(imuCalcsEngine.getVelD());
		// Horizontal speed is computed here from the input north and east speeds rather than from
		// the engine, e.g. velN 3 and velE 4 give 5.
		velHCol.setNum(Math.sqrt(velN*velN+velE*velE));
		diffVelNCol.setNum(imuCalcsEngine.getDiffVelN());
		diffVelECol.setNum(imuCalcsEngine.getDiffVelE());
		diffVelDCol.setNum(imuCalcsEngine.getDiffVelD());
			
		// The two error values are stored as text through set, not setNum.
		velErrCol.set(imuCalcsEngine.getVelErr());
		posErrCol.set(imuCalcsEngine.getPosErr());
	}
}
