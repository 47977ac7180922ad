package src.Files;

// Reports errors on standard error.
public class Log {
	public static void Error(String message) {
		System.err.println(message);
	}

	public static void Exception(Exception e, String message) {
		System.err.println(message);
		// The stack trace goes to standard error after the message.
		e.printStackTrace();
	}
}
