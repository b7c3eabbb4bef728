/*
 * Base for app screens. onCreate inflates the layout and unwraps the launch bundle into
 * mArguments. It then calls initViews, wires swipe refresh and calls initData, in that order, then
 * creates the payment builder. When platform scene transitions are unavailable it also starts a
 * library enter transition. The event bus is registered in onStart and unregistered in onDestroy.
 * The launch helpers and onBackPressed both branch on isTransitionCompat, so the enter and exit
 * animations stay paired. Permission results are split into granted and denied arrays before they
 * reach subclasses.
 */
package com.bravoto.betting.core

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.NavUtils
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.kogitune.activity_transition.ActivityTransition
import com.kogitune.activity_transition.ActivityTransitionLauncher
import com.kogitune.activity_transition.ExitActivityTransition
import com.zaltato.core.ZaltaTo
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.Utils
import com.bravoto.betting.core.utils.managers.AppDataCacheManager
import com.bravoto.betting.core.utils.managers.AppPreferencesManager
import org.jetbrains.anko.AnkoLogger
import org.simple.eventbus.EventBus

/**
 * Base activity extended by activities of app's modules to develop app's UI screens
 */
abstract class BaseActivity : AppCompatActivity(), AnkoLogger {

    /**
     * Set only by performActivityTransitions, so it stays null when isTransitionCompat is true or
     * getTransitionViewId returns 0; onBackPressed then falls back to the default back handling.
     */
    private var exitTransition: ExitActivityTransition? = null
    val mActivity: BaseActivity by lazy { this }
    /**
     * The cast throws ClassCastException if the application object is not an AppSmarTips.
     */
    val mApplication: AppSmarTips by lazy { application as AppSmarTips }
    val mEventBus: EventBus by lazy { mApplication.appEventBus }
    val mDataCache: AppDataCacheManager by lazy { mApplication.appDataCache }
    val mPrefsManager: AppPreferencesManager by lazy { mApplication.sharedPreferencesManager }
    val mFragmentManager: FragmentManager by lazy { supportFragmentManager }
    /**
     * Holds the nested bundle rather than the raw extras, and is null when the intent carries
     * neither.
     */
    var mArguments: Bundle? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Assigned in onCreate after initData, so it is still null while initViews and initData run.
     */
    protected var paymentBuilder: ZaltaTo.PaymentBuilder? = null
        get
        private set

    /**
     * Evaluated once per instance; it chooses platform scene transitions over the library path in
     * the launch helpers, onCreate and onBackPressed.
     */
    var isTransitionCompat = Utils.isCompatibleForTransitionAnim()

    /**
     * A view id of 0 means the subclass has no shared view, so no enter transition is started.
     * Otherwise the library reads the extras its launcher put on the intent and animates into that
     * view.
     */
    private fun performActivityTransitions(savedInstanceState: Bundle?) {
        val transitionViewId = this.getTransitionViewId()
        if (transitionViewId == 0)
            return
        val transition = ActivityTransition.with(this.intent)
        val view = this.findViewById<View>(transitionViewId)
        exitTransition = transition.to(view)
                .duration(this.resources.getInteger(R.integer.default_transition_duration))
                .start(savedInstanceState)
    }

