/*
 * Drives one Deck, built on the Robolectric application's default preferences and resources,
 * through many rounds. Each round first sets the winner by swipe count, then bestPlayer deals one
 * card to each of four players and reports who alone holds the top rank. Each rigged policy must
 * give the expected player in every one of 200 rounds, and the fair policy must spread the results
 * over more than two distinct outcomes.
 */
package com.garbetro.HighCardLowCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

/** Who a deck's policy lets win a round, and the cards that the round then deals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeckTest {
	private static final int PLAYERS = 4;
	private static final int ROUNDS = 200;

	@Test
	public void riggedPoliciesLetTheDesignatedPlayerBeatEveryOtherCardOfTheRound() {
		Deck deck = newDeck();
		for (int policy : new int[] {Deck.COUNTER_POLICY, Deck.EVEN_1_ODD_2_POLICY, Deck.ODD_1_EVEN_2_POLICY}) {
			deck.setPolicy(policy);
			for (int swipes = 1; swipes <= PLAYERS; swipes++) {
				// Counter policy: the swipe count itself names the winner (3 swipes gives player
				// 3). Otherwise odd-first with 1 swipe has true==true and gives 1, while
				// even-first with 3 swipes has true==false and gives 2.
				int expected = policy == Deck.COUNTER_POLICY ? swipes
						: (swipes % 2 == 1) == (policy == Deck.ODD_1_EVEN_2_POLICY) ? 1 : 2;
				for (int round = 0; round < ROUNDS; round++) {
					// The winner is set again before every round, so each dealt round is checked
					// on its own against the same expectation.
					deck.setWinner(swipes);
					assertEquals("policy " + policy + ", swipes " + swipes, expected, bestPlayer(deck));
				}
			}
		}
	}

	@Test
	public void fairPolicyLetsChanceDecide() {
		Deck deck = newDeck();
		deck.setPolicy(Deck.FAIR_POLICY);
		Set<Integer> winners = new HashSet<Integer>();
		for (int round = 0; round < ROUNDS; round++) {
			deck.setWinner(1);
			winners.add(bestPlayer(deck));
		}
		// The set may hold 0 from ties, so more than two distinct results means at least two
		// different players won.
		assertTrue(winners.toString(), winners.size() > 2);
	}

	/** Deals one round to players 1 to PLAYERS; the one whose card beats all others, or 0. */
	private static int bestPlayer(Deck deck) {
		int best = 0, bestRank = -1;
		boolean tie = false;
		for (int player = 1; player <= PLAYERS; player++) {
			int card = deck.selectCard(player);
			// The value modulo 13 is the card's rank whatever its suit, and MAX_VALUE puts the
			// joker above every rank.
			int rank = card == Card.JOLLYCARD ? Integer.MAX_VALUE : card % 13;
			// Ranks 5, 9, 9, 2 end with tie set at 9 and give 0. Ranks 9, 9, 11 clear the tie at
			// the 11 and give player 3.
			if (rank == bestRank) tie = true;
			if (rank > bestRank) {
				best = player;
				bestRank = rank;
				tie = false;
			}
		}
		return tie ? 0 : best;
	}

	private static Deck newDeck() {
		Context context = RuntimeEnvironment.getApplication();
		return new Deck(PreferenceManager.getDefaultSharedPreferences(context), context.getResources());
	}
}
