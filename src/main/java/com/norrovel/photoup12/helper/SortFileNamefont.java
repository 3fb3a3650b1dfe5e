package com.norrovel.photoup12.helper;

import java.io.File;
import java.util.Comparator;

/**
 * A name without a leading integer before "num_", such as "anum_1", throws NumberFormatException.
 */
public class SortFileNamefont implements Comparator<File> {

	// Orders files by the number that precedes "num_" in their names
	@Override
	public int compare(File f1, File f2) {

		String[] splitsf1name = f1.getName().split("num_");
		String[] splitsf2name = f2.getName().split("num_");

		int n1 = Integer.parseInt(splitsf1name[0]);
		int n2 = Integer.parseInt(splitsf2name[0]);

		// Subtraction can overflow for numbers of opposite sign far apart; small positive indices
		// compare correctly.
		return n1 - n2;
	}

}
