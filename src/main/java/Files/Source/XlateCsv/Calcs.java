package Files.Source.XlateCsv;

import Player.CsvReader;

import java.io.IOException;

public class Calcs {
	public class NoSuchColumn extends Exception {
	}

	protected CsvReader reader = null;

	public Calcs(CsvReader reader) {
		this.reader = reader;
	}

	// init is called to do any setup before calculating any values. return true
	// to indicate success, false to indicate failure.
	// Calculations will only be performed if init is successful
	public boolean init() throws IOException {
		return false;
	}

	// Perform the computations for the current record
	public void process() throws IOException {
	}

	public class Column {
		private int colIndex = -1;

		/**
		 * The index is looked up once here, so a Column keeps pointing at the same position even
		 * if headers are added later.
		 */
		public Column(String headerName) throws IOException, NoSuchColumn {
			int index = reader.getIndex(headerName);
			if (index < 0)
				throw new NoSuchColumn();
			colIndex = index;
		}

		public double getNum() throws IOException {
			return reader.getDouble(colIndex);
		}

		public String getString() throws IOException {
			return reader.get(colIndex);
		}

		public void setNum(double value) throws IOException {
			// Uses Java's default double text, e.g. 12.5 gives "12.5" and 0.00001 gives "1.0E-5".
			reader.set(colIndex, "" + value);
		}

		public void set(String string) throws IOException {
			reader.set(colIndex, string);
		}

		public void setInt(int value) throws IOException {
			reader.set(colIndex, ""+value);
		}

	}

	/**
	 * Appends headerName as the new last header, then resolves it by name, so the returned Column
	 * writes into that new last column of every record.
	 */
	protected Column addColumn(String headerName) throws IOException, NoSuchColumn {
		String[] headers = new String[reader.getHeaderCount()+1];
		for (int index = 0; index < reader.getHeaderCount(); index++)
			headers[index] = reader.getHeader(index);
		headers[reader.getHeaderCount()] = headerName;
		reader.setHeaders(headers);
		return new Column(headerName);
	}
}