    @Suppress("UsePropertyAccessSyntax")
    private inline fun <reified T : BaseActivity> startAppActivity(bundle: Bundle?, transitionPair: Array<Pair<View, String>>?) {
        val intent = Intent(this, T::class.java)
        intent.putExtra(AppConstants.ACTIVITY_BUNDLE_EXTRA, bundle)
        if (isTransitionCompat) {
            if (transitionPair != null) {
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *transitionPair)
                startActivity(intent, compat.toBundle())
            } else
                startActivity(intent)
        } else {
            if (transitionPair == null)
                startActivity(intent)
            else
                ActivityTransitionLauncher.with(this)
                        .from(transitionPair[0].first)
                        .launch(intent)
        }
    }

    /**
     * Same branching as startAppActivity. On the fallback path, however, the library bundle is
     * merged into the intent extras so that startActivityForResult can still be used.
     */
    @Suppress("UsePropertyAccessSyntax")
    private inline fun <reified T : BaseActivity> startAppActivityForResult(bundle: Bundle?, requestCode: Int,
                                                                            transitionPair: Array<Pair<View, String>>?) {
        val intent = Intent(this, T::class.java)
        intent.putExtra(AppConstants.ACTIVITY_BUNDLE_EXTRA, bundle)
        if (isTransitionCompat) {
            if (transitionPair != null) {
                val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *transitionPair)
                startActivityForResult(intent, requestCode, compat.toBundle())
            } else
                startActivityForResult(intent, requestCode)
        } else {

            if (transitionPair == null)
                startActivityForResult(intent, requestCode)
            else {
                val launchBundle = ActivityTransitionLauncher.with(this)
                        .from(transitionPair[0].first)
                        .createBundle()
                intent.putExtras(launchBundle)
                startActivityForResult(intent, requestCode)
                // Turns off the system window animation, leaving the visible animation to the
                // library transition the started activity runs from those extras.
                overridePendingTransition(0, 0)
            }
        }
    }


    /**
     * True only when the permission is currently granted.
     */
    fun checkSelfRuntimePermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun shouldShowPermissionRationale(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    /**
     * Returns the same result as shouldShowPermissionRationale for the same permission.
     */
    fun showPermissionRationale(permission: String): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }

    /**
     * Returns layout resource id
     *
     * @return
     */
    protected abstract fun getLayoutResId(): Int

    /**
     * Void function which initialize views to be used or manipulated
     */
    protected abstract fun initViews()

    /**
     * Void function which is used to initialize data to be used in views
     */
    protected abstract fun initData(savedInstanceState: Bundle?)


    /**
     * Returns screen name for user behavior analytics
     *
     * @return
     */
    abstract fun getAnalyticsScreenName(): String?

    /**
     * return transition view ID from root layout for activity animations
     */
    protected abstract fun getTransitionViewId() : Int

    /**
     * Called with the split arrays built in onRequestPermissionsResult; either array may be empty.
     */
    protected abstract fun onPermissionsResult(
            requestCode: Int, grantedPermissions: Array<out String>, deniedPermissions: Array<out String>)


    /**
     * A null layout is ignored. Otherwise the activity registers itself as the refresh listener if
     * it implements one, and refresh is disabled if it does not.
     */
    protected fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout?) {

        when (this) {
            is SwipeRefreshLayout.OnRefreshListener -> {
                swipeRefreshLayout?.setOnRefreshListener(this)
            }
            else -> swipeRefreshLayout?.isEnabled = false
        }
    }

    /**
     * CLEAR_TOP makes Up return to an existing parent instance and removes the activities above
     * it, instead of stacking a new parent.
     */
    override fun getSupportParentActivityIntent(): Intent? {
        val supportParentActivityIntent = super.getSupportParentActivityIntent()
        if (supportParentActivityIntent != null)
            supportParentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return supportParentActivityIntent
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, including cancelled ones with null data, is forwarded after the superclass
        // has handled it.
        onActivityResultFetched(requestCode, resultCode, data)
    }

    /**
     * Fetch activity result data
     */
    abstract fun onActivityResultFetched(requestCode: Int, resultCode: Int, data: Intent?)
    override fun onBackPressed() {
        // Hides the keyboard before either exit path runs.
        Utils.toggleKeyboard(this, false)
        if (isTransitionCompat)
            // Reverses the platform scene transition if one ran, or simply finishes.
            supportFinishAfterTransition()
        else {
            if (exitTransition != null)
                exitTransition?.exit(this)
            else
                super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // Unwraps the bundle that startAppActivity nests under ACTIVITY_BUNDLE_EXTRA before the
        // hooks run; extras without that key leave mArguments null.
        mArguments = intent.extras
        if (mArguments != null)
            mArguments = mArguments?.getBundle(AppConstants.ACTIVITY_BUNDLE_EXTRA)
        initViews()
        // A layout that initViews assigns is wired here, as setContentView found none yet.
        setupSwipeRefresh(swipeRefreshLayout)
        initData(savedInstanceState)

        // Created after initData, so subclasses can only use it from later callbacks.
        paymentBuilder = ZaltaTo.PaymentBuilder(this)

        // Runs only when launches went through the library fallback, which matches the exit path
        // in onBackPressed.
        if (!isTransitionCompat)
            performActivityTransitions(savedInstanceState)
    }


    override fun onDestroy() {
        // Unregistered before super so no bus event reaches an activity that is being torn down.
        mEventBus.unregister(this)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Without this extra, Up behaves like Back. With it, the activity navigates to its
                // declared parent instead.
                if (intent.getSerializableExtra("APP_NOTIFICATION_BUNDLE_EXTRA") == null)
                    onBackPressed()
                else {
                    val upIntent = NavUtils.getParentActivityIntent(this)
                    if (upIntent != null) {
                        // When the parent is not in this task, a fresh back stack is built from
                        // the parent chain; otherwise the task unwinds to the existing parent.
                        if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                            TaskStackBuilder.create(this)
                                    .addNextIntentWithParentStack(upIntent)
                                    .startActivities()
                        } else {
                            NavUtils.navigateUpTo(this, upIntent)
                        }
                    }
                    // Returns true even when no parent intent exists, so in that case the click
                    // does nothing.
                    return true
                }
            }
            else -> {
                if (item.actionView != null) {
                    // Action-view items are forwarded to the activity's own click handler, and the
                    // method still falls through to super.
                    if (this is View.OnClickListener)
                        onClick(item.actionView)
                }
            }
        }
        // A Home press without the notification extra also reaches this line after onBackPressed.
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results are paired by index. For example, permissions [CAMERA, LOCATION] with results
        // [GRANTED, DENIED] give granted [CAMERA] and denied [LOCATION]. An empty permissions
        // array, as in an interrupted request, gives two empty arrays.
        var grantedPermissions: Array<String> = arrayOf()
        var deniedPermissions: Array<String> = arrayOf()

        for (i in permissions.indices) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                grantedPermissions += permissions[i]
            else
                deniedPermissions += permissions[i]
        }
        onPermissionsResult(requestCode, grantedPermissions, deniedPermissions)
    }

    override fun onStart() {
        super.onStart()
        // Registered on every start while unregistering happens only in onDestroy, so the two
        // calls are not paired per start.
        mEventBus.register(this)
    }

    /**
     * The tag selects which subscribers receive the data.
     */
    fun <E> postBusData(data: E, tag: String) {
        mEventBus.post(data, tag)
    }


    /**
     * The outcome comes back through onRequestPermissionsResult and then onPermissionsResult with
     * this same code.
     */
    fun requestRuntimePermissions(permissionCode: Int, vararg permissions: String) {
        ActivityCompat.requestPermissions(this, permissions, permissionCode)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs inside onCreate before initViews. A layout assigned to the field before
        // setContentView is therefore wired here, and later assignments are wired by the second
        // call in onCreate.
        setupSwipeRefresh(swipeRefreshLayout)
    }

}
