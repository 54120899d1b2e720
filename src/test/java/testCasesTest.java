/*
 * JUnit tests that run testCases with System.out swapped for a buffer, then check its printed
 * summary and, for one reflectively built TestCase with lru cleared, its failure lines.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;

import org.junit.Test;

/**
 * Runs testCases against the stand-in simulator, capturing what it prints.
 */
public class testCasesTest {
	/**
	 * Runs the code with System.out captured
	 * @return what it printed
	 */
	private static String capture(Runnable code){
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			code.run();
		}
		finally {
			// Restoring in finally keeps a throwing run from leaving later tests printing into
			// this buffer.
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void allCasesPass(){
		assertTrue(capture(() -> testCases.main(new String[0])).contains("12 Passed / 0 Failed / 12 Total"));
	}

	@Test
	public void mismatchFailsBothChecks() throws Exception {
		Constructor<?> make = Class.forName("testCases$TestCase").getDeclaredConstructor(String.class);
		make.setAccessible(true);
		Object test = make.newInstance("gcc_s32_w8_l128_LRU");
		// The test expects the run to fail once lru is cleared after construction.
		test.getClass().getField("lru").setBoolean(test, false);
		// A one-element array lets the lambda store the result, since captured locals must be
		// effectively final.
		boolean[] passed = new boolean[1];
		String out = capture(() -> {
			try {
				passed[0] = (Boolean) test.getClass().getMethod("run").invoke(test);
			}
			catch (Exception e){
				// Runnable.run cannot throw checked reflection exceptions, so they are wrapped.
				throw new RuntimeException(e);
			}
		});
		assertFalse(passed[0]);
		assertTrue(out.contains("Hit/Miss statistics: FAILED"));
		assertTrue(out.contains("Simulation output: FAILED"));
	}
}
