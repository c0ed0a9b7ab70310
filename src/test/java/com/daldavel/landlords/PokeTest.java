/*
 * Exercises the rules in Poke and AnalyzePoke through static calls: naming a play's shape, ranking
 * and comparing plays, hinting an answer from a hand, choosing a lead and sorting. cards() turns
 * readable values into card numbers and values() turns results back, so assertions ignore suit and
 * order. One test deals random hands and checks every lead and answer against the hand.
 */
package com.daldavel.landlords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class PokeTest {

    /** Cards by value (3..15 with a suit 0..3, 16 and 17 the jokers). */
    private static int[] cards(int... values) {
        int[] res = new int[values.length];
        int[] used = new int[18];
        for (int i = 0; i < values.length; i++) {
            int v = values[i];
            // Four numbers per value, starting from 0 for value 3, with used[v] as the next free
            // suit, so cards(9, 9) gives 24 and 25. Numbers stay distinct only with at most four
            // of a value and each joker once, since jokers skip used.
            res[i] = v == 16 ? 52 : v == 17 ? 53 : (v - 3) * 4 + used[v]++;
        }
        return res;
    }

    private static Card card(int... values) {
        return new Card(cards(values), 1);
    }

    private static int type(int... values) {
        return Poke.getPokeType(cards(values));
    }

    @Test
    public void eachTypeIsRecognisedAndCloseMissesAreNot() {
        // Every legal shape maps to a code from 1 to 14 other than 12, from a lone joker as 1
        // through a bomb with two pairs as 14.
        assertEquals(1, type(16));
        assertEquals(2, type(9, 9));
        assertEquals(3, type(9, 9, 9));
        assertEquals(4, type(9, 9, 9, 3));
        assertEquals(5, type(3, 4, 5, 6, 7));
        assertEquals(5, type(10, 11, 12, 13, 14));
        assertEquals(6, type(3, 3, 4, 4, 5, 5));
        assertEquals(7, type(6, 6, 6, 7, 7, 7));
        assertEquals(8, type(6, 6, 6, 7, 7, 7, 3, 9));
        assertEquals(8, type(6, 6, 6, 7, 7, 7, 3, 3, 9, 9));
        assertEquals(9, type(8, 8, 8, 8, 3, 5));
        assertEquals(10, type(8, 8, 8, 8));
        assertEquals(11, type(16, 17));
        assertEquals(13, type(9, 9, 9, 4, 4));
        assertEquals(14, type(8, 8, 8, 8, 3, 3, 5, 5));

        // Code 12 is what every play that breaks a rule gets, the empty one included.
        assertEquals(12, Poke.getPokeType(new int[0]));
        assertEquals(12, type(3, 4));
        assertEquals(12, type(11, 12, 13, 14, 15));      // a 2 in a run
        assertEquals(12, type(13, 14, 15, 16, 17));      // jokers in a run
        assertEquals(12, type(13, 13, 14, 14, 15, 15));  // pairs up to the 2
        assertEquals(12, type(3, 4, 5, 6));              // too short
        assertEquals(12, type(3, 3, 4, 4));              // two pairs
        assertEquals(12, type(3, 3, 4, 4, 6, 6));        // pairs not in a row
        assertEquals(12, type(9, 9, 9, 9, 3));           // four with one
        assertEquals(12, type(6, 6, 6, 7, 7, 7, 3));     // plane, one wing short
        assertEquals(12, type(6, 6, 6, 7, 7, 7, 3, 4, 5)); // plane, one wing too many
        assertEquals(12, type(6, 6, 6, 7, 7, 7, 3, 3, 9, 10)); // pair wings that are not pairs
        assertEquals(12, type(6, 6, 6, 8, 8, 8, 3, 4));  // triples not in a row
        assertEquals(12, type(15, 15, 15, 14, 14, 14, 3, 4)); // plane with the 2

        // The second argument is the play's code, and the rank comes from the deciding group
        // wherever it sits: the triple in 3,9,9,9 gives 9, the lower triple of a plane gives 6,
        // and a run gives its lowest card.
        assertEquals(16, Poke.getPokeTypeValue(cards(16), 1));
        assertEquals(9, Poke.getPokeTypeValue(cards(3, 9, 9, 9), 4));
        assertEquals(6, Poke.getPokeTypeValue(cards(3, 9, 7, 7, 7, 6, 6, 6), 8));
        assertEquals(10, Poke.getPokeTypeValue(cards(10, 11, 12, 13, 14), 5));
    }

    @Test
    public void compareNeedsSameTypeAndLengthUnlessBombOrRocket() {
        // compare(a, b) holds only when a beats b. Ties lose, and other plays need the same code
        // and length, while a bomb beats them, the higher bomb wins and the two jokers beat
        // everything.
        assertTrue(Poke.compare(card(10), card(9)));
        assertFalse(Poke.compare(card(9), card(9)));
        assertFalse(Poke.compare(card(10, 10), card(9)));
        assertFalse(Poke.compare(card(4, 5, 6, 7, 8, 9), card(3, 4, 5, 6, 7)));
        assertTrue(Poke.compare(card(4, 5, 6, 7, 8), card(3, 4, 5, 6, 7)));
        assertTrue(Poke.compare(card(3, 3, 3, 3), card(15, 15)));
        assertTrue(Poke.compare(card(3, 3, 3, 3), card(3, 4, 5, 6, 7, 8, 9, 10)));
        assertTrue(Poke.compare(card(4, 4, 4, 4), card(3, 3, 3, 3)));
        assertFalse(Poke.compare(card(3, 3, 3, 3), card(4, 4, 4, 4)));
        assertFalse(Poke.compare(card(15, 15), card(3, 3, 3, 3)));
        assertTrue(Poke.compare(card(16, 17), card(15, 15, 15, 15)));
        assertFalse(Poke.compare(card(15, 15, 15, 15), card(16, 17)));
        assertFalse(Poke.compare(card(3, 4), card(3)));
    }

    @Test
    public void hintGivesTheSmallestAnswerThenBombThenRocketElseNull() {
        // The third argument limits the answer, and null means pass. Against the 8s the lowest
        // higher pair, the 9s, comes before a pair taken from the 13s.
        int[] hand = cards(15, 13, 13, 13, 12, 9, 9, 7, 6, 5, 5, 4, 3);
        assertEquals(9, Poke.getPokeValue(Poke.findBigThanCardSimple2(card(8, 8), hand, 100)[0]));
        assertArrayEquals(new int[] { 4, 5, 6, 7, 8 }, values(Poke.findBigThanCardSimple2(card(3, 4, 5, 6, 7), cards(9, 8, 7, 6, 5, 4, 3), 100)));
        // A triple with a single is answered by the 13s plus the lowest single left, the 3.
        int[] triple = Poke.findBigThanCardSimple2(card(9, 9, 9, 14), hand, 100);
        assertEquals(4, Poke.getPokeType(triple));
        assertEquals(13, Poke.getPokeTypeValue(triple, 4));
        assertEquals(3, Poke.getPokeValue(triple[3]));     // smallest spare card
        assertNull(Poke.findBigThanCardSimple2(card(14, 14), hand, 100));
        // Only the 13s top the 9s, and a limit of 9 rules them out.
        assertNull(Poke.findBigThanCardSimple2(card(9, 9), hand, 9)); // value cap

        int[] withBomb = cards(16, 17, 8, 8, 8, 8, 3);
        // With no higher pair, the bomb comes before the jokers; against a higher bomb the jokers
        // answer, and against the jokers nothing does.
        assertArrayEquals(new int[] { 8, 8, 8, 8 }, values(Poke.findBigThanCardSimple2(card(15, 15), withBomb, 100)));
        assertArrayEquals(new int[] { 16, 17 }, values(Poke.findBigThanCardSimple2(card(9, 9, 9, 9), withBomb, 100)));
        assertNull(Poke.findBigThanCardSimple2(card(16, 17), withBomb, 100));
    }

    private static int[] values(int[] pokes) {
        int[] v = new int[pokes.length];
        for (int i = 0; i < v.length; i++) v[i] = Poke.getPokeValue(pokes[i]);
        Arrays.sort(v);
        return v;
    }

    @Test
    public void leadsAndFollowsAreValidPlaysOfTheHandsOwnCards() {
        // rand only picks the hand size, 1 to 20; Poke.shuffle orders the deck.
        Random rand = new Random(7);
        int[] deck = new int[54];
        for (int i = 0; i < 54; i++) deck[i] = i;
        for (int round = 0; round < 300; round++) {
            Poke.shuffle(deck);
            int[] hand = Arrays.copyOf(deck, 1 + rand.nextInt(20));
            Poke.sort(hand);
            int[] lead = Poke.outCardByItsself(hand, null, null);
            assertNotNull(lead);
            assertNotEquals(12, Poke.getPokeType(lead));
            assertOwnCards(hand, lead);

            // Cards 20 to 36 can't be in a hand of at most 20, so the play to answer shares no
            // card with it; a null answer is a pass.
            Card other = new Card(Poke.outCardByItsself(Arrays.copyOfRange(deck, 20, 37), null, null), 1);
            int[] answer = Poke.findTheRightCard(other, hand, null, null);
            if (answer != null) {
                assertOwnCards(hand, answer);
                assertTrue(Poke.compare(new Card(answer, 0), other));
            }
        }
    }

    private static void assertOwnCards(int[] hand, int[] play) {
        // A sorted copy is needed because Poke.sort orders high to low, which binarySearch can't
        // use; the distinct count catches a card played twice.
        int[] sortedHand = hand.clone();
        Arrays.sort(sortedHand);
        for (int p : play) assertTrue(Arrays.binarySearch(sortedHand, p) >= 0);
        assertEquals(play.length, Arrays.stream(play).distinct().count());
    }

    @Test
    public void leadTakesTheWeakestGroupAndKeepsBombsForLast() {
        // run before the pair it would break, the 2 and the bomb after it
        assertArrayEquals(new int[] { 3, 4, 5, 6, 7 }, values(Poke.outCardByItsself(cards(15, 9, 9, 9, 9, 7, 6, 5, 5, 4, 3), null, null)));
        // a triple with the smallest spare single
        assertArrayEquals(new int[] { 8, 8, 8, 11 }, values(Poke.outCardByItsself(cards(13, 13, 11, 8, 8, 8), null, null)));
        assertArrayEquals(new int[] { 16, 17 }, values(Poke.outCardByItsself(cards(16, 17), null, null)));
    }

    @Test
    public void testAnalyzeRejectsMoreThanOneBomb() {
        // Both jokers count as a second bomb here.
        assertTrue(AnalyzePoke.getInstance().testAnalyze(cards(9, 9, 9, 9, 3, 4, 5)));
        assertFalse(AnalyzePoke.getInstance().testAnalyze(cards(9, 9, 9, 9, 3, 3, 3, 3, 5)));
        assertFalse(AnalyzePoke.getInstance().testAnalyze(cards(9, 9, 9, 9, 16, 17, 5)));
    }

    @Test
    public void sortOrdersByValueHighToLowThenCardNumber() {
        // 53 and 52 are the jokers, 48 is value 15, 5 and 4 are value 4, and 1 and 0 are value 3,
        // so the order is downward by value, then by higher number first.
        int[] hand = { 0, 53, 5, 48, 1, 52, 4 };
        Poke.sort(hand);
        assertArrayEquals(new int[] { 53, 52, 48, 5, 4, 1, 0 }, hand);
    }
}
