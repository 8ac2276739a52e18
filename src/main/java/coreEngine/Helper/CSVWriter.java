/*
 * Writes delimited text rows through a BufferedWriter around the given FileWriter. Text stays
 * buffered until the buffer fills or close is called.
 */
package coreEngine.Helper;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class CSVWriter {
	private final FileWriter fw;
	private final BufferedWriter bw;
	private final String separation;

	public CSVWriter(FileWriter writer, char separation) {
		this.fw = writer;
		this.separation = Character.toString(separation);
		this.bw = new BufferedWriter(fw);
	}
	
	public void writeNext(String[] data) throws IOException	{
		// Every field, the last one included, is followed by the separator, so {"a","b"} with ','
		// writes "a,b," and then a line break.
		for (String str : data) {
			bw.write(str);
			bw.write(separation);
		}
		bw.newLine();
	}
	
	public void writeNext(String data) throws IOException {
		bw.write(data);
		bw.newLine();
	}
	
	public void write(String data) throws IOException {
		bw.write(data);
	}
	
	/**
	 * Separators go only between fields and nothing is written: {"a","b"} gives "a,b", and an
	 * empty array gives "".
	 */
	public String getJoinedString(String[] data) {
		String combinedString = "";
		for (int dataIdx = 0; dataIdx < data.length; dataIdx++) {
			combinedString +=data[dataIdx];
			if (dataIdx < data.length - 1) {
				combinedString += separation;
			}
		}
		return combinedString;
	}
	
	public void close() throws IOException {
		bw.close();
		fw.close();
	}
}
