/*
 * Lists the kinds a WheelSector can be, as held in its type field.
 */
package com.example.wordplay.network

enum class WheelSectorType { WORD, BANKRUPT, STOP, SCORE_X2, TIME_HALF }
