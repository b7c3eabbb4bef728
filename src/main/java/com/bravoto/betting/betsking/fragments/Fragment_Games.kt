/*
 * Shows upcoming games in a list, narrows them with a bottom-sheet filter and three sport tabs,
 * and sends premium actions to the package purchase screen. initData wires the list, restores any
 * saved FilterModel from mDataCache, starts the games request and builds the filter sheet through
 * initBottomSheetFilter. filterGames turns gamesList into filteredSortedGameList and saves the
 * filter. The tab methods then show that list, or gamesList when filter is null. clearFilter
 * resets every filter field and rebuilds the sheet, and noContentByFilter decides whether the
 * empty-view button clears the filter or opens the packages screen.
 */
package com.bravoto.betting.betsking.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.bravoto.betting.betsking.R
import com.bravoto.betting.betsking.activities.Activity_Packages_BetsKing
import com.bravoto.betting.betsking.adapters.Adapter_Filter
import com.bravoto.betting.betsking.adapters.Adapter_Games
import com.bravoto.betting.betsking.network.ApiDelegate
import com.bravoto.betting.core.BaseFragment
import com.bravoto.betting.core.enums.AppEnum_GamePrefs
import com.bravoto.betting.core.enums.AppEnum_GameType
import com.bravoto.betting.core.interfaces.AdapterItemButtonClickListener
import com.bravoto.betting.core.interfaces.AdapterItemClickListener
import com.bravoto.betting.core.interfaces.AdapterItemFilterClickListener
import com.bravoto.betting.core.models.FilterModel
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture.GameModel
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.extensions.startLottieGetList
import com.bravoto.betting.core.widgets.AppNetworkImageView
import com.bravoto.betting.core.widgets.behaviour.RecyclerViewScrollListener
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import java.util.Locale

/**
 * Implements the listener interfaces itself, so the adapters, the scroll listener, the swipe
 * refresh and the sheet buttons all call back into this one instance.
 */
