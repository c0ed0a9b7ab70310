package com.daldavel.landlords;

import java.util.ArrayList;
import java.util.Random;

/**
 * 牌型规则与出牌AI
 * Cards are numbered 0..53: 0..51 give value poke/4 + 3 (3..15, 15 being the 2), 52 the little
 * joker (16) and 53 the big joker (17).
 *
 * Type codes: 1 single, 2 pair, 3 triple, 4 triple with one, 5 straight, 6 pair straight,
 * 7 triple straight, 8 plane, 9 four with two, 10 bomb, 11 rocket, 12 invalid, 13 triple with a
 * pair, 14 four with two pairs.
 */
public class Poke {

	private static Random _rand = new Random();

	public static int getPokeValue(int poke) {
		if (poke == 52) return 16;
		if (poke == 53) return 17;
		// E.g. 0..3 give 3, 44..47 give 14 (the A) and 48..51 give 15.
		return poke / 4 + 3;
	}

	// 每种点数的张数，下标为点数
	private static int[] counts(int[] pokes) {
		// The index is the value, so 18 slots reach the big joker's 17; slots 0..2 stay 0.
		int[] cnt = new int[18];
		for (int p : pokes) {
			cnt[getPokeValue(p)]++;
		}
		return cnt;
	}

	/**
	 * k values in a row from start, each with at least c cards; runs stop at the A (14).
	 */
	private static boolean isRun(int[] cnt, int start, int k, int c) {
		// Runs stop at 14: start 11 with k 5 would reach 15 and fails.
		if (start < 3 || start + k - 1 > 14) return false;
		for (int v = start; v < start + k; v++) {
			if (cnt[v] < c) return false;
		}
		return true;
	}

	/**
	 * A plane as {lowest triple, number of triples, wing size}, or null. The highest run of
	 * triples is taken; wings are as many single cards (size 1) or pairs (size 2) as triples.
	 */
	private static int[] planeOf(int[] cnt, int n) {
		for (int wing = 1; wing <= 2; wing++) {
			// Each triple carries one wing: 8 cards with single wings give k 2 (3 + 1 per triple),
			// 10 cards with pair wings give k 2 (3 + 2).
			int k = n / (3 + wing);
			if (n % (3 + wing) != 0 || k < 2) continue;
			// 15 - k is the highest start isRun accepts, so the highest run of triples is tried
			// first.
			for (int s = 15 - k; s >= 3; s--) {
				if (!isRun(cnt, s, k, 3)) continue;
				boolean ok = true;
				for (int v = 3; v < 18 && wing == 2; v++) {
					// With pair wings, the cards of every value left after the run must come in an
					// even number; four of one value count as two pairs.
					int left = cnt[v] - (v >= s && v < s + k ? 3 : 0);
					if (left % 2 != 0) ok = false;
				}
				if (ok) return new int[] { s, k, wing };
			}
		}
		return null;
	}

	public static int getPokeType(int[] pokes) {
		int n = pokes.length;
		if (n == 0) return 12;
		int[] cnt = counts(pokes);
		int[] groups = new int[5]; // groups[c]: 有c张的点数个数
		int low = 18;
		for (int v = 3; v < 18; v++) {
			// cnt[v] is at most 4 in one deck, the last index of groups.
			groups[cnt[v]]++;
			if (cnt[v] > 0 && v < low) low = v;
		}
		if (n == 1) return 1;
		if (n == 2 && cnt[16] == 1 && cnt[17] == 1) return 11;
		if (n == 2 && groups[2] == 1) return 2;
		if (n == 3 && groups[3] == 1) return 3;
		// The bomb is tested before triple with one, since both have four cards.
		if (n == 4 && groups[4] == 1) return 10;
		if (n == 4 && groups[3] == 1) return 4;
		if (n == 5 && groups[3] == 1 && groups[2] == 1) return 13;
		if (n == 6 && groups[4] == 1) return 9;
		if (n == 8 && groups[4] == 1 && groups[2] == 2) return 14;
		// groups[1] == n means every card has a value of its own.
		if (n >= 5 && groups[1] == n && isRun(cnt, low, n, 1)) return 5;
		if (n >= 6 && groups[2] * 2 == n && isRun(cnt, low, n / 2, 2)) return 6;
		if (n >= 6 && groups[3] * 3 == n && isRun(cnt, low, n / 3, 3)) return 7;
		if (planeOf(cnt, n) != null) return 8;
		return 12;
	}

