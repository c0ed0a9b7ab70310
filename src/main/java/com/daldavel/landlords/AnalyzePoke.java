package com.daldavel.landlords;

import java.util.ArrayList;

/**
 * 手牌分析：把手牌拆成火箭、炸弹、三张、顺子、对子和单牌
 */
public class AnalyzePoke {

	private static final AnalyzePoke instance = new AnalyzePoke();

	public static AnalyzePoke getInstance() {
		return instance;
	}

	/**
	 * Splits pokes into groups in the order the AI leads them: the lowest value first, a run
	 * before a triple, pair or single of the same value, the bombs and the rocket last. Rocket and
	 * bombs are taken out first, then triples, then runs of five or more, then pairs; what is left
	 * are singles.
	 */
	public ArrayList<int[]> analyze(int[] pokes) {
		ArrayList<Integer> rest = new ArrayList<Integer>();
		for (int p : pokes) rest.add(p);
		ArrayList<int[]> bombs = new ArrayList<int[]>();
		ArrayList<int[]> groups = new ArrayList<int[]>();
		int[] rocket = null;

		// Taking the rocket out first keeps the two jokers together as one group, added last.
		// Otherwise each joker would end up a single in the pair and single loop, which runs up to
		// 17.
		if (rest.contains(52) && rest.contains(53)) {
			rocket = takeOut(rest, new int[] { 52, 53 });
		}
		for (int c = 4; c >= 3; c--) {
			for (int v = 3; v <= 15; v++) {
				if (count(rest, v) == c) {
					(c == 4 ? bombs : groups).add(takeOut(rest, v, c));
				}
			}
		}
		// 顺子：每个点数取一张，找连续五个以上（不含2和王）
		boolean found = true;
		while (found) {
			found = false;
			UniqInt values = new UniqInt(rest.size());
			for (int p : rest) {
				if (Poke.getPokeValue(p) <= 14) values.addInt(p);
			}
			int[] one = values.getArray();
			Poke.sort(one);
			// one is sorted high to low, so the scan starts at the lowest value. j walks back
			// while each earlier card is one value higher, e.g. 3,4,5,6,7 at the end give a run of
			// five.
			for (int i = one.length - 1; i >= 0 && !found; i--) {
				int j = i;
				while (j > 0 && Poke.getPokeValue(one[j - 1]) == Poke.getPokeValue(one[j]) + 1) j--;
				if (i - j + 1 >= 5) {
					int[] run = new int[i - j + 1];
					for (int k = 0; k < run.length; k++) run[k] = one[i - k];
					groups.add(takeOut(rest, run));
					// Only one run is taken per pass: takeOut changes rest, so the next pass
					// rebuilds the values from what is left.
					found = true;
				}
				// Goes on below the stretch just checked, so each stretch is looked at once.
				i = j;
			}
		}
		// Values with three or four cards are gone by now, so only pairs and singles remain; a
		// lone joker becomes a single.
		for (int c = 2; c >= 1; c--) {
			for (int v = 3; v <= 17; v++) {
				if (count(rest, v) == c) groups.add(takeOut(rest, v, c));
			}
		}

		// 按点数从小到大，点数相同时顺子在前
		for (int i = 1; i < groups.size(); i++) {
			int[] g = groups.get(i);
			int j = i - 1;
			while (j >= 0 && before(g, groups.get(j))) {
				groups.set(j + 1, groups.get(j));
				j--;
			}
			groups.set(j + 1, g);
		}
		groups.addAll(bombs);
		if (rocket != null) groups.add(rocket);
		return groups;
	}

	private static boolean before(int[] a, int[] b) {
		int va = lowest(a), vb = lowest(b);
		// On equal lowest values, a run of five or more goes before a triple, pair or single.
		return va < vb || (va == vb && a.length >= 5 && b.length < 5);
	}

	private static int lowest(int[] g) {
		// 18 is above every card value, so any card lowers it.
		int v = 18;
		for (int p : g) v = Math.min(v, Poke.getPokeValue(p));
		return v;
	}

	/**
	 * False for a hand that should be dealt again: one holding more than one bomb, the rocket
	 * counting as a bomb.
	 */
	public boolean testAnalyze(int[] pokes) {
		int bombs = 0;
		for (int[] g : analyze(pokes)) {
			int type = Poke.getPokeType(g);
			if (type == 10 || type == 11) bombs++;
		}
		return bombs <= 1;
	}

	private static int count(ArrayList<Integer> rest, int v) {
		int n = 0;
		for (int p : rest) {
			if (Poke.getPokeValue(p) == v) n++;
		}
		return n;
	}

	private static int[] takeOut(ArrayList<Integer> rest, int v, int c) {
		int[] g = new int[c];
		// i only moves on when nothing was removed, because remove shifts the next card into slot
		// i.
		for (int i = 0, j = 0; i < rest.size() && j < c; ) {
			if (Poke.getPokeValue(rest.get(i)) == v) {
				g[j++] = rest.remove(i);
			} else {
				i++;
			}
		}
		return g;
	}

	private static int[] takeOut(ArrayList<Integer> rest, int[] g) {
		// Integer.valueOf makes this remove(Object), which takes out the card itself rather than
		// the card at that index.
		for (int p : g) rest.remove(Integer.valueOf(p));
		return g;
	}
}
