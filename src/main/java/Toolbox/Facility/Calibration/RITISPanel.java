/*
 * Collects dated speed records from a RITIS speed csv and averages them, over dates the user
 * picks, into per-period target speeds for the TMCs of a TMC identification csv. The constructor
 * reads the whole speed file into a map keyed by TMC code and then by date, and lists the dates it
 * found in a one-column check table. setDisplaySeedStudyPeriod must be called with a seed before
 * getTMCListWithSpeeds. It stores the seed, counts the records of each date that fall in the study
 * period, and ticks only the dates that have records. getTMCListWithSpeeds reads the TMC file
 * again on every call and fills each TMC's targetSpeeds from the ticked dates.
 */
package Toolbox.Facility.Calibration;

import GUI.major.MainWindow;

import coreEngine.Helper.CETime;
import coreEngine.Seed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The dates of a RITIS speed csv export: the user chooses the dates whose speeds are averaged, per
 * 15-minute period of the seed's study period, into the target speeds of the TMCs of a RITIS TMC
 * identification csv.
 */
public class RITISPanel extends javax.swing.JPanel {

	private final File tmcInfoFile;
	/** TMC code to date (yyyy-MM-dd) to records {minute of the day, speed} */
	private final HashMap<String, HashMap<String, List<float[]>>> speeds = new HashMap<String, HashMap<String, List<float[]>>>();
	private final ArrayList<String> dates = new ArrayList<String>();
	/**
	 * useDate and studyPeriodRecords are indexed like dates. readSpeeds sizes all three together.
	 */
	private boolean[] useDate = new boolean[0];
	private int[] studyPeriodRecords = new int[0];
	private Seed seed;

	private JLabel studyPeriodLabel;
	private JLabel infoLabel;
	private JTable dateTable;

	public RITISPanel(File tmcInfoFile, File speedsFile) {
		this.tmcInfoFile = tmcInfoFile;
		// The components must exist before readSpeeds runs, because readSpeeds reports errors
		// through infoLabel and refreshes dateTable.
		initComponents();
		readSpeeds(speedsFile);
	}

	/**
	 * The TMCs of a RITIS TMC identification csv (a header line, then RITISTMC's 13 fields first
	 * on each line), from upstream to downstream: in road order, turned around where each TMC's end
	 * lies nearer the start of the one before it than the start of the one after it.
	 */
	public static ArrayList<TMC> extractTMCsFromFile(File tmcInfoFile) {
		ArrayList<RITISTMC> list = new ArrayList<RITISTMC>();
		try {
			for (String line : Files.readAllLines(tmcInfoFile.toPath())) {
				String[] fields = csvFields(line);
				// Skips the header row and short lines. Fields are joined back with commas after
				// quoted commas have become semicolons, so createFromString sees the same field
				// boundaries as csvFields.
				if (fields.length >= 13 && !fields[0].equalsIgnoreCase("tmc")) {
					list.add(RITISTMC.createFromString(String.join(",", fields)));
				}
			}
		} catch (IOException e) {
			// A read failure is only logged, and the result is then an empty list.
			MainWindow.printLog("The TMC file could not be read: " + e);
		}
		list.sort(Comparator.comparingDouble((RITISTMC tmc) -> tmc.road_order));
		double forward = 0, backward = 0;
		// Sums the straight-line lat/lon gaps between each end and the next start in both
		// directions. With fewer than two TMCs both sums stay 0, and the order is kept.
		for (int i = 0; i + 1 < list.size(); i++) {
			forward += Math.hypot(list.get(i).endLat - list.get(i + 1).startLat, list.get(i).endLon - list.get(i + 1).startLon);
			backward += Math.hypot(list.get(i + 1).endLat - list.get(i).startLat, list.get(i + 1).endLon - list.get(i).startLon);
		}
		if (backward < forward) {
			// The whole list is reversed once when the backward gaps are smaller in total. Equal
			// totals keep the road order.
			Collections.reverse(list);
		}
		return new ArrayList<TMC>(list);
	}

