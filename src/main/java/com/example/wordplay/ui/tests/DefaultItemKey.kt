package com.example.wordplay.ui.tests

// Default per-item lambda for grid items: yields null for every item.
object DefaultItemKey : (Any?) -> Nothing? {
        /**
         * Returning null leaves the grid to key each item by its position, so items never carry a
         * stable key.
         */
        override fun invoke(item: Any?): Nothing? {
            return null
        }
    }
