/*
 * States of the recording screen; stopCurrentAction and the click handlers move between them.
 */
package fr.welvatro.ofe.offres;

/**
 * Record state
 */
enum RecordState {
	IDLE,
	RECORDING,
	RECORDED,
	PLAYING
}
