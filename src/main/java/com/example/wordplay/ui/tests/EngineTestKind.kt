/*
 * Enumerates the two engine test kinds, ASR and OCR, held in ChildTestsUiState.kind.
 */
package com.example.wordplay.ui.tests

enum class EngineTestKind { ASR, OCR }