	/**
	 * The value two plays of one type are compared by.
	 */
	public static int getPokeTypeValue(int[] pokes, int type) {
		int[] cnt = counts(pokes);
		int most = 0, low = 0;
		// Going down from 17 leaves low at the lowest value present. most starts at slot 0, whose
		// count is 0, and the strict > keeps the higher value on a tie: 777 5 gives most 7 and low
		// 5.
		for (int v = 17; v >= 3; v--) {
			if (cnt[v] > 0) low = v;
			if (cnt[v] > cnt[most]) most = v;
		}
		switch (type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 9:
			case 10:
			case 13:
			case 14:
				// 单、对、三张、炸弹，或带牌时的三张、四张
				return most;
			case 5:
			case 6:
			case 7:
				return low;
			case 8:
				// A plane is ranked by the lowest triple of its run.
				return planeOf(cnt, pokes.length)[0];
			case 11:
				return 17;
			default:
				return 0;
		}
	}

	/**
	 * Whether a beats b.
	 */
	public static boolean compare(Card a, Card b) {
		if (a.pokeType == 12) return false;
		if (a.pokeType == 11) return true;
		if (b.pokeType == 11) return false;
		// A bomb beats any play but the rocket or another bomb; two bombs fall through to the
		// value check.
		if (a.pokeType == 10 && b.pokeType != 10) return true;
		// Otherwise only the same type with the same number of cards and a higher value wins.
		return a.pokeType == b.pokeType && a.pokes.length == b.pokes.length && a.value > b.value;
	}

	// 洗牌
	public static void shuffle(int[] pokes) {
		for (int i = pokes.length - 1; i > 0; i--) {
			// j is 0..i inclusive. A Random that always returns bound - 1 makes every swap a no-op
			// and leaves the deck in order.
			int j = _rand.nextInt(i + 1);
			int t = pokes[i];
			pokes[i] = pokes[j];
			pokes[j] = t;
		}
	}

	// 从大到小排序，点数相同时按牌号从大到小
	public static void sort(int[] pokes) {
		for (int i = 1; i < pokes.length; i++) {
			int p = pokes[i];
			int j = i - 1;
			while (j >= 0 && (getPokeValue(pokes[j]) < getPokeValue(p)
					|| (getPokeValue(pokes[j]) == getPokeValue(p) && pokes[j] < p))) {
				pokes[j + 1] = pokes[j];
				j--;
			}
			pokes[j + 1] = p;
		}
	}

