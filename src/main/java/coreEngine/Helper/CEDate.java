/*
 * Holds a calendar date as three public fields; two dates are equal when year, month and day all
 * match, and toString writes month/day/year without zero padding.
 */
package coreEngine.Helper;

import java.io.Serializable;

/**
 * A calendar date with no time part; month 1-12, day 1-31.
 */
public class CEDate implements Serializable {
	private static final long serialVersionUID = 3489127734L;
	public int year;
	public int month;
	public int day;

	public CEDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CEDate)) {
			return false;
		}
		CEDate other = (CEDate) obj;
		return year == other.year && month == other.month && day == other.day;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal dates hash alike; for example 2020, 3, 5
		// gives (2020*12+3)*31+5 = 751538.
		return (year * 12 + month) * 31 + day;
	}

	@Override
	public String toString() {
		return month + "/" + day + "/" + year;
	}
}
