package com.bravoto.betting.betsking.fragments

import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture.GameModel

class GameAtComparator<T> : Comparator<T> {
    /**
     * Sorts by gameAt ascending, with nulls first. A non-GameModel item throws.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as GameModel).gameAt, (b as GameModel).gameAt)
}