class Fragment_Games : BaseFragment(),
    View.OnClickListener,
    AdapterItemClickListener<GameModel>,
    AdapterItemFilterClickListener<AppEnum_GamePrefs>,
    AdapterItemButtonClickListener<GameModel>,
    RecyclerViewScrollListener.ScrollCallback,
    SwipeRefreshLayout.OnRefreshListener {

    private val mScrollListener: RecyclerViewScrollListener by lazy {
        RecyclerViewScrollListener(this)
    }

    /**
     * Both constructor arguments are this fragment, which implements the item-click and
     * button-click interfaces.
     */
    internal val mAdapter: Adapter_Games by lazy {
        Adapter_Games(this, this)
    }

    /**
     * Assigned only in initBottomSheetFilter, so reading it before that call throws.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>
    var gamesList = ArrayList<GameModel>()
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var gamesRecyclerView: RecyclerView? = null
    var emptyView: LinearLayout? = null
    var emptyViewTitle: AppCompatTextView? = null
    var emptyViewContent: AppCompatTextView? = null
    var paymentButton: AppCompatButton? = null
    var title: AppCompatTextView? = null
    var bottomSheet: View? = null
    var dialog: BottomSheetDialog? = null
    /**
     * initBottomSheetFilter appends four entries on every call, so clearFilter empties it before
     * rebuilding the sheet.
     */
    var filterArray: ArrayList<AppEnum_GamePrefs>? = ArrayList()
    var filterRecyclerView: RecyclerView? = null

    //region Variables
    var filter: FilterModel? = null
    /**
     * These flags hold the sheet choices while filter is null; filterGames copies them into a new
     * FilterModel when it has to create one.
     */
    var showOnlyPremiumGames = false
    /**
     * True only after filterGames produced an empty result; it switches the empty-view button from
     * opening packages to clearing the filter.
     */
    var noContentByFilter = false
    var showFinishedWonGames = true
    var showBasketball = true
    var showFootball = true
    var sortByTime = false
    var gamePrefs = AppEnum_GamePrefs.ALL
    /**
     * Result of the last filterGames call; it changes only there, and the tabs read it whenever
     * filter is non-null.
     */
    var filteredSortedGameList: List<GameModel> = emptyList()
    //endregion

    //region Variables
    var setFilterButton: AppCompatButton? = null
    var clearFilterButton: AppCompatButton? = null
    var radioButtonPremiumGames: AppCompatCheckBox? = null
    var radioButtonSortByTime: AppCompatCheckBox? = null
    var radioButtonFinishedGames: AppCompatCheckBox? = null
    var filterButton: AppCompatImageView? = null
    var filterInfoText: AppCompatTextView? = null
    //endregion

    var tabState = 0
    var STATE_ALL = 1
    var STATE_BASKET = 3
    var STATE_FOOTBALL = 2

    /**
     * Marks only the all-games selector, then lists filteredSortedGameList when a filter exists,
     * or gamesList when none does. The empty view shows when the chosen list is empty. requireView
     * throws if the fragment has no view.
     */
    internal fun allGamesTab() {
        tabState = STATE_ALL

        requireView().findViewById<TextView>(R.id.filter_football_games_selector).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.filter_basketball_games_selector).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.filter_all_games_selector).visibility =
            View.VISIBLE

        // A filter restored in initData is non-null before filterGames has ever run, and in that
        // case this branch lists the initial empty filteredSortedGameList.
        if (filter != null) {
            mAdapter.setCollection(filteredSortedGameList)
            mAdapter.notifyDataSetChanged()

            if (filteredSortedGameList.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }

        } else {
            mAdapter.setCollection(gamesList)
            mAdapter.notifyDataSetChanged()

            if (gamesList.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Works like allGamesTab but keeps only games whose league gameType is FOOTBALL. A game with a
     * null league compares as null and is dropped.
     */
    internal fun footballTab() {
        tabState = STATE_FOOTBALL
        requireView().findViewById<TextView>(R.id.filter_all_games_selector).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.filter_basketball_games_selector).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.filter_football_games_selector).visibility =
            View.VISIBLE

        if (filter != null) {
            // For example, with five games where two are football and three are basketball, the
            // adapter gets the two football games.
            var filteredFootballGames: List<GameModel> = filteredSortedGameList.filter { gameModel ->
                gameModel.league?.gameType == AppEnum_GameType.FOOTBALL
            }

            if (filteredFootballGames.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }

            mAdapter.setCollection(filteredFootballGames)
            mAdapter.notifyDataSetChanged()
        } else {
            var filteredFootballGames: List<GameModel> = gamesList.filter { gameModel ->
                gameModel.league?.gameType == AppEnum_GameType.FOOTBALL
            }
            mAdapter.setCollection(filteredFootballGames)
            mAdapter.notifyDataSetChanged()

            if (filteredFootballGames.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }


        }
    }

    /**
     * Mirrors footballTab with BASKETBALL; the same null-league rule drops games that have no
     * league.
     */
    internal fun basketTab() {
        tabState = STATE_BASKET
        requireView().findViewById<TextView>(R.id.filter_football_games_selector).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.filter_all_games_selector).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.filter_basketball_games_selector).visibility =
            View.VISIBLE

        if (filter != null) {
            var filteredBasketGames: List<GameModel> = filteredSortedGameList.filter { gameModel ->
                gameModel.league?.gameType == AppEnum_GameType.BASKETBALL
            }
            mAdapter.setCollection(filteredBasketGames)
            mAdapter.notifyDataSetChanged()

            if (filteredBasketGames.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }
        } else {
            var filteredBasketGames: List<GameModel> = gamesList.filter { gameModel ->
                gameModel.league?.gameType == AppEnum_GameType.BASKETBALL
            }

            mAdapter.setCollection(filteredBasketGames)
            mAdapter.notifyDataSetChanged()

            if (filteredBasketGames.isEmpty()) {
                emptyView?.visibility = View.VISIBLE
                gamesRecyclerView?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                gamesRecyclerView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Restores the default empty texts, closes the sheet, shows the full gamesList, drops the
     * cached filter and resets the flags. The defaults are: finished games shown, not
     * premium-only, no time sort, and ALL. It then rebuilds the sheet so its controls show those
     * defaults.
     */
    private fun clearFilter() {
        setEmptyViewTexts()
        dialog?.dismiss()

        mAdapter.setCollection(gamesList)
        mAdapter.notifyDataSetChanged()
        mDataCache.clearFilter()
        // Must be cleared before initBottomSheetFilter appends the four prefs again; otherwise the
        // filter grid would list them twice.
        filterArray?.clear()
        showOnlyPremiumGames = false
        showFinishedWonGames = true
        sortByTime = false
        gamePrefs = AppEnum_GamePrefs.ALL
        // Set to null before the rebuild, because initBottomSheetFilter takes the checked states
        // from filter when it exists and from the just-reset flags when it does not.
        filter = null
        initBottomSheetFilter()

        filterButton?.setBackgroundResource(R.drawable.ic_filter_list_white_24dp)
        filterInfoText?.visibility = View.GONE

        // The list is switched back on only if the empty view was showing because the filter
        // matched nothing; an empty view for any other reason is left alone.
        if (noContentByFilter) {
            emptyView?.visibility = View.GONE
            gamesRecyclerView?.visibility = View.VISIBLE
        }
        noContentByFilter = false
    }

    /**
     * Runs the filter pipeline: pick by pref, optionally keep unfinished games, optionally keep
     * premium games, optionally sort, optionally keep basketball. The result goes to the adapter,
     * and the filter icon and empty view are updated. Each call in this class passes gamesList, so
     * the ALL branch and the other branches read the same list here.
     */
    internal fun filterGames(gameResponse: ArrayList<GameModel>) {
        var afterFilteredGameList: List<GameModel> = emptyList()
        var filteredGameList: List<GameModel>
        // Rebuilt from scratch on every call and never from the previous result.
        filteredSortedGameList = emptyList()

        // A new model is built only when none exists, that is, after clearFilter or when no filter
        // was cached; afterwards the sheet listeners and onItemFilterClicked mutate this same
        // object.
        if (filter == null) {
            filter = FilterModel()
            filter!!.selectedPrefs = gamePrefs
            filter!!.showFinishedGames = showFinishedWonGames
            filter!!.showPremiumGames = showOnlyPremiumGames
            filter!!.showSortByTime = sortByTime
        }

        // The filter is persisted before filtering, so even a choice that matches nothing is
        // saved.
        mDataCache.saveFilters(filter!!)

        // Flags compare with == true, so a null single, surprise or banko counts as not set. Any
        // other pref leaves the list empty, which leads to the filter-empty view.
        when (filter!!.selectedPrefs) {
            AppEnum_GamePrefs.ALL -> afterFilteredGameList = gamesList
            AppEnum_GamePrefs.ODD -> afterFilteredGameList =
                gameResponse.filter { singleGame -> singleGame.single == true }
            AppEnum_GamePrefs.SUPRISE -> afterFilteredGameList =
                gameResponse.filter { gameModel -> gameModel.surprise == true }
            AppEnum_GamePrefs.BANKO -> afterFilteredGameList =
                gameResponse.filter { gamesModel -> gamesModel.banko == true }
            else -> {
            }
        }

        // Without finished games only unfinished ones are kept, unless none are left
        if (!filter!!.showFinishedGames) {
            // In this branch showFinishedGames is false, so this keeps games whose won is false.
            // For example, won values [true, false, null] keep one game, and [true, true] keep
            // none, so both are retained by the fallback below.
            val finishedFilteredGameList = afterFilteredGameList.filter { gameModel ->
                gameModel.won == filter!!.showFinishedGames
            }
            filteredGameList = if (finishedFilteredGameList.size != 0) {
                ArrayList(finishedFilteredGameList)
            } else {
                afterFilteredGameList
            }
        } else {
            filteredGameList = afterFilteredGameList
        }

        // Premium-only keeps games with premium == true; when it is off, nothing is removed. Off
        // does not mean "non-premium only".
        if (filter!!.showPremiumGames) {
            filteredGameList = ArrayList(filteredGameList.filter { gameModel ->
                gameModel.premium == filter!!.showPremiumGames
            })
        }

        // sortedWith returns a new list in the order GameAtComparator defines; the unsorted list
        // is left as it was.
        if (filter!!.showSortByTime) {
            filteredSortedGameList = filteredGameList.sortedWith(GameAtComparator())
        } else {
            filteredSortedGameList = filteredGameList
        }
        // showBasket is read from the FilterModel but never set in this class; when it is true,
        // only basketball games remain.
        if (filter!!.showBasket) {
            filteredSortedGameList = ArrayList(filteredSortedGameList.filter { gameModel ->
                gameModel.league?.gameType == AppEnum_GameType.BASKETBALL
            })
        }
        mAdapter.setCollection(filteredSortedGameList)
        mAdapter.notifyDataSetChanged()

        // A yellow icon and a visible info text mark an active filter. Tapping the info text
        // reaches clearFilter through onClick.
        filterButton?.setBackgroundResource(R.drawable.ic_filter_list_yellow_24dp)
        filterInfoText?.visibility = View.VISIBLE
        // An empty result swaps in the filter-specific texts and relabels the button.
        // noContentByFilter makes that button clear the filter instead of opening the packages
        // screen.
        if (filteredSortedGameList.size == 0) {
            noContentByFilter = true
            emptyView?.visibility = View.VISIBLE
            emptyViewTitle?.text = getString(R.string.text_filter_empty_title)
            emptyViewContent?.text = getString(R.string.text_filter_empty_content)
            paymentButton?.text = getString(R.string.text_filter_clear)
            gamesRecyclerView?.visibility = View.GONE
        } else {
            noContentByFilter = false
            emptyView?.visibility = View.GONE
            gamesRecyclerView?.visibility = View.VISIBLE
        }

    }

    /**
     * Inflates a fresh sheet layout into dialog on each call, so the views and their listeners are
     * replaced every time. dialog must already exist; if it is null, every find yields null and
     * the sheet fields stay null.
     */
    private fun initBottomSheetFilter() {
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet, null)

        dialog?.setContentView(dialogView)

        filterRecyclerView = dialog?.find<RecyclerView>(R.id.filter_recyclerview)
        clearFilterButton = dialog?.find<AppCompatButton>(R.id.sheet_dialog_cancel_button)
        setFilterButton = dialog?.find<AppCompatButton>(R.id.sheet_dialog_ok_button)
        radioButtonFinishedGames = dialog?.find<AppCompatCheckBox>(R.id.radio_finished_games)
        radioButtonSortByTime = dialog?.find<AppCompatCheckBox>(R.id.radio_sorted_games)
        radioButtonPremiumGames = dialog?.find<AppCompatCheckBox>(R.id.radio_premium_games)

        clearFilterButton?.setOnClickListener(this)
        setFilterButton?.setOnClickListener(this)

        // This is the fragment's own bottom_sheet view, separate from the dialog.
        // BottomSheetBehavior.from throws if its layout params are not CoordinatorLayout params.
        // It is made hideable and hidden.
        val bottomsheet: LinearLayout = requireView().findViewById<LinearLayout>(R.id.bottom_sheet)
        sheetBehavior = BottomSheetBehavior.from(bottomsheet)
        sheetBehavior.setHideable(true)
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

        // The grid shows ALL, ODD, BANKO and SUPRISE in this order, in two columns set below.
        filterArray?.add(AppEnum_GamePrefs.ALL)
        filterArray?.add(AppEnum_GamePrefs.ODD)
        filterArray?.add(AppEnum_GamePrefs.BANKO)
        filterArray?.add(AppEnum_GamePrefs.SUPRISE)
        val filterAdapter = Adapter_Filter(
            context,
            filterArray,
            this
        )

        filterAdapter.setItems(filterArray)
        // The checked tile comes from the current or restored filter, or is ALL when there is
        // none.
        filterAdapter.setCheckedPosition(if (filter != null) filter!!.selectedPrefs else AppEnum_GamePrefs.ALL)

        if (filterRecyclerView != null) {
            filterRecyclerView!!.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            filterRecyclerView!!.adapter = filterAdapter
        }

        // The checked states are set before the change listeners are attached below, so filling
        // them in does not trigger filterGames.
        radioButtonFinishedGames?.isChecked =
            if (filter != null) filter!!.showFinishedGames else showFinishedWonGames
        radioButtonPremiumGames?.isChecked =
            if (filter != null) filter!!.showPremiumGames else showOnlyPremiumGames
        radioButtonSortByTime?.isChecked = if (filter != null) filter!!.showSortByTime else sortByTime

        // onClick has no case for these ids, so only the change listeners below act on them; the
        // sort box gets no click listener at all.
        radioButtonFinishedGames?.setOnClickListener(this)
        radioButtonPremiumGames?.setOnClickListener(this)

        // Each toggle updates its flag and any existing filter, then re-filters at once while the
        // sheet stays open. When filter is null, filterGames builds one from the flags.
        radioButtonPremiumGames?.setOnCheckedChangeListener { view, isChecked ->
            showOnlyPremiumGames = isChecked
            filter?.showPremiumGames = showOnlyPremiumGames
            filterGames(gamesList)
        }

        radioButtonFinishedGames?.setOnCheckedChangeListener { view, isChecked ->
            showFinishedWonGames = isChecked
            filter?.showFinishedGames = showFinishedWonGames
            filterGames(gamesList)
        }

        radioButtonSortByTime?.setOnCheckedChangeListener { view, isChecked ->
            sortByTime = isChecked
            filter?.showSortByTime = sortByTime
            filterGames(gamesList)
        }
    }

    /**
     * Default texts for the plain no-games state, with the button offering packages. clearFilter
     * calls this to undo the filter-empty texts.
     */
    private fun setEmptyViewTexts() {
        emptyViewTitle?.text = getString(R.string.empty_view_text1)
        emptyViewContent?.text = getString(R.string.empty_view_text2)
        paymentButton?.text = getString(R.string.empty_view_button_text)
    }

    /**
     * Each team and league name takes the Tr variant when it is non-empty, else the En variant.
     * The dialog is shown, then its views are filled, and the close button dismisses it. A null
     * data leaves every field null.
     */
    private fun showEditorCommentDialog(data: GameModel?) {
        //region Team Name Setter Block
        //Home Team Names
        val homeTeamTrName: String? = data?.home?.teamNameTr
        var homeTeamName: String? = data?.home?.teamNameEn
        if (!TextUtils.isEmpty(homeTeamTrName)) {
            homeTeamName = data?.home?.teamNameTr
        }
        //Away Team Name
        val awayTeamTrName: String? = data?.away?.teamNameTr
        var awayTeamName: String? = data?.away?.teamNameEn
        if (!TextUtils.isEmpty(awayTeamTrName)) {
            awayTeamName = data?.away?.teamNameTr
        }
        //League Names
        val leagueTrName: String? = data?.league?.leagueNameTr
        var leagueName: String? = data?.league?.leagueNameEn
        if (!TextUtils.isEmpty(leagueTrName)) {
            leagueName = data?.league?.leagueNameTr
        }
        //Date & Time
        val dateTime: String? = data?.gameAt
        //endregion

        //region Dialog Variable Block1
        val commentDialog = MaterialDialog(requireContext()).customView(viewRes = R.layout.dialog_editors_comment)
        // Shown before the fields are filled; the views are updated in place afterwards.
        commentDialog.show()
        //endregion

        //region Dialog Variable Block2
        val dialogView = commentDialog.getCustomView()
        val home = dialogView.findViewById<AppCompatTextView>(R.id.dialog_editors_comment_home_team)
        val away = dialogView.findViewById<AppCompatTextView>(R.id.dialog_editors_comment_away_team)
        val comment = dialogView.findViewById<AppCompatTextView>(R.id.dialog_editors_comment_text)

        val awayTeamImage = dialogView.findViewById<AppNetworkImageView>(R.id.dialog_editors_comment_away_flag)
        val homeTeamImage = dialogView.findViewById<AppNetworkImageView>(R.id.dialog_editors_comment_home_flag)

        val close = dialogView.findViewById<AppCompatButton>(R.id.dialog_editors_comment_close)

        val league = dialogView.findViewById<AppCompatTextView>(R.id.dialog_editors_comment_league)
        val time = dialogView.findViewById<AppCompatTextView>(R.id.dialog_editors_comment_date)
        //endregion

        //region Dialog Variable Block3
        close.setOnClickListener(DismissOnClickListener(commentDialog))

        //Team Flags
        awayTeamImage.setImageUrl(data?.away?.flagUrl)
        // The league, date and team names set below are the values resolved at the top of this
        // method.
        homeTeamImage.setImageUrl(data?.home?.flagUrl)
        league.text = leagueName
        //match time
        time.text = dateTime
        home.text = homeTeamName
        away.text = awayTeamName

        //Region Set comment
        val currentLanguage: String = Locale.getDefault().language

        // Locale.getDefault().language is a code such as "tr" or "en"; "tr" picks notesTr and "en"
        // picks notesEn. contains also matches any code with "tr" anywhere in it.
        comment.text = if (currentLanguage.contains("tr")) {
            data?.notesTr
        } else {
            data?.notesEn
        }
        //endregion
    }

    /**
     * The layout resource for this fragment; initViews looks up its ids inside it.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_games_betsonovo
    }

    /**
     * Each lookup is cast with as to a non-null type, so a null view or a missing id throws here
     * instead of leaving a field null.
     */
    override fun initViews() {
        bottomSheet = view?.findViewById<View>(R.id.bottom_sheet) as View
        filterButton = view?.findViewById<AppCompatImageView>(R.id.filter_button) as AppCompatImageView
        swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_view) as SwipeRefreshLayout
        gamesRecyclerView = view?.findViewById<RecyclerView>(R.id.games_recycler_view) as RecyclerView
        emptyView = view?.findViewById<LinearLayout>(R.id.games_empty_view) as LinearLayout
        title = view?.findViewById<AppCompatTextView>(R.id.games_title) as AppCompatTextView
        paymentButton = view?.findViewById<AppCompatButton>(R.id.games_emptyview_payment_button) as AppCompatButton
        emptyViewTitle = view?.findViewById<AppCompatTextView>(R.id.games_emptyview_title) as AppCompatTextView
        emptyViewContent = view?.findViewById<AppCompatTextView>(R.id.games_emptyview_content) as AppCompatTextView
        filterInfoText = view?.findViewById<AppCompatTextView>(R.id.games_filtered_info) as AppCompatTextView
    }

    /**
     * Order matters: dialog is created before initBottomSheetFilter because the sheet finds all
     * its views through dialog. The tab rows are wired last, and they call requireView.
     */
    override fun initData(savedInstanceState: Bundle?) {
        swipeRefreshLayout?.setOnRefreshListener(this)
        if (gamesRecyclerView != null) {
            gamesRecyclerView!!.layoutManager =
                StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            gamesRecyclerView!!.adapter = mAdapter
            gamesRecyclerView!!.addOnScrollListener(mScrollListener)
        }
        title?.text = getString(R.string.app_name)
        setEmptyViewTexts()

        paymentButton?.setOnClickListener(this)
        filterButton?.setOnClickListener(this)
        filterInfoText?.setOnClickListener(this)

        //eğer premium üyelik varsa hiç göstermesin bunu unutma
        val userProfile = mDataCache.userFullProfile
        // The purchase button shows only when the profile is missing or has an empty premiumTill.
        if (TextUtils.isEmpty(userProfile?.premiumTill)) {
            paymentButton?.visibility = View.VISIBLE
        } else {
            paymentButton?.visibility = View.GONE
        }

        // Starts the request before the sheet exists; FutureGamesCallBack receives this fragment.
        callFutureGames()
        dialog = BottomSheetDialog(requireContext())

        //region Filter -> Saved data
        filter = mDataCache.userFilters
        filter?.let { gamePrefs = it.selectedPrefs }
        if (filter == null) {
            filterButton?.setBackgroundResource(R.drawable.ic_filter_list_white_24dp)
            filterInfoText?.visibility = View.GONE
        }
        initBottomSheetFilter()
        //endregion

        requireView().findViewById<LinearLayout>(R.id.filter_all_games)
            .setOnClickListener { v: View? -> allGamesTab() }
        requireView().findViewById<LinearLayout>(R.id.filter_football_games)
            .setOnClickListener { v: View? -> footballTab() }
        requireView().findViewById<LinearLayout>(R.id.filter_basketball_games)
            .setOnClickListener { v: View? -> basketTab() }
    }

    /**
     * Starts the loading animation through mActivity, then enqueues the future-games call with a
     * FutureGamesCallBack that holds this fragment.
     */
    fun callFutureGames() {
        mActivity.startLottieGetList(requireContext(), "")
        ApiDelegate.create().getFutureGames().enqueue(FutureGamesCallBack(this))
    }

    /**
     * The payment button has two roles chosen by noContentByFilter. The filter icon opens the
     * sheet, OK closes it and re-filters gamesList, and cancel or the info text clears the filter.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.games_emptyview_payment_button -> {
                if (noContentByFilter) {
                    // Clears the filter, then requests the games again.
                    clearFilter()
                    callFutureGames()
                } else {
                    startActivityForResult(
                        Intent(requireActivity(),
                            Activity_Packages_BetsKing::class.java),
                        AppConstants.RequestCodes.PAYMENT_PROCESS_START)
                }
            }

            R.id.filter_button -> dialog?.show()
            R.id.sheet_dialog_ok_button -> {
                dialog?.dismiss()
                filterGames(gamesList)
            }

            R.id.sheet_dialog_cancel_button, R.id.games_filtered_info -> clearFilter()
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the packages screen started with this request code reloads
        // the games; any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == AppConstants.RequestCodes.PAYMENT_PROCESS_START) {
            callFutureGames()
        }
    }

    override fun onPermissionsResult(
        requestCode: Int,
        grantedPermissions: Array<out String>,
        deniedPermissions: Array<out String>,
    ) {
    }

    /**
     * The comment opens when the game is not premium, when premiumTill is non-null, or when a
     * premium game has won; otherwise the packages screen opens. For example, premium true, won
     * false and no premiumTill opens packages. premium!! throws if premium is null, and won!! is
     * read only when premium is true.
     */
    override fun onItemButtonClicked(v: View, data: GameModel) {
        when (v.id) {
            R.id.item_game_comment_icon -> {
                //region Open comment button
                if (data.premium!! && data.won!!) {
                    showEditorCommentDialog(data)
                } else if (data.premium!! && mDataCache.userFullProfile?.premiumTill != null) {
                    showEditorCommentDialog(data)
                } else if (!data.premium!!) {
                    showEditorCommentDialog(data)
                } else if (mDataCache.userFullProfile?.premiumTill != null) {
                    showEditorCommentDialog(data)
                } else {
                    startActivityForResult(
                        Intent(requireActivity(), Activity_Packages_BetsKing::class.java),
                        AppConstants.RequestCodes.PAYMENT_PROCESS_START)
                }
                //endregion
            }
            // Does nothing for users with premiumTill or for won games, and otherwise opens the
            // packages screen. won!! throws when won is null for a user without premiumTill.
            R.id.item_game_premium_button -> {
                //region Premium Button
                if (mDataCache.userFullProfile?.premiumTill != null) {
                    return
                }

                if (data.won!!) {
                    return
                }

                startActivityForResult(
                    Intent(requireActivity(), Activity_Packages_BetsKing::class.java),
                    AppConstants.RequestCodes.PAYMENT_PROCESS_START)
                //endregion
            }
        }
    }

    /**
     * Users with premiumTill get no action. For other users, a premium game opens the packages
     * screen without a request code, so handleActivityResult does not reload after it. Non-premium
     * games do nothing.
     */
    override fun onItemClicked(v: View, index: Int, data: GameModel) {
        if (mDataCache.userFullProfile?.premiumTill != null) {
            return
        }

        if (data.premium!!) {
            requireActivity().startActivity<Activity_Packages_BetsKing>()
            return
        }
    }

    /**
     * The tapped pref is written into an existing filter before the equality check. Re-filtering
     * happens only when the pref differs from gamePrefs; for example, gamePrefs ALL and a tap on
     * ODD sets ODD and calls filterGames.
     */
    override fun onItemFilterClicked(v: View, index: Int, data: AppEnum_GamePrefs) {
        if (filter != null) {
            filter!!.selectedPrefs = data
        }
        if (gamePrefs == data) {
            return
        }
        gamePrefs = data
        filterGames(gamesList)
    }

    override fun onScrollCompleted(firstVisibleItem: Int, isLoadingMoreData: Boolean) {
    }

    /**
     * The refresh spinner is hidden right after the request is enqueued, not when the response
     * arrives.
     */
    override fun onRefresh() {
        callFutureGames()
        swipeRefreshLayout?.isRefreshing = false
    }

    companion object {
        /**
         * args is attached only when it is non-null, so a fragment built with no arguments keeps
         * arguments null.
         */
        fun getInstance(args: Bundle? = null): Fragment_Games {
            val fragment = Fragment_Games()
            if (args != null) {
                fragment.arguments = args
            }
            return fragment
        }
    }
}
