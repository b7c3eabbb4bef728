/*
 * Inflates a subclass's layout, then runs its view setup and data loading in that order, and turns
 * Android callbacks into simpler abstract hooks. Lazily resolved properties reach the hosting
 * BaseActivity, its application object, and the shared event bus, preferences and cache held
 * there. The fragment registers on the bus in onCreate and unregisters in onDetach. Permission
 * results are split into granted and denied arrays, and activity results are forwarded. Two
 * helpers start BaseActivity subclasses with an optional shared-element transition.
 */
package com.bravoto.betting.core

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.kogitune.activity_transition.ActivityTransitionLauncher
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.Utils
import com.bravoto.betting.core.utils.managers.AppDataCacheManager
import com.bravoto.betting.core.utils.managers.AppPreferencesManager
import org.jetbrains.anko.AnkoLogger
import org.simple.eventbus.EventBus

abstract class BaseFragment : Fragment(), AnkoLogger {

    var mFragment: Fragment? = null

    var mFragmentManager: FragmentManager? = null

    /**
     * Resolved on first access, so reading this or any property built on it before onAttach fails,
     * because context is still null then.
     */
    val mActivity: BaseActivity by lazy {
        context as BaseActivity
    }

    /**
     * The chain runs through mApplication and then mActivity, so its first use in onCreate depends
     * on the fragment already being attached.
     */
    val mEventBus: EventBus by lazy {
        mApplication.appEventBus
    }

    val mApplication: AppSmarTips by lazy {
        mActivity.mApplication
    }

    val mPrefsManager: AppPreferencesManager by lazy {
        mApplication.sharedPreferencesManager
    }

    val mDataCache: AppDataCacheManager by lazy {
        mApplication.appDataCache
    }

    var mRootView: View? = null

    var mTabLayout: TabLayout? = null

    var mSwipeLayout: SwipeRefreshLayout? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData(savedInstanceState: Bundle?)

    protected abstract fun onPermissionsResult(requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>)

    protected abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Wired after initViews, where subclasses find their views and assign the layout.
        if (mSwipeLayout != null) {
            setSwipeRefreshLayoutWithScheme(mSwipeLayout!!)
        }

        initData(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mFragment = this
        // This is the child manager, for fragments nested inside this one, not the manager that
        // hosts this fragment.
        mFragmentManager = childFragmentManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because registration lasts from onCreate to onDetach, tagged events can arrive while the
        // fragment has no view.
        mEventBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(getLayoutId(), container, false)
        return mRootView
    }

    override fun onDetach() {
        mFragment = null
        mFragmentManager = null
        mEventBus.unregister(this)
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For example, permissions [CAMERA, LOCATION] with results [GRANTED, DENIED] give granted
        // [CAMERA] and denied [LOCATION], in request order.
        var deniedPermission: Array<String> = arrayOf()
        var grantedPermission: Array<String> = arrayOf()

        // An empty permissions array, as for an interrupted request, still calls
        // onPermissionsResult, with both arrays empty.
        for (i in permissions.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermission += permissions[i]
            } else {
                deniedPermission += permissions[i]
            }
        }

        onPermissionsResult(requestCode, grantedPermission, deniedPermission)
    }

    fun <E> postBusData(data: E, tag: String) {
        mEventBus.post(data, tag)
    }

    private fun setSwipeRefreshLayoutWithScheme(swipeRefreshLayout: SwipeRefreshLayout) {
        // Subclasses opt into pull-to-refresh by implementing OnRefreshListener themselves;
        // otherwise the gesture is switched off.
        if (this is SwipeRefreshLayout.OnRefreshListener) {
            swipeRefreshLayout.setOnRefreshListener(this)
        } else {
            swipeRefreshLayout.isEnabled = false
        }
    }

    private inline fun <reified T : BaseActivity> startAppActivity(bundle: Bundle?, transitionPair: Array<Pair<View, String>>?) {
        val intent = Intent(context, T::class.java)
        // The whole bundle, even null, sits under one extra key, so the started activity reads its
        // arguments from that key, not from top-level extras.
        intent.putExtra(AppConstants.ACTIVITY_BUNDLE_EXTRA, bundle)

        // When Utils reports transition support, every pair goes to the framework scene animation.
        // Otherwise the library animates from the first pair's view only, and transition names are
        // ignored.
        if (Utils.isCompatibleForTransitionAnim()) {

            if (transitionPair == null) {
                startActivity(intent)
                return
            }

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, *transitionPair)
            startActivity(intent, options.toBundle())
        } else {

            if (transitionPair == null) {
                startActivity(intent)
                return
            }

            ActivityTransitionLauncher
                    .with(mActivity)
                    .from(transitionPair[0].first)
                    .launch(intent)
        }
    }

    private inline fun <reified T : BaseActivity> startAppActivityForResult(bundle: Bundle?,
            requestCode: Int,
            transitionPair: Array<Pair<View, String>>?) {
        val intent = Intent(context, T::class.java)
        intent.putExtra(AppConstants.ACTIVITY_BUNDLE_EXTRA, bundle)

        if (Utils.isCompatibleForTransitionAnim()) {

            if (transitionPair == null) {
                startActivityForResult(intent, requestCode)
                return
            }

            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, *transitionPair)
            startActivityForResult(intent, requestCode, options.toBundle())

        } else {

            if (transitionPair == null) {
                startActivityForResult(intent, requestCode)
                return
            }

            // The library's bundle rides along as extras for the started activity to read.
            // overridePendingTransition(0, 0) suppresses the default window animation so it does
            // not play alongside.
            intent.putExtras(ActivityTransitionLauncher.with(mActivity).from(transitionPair[0].first).createBundle())
            startActivityForResult(intent, requestCode)
            mActivity.overridePendingTransition(0, 0)
        }
    }
}
