package Player;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// javacsv's reader, whose current record also holds the values that the calcs set,
// in the file's columns or in those appended to the headers.
public class CsvReader extends com.csvreader.CsvReader {
	/**
	 * Keyed by column index. Indices past the file's columns hold the values of the appended
	 * headers.
	 */
	private Map<Integer, String> setValues = new HashMap<Integer, String>();

	public CsvReader(String fileName) throws FileNotFoundException {
		super(fileName);
	}

	public boolean readRecord() throws IOException {
		// Set values belong to one record, so they are cleared before the next one is read.
		setValues.clear();
		return super.readRecord();
	}

	public void set(int index, String value) {
		setValues.put(index, value);
	}

	public String get(int index) throws IOException {
		// A set value, even an empty string, takes precedence over the file's field.
		String value = setValues.get(index);
		return value != null ? value : super.get(index);
	}

	public String getString(int index) throws IOException {
		return get(index);
	}

	// An empty or non-numeric field gives NaN
	public double getDouble(int index) throws IOException {
		try {
			return Double.parseDouble(get(index));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
