package Files.Source;

// The tool that made the CSV file being translated.
public enum SourceType {
	/**
	 * The test expects gaps of 0.25 s to be filled only for TXTLOGTOOLCSV.
	 */
	TXTLOGTOOLCSV, PHANTOMHELP
}
