import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

/**
 * Runs test cases. 
 * Compares to golden standard results
 * Reports success and failures
 * 
 */
public class testCases{
	public static void main(String[] args){
		System.out.println("==================================");
		System.out.println("CSC 252 Final Project");
		System.out.println("Running Test Cases");
		System.out.println("==================================");
		ArrayList<TestCase> tests = new ArrayList<TestCase>();
		tests.add(new TestCase("twolf_s32_w2_l64"));
		tests.add(new TestCase("twolf_s16_w1_l32"));
		
		tests.add(new TestCase("swim_s32_w2_l64"));
		tests.add(new TestCase("swim_s16_w1_l32"));		
		
		tests.add(new TestCase("mcf_s32_w2_l64"));
		tests.add(new TestCase("mcf_s16_w1_l32"));
		
		tests.add(new TestCase("gzip_s32_w2_l64"));
		tests.add(new TestCase("gzip_s16_w1_l32"));		
		
		tests.add(new TestCase("gcc_s32_w512_l64"));
		tests.add(new TestCase("gcc_s32_w8_l128_LRU"));
		tests.add(new TestCase("gcc_s32_w2_l64"));
		tests.add(new TestCase("gcc_s16_w1_l32"));
		int numFailed = 0;
		int numSucceeded = 0;
		int numTotal =0;
		for (TestCase test: tests){
			if (test.run()) numSucceeded++;
			else numFailed++;
			numTotal++;
		}
		System.out.println("==================================");
		System.out.println("Test Summary:");
		System.out.println(numSucceeded + " Passed / " + numFailed + " Failed / " + numTotal + " Total");
		System.out.println("==================================");
	}
	
	/**
	 * Helper class for running the different test-cases
	 * Handles everything from file loading to comparing results
	 * Includes both simulation output as well as stdout tests
	 *
	 */
	@SuppressWarnings("unused")
	private static class TestCase {
		public File traceFile; //input trace
		public File goldFile; //gold standard simulated trace
		public File stdOutFile; //gold standard stdout
		public File simFile; //file containing simulation results
		public String name;
		public String size;
		public String ways;
		public String length;
		public boolean lru = false;
		
		/**
		 * Constructor requires case name matching the file names
		 * Scans out boot settings from name, initializes i/o files
		 * @param name Name of test case, e.g. twolf_s32_w1_l32
		 */
		public TestCase(String name){
			String[] nameArgs = name.split("_"); //scan out commandline args from name
			this.traceFile = new File("traces/" + nameArgs[0] + ".trace");
			this.goldFile = new File("GOLD/" + name + ".GOLD");
			this.stdOutFile = new File("GOLD/" + name + ".stdout.GOLD");
			// The output path depends only on the trace name, so cases sharing a trace overwrite
			// one file. Each case must be compared right after its own run, before the next case
			// starts.
			this.simFile = new File("traces/" + nameArgs[0] + ".trace.simulated");
			// The leading letter is dropped, so "gcc_s32_w8_l128_LRU" gives size "32", ways "8",
			// length "128" and LRU on. A name with fewer than four parts throws here.
			this.size = nameArgs[1].substring(1);
			this.ways = nameArgs[2].substring(1);
			this.length = nameArgs[3].substring(1);
			if (nameArgs.length > 4 && nameArgs[4].equals("LRU")){
				this.lru = true;
			}
			this.name = name;
		}
		
		/**
		 * Runs the test case
		 * executes simulation as external process
		 * reports results of simulation compared to gold standard
		 */
		public boolean run(){
			boolean statsTest = false;
			boolean simulTest = false;
			Runtime rt = Runtime.getRuntime();
			ArrayList<String> commands = new ArrayList<String>();
			// A relative path, so this must run from the directory that holds cacheSim, traces and
			// GOLD.
			commands.add("./cacheSim");
			commands.add("-t"); commands.add(this.traceFile.toString());
			commands.add("-s"); commands.add(this.size);
			commands.add("-w"); commands.add(this.ways);
			commands.add("-l"); commands.add(this.length);
			if (this.lru) commands.add("-lru");
			String[] commandArray = commands.toArray(new String[0]);
			try {
				Process proc = rt.exec(commandArray);
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
				String s = null;
				ArrayList<String> lines = new ArrayList<String>();
				// Reading to end of stream waits until the simulator closes stdout. Its stderr is
				// never read.
				while ((s = stdInput.readLine()) != null) {
					lines.add(s);
				}
				statsTest = true;
				Scanner in = new Scanner(new FileReader(stdOutFile));
				int curIndex = 0;
				while (in.hasNext()){
					String next = in.nextLine();
					// If the gold file has more lines than the program printed, get() throws and
					// the catch marks the case failed. Extra printed lines past the gold file's
					// end are ignored, and so are the gold file's trailing blank lines, since
					// hasNext() needs a token.
					if (!next.equals(lines.get(curIndex))) statsTest = false;
					curIndex++;
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				statsTest = false;
			}
			
			// Runs even if the statistics check failed, so both results are always reported.
			try {
				simulTest = FileUtils.contentEquals(goldFile, simFile);
			}
			catch (Exception e){
				e.printStackTrace();
				simulTest = false;
			}
			
			System.out.println("Testing " + name + "... " + (statsTest&simulTest?"PASSED":"FAILED"));
			System.out.println("   » Hit/Miss statistics: " + (statsTest?"PASSED":"FAILED"));
			System.out.println("   » Simulation output: " + (simulTest?"PASSED":"FAILED"));
			return statsTest&simulTest;
		}
	}
}
