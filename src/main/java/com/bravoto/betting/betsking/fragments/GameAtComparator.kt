package com.bravoto.betting.betsking.fragments

import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture.GameModel

class GameAtComparator : Comparator<GameModel> {
    /**
     * Sorts by gameAt ascending, with nulls first.
     */
    override fun compare(a: GameModel, b: GameModel): Int = compareValues(a.gameAt, b.gameAt)
}
