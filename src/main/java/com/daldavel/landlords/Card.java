/*
 * Holds one play: its card array, owner id, and the type and value derived at construction.
 */
package com.daldavel.landlords;

/**
 * 出牌类
 */
public class Card {

	int[] pokes;
	int value = 0;
	int pokeType = 0;
	int personID;
	
	public Card(int[] pokes, int person){
		personID = person;
		this.pokes = pokes;
		pokeType = Poke.getPokeType(pokes);
		// Takes pokeType, so it must run after the type lookup.
		value = Poke.getPokeTypeValue(pokes, pokeType);
	}
}
