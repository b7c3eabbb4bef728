/*
 * Shows game records with their scores as RecyclerView rows, all inflated from the list_item_game
 * layout. Each ViewHolder finds its child views by id in initViews. For each game it binds,
 * setViewContent fills in the team names, scores, league, localized prediction and note icon. It
 * also shifts the kickoff time by the HOUR_DIFF user setting, read from the app-wide data cache.
 * Row taps go to the item click callback, while comment-icon taps go to the button callback with
 * the GameModel stored in the icon's tag by the latest bind.
 */
package com.bravoto.betting.betsking.adapters

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.utils.addHours
import com.bravoto.betting.betsking.utils.dateToString
import com.bravoto.betting.betsking.utils.setVisible
import com.bravoto.betting.betsking.utils.toDate
import com.bravoto.betting.core.AppSmarTips
import com.bravoto.betting.core.base.adapters.SimpleRecyclerViewAdapter
import com.bravoto.betting.core.base.adapters.holders.SimpleRecyclerViewHolder
import com.bravoto.betting.core.enums.AppEnumUserUtils
import com.bravoto.betting.core.enums.AppEnum_GameType
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import com.bravoto.betting.core.widgets.AppNetworkImageView
import java.util.Date
import java.util.Locale

/**
 * Takes two caller-supplied listeners: callback receives whole-row clicks and buttonCallback
 * receives comment-icon clicks. The type arguments tie the base adapter to GameModel items and to
 * the inner ViewHolder.
 */