	/** The fields of a csv line without quotes; commas inside quotes become semicolons. */
	private static String[] csvFields(String line) {
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
			} else {
				sb.append(quoted && c == ',' ? ';' : c);
			}
		}
		// The limit of -1 keeps trailing empty fields. For example, a,"b,c",d, gives [a, b;c, d,
		// ""].
		return sb.toString().split(",", -1);
	}

	/** Reads the tmc_code, measurement_tstamp and speed columns of the speed csv. */
	private void readSpeeds(File speedsFile) {
		TreeSet<String> found = new TreeSet<String>();
		try {
			List<String> lines = Files.readAllLines(speedsFile.toPath());
			List<String> head = new ArrayList<String>();
			for (String name : csvFields(lines.isEmpty() ? "" : lines.get(0))) {
				head.add(name.trim().toLowerCase());
			}
			// Falls back to a column named "tmc" when there is no "tmc_code" column.
			int codeCol = head.contains("tmc_code") ? head.indexOf("tmc_code") : head.indexOf("tmc");
			int timeCol = head.indexOf("measurement_tstamp");
			int speedCol = head.indexOf("speed");
			// An empty file produces one empty header name and ends here with the message.
			if (codeCol < 0 || timeCol < 0 || speedCol < 0) {
				infoLabel.setText("The speed file has no tmc_code, measurement_tstamp and speed columns.");
				return;
			}
			for (String line : lines.subList(1, lines.size())) {
				String[] fields = csvFields(line);
				// Rows too short to reach all three columns, or rows with a blank speed, are
				// skipped.
				if (fields.length <= Math.max(codeCol, Math.max(timeCol, speedCol)) || fields[speedCol].isBlank()) {
					continue;
				}
				String stamp = fields[timeCol].trim();
				String date = stamp.substring(0, 10);
				// Assumes a date in the first 10 characters and HH:mm at positions 11–15. For
				// example, 07:45 becomes 465.
				int minute = Integer.parseInt(stamp.substring(11, 13)) * 60 + Integer.parseInt(stamp.substring(14, 16));
				speeds.computeIfAbsent(fields[codeCol].trim(), k -> new HashMap<String, List<float[]>>())
						.computeIfAbsent(date, k -> new ArrayList<float[]>()).add(new float[] {minute, Float.parseFloat(fields[speedCol])});
				found.add(date);
			}
		} catch (IOException | RuntimeException e) {
			infoLabel.setText("The speed file could not be read: " + e.getMessage());
			MainWindow.printLog("The speed file could not be read: " + e);
		}
		// The TreeSet keeps each date once, sorted as text, which is chronological for yyyy-MM-dd
		// dates.
		dates.addAll(found);
		useDate = new boolean[dates.size()];
		studyPeriodRecords = new int[dates.size()];
		((AbstractTableModel) dateTable.getModel()).fireTableDataChanged();
	}

	private int startMinute() {
		CETime start = seed.getStartTime();
		// Minutes since midnight: 06:30 gives 390.
		return start.hour * 60 + start.minute;
	}

	private String studyPeriodText() {
		return seed.getStartTime() + " - " + seed.getEndTime();
	}

	/**
	 * Shows the seed's study period (if display), and counts each date's records within it; the
	 * dates with records are chosen.
	 */
	public void setDisplaySeedStudyPeriod(boolean display, Seed seed) {
		this.seed = seed;
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		studyPeriodLabel.setText("Seed study period: " + studyPeriodText() + " (" + numPer + " periods of 15 minutes)");
		studyPeriodLabel.setVisible(display);
		int start = startMinute();
		for (int d = 0; d < dates.size(); d++) {
			// The count covers every TMC of the speed file, whether or not it is in the TMC file.
			studyPeriodRecords[d] = 0;
			for (HashMap<String, List<float[]>> byDate : speeds.values()) {
				for (float[] rec : byDate.getOrDefault(dates.get(d), Collections.<float[]>emptyList())) {
					// Counts records in [start, start + 15 × periods). For example, a 06:00 start
					// with 12 periods gives minutes 360 through 539.
					if (rec[0] >= start && rec[0] < start + 15 * numPer) {
						studyPeriodRecords[d]++;
					}
				}
			}
			// Any earlier choices are replaced each time this is called.
			useDate[d] = studyPeriodRecords[d] > 0;
		}
		((AbstractTableModel) dateTable.getModel()).fireTableDataChanged();
	}

	/**
	 * The TMCs of the TMC file with their target speeds: per period of the study period, the mean
	 * of the speeds of the chosen dates (0 where there are none).
	 */
	public ArrayList<TMC> getTMCListWithSpeeds() {
		ArrayList<TMC> tmcs = extractTMCsFromFile(tmcInfoFile);
		int numPer = seed.getValueInt("IDS_NUM_PERIOD");
		int start = startMinute();
		boolean anySpeed = false;
		for (TMC tmc : tmcs) {
			tmc.targetSpeeds = new float[numPer];
			int[] count = new int[numPer];
			// The TMC's name is matched against the speed file's codes. An unmatched TMC gets
			// all-zero speeds.
			HashMap<String, List<float[]>> byDate = speeds.getOrDefault(tmc.name, new HashMap<String, List<float[]>>());
			for (int d = 0; d < dates.size(); d++) {
				for (float[] rec : useDate[d] ? byDate.getOrDefault(dates.get(d), Collections.<float[]>emptyList()) : Collections.<float[]>emptyList()) {
					// Minutes before the start are sent to -1 first, because integer division
					// rounds toward zero: minute 355 would otherwise give (-5)/15 = 0 and fall
					// into period 0. With a 360 start, minute 367 goes to period 0 and minute 375
					// to period 1.
					int per = rec[0] >= start ? ((int) rec[0] - start) / 15 : -1;
					if (per >= 0 && per < numPer) {
						tmc.targetSpeeds[per] += rec[1];
						count[per]++;
					}
				}
			}
			for (int per = 0; per < numPer; per++) {
				// Each period's mean uses only the records found for that period. A period with no
				// records stays 0.
				tmc.targetSpeeds[per] = count[per] > 0 ? tmc.targetSpeeds[per] / count[per] : 0f;
				anySpeed |= count[per] > 0;
			}
		}
		// The list is returned even when a warning is shown.
		if (tmcs.isEmpty()) {
			JOptionPane.showMessageDialog(this, "The TMC file " + tmcInfoFile.getName() + " could not be read or has no TMCs."
					+ "\nNo target speeds were set.", "No TMCs", JOptionPane.WARNING_MESSAGE);
		} else if (!anySpeed) {
			JOptionPane.showMessageDialog(this, "The speed file has no speeds of the chosen dates within the seed's study period ("
					+ studyPeriodText() + ").\nNo target speeds were set.", "No Speeds", JOptionPane.WARNING_MESSAGE);
		}
		return tmcs;
	}

	private void initComponents() {
		studyPeriodLabel = new JLabel(" ");
		studyPeriodLabel.setName("studyPeriod");
		infoLabel = new JLabel("Choose the dates whose speeds are averaged into the target speeds.");
		dateTable = new JTable(new AbstractTableModel() {
			private final String[] names = {"Use", "Date", "Day", "Records in Study Period"};

			@Override
			public int getRowCount() {
				return dates.size();
			}

			@Override
			public int getColumnCount() {
				return names.length;
			}

			@Override
			public String getColumnName(int col) {
				return names[col];
			}

			@Override
			public Class<?> getColumnClass(int col) {
				// Boolean makes the Use column a check box, and Integer right-aligns the counts.
				return col == 0 ? Boolean.class : col == 3 ? Integer.class : String.class;
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				return col == 0;
			}

			@Override
			public Object getValueAt(int row, int col) {
				switch (col) {
					case 0:
						return useDate[row];
					case 1:
						return dates.get(row);
					case 2:
						try {
							// English day name of the ISO date. A date that does not parse shows
							// an empty cell.
							return LocalDate.parse(dates.get(row)).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
						} catch (RuntimeException e) {
							return "";
						}
					default:
						return studyPeriodRecords[row];
				}
			}

			@Override
			public void setValueAt(Object value, int row, int col) {
				// Only the Use column is editable, so this only ever records the check box.
				useDate[row] = Boolean.TRUE.equals(value);
				fireTableCellUpdated(row, col);
			}
		});
		dateTable.setName("ritisDates");
		JScrollPane tableScroll = new JScrollPane(dateTable);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(studyPeriodLabel)
				.addComponent(infoLabel)
				.addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addComponent(studyPeriodLabel)
				.addComponent(infoLabel)
				.addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE));
	}
}
