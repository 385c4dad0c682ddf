package fr.welvatro.ofe.offres;

/**
 * Vocal application sum-up state
 */
enum SumUpState {
	/**
	 * IDLE covers both never played and stopped; in both the player is in its reset state.
	 */
	IDLE,
	PLAYING
}
