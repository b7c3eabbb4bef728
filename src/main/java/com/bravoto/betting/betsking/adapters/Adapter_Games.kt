/*
 * Turns game prediction records into list rows: onCreateViewHolder inflates list_item_game, the
 * inner ViewHolder looks up its views once in initViews, and setViewContent fills them on every
 * bind. Binding reads the user's profile and settings from the shared AppSmarTips data cache to
 * decide whether premium predictions are locked and how far to shift kick-off times. Row clicks go
 * to callback, while taps on the comment icon or payment button both reach onClick, which forwards
 * to buttonCallback. onClick reads the game from the payment button's tag, so it depends on
 * setViewContent having stored the current game there. Visibility is set in stages, and the won
 * state overrides the locked state chosen just before it.
 */
package com.bravoto.betting.betsking.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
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
import java.util.Locale

/**
 * List adapter for games that takes two listeners: one for taps on a whole row and one for taps on
 * the comment icon or payment button inside a row.
 */
class Adapter_Games(
    private val callback: AdapterItemClickListener<ResponseModel_GamesFuture.GameModel>,
    private val buttonCallback: AdapterItemButtonClickListener<ResponseModel_GamesFuture.GameModel>
) : SimpleRecyclerViewAdapter<ResponseModel_GamesFuture.GameModel, Adapter_Games.ViewHolder>() {

    /**
     * The row is inflated with attachToRoot false, so the view is not added to the parent here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_game, parent, false)
        )
    }

    /**
     * Declared inner so its click handlers can reach the adapter's callback and buttonCallback.
     */
    inner class ViewHolder(v: View) :
        SimpleRecyclerViewHolder<ResponseModel_GamesFuture.GameModel>(v) {

        /**
         * Every lateinit view below is assigned in initViews; reading one before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var gameTypeIcon: AppCompatImageView
        private lateinit var gameLeagueName: AppCompatTextView
        private lateinit var gameDateTime: AppCompatTextView
        private lateinit var gameFirstTeamName: AppCompatTextView
        private lateinit var gameFirstTeamScore: AppCompatTextView
        private lateinit var gameSecondTeamName: AppCompatTextView
        private lateinit var gameSecondTeamScore: AppCompatTextView
        private lateinit var gameFirstTeamImage: AppNetworkImageView
        private lateinit var gameSecondTeamImage: AppNetworkImageView
        private lateinit var gameCode: AppCompatTextView
        private lateinit var gamePrediction: AppCompatTextView
        private lateinit var gamePaymentButton: AppCompatButton
        private lateinit var gameOdd: AppCompatTextView
        private lateinit var gameSurprise: AppCompatTextView
        private lateinit var gameBanko: AppCompatTextView
        private lateinit var gameBorder: LinearLayout
        private lateinit var gameWonText: AppCompatTextView
        private lateinit var gameComment: AppCompatImageView
        private lateinit var gameLiveItem: AppCompatTextView
        private lateinit var firstHalfText: AppCompatTextView
        private lateinit var fullTimeText: AppCompatTextView
        private lateinit var firstHalfHomeScore: AppCompatTextView
        private lateinit var firstHalfAwayScore: AppCompatTextView
        private lateinit var firstHalfLayout: LinearLayout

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
            gameCode = v.findViewById(R.id.item_game_code)
            gamePrediction = v.findViewById(R.id.item_game_prediction)
            gamePaymentButton = v.findViewById(R.id.item_game_premium_button)
            gameOdd = v.findViewById(R.id.item_game_odd_game)
            gameSurprise = v.findViewById(R.id.item_game_surprise)
            gameBanko = v.findViewById(R.id.item_game_banko)
            gameBorder = v.findViewById(R.id.item_game_border)
            gameWonText = v.findViewById(R.id.item_game_won)
            gameComment = v.findViewById(R.id.item_game_comment_icon)
            gameLiveItem = v.findViewById(R.id.item_live_betting)
            firstHalfText = v.findViewById(R.id.first_hafl_text)
            firstHalfHomeScore = v.findViewById(R.id.item_home_team_fh_score)
            firstHalfAwayScore = v.findViewById(R.id.item_away_team_fh_score)
            fullTimeText = v.findViewById(R.id.full_time_score_text)
            firstHalfLayout = v.findViewById(R.id.first_half_layout)
            // Default state before any game is bound: scores and prediction hidden, payment button shown
            gameFirstTeamScore.visibility = View.GONE
            gameSecondTeamScore.visibility = View.GONE
            gamePaymentButton.visibility = View.VISIBLE
            gamePrediction.visibility = View.GONE
        }

        /**
         * Handles taps on both the comment icon and the payment button. The game always comes from
         * the payment button's tag, so callers can tell which view was tapped only by v.
         */
        override fun onClick(v: View) {
            val model = gamePaymentButton.tag as ResponseModel_GamesFuture.GameModel
            buttonCallback.onItemButtonClicked(v, model)
        }

        /**
         * Forwards a whole-row tap with its adapter position unchanged.
         */
        override fun onItemClicked(
            v: View,
            position: Int,
            data: ResponseModel_GamesFuture.GameModel
        ) {
            callback.onItemClicked(v, position, data)
        }

        /**
         * Runs on every bind, including for recycled rows, so each visibility it sets here
         * replaces whatever the previous game left.
         */
        override fun setViewContent(data: ResponseModel_GamesFuture.GameModel) {
            val userFullProfile = AppSmarTips.instance.appDataCache.userFullProfile
            // True when no profile is cached or premiumTill is null or empty; no date comparison
            // is made, so any non-empty value counts as active premium.
            val isPremiumExpired = TextUtils.isEmpty(userFullProfile?.premiumTill)

            // Only football and basketball set an icon; other game types, or a null league, leave
            // the image view as it was.
            data.league?.let {
                if (data.league?.gameType == AppEnum_GameType.FOOTBALL)
                    gameTypeIcon.setImageResource(R.drawable.ic_betsking_football)
                else if (data.league?.gameType == AppEnum_GameType.BASKETBALL)
                    gameTypeIcon.setImageResource(R.drawable.ic_betsking_basketball)
            }

            // The comment icon shows when a note exists in the device's language, or when both
            // notes exist. Example: notesEn "x", notesTr empty, device language "tr" gives GONE;
            // the same game on an English device gives VISIBLE. No notes at all gives GONE.
            if (!TextUtils.isEmpty(data.notesEn) || !TextUtils.isEmpty(data.notesTr)) {
                if (TextUtils.isEmpty(data.notesEn) && !TextUtils.isEmpty(data.notesTr)) {
                    when (Locale.getDefault().language) {
                        "tr" -> {
                            gameComment.visibility = View.VISIBLE
                        }
                        else -> {
                            gameComment.visibility = View.GONE
                        }
                    }
                } else if (!TextUtils.isEmpty(data.notesEn) && TextUtils.isEmpty(data.notesTr)) {
                    when (Locale.getDefault().language) {
                        "tr" -> {
                            gameComment.visibility = View.GONE
                        }
                        else -> {
                            gameComment.visibility = View.VISIBLE
                        }
                    }
                } else if (!TextUtils.isEmpty(data.notesEn) && !TextUtils.isEmpty(data.notesTr)) {
                    gameComment.visibility = View.VISIBLE
                }
            } else {
                gameComment.visibility = View.GONE
            }
            // premium must be non-null here, since !! throws otherwise; it picks the row
            // background.
            if (data.premium!!)
                gameBorder.background =
                    ContextCompat.getDrawable(gameBorder.context, R.drawable.bg_premium_game_item)
            else
                gameBorder.background =
                    ContextCompat.getDrawable(gameBorder.context, R.drawable.bg_freemium_game_item)

            // TextUtils.isEmpty treats null as empty, so a missing code hides the code view.
            gameCode.setVisible(!TextUtils.isEmpty(data.code))

            // The Turkish league name wins whenever it is non-empty, whatever the device language;
            // English is only the fallback.
            gameLeagueName.text = if (TextUtils.isEmpty(data.league?.leagueNameTr))
                data.league?.leagueNameEn
            else
                data.league?.leagueNameTr

            if (AppSmarTips.instance.appDataCache.userSettings != null) {
                // Turns the user's utils list into a name-to-value map; with duplicate names, the
                // last entry wins. Settings with no HOUR_DIFF entry shift by 0 hours. When no
                // settings are loaded, the raw gameAt string is shown unshifted.
                val timeDifference = AppSmarTips.instance.appDataCache.userSettings?.utils?.map {
                    (it.utilityName to it.utilityValue)
                }?.toMap()?.get(AppEnumUserUtils.HOUR_DIFF)
                // If toDate returns null, newDate is null as well and is passed to dateToString as
                // it is.
                val date = data.gameAt.toDate()
                val newDate = date?.addHours(timeDifference ?: 0)
                gameDateTime.text =
                    data.gameAt.dateToString(newDate)
            } else {
                // Without settings, the gameAt text is shown exactly as received.
                gameDateTime.text = data.gameAt
            }
            gameFirstTeamName.text = if (TextUtils.isEmpty(data.home?.teamNameTr))
                data.home?.teamNameEn
            else
                data.home?.teamNameTr
            // Scores are written even while hidden; a null score becomes the text "null" through
            // Kotlin's toString on nullable values.
            gameFirstTeamScore.text = data.homeScore.toString()
            gameFirstTeamImage.setImageUrl(data.home?.flagUrl)

            gameSecondTeamName.text = if (TextUtils.isEmpty(data.away?.teamNameTr))
                data.away?.teamNameEn
            else
                data.away?.teamNameTr
            gameSecondTeamScore.text = data.rivalScore.toString()
            gameSecondTeamImage.setImageUrl(data.away?.flagUrl)

            // The label is followed directly by the code; a null code would add "null", but that
            // case is hidden by the setVisible call above.
            gameCode.text =
                gameCode.context.getString(R.string.prediction_game_code) + data.code
            // The prediction is Turkish when the language code contains "tr", otherwise English; a
            // null prediction appends "null".
            val language = Locale.getDefault().language
            if (language.contains("tr"))
                gamePrediction.text =
                    gamePrediction.context.getString(R.string.prediction_text) + data.prediction?.predictionTr
            else
                gamePrediction.text =
                    gamePrediction.context.getString(R.string.prediction_text) + data.prediction?.predictionEn

            // A prediction is locked only when the game is premium and the user has no
            // premiumTill. Example: premium true with an empty premiumTill shows the payment
            // button; premium false shows the prediction to everyone.
            if (isPremiumExpired && data.premium!!) {
                gamePaymentButton.visibility = View.VISIBLE
                gamePrediction.visibility = View.GONE
            } else {
                gamePaymentButton.visibility = View.GONE
                gamePrediction.visibility = View.VISIBLE
            }
            // banko, single and surprise must all be non-null; each one toggles its badge on its
            // own.
            gameBanko.setVisible(data.banko!!)
            gameOdd.setVisible(data.single!!)
            gameSurprise.setVisible(data.surprise!!)
            // A won game overrides the lock decided above: the prediction shows and the payment
            // button hides even for users without premium, and the final score replaces the date.
            if (data.won!!) {
                gameFirstTeamScore.visibility = View.VISIBLE
                gameSecondTeamScore.visibility = View.VISIBLE
                gamePaymentButton.visibility = View.GONE
                gamePrediction.visibility = View.VISIBLE
                gameWonText.visibility = View.VISIBLE
                gameDateTime.visibility = View.GONE
                gameFirstTeamScore.text = data.homeScore.toString()
                gameSecondTeamScore.text = data.rivalScore.toString()
                // The first-half block needs both half scores; if either one is null, the whole
                // block is hidden.
                if (data.homeScoreFirstHalf != null && data.rivalScoreFirstHalf != null) {
                    firstHalfText.visibility = View.VISIBLE
                    firstHalfLayout.visibility = View.VISIBLE
                    firstHalfHomeScore.text = data.homeScoreFirstHalf.toString()
                    firstHalfAwayScore.text = data.rivalScoreFirstHalf.toString()
                } else {
                    firstHalfText.visibility = View.GONE
                    firstHalfLayout.visibility = View.GONE
                }
            } else {
                // Games that are not won hide every result view and show the kick-off time again.
                gameFirstTeamScore.visibility = View.GONE
                gameSecondTeamScore.visibility = View.GONE
                gameWonText.visibility = View.GONE
                gameDateTime.visibility = View.VISIBLE
                firstHalfText.visibility = View.GONE
                firstHalfLayout.visibility = View.GONE
            }

            // Listeners are set again and the tag is replaced on each bind, so onClick reports
            // this row's current game after the row is recycled.
            gameComment.setOnClickListener(this)
            gamePaymentButton.setOnClickListener(this)
            gamePaymentButton.tag = data

            // Live games get a blinking badge: alpha goes from 0 to 1 over 250 ms after a 20 ms
            // offset, then reverses, repeating forever. Games that are not live only hide the
            // badge.
            if (data.live!!) {
                gameLiveItem.visibility = View.VISIBLE
                val animation: Animation = AlphaAnimation(0.0f, 1.0f)
                animation.duration = 250
                animation.startOffset = 20
                animation.repeatMode = Animation.REVERSE
                animation.repeatCount = Animation.INFINITE
                gameLiveItem.startAnimation(animation)
            } else {
                gameLiveItem.visibility = View.GONE
            }
        }
    }
}