class Adapter_Won_Games(private val callback: AdapterItemClickListener<ResponseModel_GamesFuture.GameModel>, private val buttonCallback: AdapterItemButtonClickListener<ResponseModel_GamesFuture.GameModel>) : SimpleRecyclerViewAdapter<ResponseModel_GamesFuture.GameModel, Adapter_Won_Games.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passes attachToRoot false so the RecyclerView, not this call, adds the row to parent.
        // Every viewType gets the same layout.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_game, parent, false)
        return ViewHolder(itemView)
    }


    /**
     * Inner so it can reach callback and buttonCallback of the enclosing adapter. The view fields
     * are nullable because findViewById returns null for ids absent from the layout, and each use
     * goes through ?. or an explicit null check.
     */
    inner class ViewHolder(v: View) : SimpleRecyclerViewHolder<ResponseModel_GamesFuture.GameModel>(v) {

        private var gameTypeIcon: AppCompatImageView? = null

        private var gameLeagueName: AppCompatTextView? = null
        private var gameDateTime: AppCompatTextView? = null

        private var gameFirstTeamName: AppCompatTextView? = null
        private var gameFirstTeamScore: AppCompatTextView? = null
        private var gameFirstTeamImage: AppNetworkImageView? = null

        private var gameSecondTeamName: AppCompatTextView? = null
        private var gameSecondTeamScore: AppCompatTextView? = null
        private var gameSecondTeamImage: AppNetworkImageView? = null

        private var gameLiveItem: AppCompatTextView? = null

        private var gameCode: AppCompatTextView? = null
        private var gamePrediction: AppCompatTextView? = null

        private var gamePaymentButton: AppCompatButton? = null

        private var gameComment: AppCompatImageView? = null

        //first half
        private var firstHalfText: AppCompatTextView? = null
        private var firstHalfHomeScore: AppCompatTextView? = null
        private var firstHalfAwayScore: AppCompatTextView? = null
        private var fullTimeText: AppCompatTextView? = null

        private var firstHalfLayout: LinearLayout? = null


        private var gameOdd: AppCompatTextView? = null
        private var gameSurprise: AppCompatTextView? = null
        private var gameBanko: AppCompatTextView? = null

        private var gameBorder: LinearLayout? = null

        private var gameWonText: AppCompatTextView? = null

        /**
         * Stores each child view by id. The payment button and prediction defaults set at the end
         * are overwritten on every bind, but nothing in setViewContent changes the score views'
         * visibility, so they stay visible.
         */
        override fun initViews(v: View) {

            gameTypeIcon = v.findViewById(R.id.item_game_type_icon)

            gameLeagueName = v.findViewById(R.id.item_league_name)
            gameDateTime = v.findViewById(R.id.item_game_time)

            gameFirstTeamName = v.findViewById(R.id.item_home_team_name)
            gameFirstTeamScore = v.findViewById(R.id.item_home_team_score)
            gameFirstTeamImage = v.findViewById(R.id.item_home_team_image)

            gameSecondTeamName = v.findViewById(R.id.item_away_team_name)
            gameSecondTeamScore = v.findViewById(R.id.item_away_team_score)
            gameSecondTeamImage = v.findViewById(R.id.item_away_team_image)

            gameLiveItem = v.findViewById(R.id.item_live_betting)

            gameCode = v.findViewById(R.id.item_game_code)
            gamePrediction = v.findViewById(R.id.item_game_prediction)

            gamePaymentButton = v.findViewById(R.id.item_game_premium_button)

            gameComment = v.findViewById(R.id.item_game_comment_icon)



            firstHalfText = v.findViewById(R.id.first_hafl_text)

            firstHalfHomeScore = v.findViewById(R.id.item_home_team_fh_score)
            firstHalfAwayScore = v.findViewById(R.id.item_away_team_fh_score)

            fullTimeText = v.findViewById(R.id.full_time_score_text)

            firstHalfLayout = v.findViewById(R.id.first_half_layout)

            gameOdd = v.findViewById(R.id.item_game_odd_game)
            gameSurprise = v.findViewById(R.id.item_game_surprise)
            gameBanko = v.findViewById(R.id.item_game_banko)

            gameBorder = v.findViewById(R.id.item_game_border)

            gameWonText = v.findViewById(R.id.item_game_won)

            gamePaymentButton?.visibility = View.GONE
            gameFirstTeamScore?.visibility = View.VISIBLE
            gameSecondTeamScore?.visibility = View.VISIBLE
            gamePrediction?.visibility = View.VISIBLE
        }

        /**
         * Binds one game into the stored views. Holders are reused by RecyclerView, so most
         * branches set visibility both ways; otherwise a view hidden for one game would stay
         * hidden for the next game bound to the same holder.
         */
        override fun setViewContent(data: ResponseModel_GamesFuture.GameModel) {
            val league = data.league
            //MARK: Game type
            if (league?.gameType == AppEnum_GameType.FOOTBALL) {
                gameTypeIcon?.setImageResource(R.drawable.ic_betsking_football)
            } else if (league?.gameType == AppEnum_GameType.BASKETBALL) {
                gameTypeIcon?.setImageResource(R.drawable.ic_betsking_basketball)
            }

            //MARK: If note is not null show comment icon
            if (!TextUtils.isEmpty(data.notesEn) || !TextUtils.isEmpty(data.notesTr)) {
                if (TextUtils.isEmpty(data.notesEn) && !TextUtils.isEmpty(data.notesTr)) {
                    val language = Locale.getDefault().language

                    if (!language.contentEquals("tr")) {
                        gameComment?.visibility = View.GONE
                    } else {
                        gameComment?.visibility = View.VISIBLE
                    }

                } else if (!TextUtils.isEmpty(data.notesEn) && TextUtils.isEmpty(data.notesTr)) {
                    val language = Locale.getDefault().language

                    if (language.contentEquals("tr")) {
                        gameComment?.visibility = View.GONE
                    } else {
                        gameComment?.visibility = View.VISIBLE
                    }
                } else if (!TextUtils.isEmpty(data.notesEn) && !TextUtils.isEmpty(data.notesTr)) {
                    gameComment?.visibility = View.VISIBLE
                }
            } else {
                gameComment?.visibility = View.GONE
            }

            // Prefers the Turkish league name and falls back to the English one when the Turkish
            // one is null or empty, whatever the device language is.
            gameLeagueName?.text = if (TextUtils.isEmpty(league?.leagueNameTr)) league?.leagueNameEn else league?.leagueNameTr
            //MARK: Set date time
            if (AppSmarTips.instance.appDataCache.userSettings != null) {
                val userSettings = AppSmarTips.instance.appDataCache.userSettings

                var hourDiff: Int? = null
                if (userSettings?.utils != null) {
                    // Flattens the utility list into a name-to-value map. If two entries share a
                    // name, toMap keeps the later one.
                    val utilsMap = userSettings.utils?.map { it.utilityName to it.utilityValue }?.toMap()
                    // A missing key gives null.
                    hourDiff = utilsMap?.get(AppEnumUserUtils.HOUR_DIFF)
                }
                // When parsing yields null, gameDate stays null and dateToString receives null.
                val gameAt = data.gameAt.toDate()
                var gameDate: Date? = null
                // Settings with null utils or no HOUR_DIFF shift by 0 hours. For example, hourDiff
                // 3 moves a parsed 18:00 to 21:00.
                if (gameAt != null) {
                    gameDate = gameAt.addHours(hourDiff ?: 0)
                }
                gameDateTime?.text = data.gameAt.dateToString(gameDate)
            } else {
                gameDateTime?.text = data.gameAt
            }


            //MARK: Set home
            val home = data.home
            // Uses the same Turkish-first fallback as the league name, here for the home team.
            gameFirstTeamName?.text = if (TextUtils.isEmpty(home?.teamNameTr)) home?.teamNameEn else home?.teamNameTr
            gameFirstTeamScore?.text = data.homeScore.toString()
            gameFirstTeamImage?.setImageUrl(home?.flagUrl)

            //MARK: Set away
            val away = data.away
            // Uses the same Turkish-first fallback for the away team, whose score comes from
            // rivalScore.
            gameSecondTeamName?.text = if (TextUtils.isEmpty(away?.teamNameTr)) away?.teamNameEn else away?.teamNameTr
            gameSecondTeamScore?.text = data.rivalScore.toString()
            gameSecondTeamImage?.setImageUrl(away?.flagUrl)

            //MARK: Set code prediction
            gameCode?.text = gameCode?.context?.getString(R.string.prediction_game_code) + data.code

            if (gamePrediction != null) {
                var gamePredictionText: String? = null
                val language = Locale.getDefault().language

                // Unlike the exact match used for the note icon, contains selects the Turkish
                // prediction for any language string containing tr; every other language gets
                // predictionEn.
                if (language.contains("tr")) {
                    gamePredictionText = data.prediction?.predictionTr
                } else {
                    gamePredictionText = data.prediction?.predictionEn
                }
                gamePrediction?.text = gamePrediction?.context?.getString(R.string.prediction_text) + gamePredictionText
            }
            //MARK: If game is premium set background premium
            var backGround: Drawable? = null
            // Premium games get the premium border drawable and all others the freemium one. The
            // drawable is loaded through gameBorder's context, so a missing gameBorder leaves
            // backGround null.
            if (data.premium!!) {
                backGround = gameBorder?.context?.let {
                    ContextCompat.getDrawable(it, R.drawable.bg_premium_game_item)
                }
            } else {
                backGround = gameBorder?.context?.let {
                    ContextCompat.getDrawable(it, R.drawable.bg_freemium_game_item)
                }
            }

            gameBorder?.background = backGround

            //MARK: Set properties visible
            if (gameCode != null) {
                // A null or empty code hides the code view.
                gameCode!!.setVisible(!TextUtils.isEmpty(data.code))
            }

            // Each marker label follows its own flag: banko for gameBanko, single for gameOdd and
            // surprise for gameSurprise.
            if (gameBanko != null) gameBanko!!.setVisible(data.banko!!)
            if (gameOdd != null) gameOdd!!.setVisible(data.single!!)
            if (gameSurprise != null) gameSurprise!!.setVisible(data.surprise!!)

            //MARK: If game is premium show payment view
            if (data.premium!!) {

                gamePaymentButton?.visibility = View.VISIBLE
                gamePrediction?.visibility = View.GONE
            } else {
                gamePaymentButton?.visibility = View.GONE
                gamePrediction?.visibility = View.VISIBLE
            }

            gamePaymentButton?.visibility = View.GONE
            gamePrediction?.visibility = View.VISIBLE
            gameFirstTeamScore?.text = data.homeScore.toString()
            gameSecondTeamScore?.text = data.rivalScore.toString()
            // The won label is hidden for every bound game.
            gameWonText?.visibility = View.GONE
            // The holder itself listens for comment-icon clicks, and the tag keeps the currently
            // bound game so onClick can report it.
            gameComment?.setOnClickListener(this)
            gameComment?.tag = data

            // The first-half block is shown only when homeScoreFirstHalf is present. For example,
            // homeScoreFirstHalf 1 and rivalScoreFirstHalf 0 show 1 and 0 and make both the label
            // and the layout visible.
            if (data.homeScoreFirstHalf != null) {
                firstHalfText?.visibility = View.VISIBLE
                firstHalfLayout?.visibility = View.VISIBLE
                firstHalfHomeScore?.text = data.homeScoreFirstHalf.toString()
                firstHalfAwayScore?.text = data.rivalScoreFirstHalf.toString()
            } else {
                firstHalfText?.visibility = View.GONE
                firstHalfLayout?.visibility = View.GONE
            }

            // The live flag alone decides whether the live-betting label is shown.
            if (data.live!!) {
                gameLiveItem?.visibility = View.VISIBLE
            } else {
                gameLiveItem?.visibility = View.GONE
            }

        }

        /**
         * Reads the game from the comment icon's tag rather than from v, so the reported game is
         * the one set by the last setViewContent on this holder.
         */
        override fun onClick(v: View) {
            buttonCallback.onItemButtonClicked(v, gameComment?.tag as ResponseModel_GamesFuture.GameModel)
        }

        /**
         * Forwards row clicks, with their position and data, unchanged to the adapter's callback.
         */
        override fun onItemClicked(v: View, position: Int, data: ResponseModel_GamesFuture.GameModel) {
            callback.onItemClicked(v, position, data)
        }

    }
}
