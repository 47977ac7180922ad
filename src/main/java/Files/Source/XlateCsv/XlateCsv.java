/*
 * Copies an input flight CSV to an output CSV, adding computed columns and filling time gaps.
 * xlate reads the headers, lets ImuCalcs and GeneralCalcs append their columns, writes the widened
 * header row, then for each record that advances in time writes any filler rows, runs the
 * calculators and writes the record.
 */
package Files.Source.XlateCsv;

import Files.Source.SourceType;

import Player.CsvReader;

import com.csvreader.CsvWriter;

import java.io.FileNotFoundException;
import java.io.IOException;

import src.Files.Log;

public class XlateCsv {
	private String inputCsvFileName = null;
	private String outputCsvFileName = null;
	public static int timeCol = -1; // OSD.flyTime column, -1 until it has been set up.

	ImuCalcs imuCalcs = null;
	GeneralCalcs generalCalcs = null;

	private SourceType sType;
	/**
	 * Gap at or above which filler rows are inserted; the Double.MAX_VALUE default means no
	 * filling for source types the constructor doesn't list.
	 */
	double sampleInterval = Double.MAX_VALUE;
	
	public XlateCsv(String inFileName, SourceType sType, String outFileName) {
		inputCsvFileName = inFileName;
		outputCsvFileName = outFileName;
		this.sType = sType;
		
		switch(sType){
			case TXTLOGTOOLCSV:
				sampleInterval = 0.2;
				break;
			case PHANTOMHELP:
				sampleInterval = 0.3;
				break;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: XlateCsv <input.csv> <TXTLOGTOOLCSV|PHANTOMHELP> <output.csv>");
			System.exit(1);
		}
		if (!new XlateCsv(args[0], SourceType.valueOf(args[1]), args[2]).xlate())
			System.exit(1);
	}

	
	public boolean xlate() throws IOException {
		CsvReader reader = null;
		CsvWriter writer = null;
		try {
			reader = new CsvReader(inputCsvFileName);
		} catch (FileNotFoundException e) {
			Log.Error("Can't open " + inputCsvFileName + " probably because it's being used by another app");
			return false;
		}
		try {
			writer = new CsvWriter(outputCsvFileName);
		} catch (Exception e) {
			Log.Error("Can't create " + outputCsvFileName);
			return false;
		}
		reader.readHeaders();
		// Must be set before the calculators run, since their process methods read time through
		// this static index.
		timeCol = reader.getIndex("OSD.flyTime [s]");
		
		// Calculators are initialized before the header row is written so the columns they append
		// reach the output; one that fails init is dropped and never processed.
		if(sType == SourceType.TXTLOGTOOLCSV) {
			imuCalcs = new ImuCalcs(reader);
			if (!imuCalcs.init())
				imuCalcs = null;

			generalCalcs = new GeneralCalcs(reader);
			if(!generalCalcs.init()) 
				generalCalcs = null;
		} else if(sType == SourceType.PHANTOMHELP) {
			imuCalcs = new ImuCalcs(reader);
			if (!imuCalcs.init())
				imuCalcs = null;
			
			generalCalcs = new GeneralCalcs(reader);
			if(!generalCalcs.init()) 
				generalCalcs = null;
		}
		double currentTime = 0;
		// Starting at -0.1 makes a first record at time 0 a plain 0.1 step, while a later first
		// time gets filler rows from 0.0 upward, e.g. 5.0 with a 0.2 interval gives rows 0.0 to
		// 4.9.
		double lastTime = -0.1;
		try {
			// Write headers
			for (int i = 0; i < reader.getHeaderCount(); i++) {
				writer.write(reader.getHeader(i));
			}
			writer.endRecord();
			while (reader.readRecord()) {
				currentTime =  reader.getDouble(timeCol);
				if(currentTime<=lastTime)
					continue; // skip records that don't advance in time
				
				if ((currentTime-lastTime) >= sampleInterval) {
					// Counts 0.1 steps strictly before currentTime; the 1e-6 keeps rounding error
					// from adding a step, e.g. gap 0.30000000000000004 gives ceil of about 3 minus
					// 1, so rows at lastTime+0.1 and +0.2.
					int numExtraRecs = (int) Math.ceil((currentTime - lastTime)/0.1 - 1e-6) - 1; // only times before currentTime
					for (int j = 0; j < numExtraRecs; j++) {
						for (int i = 0; i < timeCol; i++) {
							writer.write("");
						}
						double extraTime = lastTime + (j+1)*0.1;
						writer.write(""+extraTime); // writes in 0.1 second intervals
						for (int i = timeCol+1; i < reader.getHeaderCount(); i++) {
							writer.write("");
						}
						writer.endRecord();
					}	
				}
				lastTime = currentTime;
				// Both calculators fill this record's columns before it is written below.
				if (imuCalcs  != null) 
					imuCalcs.process();
				
				if (generalCalcs != null) 
					generalCalcs.process();

				for (int i = 0; i < reader.getHeaderCount(); i++) {
					writer.write(reader.getString(i));
				}
				writer.endRecord();
			}
			return true;
		} catch (Exception e) {
			Log.Exception(e, "Can't create " + outputCsvFileName + " Maybe it's being used by another app");
			return false;
		} finally {
			if (reader != null)
				reader.close();
			if (writer != null)
				writer.close();
		}
	}
}