	public static boolean inRect(int x, int y, int left, int top, int width, int height) {
		// left and top lie inside the rectangle; left + width and top + height do not.
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	/**
	 * Leads when there is nothing to beat: the whole hand when it is one play, else the weakest
	 * group of the hand's analysis. A single goes last, and highest, when the next player is an
	 * opponent with one card left.
	 */
	public static int[] outCardByItsself(int[] pokes, Person last, Person next) {
		if (pokes.length == 0) return null;
		// The whole hand goes at once when it is a valid play.
		if (getPokeType(pokes) != 12) return pokes.clone();
		ArrayList<int[]> groups = AnalyzePoke.getInstance().analyze(pokes);
		boolean nextHasOne = next != null && next.getPokes().length == 1
				&& isOpponent(last, next, next.getPlayerId());
		int[] out = null;
		for (int[] g : groups) {
			// With an opponent next who holds one card, the first group of two or more cards is
			// led instead of a single.
			if (!nextHasOne || g.length > 1) {
				out = g;
				break;
			}
		}
		if (out == null) {
			// 只剩单牌：出最大的
			for (int[] g : groups) {
				// Every group is a single here, so the highest one is led.
				if (out == null || getPokeValue(g[0]) > getPokeValue(out[0])) out = g;
			}
		}
		if (out.length == 3 && getPokeType(out) == 3) {
			// 三张带上最小的闲散单牌或对子
			for (int[] g : groups) {
				// groups run from the lowest value, so this is the smallest single or pair; the
				// rocket is never used as a kicker.
				if (g.length <= 2 && getPokeType(g) != 11) {
					int[] res = new int[3 + g.length];
					System.arraycopy(out, 0, res, 0, 3);
					System.arraycopy(g, 0, res, 3, g.length);
					return res;
				}
			}
		}
		return out;
	}

	/**
	 * Whether the player id plays against the one who sits between last and next.
	 */
	private static boolean isOpponent(Person last, Person next, int id) {
		if (last == null || next == null) return true;
		// Ids are 0, 1 and 2, so the one in between is 3 minus the other two: last 2 and next 1
		// give 0.
		int me = 3 - last.getPlayerId() - next.getPlayerId();
		return me == GameView.boss || id == GameView.boss;
	}

	/**
	 * The AI's answer to card, or null to pass. A farmer lets a fellow farmer's play stand.
	 */
	public static int[] findTheRightCard(Card card, int[] pokes, Person last, Person next) {
		// A fellow farmer's play stands; only an opponent's play is answered.
		if (last != null && next != null && !isOpponent(last, next, card.personID)) {
			return null;
		}
		// 100 is above every value, so nothing is capped.
		return findBigThanCardSimple2(card, pokes, 100);
	}

	/**
	 * The smallest cards of the hand that beat card with a value of at most n: the same type and
	 * length first, then the smallest bomb, then the rocket. null when there are none.
	 */
	public static int[] findBigThanCardSimple2(Card card, int[] pokes, int n) {
		int[] cnt = counts(pokes);
		int[] out = null;
		if (card.pokeType != 10 && card.pokeType != 11) {
			// Values rise from one above the play, so the first match is the smallest. compare
			// drops any result it would not accept as beating card.
			for (int v = card.value + 1; v <= 17 && v <= n && out == null; v++) {
				out = sameType(card, pokes, cnt, v);
				if (out != null && !compare(new Card(out, card.personID), card)) out = null;
			}
		}
		if (card.pokeType != 11) {
			// Against a bomb only a higher bomb counts; against anything else the smallest bomb
			// from 3 up.
			for (int v = card.pokeType == 10 ? card.value + 1 : 3; v <= 15 && v <= n && out == null; v++) {
				if (cnt[v] == 4) out = take(pokes, v, 4, null);
			}
			// The rocket counts as 17, so a cap below 17 leaves it out.
			if (out == null && cnt[16] == 1 && cnt[17] == 1 && n >= 17) {
				out = new int[] { 52, 53 };
			}
		}
		return out;
	}

	/**
	 * Cards of card's type and length whose value is v, or null.
	 */
	private static int[] sameType(Card card, int[] pokes, int[] cnt, int v) {
		int len = card.pokes.length;
		ArrayList<Integer> out = new ArrayList<Integer>();
		int k = 1; // 主体的点数个数
		int c = 0; // 主体每个点数的张数
		boolean ok = true;
		switch (card.pokeType) {
			case 1:
			case 2:
			case 3:
				c = len;
				break;
			case 4:
			case 13:
				c = 3;
				// Type 4 takes one single (4 - 3 cards) and type 13 one pair (5 - 3).
				ok = kickers(pokes, cnt, v, 1, 1, len - 3, out);
				break;
			case 9:
			case 14:
				c = 4;
				// Six cards take two singles; eight take two pairs.
				ok = kickers(pokes, cnt, v, 1, 2, len == 6 ? 1 : 2, out);
				break;
			case 5:
			case 6:
			case 7:
				// Types 5, 6 and 7 give 1, 2 and 3 cards per value; k is the run's length in
				// values.
				c = card.pokeType - 4;
				k = len / c;
				break;
			case 8: {
				int[] plane = planeOf(counts(card.pokes), len);
				c = 3;
				k = plane[1];
				// One wing per triple, of the size the led plane uses.
				ok = kickers(pokes, cnt, v, k, k, plane[2], out);
				break;
			}
			default:
				return null;
		}
		// The kickers are chosen before the main cards are checked; a failure of either gives
		// null.
		if (!ok || (k > 1 ? !isRun(cnt, v, k, c) : cnt[v] < c)) return null;
		ArrayList<Integer> main = new ArrayList<Integer>();
		for (int u = v; u < v + k; u++) take(pokes, u, c, main);
		main.addAll(out);
		int[] res = new int[main.size()];
		for (int i = 0; i < res.length; i++) res[i] = main.get(i);
		return res;
	}

	/**
	 * Adds count of the smallest single cards (size 1) or pairs of different values (size 2)
	 * whose values lie outside from..from+k-1 to out; false when the hand has too few.
	 */
	private static boolean kickers(int[] pokes, int[] cnt, int from, int k, int count, int size, ArrayList<Integer> out) {
		for (int u = 3; u < 18 && count > 0; u++) {
			// Kickers never come from the values of the main body.
			if (u >= from && u < from + k) continue;
			if (size == 1) {
				// Singles may be several cards of one value, e.g. both 5s taken as two singles.
				int n = Math.min(cnt[u], count);
				take(pokes, u, n, out);
				count -= n;
			} else if (cnt[u] >= 2) {
				take(pokes, u, 2, out);
				count--;
			}
		}
		return count == 0;
	}

	/**
	 * Adds the first k cards of value v in the hand to out (and returns them).
	 */
	private static int[] take(int[] pokes, int v, int k, ArrayList<Integer> out) {
		int[] res = new int[k];
		for (int i = 0, j = 0; i < pokes.length && j < k; i++) {
			if (getPokeValue(pokes[i]) == v) {
				res[j++] = pokes[i];
				if (out != null) out.add(pokes[i]);
			}
		}
		return res;
	}
}
