package com.example.wordplay.ui.games

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas of the game class select screen, created once and shared.
@Suppress("UNCHECKED_CAST")
internal object `ComposableSingletons$GameClassSelectScreenKt` {
    /**
     * Each lambda is built once at class load and reused, so recompositions share one instance;
     * the key must stay unique per lambda, and false means the lambda is never tracked for
     * recomposition.
     */
    internal val lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        -1253179914, false, `ComposableSingletons$GameClassSelectScreenKt$1`.INSTANCE
    ) as (Composer, Int) -> Unit
    /**
     * The unchecked cast holds because composableLambdaInstance returns a lambda taking a Composer
     * and an Int.
     */
    internal val lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        1250292437, false, `ComposableSingletons$GameClassSelectScreenKt$2`.INSTANCE
    ) as (Composer, Int) -> Unit
    internal val lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(
        -1979107932, false, `ComposableSingletons$GameClassSelectScreenKt$3`.INSTANCE
    ) as (Composer, Int) -> Unit
    internal val lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(
        -1635312925, false, `ComposableSingletons$GameClassSelectScreenKt$4`.INSTANCE
    ) as (Composer, Int) -> Unit
}
